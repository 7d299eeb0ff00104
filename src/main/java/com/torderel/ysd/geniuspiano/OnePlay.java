/*
 * A one-player piano practice screen: it lights the notes of a chosen song one at a time while the
 * microphone records the take to a numbered 3GP file. onCreate reads the song index and loads
 * saved take names from Realm, then posts setup that loads 26 key sounds into a SoundPool and
 * wires the keys. Pressing start picks the lowest free take number, counts down and starts the
 * recorder. From then on, touching the lit key plays its sound and moves to the next note, and
 * after the last note the take is saved to Realm and End opens. Two Timers drive a seconds clock
 * and a 500 ms blink, both posting to the main thread. The shared fields oldNumber, count and the
 * start flags tie touches, blinking and recording together.
 */
package com.torderel.ysd.geniuspiano;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the three control buttons and as the touch listener for all 26
 * key buttons.
 */
public class OnePlay extends Activity implements View.OnClickListener, View.OnTouchListener{
    private TextView songnametext,timertext;
    private Button btn_start,btn_list,playBack;
    private ImageView iconrecord;
    private Handler mHandler;
    /**
     * Both timers run their tasks on their own background threads, so the tasks only set counters
     * or post work to the main thread.
     */
    Timer timerForBlink = new Timer();
    Timer timerForCount = new Timer();
    private RelativeLayout loading;
    public int newNumber,whichSong;
    /**
     * startcount gates the clock, startblink gates the blink, and isStartOrNot gates whether key
     * presses advance the song; all three stay false until the recorder has started.
     */
    private boolean startcount = false,startblink = false,startflag = false,isStartOrNot = false,blackOrRinbow,setNote;
    /**
     * 0 for normal screens, 1 for SCREENLAYOUT_SIZE_LARGE, 2 for SCREENLAYOUT_SIZE_XLARGE, as set
     * in setBackKey; it picks the key text sizes.
     */
    int isTablet = 0;
    /**
     * Name of the SharedPreferences file and the two boolean keys read by checkSetting.
     */
    private String data = "setting",brKey = "blackOrRinbow",noteKey = "setNote";
    /**
     * All five arrays are parallel to keysLabel: index i is button b(i+1), whose sound sits at
     * tunesSoundMap key i+1. The sharp keys use color09 images in every set.
     */
    int[] keysID = {
            R.id.b1,R.id.b2,R.id.b3,R.id.b4,R.id.b5
            ,R.id.b6,R.id.b7,R.id.b8,R.id.b9,R.id.b10
            ,R.id.b11,R.id.b12,R.id.b13,R.id.b14,R.id.b15
            ,R.id.b16,R.id.b17,R.id.b18,R.id.b19,R.id.b20
            ,R.id.b21,R.id.b22,R.id.b23,R.id.b24,R.id.b25,R.id.b26
    },rinKeyImage = {
            R.drawable.color01off,R.drawable.color02off,R.drawable.color09off,R.drawable.color03off,R.drawable.color09off
            ,R.drawable.color04off,R.drawable.color05off,R.drawable.color09off,R.drawable.color06off,R.drawable.color09off
            ,R.drawable.color07off,R.drawable.color09off,R.drawable.color08off,R.drawable.color08off,R.drawable.color09off
            ,R.drawable.color07off,R.drawable.color09off,R.drawable.color06off,R.drawable.color05off,R.drawable.color09off
            ,R.drawable.color04off,R.drawable.color09off,R.drawable.color03off,R.drawable.color09off,R.drawable.color02off
            ,R.drawable.color01off
    },rinKeyImageOn = {
            R.drawable.color01on,R.drawable.color02on,R.drawable.color09on,R.drawable.color03on,R.drawable.color09on
            ,R.drawable.color04on,R.drawable.color05on,R.drawable.color09on,R.drawable.color06on,R.drawable.color09on
            ,R.drawable.color07on,R.drawable.color09on,R.drawable.color08on,R.drawable.color08on,R.drawable.color09on
            ,R.drawable.color07on,R.drawable.color09on,R.drawable.color06on,R.drawable.color05on,R.drawable.color09on
            ,R.drawable.color04on,R.drawable.color09on,R.drawable.color03on,R.drawable.color09on,R.drawable.color02on
            ,R.drawable.color01on
    },blackKeyoff = {
            R.drawable.color10off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color09off
            ,R.drawable.color10off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color09off
            ,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color10off,R.drawable.color09off
            ,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color10off,R.drawable.color09off
            ,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off
            ,R.drawable.color10off
    },blackKeyon = {
            R.drawable.color10on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color09on
            ,R.drawable.color10on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color09on
            ,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color10on,R.drawable.color09on
            ,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color10on,R.drawable.color09on
            ,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on
            ,R.drawable.color10on
    };

