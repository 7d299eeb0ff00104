/*
 * Main menu screen. On creation it reads the ad-removal flag, wires the five menu buttons, and
 * loads a banner ad unless ads were removed. It also makes sure each Realm award table holds at
 * least one row per song, one table for one-player mode and one for two-player mode. It opens the
 * tutorial on the first launch only, tracked by a boolean in the "tut" preferences, and loops
 * quiet background music. Clicks go through onClick to the matching activity. The music starts
 * again in onResume, pauses in onStop and is released in onDestroy.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the "first" key of the "tut" preferences; false means the tutorial has not been
     * shown yet.
     */
    public boolean firsttime;
    private Button genius, twoplay, onePlay, tut, setting;
    public AdView adView;
    /**
     * Mirrors the "removed" key of the "removead" preferences and is refreshed by checkadremoved
     * in onCreate and onResume.
     */
    private boolean removead = false;
    MediaPlayer player;
    final Context context = this;
    /**
     * One-player award values loaded from Realm, padded with 0.0f so there is one per one-player
     * song; getAward fills it.
     */
    private List<Float> awardOnePlay = new ArrayList<>();
    /**
     * Two-player counterpart of awardOnePlay, filled by getAward2.
     */
    private List<Float> awardTwoPlay = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before create_item, which reads removead to decide whether to load the ad.
        checkadremoved();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //手機解析度
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Log.e("onCreate: ", String.valueOf(height));
        Log.e("onCreate: ", String.valueOf(width));

        //初始化Realm
        Realm.init(context);
        create_item();



        // Both calls need the Realm initialised above, and each appends to its list, so calling
        // them again on the same instance would add duplicate entries.
        getAward();
        getAward2();
        SharedPreferences myprefs = getSharedPreferences("tut", MODE_PRIVATE);
        firsttime = myprefs.getBoolean("first", false); // 初始化的變數是false
        //檢查是否為第一次開啟
        if (firsttime == false){
            // The tutorial opens on top of this screen, and the flag is written right after so the
            // next launch skips it.
            Intent tut = new Intent();
            tut.setClass(this, tut2.class);
            startActivity(tut);
            myprefs.edit().putBoolean("first", true).commit();// 已啟動過，將變數改true
        }

        // 音樂播放
        player = MediaPlayer.create(this,R.raw.superpokemon);
        // Loops at one tenth volume; this same player is resumed in onResume and paused in onStop.
        player.setLooping(true);
        player.setVolume(0.1f,0.1f);
        player.start();

    }
    /**
     * Binds the five menu buttons to this activity's onClick. Only when removead is false does it
     * find the banner and load an ad; otherwise adView stays null, which onResume checks.
     */
    public void create_item(){
        genius = (Button) findViewById(R.id.genius);
        setting = (Button) findViewById(R.id.setting);
        twoplay = (Button) findViewById(R.id.twoPlay); //two play
        onePlay = (Button) findViewById(R.id.onePlay); //onePlay
        tut = (Button) findViewById(R.id.tut);
        genius.setOnClickListener(this);
        setting.setOnClickListener(this);
        twoplay.setOnClickListener(this);
        onePlay.setOnClickListener(this);
        tut.setOnClickListener(this);


        if (removead != true) {    //判斷是否要移除廣告
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }

    }

    @Override
    public void onClick(View v) {

        // Both song modes open Listview and differ only in the which_mode extra: 1 for one player,
        // 2 for two players.
        switch (v.getId()) {

            case R.id.twoPlay:
                Intent twoplay = new Intent();
                twoplay.setClass(this, Listview.class);
                twoplay.putExtra("which_mode", 2);
                startActivity(twoplay);
                break;
            case R.id.onePlay:
                Intent oneplay = new Intent();
                oneplay.setClass(this, Listview.class);
                oneplay.putExtra("which_mode", 1);
                startActivity(oneplay);
                break;
            case R.id.genius:
                Intent goGenius = new Intent();
                goGenius.setClass(this, GeniusPlay.class);
                startActivity(goGenius);
                break;
            case R.id.tut:
                Intent tut = new Intent();
                tut.setClass(this, tut2.class);
                startActivity(tut);
                break;
            case R.id.setting:
                Intent setting = new Intent();
                setting.setClass(this, com.torderel.ysd.geniuspiano.setting.class);
                startActivity(setting);
                break;


        }
    }

    /**
     * Reads every RealmAwardData row into awardOnePlay, then pads with 0.0f up to the number of
     * one-player songs and stores each padded value as a new row. For example, with 2 stored rows
     * and 5 songs, check is 2 and result is 3, so three zeros are added and list entries 2 to 4
     * become new rows, one transaction each. When the rows already match or exceed the song count,
     * nothing is written.
     */
    private void getAward() {
        SongData sd = new SongData();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmAwardData> award = realm.where(RealmAwardData.class).findAll();
        for (RealmAwardData d : award) {
            awardOnePlay.add(d.getAward());
            Log.e("getAward: ",""+d.getAward());
        }
        int check = awardOnePlay.size();
        int result = sd.songNameForOnePlay.length - check;
        if (check <sd.songNameForOnePlay.length) {
            for (int i = 0; i < result; i++) {
                awardOnePlay.add(0.0f);
                Log.e("getAward: ",""+i );
            }

            // Only the padded entries are new rows; the stored ones stay as they are.
            for (int i = check; i < awardOnePlay.size(); i++) {
                realm.beginTransaction();
                RealmAwardData rdb = realm.createObject(RealmAwardData.class);
                rdb.setAward(awardOnePlay.get(i));
                realm.commitTransaction();

            }

        }
        // Pairs with the getDefaultInstance call at the top of this method.
        realm.close();
    }
    /**
     * Same steps as getAward, but for RealmAwardData2 and songNameForTwoPlay, so the two modes
     * keep separate award tables.
     */
    private void getAward2() {
        SongData sd = new SongData();
        Realm realm2 = Realm.getDefaultInstance();
        RealmResults<RealmAwardData2> award = realm2.where(RealmAwardData2.class).findAll();
        for (RealmAwardData2 d: award ){
            awardTwoPlay.add(d.getAward());
            Log.e("getAward2: ",""+d.getAward());
        }
        int check = awardTwoPlay.size();
        int result2 = sd.songNameForTwoPlay.length - check;
        if (check<sd.songNameForTwoPlay.length) {
            for (int i = 0; i < result2; i++) {
                awardTwoPlay.add(0.0f);
                Log.e("getAward2: ", "" + i);
            }
            for (int i = check; i < awardTwoPlay.size(); i++) {
                realm2.beginTransaction();
                RealmAwardData2 rdb = realm2.createObject(RealmAwardData2.class);
                rdb.setAward(awardTwoPlay.get(i));
                realm2.commitTransaction();
            }
        }
        realm2.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, where the player has already started; here it
        // restarts music paused by onStop.
        player.start();
        // Re-reads the flag so a change written while another screen was open is picked up. The
        // banner is destroyed only if it was created, since adView stays null when ads were
        // already off at creation.
        checkadremoved();
        if (removead&&adView !=null)
            adView.destroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses rather than releases, so onResume can start the same player again.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
    /**
     * The flag defaults to false, so ads show until the "removed" key is set to true.
     */
    public void checkadremoved(){

        SharedPreferences myprefs = getSharedPreferences("removead",MODE_PRIVATE);
        removead = myprefs.getBoolean("removed",false); // 初始化的變數是false

    }

}
