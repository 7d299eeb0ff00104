/*
 * Lets the player pick a built-in song to play in one- or two-player mode, and manage their own
 * recordings, which are .3gp files in external storage that can be listed, played back, renamed
 * and deleted. onCreate looks up the views, reads recording names and scores from Realm, fills the
 * two lists and lets the two tab buttons switch between them. Recording names live in mySongArray
 * in table order, while the on-screen list shows them newest first. Each row handler therefore
 * briefly reverses the array so it can index it by row, then reverses it back. Each confirmed
 * delete and each successful rename clears the recording table and rewrites it from the array.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.collect.Lists;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Listview extends Activity {


    private RelativeLayout backback;

    Handler m1Handler = new Handler();

    MediaPlayer mediaPlayer;

    private GoogleApiClient client;

    /**
     * Row index of the recording last chosen for delete or rename, counted in the newest-first
     * on-screen order; the dialogs read it after they open.
     */
    private int getIntForRow;
    /**
     * Name of that recording without folder or extension; the dialogs build its file path from it.
     */
    private String dialogString;
    private Button mySong;
    private Button songList;
    private Button back_btn;
    private ListView songListView;
    private ListView MysongListView;
    /**
     * Scores read from Realm in table order; the song list adapter gets awardOnePlay in mode 1 or
     * awardTwoPlay in mode 2, next to songlist.
     */
    private List<Float> awardOnePlay = new ArrayList<Float>();
    private List<Float> awardTwoPlay = new ArrayList<Float>();

    private Handler mHandler;

    private boolean jump = false;
    private boolean removead = false;
    /**
     * Play mode from the "which_mode" extra: 1 by default for one player, 2 for two players; any
     * other value leaves songlist empty and the song list without an adapter.
     */
    public int getmode;
    /**
     * Full path of the recording being played, deleted or renamed; each handler rebuilds it before
     * use.
     */
    String AudioSavePathInDevice = null;


    InterstitialAd mInterstitialAd;
    private InterstitialAd interstitial;

    private boolean songlistornot = true;
    private String[] songListArray = {"test1", "test2", "test3", "test4", "test5", "test6", "test7"};
    /**
     * Recording names as read from the RealmDataBase table; the on-screen order is the reverse of
     * this list.
     */
    private List<String> mySongArray = new ArrayList<String>();
    private List<Float> awardtwoplay = new ArrayList<Float>();

    private List<getSongList> songlist = new ArrayList<getSongList>();

    /**
     * After onCreate this is a reversed view over the list built in putdata, so rows show the
     * newest recording first and removals through it change the backing list as well.
     */
    private List<GetMySongList> mysonglist = new ArrayList<GetMySongList>();

    final Context context = this;
    /**
     * True while the shared mediaPlayer is playing; the next Listen tap on any row then stops it
     * instead of starting another recording.
     */
    private boolean playOrNot = false;

    MySongListAdapter mMysongAdapter;
    private SongData songData = new SongData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent mIntent = getIntent();
        // Runs before the ad listener below can fire, because onAdLoaded reads removead.
        checkadremoved();
        getmode = mIntent.getIntExtra("which_mode", 1);
        jump = mIntent.getBooleanExtra("jump", false);

        // Realm is set up before any read, since getSongName, getAward and getAward2 all use the
        // default instance; deleteRealmIfMigrationNeeded wipes stored recordings and scores when
        // the model no longer matches the stored file.
        Realm.init(context);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);

        // createItem comes first because putdata sets the text of the mySong button it looks up,
        // and getSongName has to fill mySongArray before putdata copies it.
        createItem();
        // 讀取資料庫
        getSongName();
        putdata();
        getAward();
        getAward2();
        if (getmode == 1) {
            SongListMyArrayAdapter mAdapter =
                    new SongListMyArrayAdapter(this, songlist, awardOnePlay, onClickListener);
            songListView.setAdapter(mAdapter);
        } else if (getmode == 2) {
            SongListMyArrayAdapter mAdapter =
                    new SongListMyArrayAdapter(this, songlist, awardTwoPlay, onClickListener);
            songListView.setAdapter(mAdapter);
        }


        // Example: stored names [a, b, c] give rows c, b, a, so row 0 maps back to index 2 of
        // mySongArray.
        mysonglist = Lists.reverse(mysonglist);
        mMysongAdapter = new MySongListAdapter(this, mysonglist,onClickListener);

        MysongListView.setAdapter(mMysongAdapter);


        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        interstitial.loadAd(adRequest);
        // The ad shows only when the caller passed jump=true and ads are not switched off; once
        // the ad has loaded, timerRunnable waits two seconds before showing it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (jump && removead == false) {
                    m1Handler.post(timerRunnable);
                }
            }
        });

        mySong.setText("My Song" + "("+ mySongArray.size() +")");
    }

    /**
     * Looks up the views and attaches the tab, back and touch handlers; the tabs only swap which
     * list is visible, and both lists stay filled.
     */
    public void createItem() {
        mySong = (Button) findViewById(R.id.btnmysong);
        songList = (Button) findViewById(R.id.btnsonglist);
        back_btn = (Button) findViewById(R.id.back_btn);
        backback = (RelativeLayout) findViewById(R.id.backback);
        songListView = (ListView) findViewById(R.id.songlistListView);
        MysongListView = (ListView) findViewById(R.id.mysongListView);

        mySong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                songlistornot = false;
                mySong.setBackgroundColor(getResources().getColor(R.color.wwwwww));
                mySong.setTextColor(getResources().getColor(R.color.blue_philip));
                songList.setBackgroundColor(getResources().getColor(R.color.blue_philip));
                songList.setTextColor(getResources().getColor(R.color.wwwwww));

                // This Handler belongs to the main thread, so the visibility swap runs there after
                // the click returns.
                mHandler = new Handler();
                mHandler.post(mySongRunnalbe);

                Log.e("onClick: ", "test");

            }
        });

        songList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songlistornot = true;
                songList.setBackgroundColor(getResources().getColor(R.color.wwwwww));
                songList.setTextColor(getResources().getColor(R.color.blue_philip));
                mySong.setBackgroundColor(getResources().getColor(R.color.blue_philip));
                mySong.setTextColor(getResources().getColor(R.color.wwwwww));

                mHandler = new Handler();
                mHandler.post(songListRunnable);

            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every touch is consumed, and lifting the finger anywhere on this layout closes the
        // screen.
        backback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        finish();
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Builds the row objects: the song list from the name table of the current mode, and the
     * recording rows from mySongArray in table order, which onCreate reverses afterwards.
     */
    public void putdata() {
        // songlist
        if (getmode == 2) {
            for (int i = 0; i < songData.songNameForTwoPlay.length; i++) {
                songlist.add(new getSongList(songData.songNameForTwoPlay[i]));
            }
        } else if (getmode == 1) {
            for (int i = 0; i < songData.songNameForOnePlay.length; i++) {
                songlist.add(new getSongList(songData.songNameForOnePlay[i]));
            }
        }

        // mysonglist
        for (int k = 0; k < mySongArray.size(); k++) {
            mysonglist.add(new GetMySongList(mySongArray.get(k)));
        }

        mySong.setText("My Song" + "("+ mySongArray.size() +")");

    }

    /**
     * Appends each stored recording name to mySongArray; it is called once, on an empty list, so
     * the list then mirrors the table.
     */
    public void getSongName() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmDataBase> name = realm.where(RealmDataBase.class).findAll();
        for (RealmDataBase c : name) {
            mySongArray.add(c.getMysongname());
            Log.d("getSongName: ", c.getMysongname());
        }
        realm.close();
    }

    /**
     * Deletes every RealmDataBase row; both callers refill the table with saveAll right
     * afterwards.
     */
    public void deleDB() {
        Realm realm = Realm.getDefaultInstance();
        final RealmResults<RealmDataBase> name = realm.where(RealmDataBase.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                name.deleteAllFromRealm();

            }
        });
        realm.close();
    }
    /**
     * Writes one row per name in mySongArray order, each in its own transaction; an empty array
     * writes nothing and leaves the table empty.
     */
    public void saveAll(){
        Realm realm = Realm.getDefaultInstance();
        for(int i =0; i < mySongArray.size(); i++) {
            realm.beginTransaction();
            RealmDataBase rdb = realm.createObject(RealmDataBase.class);
            rdb.setMysongname(mySongArray.get(i));
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Builds the delete confirmation; the file path is fixed when the dialog is built, from the
     * dialogString the row handler set just before.
     */
    private AlertDialog getAlertDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Delete Planet");
        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dialogString + ".3gp";
        builder.setMessage("Are you sure you want to permanently delete"+AudioSavePathInDevice+"?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for(int i =0 ; i < mysonglist.size();i ++){
                    Log.e("mysonglist: ",String.valueOf(mysonglist.get(i)));
                }
                File file = new File(AudioSavePathInDevice);
                // Removing through the reversed view drops the recording that row getIntForRow
                // shows. Example: for names [a, b, c], row 0 removes c and leaves [a, b].
                mySongArray = Lists.reverse(mySongArray);
                mySongArray.remove(getIntForRow);
                // mysonglist is the same reversed view the adapter shows, so the same row index
                // removes the matching row.
                mysonglist.remove(getIntForRow);

                mySong.setText("My Song" + "("+ mySongArray.size() +")");

                file.delete();
               // The table is cleared here and rewritten by saveAll, so the stored list matches
               // what is shown.
               deleDB();
                // Reversing the view again restores table order before saveAll writes it.
                mySongArray = Lists.reverse(mySongArray);

                saveAll();

                mMysongAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /**
     * Asks for a new name for the recording in dialogString; on OK it renames the file first and
     * only then updates the list and the table.
     */
    protected void showInputDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.renamedialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String getText = String.valueOf(editText.getText());

                        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dialogString + ".3gp";

                        File from = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath(), dialogString +".3gp");

                        File to = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath(), getText + ".3gp");
                        // The new name is used unchanged as the file name, with ".3gp" appended.
                        // When the file keeps its old name, the list and the table keep it too.
                        if (!from.renameTo(to)) {
                            Toast.makeText(context, "Rename failed", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The new name goes into the row's slot through the reversed view, the
                        // same way the delete flow removes a row.
                        mySongArray = Lists.reverse(mySongArray);
                        mySongArray.set(getIntForRow,getText);

                       // Each add to the reversed view puts the name at the front of the backing
                       // list. Feeding the names newest first therefore rebuilds the rows newest
                       // first again, in the order the adapter expects.
                       mysonglist.clear();
                        for(int k =0; k < mySongArray.size(); k++) {
                            mysonglist.add(new GetMySongList(mySongArray.get(k)));
                        }

                        mySongArray = Lists.reverse(mySongArray);

                        deleDB();
                       saveAll();

                        mMysongAdapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Shared by both adapters: each row button carries its row position as its tag, and the
     * button's view id picks the action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // The row position becomes the "which_song" extra of the one-player or two-player
                // screen, chosen by getmode.
                case R.id.btnplay:
                    int pos3 = (int) v.getTag();
                    if (getmode == 1) {
                        Intent oneplay = new Intent();
                        oneplay.setClass(Listview.this, OnePlay.class);
                        oneplay.putExtra("which_song", pos3);
                        finish();
                        startActivity(oneplay);
                    } else if (getmode == 2) {

                        Intent twoplay = new Intent();
                        twoplay.setClass(Listview.this, TwoPlay.class);
                        twoplay.putExtra("which_song", pos3);
                        startActivity(twoplay);
                        finish();
                    }

                    System.out.println(" play :" + pos3);
                    System.out.println(" data2 :" + songlist.get(pos3).toString());


                    break;

                case R.id.btndele:
                    int pos = (int) v.getTag();
                    // The name is looked up through a reversed view because the rows list
                    // recordings newest first.
                    dialogString = Lists.reverse(mySongArray).get(pos);
                    getIntForRow = pos;
                    AlertDialog alertDialog = getAlertDialog("這是一個對話框","請選擇......");
                    alertDialog.show();
                    break;


                case R.id.btnrename:
                    int pos1 = (int) v.getTag();
                    dialogString = Lists.reverse(mySongArray).get(pos1);
                    System.out.println(" rename :" + pos1);
                    System.out.println(" data2 :" + mysonglist.get(pos1).toString());
                    getIntForRow = pos1;
                    showInputDialog();
                    break;
                // Listen works as a toggle; one player serves all rows, so a tap while anything is
                // playing stops it, whichever row was tapped.
                case R.id.btnlisten:
                    final Button btn2 = (Button) v;
                    int pos2 = (int) btn2.getTag();

                    /**
                     * mediaplayer listen
                     */
                    mySongArray = Lists.reverse(mySongArray);
                    String get1 = mySongArray.get(pos2);


                    AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + get1 + ".3gp";
                    Log.e("path: ",AudioSavePathInDevice);

                        // Each branch below reverses mySongArray back before leaving, so after the
                        // tap it is again in table order.
                        if(playOrNot == false) {

                            mediaPlayer = new MediaPlayer();


                            try {
                                mediaPlayer.setDataSource(AudioSavePathInDevice);
                                mediaPlayer.prepare();
                                // On natural completion the button label and flag are reset and
                                // the player is released, so the next tap starts playback again.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                         btn2.setText("Listen");
                                        playOrNot =false;
                                        arg0.release();

                                    }
                                });

                                mediaPlayer.start();
                                btn2.setText("Stop");
                                playOrNot = true;


                            } catch (IOException e1) {
                                // If the file cannot be read or prepared, the player is released
                                // and playOrNot stays false, so the button keeps its Listen label.
                                e1.printStackTrace();
                                mediaPlayer.release();
                            }

                            mySongArray = Lists.reverse(mySongArray);

                        }else{
                            // Stops and releases the current player, then resets the flag and the
                            // label so that the next tap starts playback again.
                            if(mediaPlayer!= null){
                                mediaPlayer.stop();
                                mediaPlayer.release();

                            }

                            mySongArray = Lists.reverse(mySongArray);
                            playOrNot = false;
                            btn2.setText("Listen");
                        }

                    System.out.println(" listen :" + pos2);
                    System.out.println(" data2 :" + mysonglist.get(pos2).toString());

                    break;
            }
        }
    };


    /**
     * Posted from the tab clicks to show one list and hide the other.
     */
    final Runnable mySongRunnalbe = new Runnable() {
        public void run() {
            songListView.setVisibility(View.GONE);
            MysongListView.setVisibility(View.VISIBLE);
            Log.e("run: ", "test cheange");

        }
    };
    final Runnable songListRunnable = new Runnable() {
        public void run() {
            songListView.setVisibility(View.VISIBLE);
            MysongListView.setVisibility(View.GONE);
            Log.e("run: ", "test cheange");

        }
    };
    /**
     * Loads the one-player scores, one per RealmAwardData row, appended in the order Realm returns
     * them.
     */
    private void getAward() {

        List<RealmAwardData> name;
        Realm realm = Realm.getDefaultInstance();
        name = realm.where(RealmAwardData.class).findAll();
        for (RealmAwardData d : name) {
            awardOnePlay.add(d.getAward());
            Log.e("getAward: ",d.getAward() + "");
        }
        realm.close();

        /**
         * 成績一定要照歌單陣列順序
         */
    }

    /**
     * Loads the two-player scores from RealmAwardData2 into awardTwoPlay, in the same way as
     * getAward.
     */
    private void getAward2() {

        Realm realm2 = Realm.getDefaultInstance();
        List<RealmAwardData2> name2 =  realm2.where(RealmAwardData2.class).findAll();
        for (RealmAwardData2 d : name2) {
            awardTwoPlay.add(d.getAward());
            Log.e("getAward2: ",d.getAward()+ "");
        }
        realm2.close();

        /**
         * 成績一定要照歌單陣列順序
         */
    }
    /**
     * The Back key does nothing here; the screen closes through back_btn, a touch on backback, or
     * starting a song.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A recording that still plays stops with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
    /**
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    /**
     * Reads the ad-removal flag from the "removead" preferences file; it is false when nothing has
     * been stored.
     */
    public void checkadremoved(){

        SharedPreferences prefs = getSharedPreferences("removead", MODE_PRIVATE);
        removead = prefs.getBoolean("removed", false);

    }
    /**
     * Counts down 2000 ms with one-second ticks that do nothing, then shows the ad if it is
     * loaded.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            new CountDownTimer(2000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    displayInterstitial();
                }
            }.start();

        }
    };

}