    /**
     * The 26 note labels, one per key index; song note sequences in songdata must use exactly
     * these strings, because keys are found with indexOf on this list.
     */
    String[] keysLabel={"'B","C","C#","D","D#","E","F","F#","G","G#","A","A#","B"
            ,"C'","C'#","D'","D'#","E'","F'","F'#","G'","G'#","A'","A'#","B'","C''"};
    /**
     * Names of saved takes, read from Realm at start and extended with each take saved here; used
     * to number new takes.
     */
    List<String> songNames = new ArrayList();
    /**
     * Full path of the take being recorded; it is set when start is pressed and passed to End.
     */
    String AudioSavePathInDevice = null,RandomAudioFileName = "ABCDEFGHI";
    Random random;
    int[] soundFile;
    MediaRecorder mediaRecorder ;
    MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    /**
     * Maps key number 1..26 to the SoundPool sound ID for that key.
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<>();
    /**
     * recordOrNot is true from the first start press until the take is saved; playOrNot is true
     * while the reference song plays.
     */
    private boolean recordOrNot = false,playOrNot = false;
    String songnamesave;
    final Context context = this;
    /**
     * Per-song tables indexed by whichSong: display names, note sequences (song1p) and playback
     * resources.
     */
    public SongData songdata = new SongData();
    /**
     * oldNumber is the key index currently lit as the next note; count is how many notes have been
     * played correctly so far.
     */
    public int oldNumber = 0,count = 0;
    public static final int RequestPermissionCode = 1;
    /**
     * tsec counts elapsed recording seconds; the other three hold its split into hours, minutes
     * and seconds for display.
     */
    private int tsec = 0, csec = 0, cmin = 0, chour = 0;
    /**
     * Selects which half of the blink cycle the next blinkRunnable tick applies: true enlarges or
     * fades the lit key, false restores it.
     */
    public boolean blink = true;

