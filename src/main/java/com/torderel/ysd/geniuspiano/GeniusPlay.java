/*
 * A 26-key piano screen: touching a key plays a sample preloaded into a SoundPool and tints the
 * key until release. The start button records the microphone to a numbered "Genius-N.3gp" file and
 * later stores that name in Realm, and the playback button then plays that file. onCreate sizes
 * the keys, schedules sound loading and posts a setup task. That task wires the views, reads
 * key-style preferences and starts a one-second timer whose ticks update an elapsed-time label
 * only while recording. The next file number comes from names loaded from Realm at startup plus
 * those recorded in this session.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the click listener for the start, playback and list buttons and as the touch listener
 * for all 26 key buttons, so both callbacks dispatch on the view ID.
 */
public class GeniusPlay extends Activity implements View.OnClickListener,View.OnTouchListener {

    private RelativeLayout loading;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    private ImageView iconrecord;
    private Button btn_start, playBack, btn_list;
    private SoundPool soundPool;
    int[] soundFile;
    private boolean startflag = false;
    /**
     * Loaded by checkSetting: blackOrRinbow selects the blackKey backgrounds, and setNote decides
     * whether key labels stay visible.
     */
    private boolean blackOrRinbow, setNote;
    /**
     * Name of the preferences file and the two boolean keys read from it.
     */
    private String data = "setting", brKey = "blackOrRinbow", noteKey = "setNote";
    /**
     * Key buttons in order; position idx pairs with blackKey[idx] for the background and with
     * sound number idx+1 in tunesSoundMap, as the onTouch cases show.
     */
    int keysID[] = {
            R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11, R.id.b12, R.id.b13, R.id.b14,
            R.id.b15, R.id.b16, R.id.b17, R.id.b18, R.id.b19, R.id.b20, R.id.b21, R.id.b22, R.id.b23, R.id.b24, R.id.b25, R.id.b26
    };
    /**
     * Background for each key, indexed like keysID; applied only when blackOrRinbow is set.
     */
    int blackKey[] = {
            R.drawable.color10on, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on, R.drawable.color10on,
            R.drawable.color09off, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on, R.drawable.color10on,
            R.drawable.color09off, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on,
            R.drawable.color09off, R.drawable.color10on, R.drawable.color09off, R.drawable.color10on, R.drawable.color10on
    };
    /**
     * Song names loaded from Realm at startup plus those recorded in this session; the record
     * branch scans it to pick the next file number.
     */
    List<String> songNames = new ArrayList<String>();
    /**
     * Path of the file being or last recorded; it is set before a recording starts and reused as
     * the playback source.
     */
    String AudioSavePathInDevice = null;
    String RandomAudioFileName = "ABCDEFGHI";
    MediaRecorder mediaRecorder;
    Random random;
    MediaPlayer mediaPlayer;
    /**
     * Maps key numbers 1 to 26 to the sound IDs returned by SoundPool.load; filled by the delayed
     * task in createSoundPool.
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<Integer, Integer>();
    /**
     * Toggles that make the start and playback buttons alternate between starting and stopping.
     */
    private boolean recordOrNot = false, playOrNot = false;
    final Context context = this;
    /**
     * Single timer thread that drives the elapsed-time task; cancelled in onDestroy.
     */
    Timer timer = new Timer();
    String songnamesave;
    public int finalHeight, finalWidth;
    private Handler mHandler;
    private TextView timerText;
    /**
     * tsec is the total elapsed seconds; the other three values are derived from it on each tick.
     */
    private int tsec = 0, csec = 0, cmin = 0, chour = 0;

