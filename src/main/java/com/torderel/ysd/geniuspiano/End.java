/*
 * Shows the end-of-game screen and records that the just-played song has been awarded. onCreate
 * must read both Realm award tables into awardOnePlay and awardTwoPlay and read the mode, song
 * index and recording path from the launching intent before savedataToRealm runs, because that
 * method indexes the lists with the song index. Buttons go home, open the song list, replay the
 * same song or toggle playback of the recorded take. An interstitial ad is requested at creation
 * and, once loaded, is shown after a three-second countdown.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class End extends Activity implements View.OnClickListener {

    /**
     * whichmode 1 selects OnePlay and the first award table; any other value selects TwoPlay and
     * the second table.
     */
    private int whichmode, whichsong;
    private Button btn_home, btn_list, btn_playagain, btn_play;
    private String songlink;
    final Context context = this;
    MediaPlayer mediaPlayer;
    Handler m1Handler = new Handler();
    /**
     * Index i holds the award value of the i-th row returned by findAll, and savedataToRealm uses
     * whichsong as that index.
     */
    List<Float> awardOnePlay = new ArrayList<>();
    List<Float> awardTwoPlay = new ArrayList<>();
    /**
     * True while btn_play has started the current player; btn_play and the completion listener set
     * it back to false.
     */
    boolean playOrNot = false;

    private InterstitialAd interstitial;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before any Realm.getDefaultInstance call made by the methods below.
        Realm.init(context);

        createItem();
        getData();/**mode1歌曲獎勵資料庫*/
        getAward2();/**mode2歌曲獎勵資料庫*/
        getdataforaddAward();/**從遊戲介面獲取資料狀態*/
        savedataToRealm(whichmode, whichsong);   /**更新獎勵資料並儲存至RealmDB*/
    }

    public void createItem() {

        btn_home = (Button) findViewById(R.id.btn_home);
        btn_list = (Button) findViewById(R.id.btn_list);
        btn_playagain = (Button) findViewById(R.id.btn_playagain);
        btn_play = (Button) findViewById(R.id.btn_play);

        btn_home.setOnClickListener(this);
        btn_list.setOnClickListener(this);
        btn_playagain.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        // The listener posts timerRunnable on the main-thread handler, so the ad appears three
        // seconds after it finishes loading.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                m1Handler.post(timerRunnable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent serves whichever screen the button opens; every branch except btn_play ends
        // this activity with finish().
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_home:
                finish();
                break;
            case R.id.btn_list:
                intent.setClass(this, Listview.class);
                intent.putExtra("which_mode", whichmode);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_playagain:
                // Mode 1 restarts the song in OnePlay and any other mode in TwoPlay, both given
                // the same song index.
                if (whichmode == 1) {
                    intent.setClass(this, OnePlay.class);
                    intent.putExtra("which_song", whichsong);
                    startActivity(intent);
                    finish();
                } else {
                    intent.setClass(this, TwoPlay.class);
                    intent.putExtra("which_song", whichsong);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_play:
                // Toggles playback. The completion listener resets the flag and releases the
                // player, so the next press builds a new one.
                if (playOrNot == false) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        // songlink is the "link" extra; prepare() blocks until the file is ready,
                        // so start() can follow directly.
                        mediaPlayer.setDataSource(songlink);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing can be played: the take's file is missing or unreadable.
                        mediaPlayer.release();
                        // playOrNot stays false, so the next press tries to build a player again.
                        break;
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playOrNot = false;
                            mediaPlayer.release();
                        }
                    });
                    mediaPlayer.start();
                    playOrNot = true;
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    playOrNot = false;
                }
                break;
        }
    }

    /** 獲取mode1歌曲獎勵狀態 */
    public void getData() {
        Realm realm = Realm.getDefaultInstance();
        // Award values are copied out as floats, so the list stays usable after the instance is
        // closed.
        RealmResults<RealmAwardData> award = realm.where(RealmAwardData.class).findAll();
        for (RealmAwardData c : award) {
            awardOnePlay.add(c.getAward());
            Log.d("getSongName: ", c.getAward() + "");
        }
        realm.close();
    }

    /** 獲取mode2歌曲獎勵狀態 */
    private void getAward2() {
        Realm realm2 = Realm.getDefaultInstance();
        RealmResults<RealmAwardData2> award = realm2.where(RealmAwardData2.class).findAll();
        for (RealmAwardData2 d : award) {
            awardTwoPlay.add(d.getAward());
            Log.e("getAward2: ", d.getAward() + "");
        }
        realm2.close();
    }

    /** 返回遊戲介面獲取遊戲資訊 */
    public void getdataforaddAward() {
        Intent mIntent = this.getIntent();
        songlink = mIntent.getStringExtra("link");
        // A missing mode extra falls back to mode 1, and a missing song extra falls back to index
        // 0.
        whichmode = mIntent.getIntExtra("which_mode", 1);
        whichsong = mIntent.getIntExtra("which_song", 0);
        Log.e("link: ", songlink);
        Log.e("which mode: ",whichmode+"");
        Log.e("which song: ",whichsong+"");
    }

    /** 更新獎勵狀態並儲存至Realm */
    public void savedataToRealm(int whichmode,int whichsong){
        // Example: mode 1, whichsong 2, stored awards [0, 0, 0, 1]. The table is cleared, the list
        // becomes [0, 0, 1, 1], and four rows are written back in that order.
        if (whichmode == 1) {
            // OPEN DATABASE
            final Realm realm3 = Realm.getDefaultInstance();
            final RealmResults<RealmAwardData> award = realm3.where(RealmAwardData.class).findAll();
            realm3.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Clearing every row and then re-inserting the whole list keeps one row per
                    // list entry, in list order.
                    award.deleteAllFromRealm();
                }
            });
            // whichsong must be below the list size; otherwise set throws
            // IndexOutOfBoundsException after the table has already been emptied.
            awardOnePlay.set(whichsong, 1f);
            for (int i = 0; i < awardOnePlay.size(); i++) {
                // Each row is created and committed in its own transaction.
                realm3.beginTransaction();
                RealmAwardData rdb = realm3.createObject(RealmAwardData.class);
                rdb.setAward(awardOnePlay.get(i));
                realm3.commitTransaction();
            }
            realm3.close();
        } else {
            // OPEN DATABASE
            final Realm realm3 = Realm.getDefaultInstance();
            // Same clear-and-rewrite as mode 1, applied to the second award table and
            // awardTwoPlay.
            final RealmResults<RealmAwardData2> award = realm3.where(RealmAwardData2.class).findAll();
            realm3.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    award.deleteAllFromRealm();
                }
            });
            awardTwoPlay.set(whichsong, 1f);
            for (int i = 0; i < awardTwoPlay.size(); i++) {
                realm3.beginTransaction();
                RealmAwardData2 rdb = realm3.createObject(RealmAwardData2.class);
                rdb.setAward(awardTwoPlay.get(i));
                realm3.commitTransaction();
            }
            realm3.close();
        }
    }

    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts down 3000 ms in 1000 ms ticks; the ticks do nothing, and only onFinish acts.
            CountDownTimer count = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    displayInterstitial();
                }

            };
            count.start();
        }
    };

    public void displayInterstitial() {
        // If the ad is not loaded, nothing is shown.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Every button leaves this screen, so a take that still plays stops with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player exists only if btn_play was pressed at least once.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * The empty body ignores the back key, so the buttons are the only way off this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