    /**
     * setBackKey runs before the first layout pass so its margin changes are used. CreateRunnble
     * is only posted, so it runs after onCreate returns, which is after getSongName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_oneplay);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setBackKey();
        mHandler = new Handler();
        // Defaults to song 1 when the intent carries no extra.
        whichSong = getIntent().getIntExtra("which_song",1);
        Log.e("get which song: ",String.valueOf(whichSong));
        mHandler.post(CreateRunnble);
        // Must come before getSongName, whose Realm.getDefaultInstance needs an initialised Realm.
        Realm.init(context);
        getSongName();
    }

    /**
     * Runs on the main looper once onCreate has finished. It builds sounds and views, then starts
     * both timers, which do nothing visible until recording starts.
     */
    final Runnable CreateRunnble = new Runnable() {
        @Override
        public void run() {
            createSoundPool();
            create_item();
            turnoffICON();
            timerForCount.schedule(gocount,0,1000);
            timerForBlink.schedule(goblink,0,500);
            songnametext.setText(songdata.songNameForOnePlay[whichSong]);
        }
    };
    /**
     * Reads the settings first, because blackOrRinbow and setNote decide each key's image and text
     * colour in the loop below.
     */
    public void create_item(){
        checkSetting();
        for (int i = 0; i < keysID.length; i++){
            Button key_button =(Button) findViewById(keysID[i]);
            // The rainbow image is always set first and replaced by the black-style image when
            // that setting is on.
            key_button.setBackgroundResource(rinKeyImage[i]);
            key_button.setOnTouchListener(this);
            key_button.setSoundEffectsEnabled(false);
            if(blackOrRinbow){
                key_button.setBackgroundResource(blackKeyoff[i]);
                key_button.setTextColor(Color.BLACK);
            }
            if(!setNote){
                // fully transparent text hides the note labels
                key_button.setTextColor(0x00FFFFFF);
            }
            // Only tablets get larger labels here; on normal screens the layout's own size is
            // kept.
            if(isTablet == 1){
                key_button.setTextSize(40);
            }else if(isTablet == 2){
                key_button.setTextSize(50);
            }
        }
        for(Object key : tunesSoundMap.keySet())
            System.out.println(key + " : " +
                    String.valueOf(tunesSoundMap.get(key)));
        // The control buttons and texts are looked up here, so code that uses them must run after
        // create_item.
        btn_start = (Button)findViewById(R.id.btn_start);
        playBack = (Button)findViewById(R.id.playBack);
        timertext = (TextView)findViewById(R.id.timer);
        iconrecord = (ImageView)findViewById(R.id.iconrecord);
        songnametext = (TextView)findViewById(R.id.songnametext);
        btn_list = (Button)findViewById(R.id.btn_list);
        btn_start.setOnClickListener(this);
        playBack.setOnClickListener(this);
        btn_list.setOnClickListener(this);
    }
    /**
     * Allows at most 5 streams at once, so fast playing cuts off older notes. The 26 loads run in
     * a runnable posted 10 ms later, and tunesSoundMap is filled only then.
     */
    public void createSoundPool(){
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int s1 = soundPool.load(context, R.raw.bc, 1);
                int s2 = soundPool.load(context, R.raw.c, 1);
                int s3 = soundPool.load(context, R.raw.cp, 1);
                int s4 = soundPool.load(context, R.raw.d, 1);
                int s5 = soundPool.load(context, R.raw.dp, 1);
                int s6 = soundPool.load(context, R.raw.e, 1);
                int s7 = soundPool.load(context, R.raw.f, 1);
                int s8 = soundPool.load(context, R.raw.fp, 1);
                int s9 = soundPool.load(context, R.raw.g, 1);
                int s10 = soundPool.load(context, R.raw.gp, 1);
                int s11 = soundPool.load(context, R.raw.a, 1);
                int s12 = soundPool.load(context, R.raw.ap, 1);
                int s13 = soundPool.load(context, R.raw.b, 1);
                int s14 = soundPool.load(context, R.raw.cq, 1);
                int s15 = soundPool.load(context, R.raw.cqp, 1);
                int s16 = soundPool.load(context, R.raw.dq, 1);
                int s17 = soundPool.load(context, R.raw.dqp, 1);
                int s18 = soundPool.load(context, R.raw.eq, 1);
                int s19 = soundPool.load(context, R.raw.fq, 1);
                int s20 = soundPool.load(context, R.raw.fqp, 1);
                int s21 = soundPool.load(context, R.raw.gq, 1);
                int s22 = soundPool.load(context, R.raw.gqp, 1);
                int s23 = soundPool.load(context, R.raw.aq, 1);
                int s24 = soundPool.load(context, R.raw.aqp, 1);
                int s25 = soundPool.load(context, R.raw.bq, 1);
                int s26 = soundPool.load(context, R.raw.cqq, 1);
                // Key n holds the sound for button bn, which onTouch plays and pairs with
                // tips(n-1).
                tunesSoundMap.put(1, s1);
                tunesSoundMap.put(2, s2);
                tunesSoundMap.put(3, s3);
                tunesSoundMap.put(4, s4);
                tunesSoundMap.put(5, s5);
                tunesSoundMap.put(6, s6);
                tunesSoundMap.put(7, s7);
                tunesSoundMap.put(8, s8);
                tunesSoundMap.put(9, s9);
                tunesSoundMap.put(10, s10);
                tunesSoundMap.put(11, s11);
                tunesSoundMap.put(12, s12);
                tunesSoundMap.put(13, s13);
                tunesSoundMap.put(14, s14);
                tunesSoundMap.put(15, s15);
                tunesSoundMap.put(16, s16);
                tunesSoundMap.put(17, s17);
                tunesSoundMap.put(18, s18);
                tunesSoundMap.put(19, s19);
                tunesSoundMap.put(20, s20);
                tunesSoundMap.put(21, s21);
                tunesSoundMap.put(22, s22);
                tunesSoundMap.put(23, s23);
                tunesSoundMap.put(24, s24);
                tunesSoundMap.put(25, s25);
                tunesSoundMap.put(26, s26);
            }
        }, 10);}// 音效預先下載
    /**
     * btn_list leaves for the list, btn_start starts or stops a take, and playBack toggles the
     * reference recording of the song.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_list:
                // Both exits to Listview send which_mode 1 and jump true, then finish this screen.
                Intent oneplay = new Intent();
                oneplay.setClass(OnePlay.this,Listview.class);
                oneplay.putExtra("which_mode",1);
                oneplay.putExtra("jump",true);
                startActivity(oneplay);
                finish();
                break;
            case R.id.btn_start:
                // Collects the take numbers already used for this song.
                List<Integer> number = new ArrayList();
                if(checkPermission()) {
                    if (!recordOrNot) {
                        // Takes are named "<song>-1P-<n>", so the filter keeps the names that
                        // contain this song's prefix, and the prefix is stripped below to leave n.
                        List<String> filter1 = Lists.newArrayList(Collections2.filter(songNames, Predicates.containsPattern(songdata.songNameForOnePlay[whichSong]+"-1P-")));
                        for (String member: filter1) {
                            Log.i("Member name: ",  member);
                        }
                        int lastnumber=0;
                        if(songNames.size()!=0) {
                            if (filter1.size() != 0) {
                                for (int i = 0; i < filter1.size(); i++){
                                    String get = filter1.get(i);
                                    get = get.replace(songdata.songNameForOnePlay[whichSong]+"-1P-","");
                                    Log.e("check: ", get);
                                    int getnum = Integer.parseInt(get);
                                    number.add(getnum);
                                }
                                // After sorting, the loop finds the first position k whose value
                                // is not k+1 and appends k. Then the last element plus one is the
                                // lowest free number.
                                Collections.sort(number);
                                for (int k = 0;k < number.size();k++){
                                    // Worked examples: [1,2,3] has no gap, the last is 3 and the
                                    // new take is 4; [1,3] appends 1 at k=1, giving 2; [2,3]
                                    // appends 0 at k=0, giving 1.
                                    if (k+1 != number.get(k)) {
                                        number.add(k);
                                        break;
                                    }
                                }
                                lastnumber = number.get(number.size() - 1);
                            }
                        }
                        // With no earlier takes lastnumber stays 0, so the first take is numbered
                        // 1.
                        lastnumber++;
                        String toString = String.valueOf(lastnumber);
                        // The file goes in the external storage root as "<song>-1P-<n>.3gp";
                        // songnamesave is the same name without the extension and is what Realm
                        // stores.
                        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + songdata.songNameForOnePlay[whichSong] + "-1P-" + toString + ".3gp";
                        Log.e("Path: ",AudioSavePathInDevice);
                        songnamesave = songdata.songNameForOnePlay[whichSong] + "-1P-" + toString;
                        // The recorder is only configured here; start_play prepares and starts it
                        // after the countdown.
                        MediaRecorderReady();
                        start_play();
                        // Both buttons stay hidden and disabled during the countdown; start_play's
                        // onFinish brings btn_start back as the stop button, while playBack stays
                        // hidden.
                        btn_start.setAlpha(0f);
                        btn_start.setEnabled(false);
                        playBack.setAlpha(0f);
                        playBack.setEnabled(false);
                        recordOrNot = true;
                    }else if (recordOrNot) {
                        mediaRecorder.stop();
                        Toast.makeText(OnePlay.this, "Recording Completed", Toast.LENGTH_LONG).show();
                        insert(songnamesave);
                        songNames.add(songnamesave);
                        recordOrNot = false;
                        Intent oneplay1 = new Intent();
                        oneplay1.setClass(OnePlay.this,Listview.class);
                        oneplay1.putExtra("which_mode",1);
                        oneplay1.putExtra("jump",true);
                        startActivity(oneplay1);
                        finish();
                    }

                }
                else{
                    requestPermission();
                }
                break;
            // Plays the bundled reference recording of the song from songdata, not a saved take.
            case R.id.playBack:
                if (playOrNot == false) {
                    mediaPlayer = MediaPlayer.create(OnePlay.this, songdata.songfileNameForOnePlay1[whichSong]);
                    // On natural completion the player releases itself and the button goes back to
                    // its play image.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playOrNot = false;
                            playBack.setBackgroundResource(R.drawable.playback);
                            mediaPlayer.release();
                        }
                    });
                    mediaPlayer.start();
                    playBack.setBackgroundResource(R.drawable.stopplayback);
                    playOrNot = true;
                }else {
                    // A manual stop releases the player, just as completion does.
                    if(mediaPlayer!=null){
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    playOrNot = false;
                    playBack.setBackgroundResource(R.drawable.playback);
                }
                break;
        }
    }
    /**
     * The permissions are requested in this order, which onRequestPermissionsResult relies on when
     * reading the results.
     */
    private void requestPermission()//requesr write externel storage and audio record permission
    {
        ActivityCompat.requestPermissions(OnePlay.this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * grantResults[0] is storage and [1] is audio, matching the request order. The result only
     * shows a toast, so the user must press start again.
     */
    @Override//  request permission result
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case RequestPermissionCode:
                if (grantResults.length> 0)
                {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission)
                    {
                        Toast.makeText(OnePlay.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(OnePlay.this,"Permission Denied",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    /**
     * Recording starts only when both storage and microphone are granted; otherwise btn_start asks
     * for them.
     */
    public boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * MediaRecorder needs the source set before the format, and the format before the encoder and
     * output file; prepare and start come later in start_play.
     */
    public void MediaRecorderReady(){
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }
    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder( length );
        int i = 0 ;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));
            i++ ;
        }
        return stringBuilder.toString();
    }
    /**
     * Appends each stored take name to songNames; it does not clear the list first.
     */
    public void getSongName(){
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmDataBase> name = realm.where(RealmDataBase.class).findAll();
            for(RealmDataBase c : name){
                songNames.add(c.getMysongname());
                Log.d("getSongName: ",c.getMysongname());
            }
            realm.close();
    }
    /**
     * Stores one take name in its own Realm transaction.
     */
    public void insert(String name){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmDataBase rdb = realm.createObject(RealmDataBase.class);
        rdb.setMysongname(name);
        realm.commitTransaction();
        realm.close();
    }
    /**
     * Lights the song's first note key and turns on blinking. A first note that is not in
     * keysLabel gives index -1, and keysID[-1] then throws.
     */
    public void tipsWhenGameStart(){
        int get = Arrays.asList(keysLabel).indexOf(songdata.song1p[whichSong][0]);
        Log.e("tipsWhenGameStart: ",String.valueOf(get));
        final Button button = (Button) findViewById(keysID[get]);
        if(blackOrRinbow){
            button.setBackgroundResource(blackKeyon[get]);
        }else{
            button.setBackgroundResource(rinKeyImageOn[get]);
        }
        oldNumber = get;
        startblink = true;
    }
    /**
     * Undoes both the press tint and the blink on a key: it resets the off image, and resets
     * either the alpha or the text size to the size used in create_item.
     */
    public void oldKeychangeBack(int oldValue){
        final Button button = (Button) findViewById(keysID[oldValue]);
        button.getBackground().clearColorFilter();
        button.invalidate();
        if(blackOrRinbow){
            button.setBackgroundResource(blackKeyoff[oldValue]);
        }else{
            button.setBackgroundResource(rinKeyImage[oldValue]);
        }
        // These indices are the keys whose labels carry a sharp. They blink by alpha, while the
        // other keys blink by text size, so each kind is restored in its own way.
        if (oldValue == 2||oldValue == 4||oldValue == 7||oldValue == 9||oldValue == 11||oldValue == 14||oldValue == 16||oldValue == 19||oldValue == 21||oldValue == 23) {
            button.setAlpha(1);
        }else {
            if(isTablet == 1){
                button.setTextSize(40);
            }else if(isTablet == 2){
                button.setTextSize(50);
            }else{
                // 23 matches the normal-screen size that blinkRunnable restores.
                button.setTextSize(23);
            }
        }
    }
    /**
     * Only a press on the currently lit key advances the song, and only after recording has
     * started; other presses just play their sound. The blink is reset so the next key starts its
     * cycle from the highlight.
     */
    public void tips(int which){
        if(which == oldNumber && isStartOrNot){
            mHandler.post(change_image_runnable);
            blink = true;
            startblink = true;
        }
    }
    /**
     * Detects tablet size and positions six sharp keys (b3, b5, b8, b10, b12, b15) with margins
     * proportional to the screen width.
     */
    public void setBackKey(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isTablet = 1;
        }else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            isTablet = 2;
        }
        Log.e("onCreate: ",String.valueOf(height));
        Log.e("onCreate: ",String.valueOf(width));
        final Button b12 = (Button)findViewById(R.id.b12);
        final Button b10 = (Button)findViewById(R.id.b10);
        final Button b8 = (Button)findViewById(R.id.b8);
        final Button b3 = (Button)findViewById(R.id.b3);
        final Button b5 = (Button)findViewById(R.id.b5);
        final Button b15 = (Button)findViewById(R.id.b15);

        // The pre-draw listener only logs b12's measured width and removes itself after the first
        // call.
        ViewTreeObserver vto = b12.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                b12.getViewTreeObserver().removeOnPreDrawListener(this);

                Log.e("button: ",String.valueOf(b12.getMeasuredWidth()));
                return true;
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b12.getLayoutParams();
        // d is 10.4% of the width. For example, width 1080 gives d = 112 and vaule = 22, so
        // b12/b15 get 112, b10/b3 get 246 and b8/b5 get 380.
        int d = (int) Math.round((width*10.4)/100);
        params.rightMargin = d;
        Log.e("d: ", String.valueOf(d));
        int vaule= d/5;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) b10.getLayoutParams();
        params1.rightMargin = d*2 + vaule;
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) b8.getLayoutParams();
        params2.rightMargin = d*3 + vaule*2;
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) b3.getLayoutParams();
        params3.leftMargin = d*2 + vaule;
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) b5.getLayoutParams();
        params4.leftMargin = d*3 + vaule*2;
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) b15.getLayoutParams();
        params5.leftMargin = d;
    }
    /**
     * Runs after each correct press: it restores the old key, counts the note, and either ends the
     * take or lights the next note.
     */
    public Runnable change_image_runnable = new Runnable() {
        @Override
        public void run() {
            oldKeychangeBack(oldNumber);
            count++;
            Log.e("song number: ", String.valueOf(songdata.song1p[whichSong].length));
            Log.e("count number: ", String.valueOf(count));
            // A 3-note song needs three correct presses: count becomes 1 and 2 while notes 1 and 2
            // are lit, and at 3 the recorder stops and End opens with the file path.
            if(songdata.song1p[whichSong].length == count){
                mediaRecorder.stop();
                Toast.makeText(OnePlay.this, "Recording Completed", Toast.LENGTH_LONG).show();
                insert(songnamesave);
                songNames.add(songnamesave);
                recordOrNot = false;
                Intent goend =new Intent();
                goend.putExtra("link",AudioSavePathInDevice);
                goend.putExtra("which_mode",1);
                goend.putExtra("which_song", whichSong);
                goend.setClass(OnePlay.this, End.class);
                startActivity(goend);
                finish();
            }
            Log.e("run: ", String.valueOf(count));
            // Fails once count reaches the length, so nothing is lit after the take has ended.
            if(songdata.song1p[whichSong].length > count){
                int get = Arrays.asList(keysLabel).indexOf(songdata.song1p[whichSong][count]);
                Log.e("run: ", songdata.song1p[whichSong][count]);
                Log.d("tips: ", String.valueOf(get));
                final Button button = (Button) findViewById(keysID[get]);
                if(blackOrRinbow){
                    button.setBackgroundResource(blackKeyon[get]);
                }else{
                    button.setBackgroundResource(rinKeyImageOn[get]);
                }
                oldNumber = get;
            }
        }
    };
    /**
     * The record icon and clock stay invisible until start_play's onFinish shows them.
     */
    public void turnoffICON(){
        iconrecord.setAlpha(0f);
        timertext.setAlpha(0f);
    }
    /**
     * Shows 3, 2, 1 in the song title during the 4-second countdown, then starts recording. Once
     * the recorder runs, it lights the first note and starts the clock, and only then do key
     * presses advance the song.
     */
    public void start_play(){
        // Four seconds with one-second ticks; presses during this time play sounds but do not
        // advance, because isStartOrNot is still false.
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
            int i=3;
            public void onTick(long millisUntilFinished) {
                songnametext.setText(""+i);
                i--;
            }
            public void onFinish() {
                // On either failure it returns before anything is lit or any flag is set, so the
                // clock, blink and note tracking never start.
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    Log.e("play: ", "ok");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    recordFailed();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    recordFailed();
                    return;
                }
                tipsWhenGameStart();
                Toast.makeText(OnePlay.this,"Recording started",Toast.LENGTH_LONG).show();
                btn_start.setBackgroundResource(R.drawable.btnstop);
                btn_start.setAlpha(1);
                btn_start.setEnabled(true);
                songnametext.setText(songdata.songNameForOnePlay[whichSong]);
                iconrecord.setAlpha(1f);
                timertext.setAlpha(1f);
                // Setting these last starts the clock counting and lets tips accept presses on the
                // lit key.
                startcount = true;
                isStartOrNot = true;
            }
        }.start();
    }
    /**
     * The recorder could not start, so nothing is recorded and the screen is back as it was
     * before btn_start.
     */
    public void recordFailed(){
        mediaRecorder.release();
        recordOrNot = false;
        btn_start.setAlpha(1f);
        btn_start.setEnabled(true);
        playBack.setAlpha(1f);
        playBack.setEnabled(true);
        songnametext.setText(songdata.songNameForOnePlay[whichSong]);
        Toast.makeText(OnePlay.this,"Recording failed",Toast.LENGTH_LONG).show();
    }
    /**
     * By default the rainbow keys are used and note labels are shown.
     */
    public void checkSetting() {
        SharedPreferences getSetting = getSharedPreferences(data, MODE_PRIVATE);
        blackOrRinbow = getSetting.getBoolean(brKey,false);
        setNote = getSetting.getBoolean(noteKey,true);
        Log.e("black or rinbow: ",""+blackOrRinbow);
        Log.e("setNote: ",""+setNote);
    }
    /**
     * Back is ignored, so the screen is left only through btn_list, a stop press or the end of the
     * song.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
    /**
     * However the screen ends, its timers stop and its recorder, player and sounds are freed, so
     * an unfinished take stops recording.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timers stops their tasks from posting more work to views that are going
        // away.
        timerForBlink.cancel();
        timerForCount.cancel();
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }
    /**
     * On press it darkens the key, plays its sound and reports its index to tips; on release it
     * removes the tint.
     */
    @Override//touch
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            final Button button = (Button)v;
            // Lays a semi-transparent black (alpha 0x77) over the key image; ACTION_UP or
            // oldKeychangeBack clears it.
            button.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            button.invalidate();
            // Button bn plays sound n and calls tips(n-1), because key indices are zero-based.
            switch(v.getId()){
                case R.id.b7:
                    soundPool.play(tunesSoundMap.get(7), 1, 1, 0, 0, 1);
                    tips(6);
                    break;
                case R.id.b8:
                    soundPool.play(tunesSoundMap.get(8), 1, 1, 0, 0, 1);
                    tips(7);
                    break;
                case R.id.b9:
                    soundPool.play(tunesSoundMap.get(9), 1, 1, 0, 0, 1);
                    tips(8);
                    break;
                case R.id.b10:
                    soundPool.play(tunesSoundMap.get(10), 1, 1, 0, 0, 1);
                    tips(9);
                    break;
                case R.id.b11:
                    soundPool.play(tunesSoundMap.get(11), 1, 1, 0, 0, 1);
                    tips(10);
                    break;
                case R.id.b12:
                    soundPool.play(tunesSoundMap.get(12), 1, 1, 0, 0, 1);
                    tips(11);
                    break;
                case R.id.b13:
                    soundPool.play(tunesSoundMap.get(13), 1, 1, 0, 0, 1);
                    tips(12);
                    break;
                case R.id.b14:
                    soundPool.play(tunesSoundMap.get(14), 1, 1, 0, 0, 1);
                    tips(13);
                    break;
                case R.id.b1:
                    soundPool.play(tunesSoundMap.get(1), 1, 1, 0, 0, 1);
                    tips(0);
                    break;
                case R.id.b2:
                    soundPool.play(tunesSoundMap.get(2), 1, 1, 0, 0, 1);
                    tips(1);
                    break;
                case R.id.b3:
                    soundPool.play(tunesSoundMap.get(3), 1, 1, 0, 0, 1);
                    tips(2);
                    break;
                case R.id.b4:
                    soundPool.play(tunesSoundMap.get(4), 1, 1, 0, 0, 1);
                    tips(3);
                    break;
                case R.id.b5:
                    soundPool.play(tunesSoundMap.get(5), 1, 1, 0, 0, 1);
                    tips(4);
                    break;
                case R.id.b6:
                    soundPool.play(tunesSoundMap.get(6), 1, 1, 0, 0, 1);
                    tips(5);
                    break;
                case R.id.b15:
                    soundPool.play(tunesSoundMap.get(15), 1, 1, 0, 0, 1);
                    tips(14);
                    break;
                case R.id.b16:
                    soundPool.play(tunesSoundMap.get(16), 1, 1, 0, 0, 1);
                    tips(15);
                    break;
                case R.id.b17:
                    soundPool.play(tunesSoundMap.get(17), 1, 1, 0, 0, 1);
                    tips(16);
                    break;
                case R.id.b18:
                    soundPool.play(tunesSoundMap.get(18), 1, 1, 0, 0, 1);
                    tips(17);
                    break;
                case R.id.b19:
                    soundPool.play(tunesSoundMap.get(19), 1, 1, 0, 0, 1);
                    tips(18);
                    break;
                case R.id.b20:
                    soundPool.play(tunesSoundMap.get(20), 1, 1, 0, 0, 1);
                    tips(19);
                    break;
                case R.id.b21:
                    soundPool.play(tunesSoundMap.get(21), 1, 1, 0, 0, 1);
                    tips(20);
                    break;
                case R.id.b22:
                    soundPool.play(tunesSoundMap.get(22), 1, 1, 0, 0, 1);
                    tips(21);
                    break;
                case R.id.b23:
                    soundPool.play(tunesSoundMap.get(23), 1, 1, 0, 0, 1);
                    tips(22);
                    break;
                case R.id.b24:
                    soundPool.play(tunesSoundMap.get(24), 1, 1, 0, 0, 1);
                    tips(23);
                    break;
                case R.id.b25:
                    soundPool.play(tunesSoundMap.get(25), 1, 1, 0, 0, 1);
                    tips(24);
                    break;
                case R.id.b26:
                    soundPool.play(tunesSoundMap.get(26), 1, 1, 0, 0, 1);
                    tips(25);
                    break;
            }
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            final Button button = (Button)v;
            button.getBackground().clearColorFilter();
            button.invalidate();
        }
        // Returning true consumes ACTION_DOWN, which is needed for this listener to receive the
        // matching ACTION_UP.
        return true;
    }
    /**
     * Fires every second from the start, but counts only once startcount is true. It hands the
     * redraw to timerHandler, because views must not be touched from the timer thread.
     */
    private TimerTask gocount = new TimerTask() {
        @Override
        public void run() {
            if(startcount){
                tsec++;
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);//執行緒控制，送出去給Handler
            }
        }
    };
    /**
     * Formats tsec as hh:mm:ss, for example 3725 becomes 01:02:05. Hours pad only below 10 and do
     * not wrap.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    csec = (tsec % 60);	//秒數
                    cmin = (tsec / 60) % 60;	//分數
                    chour = tsec/3600;
                    String text=null;
                    if(chour<10)
                        text = "0"+chour;
                    else
                        text =""+ chour;

                    if(cmin<10)
                        text += ":0"+cmin;
                    else
                        text +=":"+ cmin;

                    if(csec<10)
                        text += ":0"+csec;
                    else
                        text +=":"+ csec;
                    timertext.setText(text);
                    break;
            }
        }
    };
    /**
     * Every 500 ms, once startblink is set, it posts one blink step to the main thread, so a full
     * highlight-and-restore cycle takes one second.
     */
    private TimerTask goblink = new TimerTask() {
        @Override
        public void run() {
            if(startblink){
                mHandler.post(blinkRunnable);
            }
        }
    };
    /**
     * Alternates the lit key between highlighted (half alpha for sharps, larger text for the
     * others) and normal, using the same sharp indices as oldKeychangeBack.
     */
    public Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if(blink){
                final Button button = (Button) findViewById(keysID[oldNumber]);
                if (oldNumber == 2||oldNumber == 4||oldNumber == 7||oldNumber == 9||oldNumber == 11||oldNumber == 14||oldNumber == 16||oldNumber == 19||oldNumber == 21||oldNumber == 23) {
                    button.setAlpha(0.5f);
                }else {
                    if(isTablet == 1){
                        button.setTextSize(60);
                    }else if(isTablet == 2){
                        button.setTextSize(70);
                    }else{
                        button.setTextSize(40);
                    }
                }
                blink = false;
            }else{
                final Button button = (Button) findViewById(keysID[oldNumber]);
                if (oldNumber == 2||oldNumber == 4||oldNumber == 7||oldNumber == 9||oldNumber == 11||oldNumber == 14||oldNumber == 16||oldNumber == 19||oldNumber == 21||oldNumber == 23) {
                    button.setAlpha(1);
                }else {
                    if(isTablet == 1){
                        button.setTextSize(40);
                    }else if(isTablet == 2){
                        button.setTextSize(50);
                    }else{
                        button.setTextSize(23);
                    }
                }
                blink = true;
            }
        }
    };
    public void blinking(int which){
    }
}