    /**
     * Posted from onCreate, so it runs on the main thread after onCreate returns. create_item must
     * run first, because turnoffICON uses iconrecord and timerText, which create_item looks up.
     */
    final Runnable CreateRunnble = new Runnable() {
        @Override
        public void run() {
            create_item();
            turnoffICON();
            // The task is scheduled once for the life of the screen; it ticks every second but
            // counts only while startflag is set.
            timer.schedule(task, 0, 1000);  // 1 sec.
        }
    };
    /**
     * Created during field setup on the main thread, so its messages run there and can update
     * timerText, which the timer thread must not touch.
     */
    private Handler timerHandler = new Handler() { // for counting time
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: tsec 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
                case 1:
                    csec = tsec % 60; // time on sec
                    cmin = (tsec / 60) % 60; // time on min
                    chour = tsec / 3600; // time on hour

                    // Each part below 10 gets a leading zero so it takes two digits; hours of 100
                    // or more take three.
                    String temp = "";
                    if (chour < 10) {
                        temp += "0" + chour;
                    } else
                        temp += "" + chour;
                    if (cmin < 10) {
                        temp += ":0" + cmin;
                    } else
                        temp += ":" + cmin;

                    if (csec < 10) {
                        temp += ":0" + csec;
                    } else
                        temp += ":" + csec;
                    timerText.setText(temp);
                    break;
            }
        }
    };
    /**
     * Runs on the Timer's own thread every second; it only adds a second and hands the display
     * update to timerHandler through a message with what set to 1.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            // While not recording, a tick does nothing, so tsec holds at the value the stop branch
            // reset it to.
            if (startflag) {
                tsec++;
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genius_play);
        // The screen stays on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must follow setContentView, since it looks up key buttons and edits their layout params.
        setBackKey();
        mHandler = new Handler();
        // The samples are loaded by a task posted 10 ms later, so tunesSoundMap stays empty until
        // that task runs.
        createSoundPool();
        mHandler.post(CreateRunnble);
        // Realm.init must come before getSongName, which opens the default Realm.
        Realm.init(context);
        getSongName();
        random = new Random();

    }

    /**
     * Reads the settings, styles and wires every key, then finds and wires the three control
     * buttons, the record icon and the timer label.
     */
    public void create_item() {
        checkSetting();
        for (int idx = 0; idx < keysID.length; idx++) {
            Button key_button = (Button) findViewById(keysID[idx]);
            key_button.setOnTouchListener(this);
            key_button.setSoundEffectsEnabled(false);
            // Black mode gives the key its blackKey drawable and black text.
            if (blackOrRinbow) {
                key_button.setBackgroundResource(blackKey[idx]);
                key_button.setTextColor(Color.BLACK);
            }
            // 0xffffff has a zero alpha byte, so the label text becomes fully transparent and the
            // note names are hidden; this overrides the black text set above.
            if (!setNote) {
                key_button.setTextColor(0xffffff);
            }

        }
        // Logs each key number and sound ID present in the map at this point.
        for (Object key : tunesSoundMap.keySet()){
            System.out.println( key + " : " + tunesSoundMap.get(key));
        }
        btn_start = (Button) findViewById(R.id.btn_start);
        playBack = (Button) findViewById(R.id.playBack);
        btn_list = (Button) findViewById(R.id.btn_list);
        iconrecord = (ImageView) findViewById(R.id.iconrecord);
        timerText = (TextView) findViewById(R.id.timer);
        btn_start.setOnClickListener(this);
        playBack.setOnClickListener(this);
        btn_list.setOnClickListener(this);
        // Playback stays hidden and disabled until a recording completes, so AudioSavePathInDevice
        // is already set when it can be pressed.
        playBack.setAlpha(0);
        playBack.setEnabled(false);
    }



    /**
     * Creates a pool that plays up to five streams at once on the music stream, then loads the 26
     * samples on the main thread 10 ms later.
     */
    public void createSoundPool() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each load returns a sound ID at once while decoding continues in the background;
                // every call passes priority 1.
                int bass_octave_keyC = soundPool.load(context, R.raw.bc, 1);
                int bass_octave_keyCis = soundPool.load(context, R.raw.c, 1);
                int bass_octave_keyD = soundPool.load(context, R.raw.cp, 1);
                int bass_octave_keyDis = soundPool.load(context, R.raw.d, 1);
                int bass_octave_keyE = soundPool.load(context, R.raw.dp, 1);
                int bass_octave_keyF = soundPool.load(context, R.raw.e, 1);
                int bass_octave_keyFis = soundPool.load(context, R.raw.f, 1);
                int bass_octave_keyG = soundPool.load(context, R.raw.fp, 1);
                int bass_octave_keyGis = soundPool.load(context, R.raw.g, 1);
                int bass_octave_keyA = soundPool.load(context, R.raw.gp, 1);
                int bass_octave_keyAis = soundPool.load(context, R.raw.a, 1);
                int bass_octave_keyB = soundPool.load(context, R.raw.ap, 1);

                int treble_octave_keyC = soundPool.load(context, R.raw.b, 1);
                int treble_octave_keyCis = soundPool.load(context, R.raw.cq, 1);
                int treble_octave_keyD = soundPool.load(context, R.raw.cqp, 1);
                int treble_octave_keyDis = soundPool.load(context, R.raw.dq, 1);
                int treble_octave_keyE = soundPool.load(context, R.raw.dqp, 1);
                int treble_octave_keyF = soundPool.load(context, R.raw.eq, 1);
                int treble_octave_keyFis = soundPool.load(context, R.raw.fq, 1);
                int treble_octave_keyG = soundPool.load(context, R.raw.fqp, 1);
                int treble_octave_keyGis = soundPool.load(context, R.raw.gq, 1);
                int treble_octave_keyA = soundPool.load(context, R.raw.gqp, 1);
                int treble_octave_keyAis = soundPool.load(context, R.raw.aq, 1);
                int treble_octave_keyB = soundPool.load(context, R.raw.aqp, 1);

                int last_one = soundPool.load(context, R.raw.bq, 1);
                int plus_one = soundPool.load(context, R.raw.cqq, 1);

                // Key numbers 1 to 26 follow the load order above, and onTouch looks them up by
                // key button.
                tunesSoundMap.put(1, bass_octave_keyC);
                tunesSoundMap.put(2, bass_octave_keyCis);
                tunesSoundMap.put(3, bass_octave_keyD);
                tunesSoundMap.put(4, bass_octave_keyDis);
                tunesSoundMap.put(5, bass_octave_keyE);
                tunesSoundMap.put(6, bass_octave_keyF);
                tunesSoundMap.put(7, bass_octave_keyFis);
                tunesSoundMap.put(8, bass_octave_keyG);
                tunesSoundMap.put(9, bass_octave_keyGis);
                tunesSoundMap.put(10, bass_octave_keyA);
                tunesSoundMap.put(11, bass_octave_keyAis);
                tunesSoundMap.put(12, bass_octave_keyB);
                tunesSoundMap.put(13, treble_octave_keyC);
                tunesSoundMap.put(14, treble_octave_keyCis);
                tunesSoundMap.put(15, treble_octave_keyD);
                tunesSoundMap.put(16, treble_octave_keyDis);
                tunesSoundMap.put(17, treble_octave_keyE);
                tunesSoundMap.put(18, treble_octave_keyF);
                tunesSoundMap.put(19, treble_octave_keyFis);
                tunesSoundMap.put(20, treble_octave_keyG);
                tunesSoundMap.put(21, treble_octave_keyGis);
                tunesSoundMap.put(22, treble_octave_keyA);
                tunesSoundMap.put(23, treble_octave_keyAis);
                tunesSoundMap.put(24, treble_octave_keyB);
                tunesSoundMap.put(25, last_one);
                tunesSoundMap.put(26, plus_one);
            }
        }, 10);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start:
                // When idle, the start button picks the next free "Genius-N" number, prepares the
                // recorder and starts it. When recording, it stops, saves the name and enables
                // playback.
                final List<Integer> number = new ArrayList<Integer>();
                if (checkPermission()) {
                    if (!recordOrNot) {                 //----Record----
                        // Keeps only the names that contain "Genius-".
                        List<String> filter1 = Lists.newArrayList(Collections2.filter(songNames, Predicates.containsPattern("Genius-")));
                        for (String member : filter1) {
                            Log.i("Member name: ", member);
                        }
                        int lastnumber;
                        int getnum;
                        if (!(songNames.size() == 0) && !(filter1.size() == 0)) {
                            for (int i = 0; i < filter1.size(); i++) {
                                String get;
                                // Strips the prefix, leaving the number text for parseInt.
                                get = filter1.get(i).replace("Genius-", "");
                                Log.e("check: ", get);
                                getnum = Integer.parseInt(get);
                                number.add(getnum);

                            }
                            // In a sorted, gap-free run starting at 1, each position i holds i+1;
                            // the first position where that fails marks a gap.
                            Collections.sort(number);
                            for (int i = 0; i < number.size(); i++) {
                                if (i +1 != number.get(i)) {
                                    // missing number; use i+1
                                    number.add(i);
                                    break;
                                }
                            }

                            lastnumber = number.get(number.size()-1);
                        } else {
                            // With no earlier recordings, numbering starts at Genius-1.
                            lastnumber = 0;
                        }

                        String toString;
                        lastnumber = lastnumber+1;
                            toString = String.valueOf(lastnumber);


                        // The file goes at the top of external storage, with the .3gp extension
                        // matching the THREE_GPP output format.
                        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/" + "Genius-" + toString + ".3gp";
                        Log.e("Path: ", AudioSavePathInDevice);
                        // This name, without path or extension, is what gets stored in Realm when
                        // recording stops.
                        songnamesave = "Genius-" + toString;
                        MediaRecorderReady();
                        // prepare must succeed before start. On either failure the recorder is
                        // released and the switch exits, leaving recordOrNot false so the next
                        // press tries again.
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            Log.e("play: ", "ok");
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            recordFailed();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            recordFailed();
                            break;
                        }
                        Toast.makeText(GeniusPlay.this, "Recording started", Toast.LENGTH_LONG).show();

                        // This state is set only after start succeeds: it shows the record icon
                        // and timer, lets the timer count and turns the button into a stop button.
                        recordOrNot = true;
                        iconrecord.setAlpha(1f);
                        timerText.setAlpha(1);
                        startflag = true;
                        btn_start.setBackgroundResource(R.drawable.btnstop);

                    } else if (recordOrNot == true) {
                        // Stop and release finish this recorder; MediaRecorderReady builds a new
                        // one for the next take.
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        Toast.makeText(GeniusPlay.this, "Recording Completed", Toast.LENGTH_LONG).show();
                        // The name is stored in Realm and also added to songNames, so the next
                        // numbering sees it without reloading.
                        insert(songnamesave);
                        songNames.add(songnamesave);
                        recordOrNot = false;
                        startflag = false;
                        // Clearing tsec and its parts makes the next recording's time start at
                        // zero.
                        timerText.setText("00:00:00");
                        tsec = 0;
                        csec = 0;
                        cmin = 0;
                        chour = 0;
                        turnoffICON();
                        playBack.setAlpha(1);
                        playBack.setEnabled(true);
                        btn_start.setBackgroundResource(R.drawable.btnstart);
                    }
                } else {
                    // Without both permissions nothing is recorded on this press; the user must
                    // press again after granting them.
                    requestPermission();
                }
                break;
            case R.id.playBack:
                if (!playOrNot) {                      //------PlayBack-----
                    // Each play press builds a new player that reads the most recently recorded
                    // file.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(AudioSavePathInDevice);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing can be played: the recording's file is missing or unreadable.
                        mediaPlayer.release();
                        break;
                    }
                    // The completion listener resets the toggle and releases the player, so the
                    // next press starts playback again.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playOrNot = false;
                            playBack.setBackgroundResource(R.drawable.playback);
                            mediaPlayer.release();
                        }
                    });
                    // Playback starts only after a successful prepare; the button then switches to
                    // its stop look.
                    mediaPlayer.start();
                    playBack.setBackgroundResource(R.drawable.stopplayback);
                    playOrNot = true;
                } else if (playOrNot) {
                    // Stops and releases the player started by the previous press.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    playBack.setBackgroundResource(R.drawable.playback);
                    playOrNot = false;
                }
                break;
            case R.id.btn_list:
                // Opens Listview with "jump" set to true and finishes this activity, which
                // triggers the cleanup in onDestroy.
                Intent goGenius = new Intent();
                goGenius.setClass(GeniusPlay.this, Listview.class);
                goGenius.putExtra("jump", true);
                startActivity(goGenius);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // back key is disabled on this screen
    }

    /**
     * However the screen ends, its timer stops and its recorder, player and sounds are freed, so
     * an unfinished recording stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        soundPool.release();
    }

    /**
     * The recorder could not start, so nothing is recorded.
     */
    public void recordFailed() {
        // Releases the recorder; the caller then breaks out of onClick before any recording state
        // changes.
        mediaRecorder.release();
        Toast.makeText(GeniusPlay.this, "Recording failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for storage and microphone access together; the answer arrives in
     * onRequestPermissionsResult with the same code.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(GeniusPlay.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Results follow the request order, index 0 for storage and 1 for the
                    // microphone; both must be granted to report success.
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(GeniusPlay.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GeniusPlay.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * True only when both write-storage and record-audio are granted; the record branch checks
     * this on every press.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a recorder in the order MediaRecorder requires: audio source, then output format,
     * then encoder and output file. The caller prepares and starts it.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Returns `length` characters, each picked at random from RandomAudioFileName. For example, 3
     * yields something like "CAH". The constructor argument is only the initial capacity.
     */
    public String CreateRandomAudioFileName(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Reads every stored song name into songNames. It runs once from onCreate, after Realm.init,
     * and closes its Realm instance when done.
     */
    public void getSongName() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmDataBase> name = realm.where(RealmDataBase.class).findAll();
        for (RealmDataBase c : name) {
            songNames.add(c.getMysongname());
            Log.d("getSongName: ", c.getMysongname());
        }
        realm.close();
    }

    /**
     * Adds one record holding name inside a single write transaction, opening and closing its own
     * Realm instance.
     */
    public void insert(String name) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmDataBase rdb = realm.createObject(RealmDataBase.class);
        rdb.setMysongname(name);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Sets the margins of six key buttons from the screen width and records b12's measured size
     * once it has been laid out.
     */
    public void setBackKey() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("onCreate: ", String.valueOf(height));
        Log.e("onCreate: ", String.valueOf(width));
        Button b12 = (Button) findViewById(R.id.b12);
        Button b10 = (Button) findViewById(R.id.b10);
        Button b8 = (Button) findViewById(R.id.b8);
        Button b3 = (Button) findViewById(R.id.b3);
        Button b5 = (Button) findViewById(R.id.b5);
        Button b15 = (Button) findViewById(R.id.b15);
        ViewTreeObserver vto = b12.getViewTreeObserver();
        // The listener removes itself on the first call, so it fires only once; returning true
        // lets that draw proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()

        {
            @Override
            public boolean onPreDraw() {
                b12.getViewTreeObserver().removeOnPreDrawListener(this);
                finalHeight = b12.getMeasuredHeight();
                finalWidth = b12.getMeasuredWidth();
                Log.e("button: ", String.valueOf(finalWidth));

                return true;
            }
        });

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) b12.getLayoutParams();
        // Example: a width of 1080 gives d = round(112.32) = 112 and vaule = 22. So b12 and b15
        // get 112, b10 and b3 get 246, and b8 and b5 get 380.
        int d = (int) Math.round(10.4 * width / 100); // 10.4% of the screen width
        params.rightMargin = d;
        Log.e("d: ", String.valueOf(d));
        // Each extra step from the edge adds another d plus a fifth of d.
        int vaule = d / 5;
        RelativeLayout.LayoutParams params1 =
                (RelativeLayout.LayoutParams) b10.getLayoutParams();
        // b12, b10 and b8 take right margins and b3, b5 and b15 take left margins; each params
        // object is edited in place, with no new setLayoutParams call.
        params1.rightMargin = (2 * d) + vaule;

        RelativeLayout.LayoutParams params2 =
                (RelativeLayout.LayoutParams) b8.getLayoutParams();
        params2.rightMargin = (3 * d) + (2 * vaule);

        RelativeLayout.LayoutParams params3 =
                (RelativeLayout.LayoutParams) b3.getLayoutParams();
        params3.leftMargin = (2 * d) + vaule;

        RelativeLayout.LayoutParams params4 =
                (RelativeLayout.LayoutParams) b5.getLayoutParams();
        params4.leftMargin = (3 * d) + (2 * vaule);

        RelativeLayout.LayoutParams params5 =
                (RelativeLayout.LayoutParams) b15.getLayoutParams();
        params5.leftMargin = d;
    }

    /**
     * Hides the record icon and timer through alpha only; both keep their place in the layout.
     */
    public void turnoffICON() {
        iconrecord.setAlpha(0f);
        timerText.setAlpha(0);
    }

    /**
     * On press, darkens the key and plays its sample; on release, clears the tint. Returning true
     * for every event consumes it, so the button's own touch handling does not run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Button button = (Button) v;
            // 0x77000000 is black at partial alpha; SRC_ATOP draws it only over the background's
            // existing pixels, so the key looks pressed.
            button.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            button.invalidate();
            switch (v.getId()) {
                case R.id.b1:
                    // Plays at full left and right volume, priority 0, with no loop and at normal
                    // rate.
                    soundPool.play(tunesSoundMap.get(1), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b2:
                    soundPool.play(tunesSoundMap.get(2), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b3:
                    soundPool.play(tunesSoundMap.get(3), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b4:
                    soundPool.play(tunesSoundMap.get(4), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b5:
                    soundPool.play(tunesSoundMap.get(5), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b6:
                    soundPool.play(tunesSoundMap.get(6), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b7:
                    soundPool.play(tunesSoundMap.get(7), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b8:
                    soundPool.play(tunesSoundMap.get(8), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b9:
                    soundPool.play(tunesSoundMap.get(9), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b10:
                    soundPool.play(tunesSoundMap.get(10), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b11:
                    soundPool.play(tunesSoundMap.get(11), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b12:
                    soundPool.play(tunesSoundMap.get(12), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b13:
                    soundPool.play(tunesSoundMap.get(13), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b14:
                    soundPool.play(tunesSoundMap.get(14), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b15:
                    soundPool.play(tunesSoundMap.get(15), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b16:
                    soundPool.play(tunesSoundMap.get(16), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b17:
                    soundPool.play(tunesSoundMap.get(17), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b18:
                    soundPool.play(tunesSoundMap.get(18), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b19:
                    soundPool.play(tunesSoundMap.get(19), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b20:
                    soundPool.play(tunesSoundMap.get(20), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b21:
                    soundPool.play(tunesSoundMap.get(21), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b22:
                    soundPool.play(tunesSoundMap.get(22), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b23:
                    soundPool.play(tunesSoundMap.get(23), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b24:
                    soundPool.play(tunesSoundMap.get(24), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b25:
                    soundPool.play(tunesSoundMap.get(25), 1, 1, 0, 0, 1f);
                    break;
                case R.id.b26:
                    soundPool.play(tunesSoundMap.get(26), 1, 1, 0, 0, 1f);
                    break;
            }

        }
        // Only ACTION_UP removes the tint set on press.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Button button = (Button) v;
            // clearColorFilter
            button.getBackground().clearColorFilter();

            button.invalidate();
        }
        return true;
    }
    /**
     * Reads the display settings; when a setting is absent, black mode is off and setNote is on,
     * so labels stay visible.
     */
    public void checkSetting() {
        SharedPreferences getSetting = getSharedPreferences(data, MODE_PRIVATE);
        blackOrRinbow = getSetting.getBoolean(brKey, false);
        setNote = getSetting.getBoolean(noteKey, true);
        Log.e("black or rinbow: ", blackOrRinbow + "");
        Log.e("setNote: ", setNote + "");
    }
}
