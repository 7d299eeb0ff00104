/*
 * Runs a two-player piano screen: 26 keys form two mirrored halves, each press plays a preloaded
 * SoundPool sample, and a guided take lights the notes of songdata.song2p[whichSong] one by one
 * while the microphone records. onCreate sizes the keys for the screen and posts CreateRunnble,
 * which loads the sounds, wires the views and starts two Timers. Those Timers do nothing until
 * startcount and startblink are set. Pressing btn_start picks a free take number from the names
 * read from Realm, sets up a MediaRecorder and, after a countdown, starts recording and lights the
 * first note. Each correct key goes through tips to change_image_runnable, which advances count
 * and alternates halves. After the last note it stops recording, stores the take name in Realm and
 * opens End.
 */
package com.torderel.ysd.geniuspiano;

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

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the click listener for btn_start, playBack and btn_list, and as the touch listener for
 * all 26 keys.
 */
public class TwoPlay extends Activity implements View.OnClickListener ,View.OnTouchListener{
    /**
     * Fires goblink every 500 ms until onDestroy cancels it.
     */
    Timer timerForBlink = new Timer();
    /**
     * Fires gocount every second until onDestroy cancels it.
     */
    Timer timerForCount = new Timer();
    /**
     * Gates gocount, so tsec only grows after start_play has started the recorder.
     */
    private boolean startcount = false;
    /**
     * Gates goblink, so the lit key only blinks once tipsWhenGameStart or tips has set this.
     */
    private boolean startblink = false;
    private boolean startflag = false;
    /**
     * Becomes true once the recorder runs. tips ignores key presses until then, so playing during
     * the countdown does not advance the song.
     */
    private boolean isStartOrNot = false;
    /**
     * Index into songdata's two-player arrays, taken from the which_song extra (default 1).
     */
    public int whichSong;
    public int newNumber;
    MediaPlayer mediaPlayer;
    MediaRecorder mediaRecorder;

    Random random;

    // record//
    public static final int RequestPermissionCode = 1;

    /**
     * Key view ids in screen order. Index i here, in the four image arrays and in keysLabel all
     * describe the same key, and tunesSoundMap key i+1 holds its sample.
     */
    int[] keysID = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11, R.id.b12, R.id.b13, R.id.b14, R.id.b15, R.id.b16, R.id.b17, R.id.b18, R.id.b19, R.id.b20, R.id.b21, R.id.b22, R.id.b23,R.id.b24,R.id.b25,R.id.b26};
    /**
     * Unlit rainbow backgrounds, one per key. Sharp keys use the color09 images, and indices 13 to
     * 25 repeat the colours of 12 down to 0 in reverse.
     */
    int[] rinKeyImage = {R.drawable.color01off,R.drawable.color09off,R.drawable.color02off,R.drawable.color09off,R.drawable.color03off,R.drawable.color04off,R.drawable.color09off,R.drawable.color05off,R.drawable.color09off,R.drawable.color06off,R.drawable.color09off,R.drawable.color07off,R.drawable.color08off,R.drawable.color08off,R.drawable.color07off,R.drawable.color09offcopy,R.drawable.color06off,R.drawable.color09offcopy,R.drawable.color05off,R.drawable.color09offcopy,R.drawable.color04off,R.drawable.color03off,R.drawable.color09offcopy,R.drawable.color02off,R.drawable.color09offcopy,R.drawable.color01off};
    /**
     * Lit counterparts of rinKeyImage at the same indices, shown on the key the player must press
     * next.
     */
    int[] rinKeyImageOn = {R.drawable.color01on,R.drawable.color09on,R.drawable.color02on,R.drawable.color09on,R.drawable.color03on,R.drawable.color04on,R.drawable.color09on,R.drawable.color05on,R.drawable.color09on,R.drawable.color06on,R.drawable.color09on,R.drawable.color07on,R.drawable.color08on,R.drawable.color08on,R.drawable.color07on,R.drawable.color09oncopy,R.drawable.color06on,R.drawable.color09oncopy,R.drawable.color05on,R.drawable.color09oncopy,R.drawable.color04on,R.drawable.color03on,R.drawable.color09oncopy,R.drawable.color02on,R.drawable.color09oncopy,R.drawable.color01on};

    /**
     * Unlit backgrounds used instead of rinKeyImage when blackOrRinbow is true. Natural keys use
     * color10 and sharps keep the color09 images.
     */
    int[] blackKeyoff = {R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color09off,R.drawable.color10off,R.drawable.color10off,R.drawable.color10off,R.drawable.color10off,R.drawable.color09offcopy,R.drawable.color10off,R.drawable.color09offcopy,R.drawable.color10off,R.drawable.color09offcopy,R.drawable.color10off,R.drawable.color10off,R.drawable.color09offcopy,R.drawable.color10off,R.drawable.color09offcopy,R.drawable.color10off};
    /**
     * Lit counterparts of blackKeyoff at the same indices.
     */
    int[] blackKeyon = {R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color09on,R.drawable.color10on,R.drawable.color10on,R.drawable.color10on,R.drawable.color10on,R.drawable.color09oncopy,R.drawable.color10on,R.drawable.color09oncopy,R.drawable.color10on,R.drawable.color09oncopy,R.drawable.color10on,R.drawable.color10on,R.drawable.color09oncopy,R.drawable.color10on,R.drawable.color09oncopy,R.drawable.color10on};

    /**
     * Note names per key index, reading up from C to C' and back down. indexOf therefore returns
     * the first-half index 0..12 for a note, and 25 minus it is the same note on the other half. A
     * note missing from this list gives -1, which makes the keysID lookup throw.
     */
    String[] keysLabel = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B","C'","C'","B","A#","A", "G#", "G", "F#", "F", "E","D#", "D","C#","C"};
    ///sound///
    private SoundPool soundPool;
    /**
     * Every take name already stored in Realm. getSongName loads them and each saved take is
     * appended; btn_start uses them to pick the next take number.
     */
    List<String> songNames = new ArrayList<String>();
    /**
     * Full path of the current take's .3gp file, built when btn_start begins a take.
     */
    String AudioSavePathInDevice = null;

    String RandomAudioFileName = "ABCDEFGHI";
    boolean updownchange = false;
    /**
     * Maps 1..26 (key index plus one) to SoundPool sample ids. It is filled 10 ms after
     * createSoundPool runs, so it is empty before that.
     */
    private Map<Integer,Integer> tunesSoundMap = new HashMap<>();
    /**
     * Decides whether btn_start starts a take (false) or stops it (true).
     */
    private boolean recordOrNot = false;
    /**
     * True while the reference recording plays through playBack.
     */
    private boolean playOrNot = false;
    final Context context = this;
    public SongData songdata = new SongData();
    int[] soundFile;
    /**
     * Index of the currently lit key, starting at 0. tips only advances the song when the pressed
     * key equals it.
     */
    public int oldNumber = 0;
    /**
     * Number of song notes matched so far, which is also the index of the note to light next.
     */
    public int count = 0;
    private Button btn_start;
    private Button btn_list;
    private Button playBack;
    private TextView timertext;
    private TextView songnametext;
    private ImageView iconrecord;
    private RelativeLayout loading;
    private Handler mHandler;
    /**
     * Seconds since recording started. It is incremented on the Timer thread and formatted on the
     * main thread.
     */
    private int tsec = 0;
    private int csec = 0;
    private int cmin = 0;
    private int chour = 0;
    /**
     * Blink phase: true means the next goblink tick emphasizes the lit key, and false means it
     * restores it.
     */
    public boolean blink = true;
    /**
     * Created on the main thread along with the other field initializers, so messages sent from
     * the Timer thread are handled where timertext may be changed.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sec = null;
            switch (msg.what) {
                case 1:
                    // Splits tsec into clock parts. For example, tsec 3725 gives 1 hour, 62 % 60 =
                    // 2 minutes and 5 seconds, shown as 01:02:05.
                    csec = tsec % 60;
                    cmin = tsec / 60 % 60;
                    chour = tsec / 3600;

                    // Each part below 10 gets a leading zero. Hours are not wrapped, so 100 hours
                    // or more print three digits.
                    if (chour < 10) {
                        sec = "0" + chour;
                    } else {
                        sec = "" + chour;
                    }

                    if (cmin < 10) {
                        sec += ":0" + cmin;
                    } else {
                        sec += ":" + cmin;
                    }

                    if (csec < 10) {
                        sec += ":0" + csec;
                    } else {
                        sec += ":" + csec;
                    }

                    timertext.setText(sec);
            }
        }
    };

    /**
     * 0 for normal screens, 1 for large and 2 for extra-large. setBackKey sets it and the key code
     * uses it to pick text sizes.
     */
    int isTablet = 0;
    /**
     * SharedPreferences file name read by checkSetting; brKey and noteKey are the two keys read
     * from it.
     */
    private String data = "setting";
    private String brKey = "blackOrRinbow";
    private String noteKey = "setNote";
    /**
     * True selects the black key images; checkSetting defaults it to false, meaning rainbow keys.
     */
    private boolean blackOrRinbow;
    /**
     * False hides the note labels; checkSetting defaults it to true.
     */
    private boolean setNote;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_play);
        // Keeps the display awake so it does not sleep during a take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs directly after setContentView, before the first layout pass, so the margins it
        // changes take effect on that pass. It also sets isTablet before create_item reads it.
        setBackKey();
        mHandler = new Handler();
        whichSong = getIntent().getIntExtra("which_song",1);
        Log.e("get which song: ", String.valueOf(whichSong));

        // Posting defers sound loading and view setup until after onCreate returns. Realm init and
        // the name load below run synchronously before that.
        mHandler.post(CreateRunnble);
        Realm.init(context);
        // Realm.init must come before getSongName opens the default Realm.
        getSongName();
    }
    /**
     * The order matters: create_item finds the views that turnoffICON and the song-name line use.
     * Each TimerTask is scheduled here exactly once, because a TimerTask cannot be scheduled
     * twice.
     */
    final Runnable CreateRunnble = new Runnable() {
        @Override
        public void run() {
            //第一時間創造一個soundPool IMPORTANT
            createSoundPool();
            //創造 item
            create_item();
            //turn off ICON
            turnoffICON();
            //開始計時
            timerForCount.schedule(gocount, 0, 1000);
            //開始音符閃爍
            timerForBlink.schedule(goblink,0,500);

            songnametext.setText(songdata.songNameForTwoPlay[whichSong]);
        }
    };
    /**
     * Runs on the Timer's own thread, so it only bumps tsec and sends message 1 to timerHandler
     * instead of touching views.
     */
    private TimerTask gocount = new TimerTask(){

        @Override
        public void run() {
            if(startcount){
                tsec++;
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);
            }

        }
    };
    /**
     * Also runs on the Timer thread. It posts blinkRunnable to mHandler so the key changes happen
     * on the main thread, every 500 ms while startblink is true.
     */
    private TimerTask goblink = new TimerTask(){

        @Override
        public void run() {
            if(startblink == true){
                mHandler.post(blinkRunnable);
            }

        }
    };
    /**
     * Reads the settings first, because each key's image, text colour and size depend on
     * blackOrRinbow, setNote and isTablet. Keys get only the touch listener; the three control
     * buttons get the click listener.
     */
    public void create_item(){
        checkSetting();
        for (int i=0;i<keysID.length;i++){
            Button key_button = (Button)findViewById(keysID[i]);
            // The rainbow image is set first and replaced below when black keys are chosen.
            key_button.setBackgroundResource(rinKeyImage[i]);
            key_button.setOnTouchListener(this);
            key_button.setSoundEffectsEnabled(false);

            if(blackOrRinbow){
                key_button.setBackgroundResource(blackKeyoff[i]);
                // Black text is set before the setNote check, so the transparent colour still wins
                // when labels are hidden.
                key_button.setTextColor(Color.BLACK);
            }
            if(setNote == false){
                // fully transparent text hides the note labels
                key_button.setTextColor(0x00FFFFFF);
            }
            // Normal screens keep the layout's text size here.
            if(isTablet == 1){
                key_button.setTextSize(40);
            }else if(isTablet == 2 ){
                key_button.setTextSize(50);
            }
        }

        for(Object key : tunesSoundMap.keySet())
        {
            System.out.println(key + " : " + String.valueOf(tunesSoundMap.get(key)));
        }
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
     * Allows at most five samples to sound at once on the music stream. The loads run 10 ms later
     * on a handler of the calling thread. SoundPool.load returns an id at once, while decoding
     * continues in the background.
     */
    public void createSoundPool(){
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,
                        s13,s14,s15,s16,s17,s18,s19,s20,s21,s22,
                        s23,s24,s25,s26;
                // Keys 14 to 26 reuse the files of keys 13 down to 1, matching the mirrored
                // keyboard. Each load call yields its own sample id, even for a repeated file.
                s1 = soundPool.load(context,R.raw.c,1);
                s2 = soundPool.load(context,R.raw.cp,1);
                s3 = soundPool.load(context,R.raw.d,1);
                s4 = soundPool.load(context,R.raw.dp,1);
                s5 = soundPool.load(context,R.raw.e,1);
                s6 = soundPool.load(context,R.raw.f,1);
                s7 = soundPool.load(context,R.raw.fp,1);
                s8= soundPool.load(context,R.raw.g,1);
                s9 = soundPool.load(context,R.raw.gp,1);
                s10 = soundPool.load(context,R.raw.a,1);
                s11 = soundPool.load(context,R.raw.ap,1);
                s12 = soundPool.load(context,R.raw.b,1);
                s13 = soundPool.load(context,R.raw.cq,1);
                s14 = soundPool.load(context,R.raw.cq,1);
                s15 = soundPool.load(context,R.raw.b,1);
                s16 = soundPool.load(context,R.raw.ap,1);
                s17 = soundPool.load(context,R.raw.a,1);
                s18 = soundPool.load(context,R.raw.gp,1);
                s19 = soundPool.load(context,R.raw.g,1);
                s20 = soundPool.load(context,R.raw.fp,1);
                s21 = soundPool.load(context,R.raw.f,1);
                s22 = soundPool.load(context,R.raw.e,1);
                s23 = soundPool.load(context,R.raw.dp,1);
                s24 = soundPool.load(context,R.raw.d,1);
                s25 = soundPool.load(context,R.raw.cp,1);
                s26 = soundPool.load(context,R.raw.c,1);
                // Key number n here is keysID index n-1, which is how onTouch and onClick look up
                // the sample.
                tunesSoundMap.put(1,s1);
                tunesSoundMap.put(2,s2);
                tunesSoundMap.put(3,s3);
                tunesSoundMap.put(4,s4);
                tunesSoundMap.put(5,s5);
                tunesSoundMap.put(6,s6);
                tunesSoundMap.put(7,s7);
                tunesSoundMap.put(8,s8);
                tunesSoundMap.put(9,s9);
                tunesSoundMap.put(10,s10);
                tunesSoundMap.put(11,s11);
                tunesSoundMap.put(12,s12);
                tunesSoundMap.put(13,s13);
                tunesSoundMap.put(14,s14);
                tunesSoundMap.put(15,s15);
                tunesSoundMap.put(16,s16);
                tunesSoundMap.put(17,s17);
                tunesSoundMap.put(18,s18);
                tunesSoundMap.put(19,s19);
                tunesSoundMap.put(20,s20);
                tunesSoundMap.put(21,s21);
                tunesSoundMap.put(22,s22);
                tunesSoundMap.put(23,s23);
                tunesSoundMap.put(24,s24);
                tunesSoundMap.put(25,s25);
                tunesSoundMap.put(26,s26);
            }
        },10);

    }

    /**
     * Each key case plays sample n (index+1) at full left and right volume, with no loop and
     * normal rate, then passes the zero-based index to tips. These cases match the ones in
     * onTouch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.b1:
                soundPool.play(tunesSoundMap.get(1),1,1,0,0,1);
                tips(0);
                break;
            case R.id.b2:
                soundPool.play(tunesSoundMap.get(2),1,1,0,0,1);
                tips(1);
                break;
            case R.id.b3:
                soundPool.play(tunesSoundMap.get(3),1,1,0,0,1);
                tips(2);
                break;
            case R.id.b4:
                soundPool.play(tunesSoundMap.get(4),1,1,0,0,1);
                tips(3);
                break;
            case R.id.b5:
                soundPool.play(tunesSoundMap.get(5),1,1,0,0,1);
                tips(4);
                break;
            case R.id.b6:
                soundPool.play(tunesSoundMap.get(6),1,1,0,0,1);
                tips(5);
                break;
            case R.id.b7:
                soundPool.play(tunesSoundMap.get(7),1,1,0,0,1);
                tips(6);
                break;
            case R.id.b8:
                soundPool.play(tunesSoundMap.get(8),1,1,0,0,1);
                tips(7);
                break;
            case R.id.b9:
                soundPool.play(tunesSoundMap.get(9),1,1,0,0,1);
                tips(8);
                break;
            case R.id.b10:
                soundPool.play(tunesSoundMap.get(10),1,1,0,0,1);
                tips(9);
                break;
            case R.id.b11:
                soundPool.play(tunesSoundMap.get(11),1,1,0,0,1);
                tips(10);
                break;
            case R.id.b12:
                soundPool.play(tunesSoundMap.get(12),1,1,0,0,1);
                tips(11);
                break;
            case R.id.b13:
                soundPool.play(tunesSoundMap.get(13),1,1,0,0,1);
                tips(12);
                break;
            case R.id.b14:
                soundPool.play(tunesSoundMap.get(14),1,1,0,0,1);
                tips(13);
                break;
            case R.id.b15:
                soundPool.play(tunesSoundMap.get(15),1,1,0,0,1);
                tips(14);
                break;
            case R.id.b16:
                soundPool.play(tunesSoundMap.get(16),1,1,0,0,1);
                tips(15);
                break;
            case R.id.b17:
                soundPool.play(tunesSoundMap.get(17),1,1,0,0,1);
                tips(16);
                break;
            case R.id.b18:
                soundPool.play(tunesSoundMap.get(18),1,1,0,0,1);
                tips(17);
                break;
            case R.id.b19:
                soundPool.play(tunesSoundMap.get(19),1,1,0,0,1);
                tips(18);
                break;
            case R.id.b20:
                soundPool.play(tunesSoundMap.get(20),1,1,0,0,1);
                tips(19);
                break;
            case R.id.b21:
                soundPool.play(tunesSoundMap.get(21),1,1,0,0,1);
                tips(20);
                break;
            case R.id.b22:
                soundPool.play(tunesSoundMap.get(22),1,1,0,0,1);
                tips(21);
                break;
            case R.id.b23:
                soundPool.play(tunesSoundMap.get(23),1,1,0,0,1);
                tips(22);
                break;
            case R.id.b24:
                soundPool.play(tunesSoundMap.get(24),1,1,0,0,1);
                tips(23);
                break;
            case R.id.b25:
                soundPool.play(tunesSoundMap.get(25),1,1,0,0,1);
                tips(24);
                break;
            case R.id.b26:
                soundPool.play(tunesSoundMap.get(26),1,1,0,0,1);
                tips(25);
                break;
            // The first press starts a take and the second stops and saves it. Both need storage
            // and microphone permission; without them the permissions are requested and nothing
            // starts.
            case R.id.btn_start:
                List<Integer> number = new ArrayList<>();
                if(checkPermission()){
                    if(!recordOrNot) {
                        // containsPattern treats the text as a regular expression and matches
                        // anywhere in a name. This keeps only earlier two-player takes of this
                        // song.
                        List<String> filter1 = Lists.newArrayList(Collections2.filter(songNames, Predicates.containsPattern(songdata.songNameForTwoPlay[whichSong] + "-2P-")));
                        for (String member : filter1) {
                            Log.i("Member name: ", member);
                        }
                        int lastnumber = 0;
                        if (songNames.size() != 0 && filter1.size() != 0) {
                            for (int i = 0; i < filter1.size(); i++) {
                                String get = filter1.get(i);
                                // Removing the prefix leaves the take number. A remainder that is
                                // not a whole number makes parseInt throw.
                                get = get.replace(songdata.songNameForTwoPlay[whichSong] + "-2P-", "");
                                Log.e("check: ", get);
                                int getnum = Integer.parseInt(get);
                                number.add(getnum);
                            }
                            Collections.sort(number);

                            // reuse the first free number in the sequence
                            for (int k = 0; k < number.size(); k++) {
                                if (k + 1 != number.get(k)) {
                                    number.add(k);
                                    break;
                                }
                            }
                            // The appended gap value, or the largest number when there is no gap,
                            // ends the list. Takes [1,3] append 1 at k=1, so the next take is 2.
                            // Takes [2,3] append 0, so the next is 1. Takes [1,2,3] give 4.
                            lastnumber = number.get(number.size() - 1);
                        }
                        // With no earlier take of this song, lastnumber is still 0, so the first
                        // file ends in -2P-1.
                        int newNumber = lastnumber += 1;
                        String getNEWNUMBER = String.valueOf(newNumber);
                        // The file goes to the external storage root as <song>-2P-<n>.3gp. The
                        // same name without the extension is what Realm stores.
                        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + songdata.songNameForTwoPlay[whichSong] + "-2P-" + getNEWNUMBER + ".3gp";
                        Log.e("Path: ", AudioSavePathInDevice);
                        songnamesave = songdata.songNameForTwoPlay[whichSong] + "-2P-" + getNEWNUMBER;
                        // The recorder is only configured here; start_play prepares and starts it
                        // after the countdown.
                        MediaRecorderReady();
                        start_play();

                        // Both buttons are hidden and disabled during the countdown. start_play
                        // shows btn_start again as a stop button, and recordFailed restores both.
                        btn_start.setAlpha(0);
                        btn_start.setEnabled(false);
                        playBack.setAlpha(0);
                        playBack.setEnabled(false);
                        recordOrNot = true;

                    }else if(recordOrNot == true){
                        // This path ends a take before the song is finished; the take is still
                        // saved and listed.
                        mediaRecorder.stop();
                        Toast.makeText(this,"Recording Completed",Toast.LENGTH_LONG).show();
                        // Keeping songNames in step with Realm means the next number is computed
                        // without re-querying.
                        insert(songnamesave);
                        songNames.add(songnamesave);
                        recordOrNot = false;

                        // Opens Listview in mode 2 with jump set, then closes this screen.
                        Intent twoplay = new Intent();
                        twoplay.setClass(this, Listview.class);
                        twoplay.putExtra("which_mode", 2);
                        twoplay.putExtra("jump", true);
                        startActivity(twoplay);
                        finish();
                    }
                } else {
                    requestPermission();
                }
                break;
            // Uses the same navigation as after a stopped take, without recording anything.
            case R.id.btn_list:
                Intent twoplay = new Intent();
                twoplay.setClass(this, Listview.class);
                twoplay.putExtra("which_mode", 2);
                twoplay.putExtra("jump",true);
                startActivity(twoplay);
                finish();
                break;
            case R.id.playBack:
                // Plays this song's reference recording from resources. The completion listener
                // resets the button and frees the player when playback ends on its own.
                if(playOrNot == false){
                    mediaPlayer = MediaPlayer.create(this,songdata.songfileNameForTwoPlay[whichSong]);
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
                    Toast.makeText(this,"Playing",Toast.LENGTH_LONG).show();
                    playOrNot = true;
                }else if(playOrNot == true){
                    if(mediaPlayer != null ){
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
     * Asks for both permissions in one request; the answer arrives in onRequestPermissionsResult
     * with the same code.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Results follow the request order: index 0 is storage and index 1 is the
                // microphone. Either way only a toast is shown, so the user must press btn_start
                // again.
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this,"Permission Denied"
                                ,Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }
    /**
     * Both storage write and microphone access must be granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),WRITE_EXTERNAL_STORAGE);
        int result1 =  ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * MediaRecorder needs the source set before the output format, and the format before the
     * encoder and output file. prepare and start follow later in start_play.
     */
    public void MediaRecorderReady(){
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);

    }

    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));

            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Reads every stored name across all songs and modes; btn_start filters them per song. The
     * Realm instance is closed once the names are copied.
     */
    public void getSongName(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmDataBase> name = realm.where(RealmDataBase.class).findAll();
        for(RealmDataBase c : name){
            songNames.add(c.getMysongname());
            Log.d("getSongName: ", c.getMysongname());
        }
        realm.close();
    }
    /**
     * Name of the current take. btn_start sets it when a take begins, and insert saves it when the
     * take ends.
     */
    String songnamesave;
    /**
     * Adds one record holding the given name inside a write transaction, then closes the instance.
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
     * Lights the first note of the song on the first half, since indexOf returns 0..12, and starts
     * it blinking. change_image_runnable then moves the tip on, switching halves.
     */
    public void tipsWhenGameStart(){
        int get = Arrays.asList(keysLabel).indexOf(songdata.song2p[whichSong][0]);
        Log.e("tipsWhenGameStart: ",String.valueOf(get));
        Button button = (Button)findViewById(keysID[get]);
        if(blackOrRinbow){
            button.setBackgroundResource(blackKeyon[get]);
        }else{
            button.setBackgroundResource(rinKeyImageOn[get]);
        }
        oldNumber = get;
        startblink = true;

    }
    /**
     * Runs on the main thread after each correct key. With a three-note song, presses move count
     * to 1 and then 2, lighting notes 1 and 2. The third press makes count 3, equal to the length,
     * and ends the take.
     */
    public Runnable change_image_runnable = new Runnable() {
        @Override
        public void run() {
            oldKeychangeBack(oldNumber);
            count +=1;
            Log.e("song number: ", String.valueOf(songdata.song2p[whichSong].length));
            Log.e("count number: ", String.valueOf(count));
            // Once the last note is matched, the recorder stops, the take name is saved and End
            // receives the file path, mode 2 and the song index.
            if(songdata.song2p[whichSong].length == count){
                mediaRecorder.stop();
                insert(songnamesave);
                songNames.add(songnamesave);
                recordOrNot = false;
                Intent goend = new Intent();
                goend.putExtra("link", AudioSavePathInDevice);
                goend.putExtra("which_mode", 2 );
                goend.putExtra("which_song", whichSong);
                goend.setClass(TwoPlay.this, End.class);
                startActivity(goend);
                finish();
            }

            Log.e("run: ", String.valueOf(count));

            // Skipped after the last note, because count then equals the length.
            if(songdata.song2p[whichSong].length > count){
                int get = Arrays.asList(keysLabel).indexOf(songdata.song2p[whichSong][count]);
                // alternate between the two players' halves of the keyboard
                if(updownchange == false){
                    // Example: notes C then D light key 0 and then 25 - 2 = 23. A third note stays
                    // on the first half, because updownchange flips back.
                    get = 25 - get;
                    updownchange = true;
                }else if(updownchange == true){
                    updownchange=false;
                }
                Log.e("run: ", songdata.song2p[whichSong][count]);
                Log.d("tips: ", String.valueOf(get));

                Button button = (Button)findViewById(keysID[get]);
                if(blackOrRinbow == true){
                    button.setBackgroundResource(blackKeyon[get]);
                }else{
                    button.setBackgroundResource(rinKeyImageOn[get]);
                }
                // The newly lit key becomes the one tips waits for and blinkRunnable animates.
                oldNumber = get;

            }
        }
    };
    /**
     * Called with the zero-based index of each pressed key. Only the lit key advances the song,
     * and only after isStartOrNot is set. blink is reset so the next tick emphasizes the new key.
     */
    public void tips(int which){
        if(which == oldNumber && isStartOrNot == true) {
            mHandler.post(change_image_runnable);
            blink = true;
            startblink = true;
        }
    }
    /**
     * Undoes the touch shade, the lit image and any blink effect on a key, so it looks unpressed
     * again.
     */
    public void oldKeychangeBack(int oldValue){
        Button button = (Button)findViewById(keysID[oldValue]);
        // Clears the shade that onTouch adds on ACTION_DOWN.
        button.getBackground().clearColorFilter();
        button.invalidate();
        if(blackOrRinbow){
            button.setBackgroundResource(blackKeyoff[oldValue]);
        }else{
            button.setBackgroundResource(rinKeyImage[oldValue]);
        }
        // These ten indices are the sharp keys (labels with #), which blink by alpha; the other
        // keys blink by text size.
        if(oldValue == 1 || oldValue == 3 || oldValue==6 || oldValue==8 || oldValue==10 || oldValue==15 || oldValue==17 || oldValue==19 || oldValue==22 || oldValue==24){
            button.setAlpha(1.0f);
        }else{
            if(isTablet == 1){
                button.setTextSize(40);
            }else if(isTablet == 2 ){
                button.setTextSize(50);
            }else{
                // 23 is the normal text size on phones, the counterpart of 40 and 50 on larger
                // screens.
                button.setTextSize(23);
            }
        }

    }
    /**
     * Sets isTablet from the configured screen size class, then places the sharp keys by a
     * fraction of the screen width.
     */
    public void setBackKey(){
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        Log.e("onCreate: ", String.valueOf(height));
        Log.e("onCreate: ", String.valueOf(width));
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isTablet = 1;

        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE ){
            isTablet = 2;

        }
        //button
        Button b11 = (Button)findViewById(R.id.b11);
        Button b9 = (Button)findViewById(R.id.b9);
        Button b2 = (Button)findViewById(R.id.b2);
        Button b4 = (Button)findViewById(R.id.b4);
        Button b16 = (Button)findViewById(R.id.b16);
        Button b18 = (Button)findViewById(R.id.b18);
        Button b25 = (Button)findViewById(R.id.b25);


        // The layout params are changed in place. b9, b11 and b25 get right margins, while b2, b4,
        // b16 and b18 get left margins of the same sizes on the mirrored side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)b11.getLayoutParams();
        // d is 10.4% of the width, rounded. For a 1080-pixel width, d is 112 and vaule is 22,
        // giving margins of 112 (d), 246 (2d + vaule) and 380 (3d + 2·vaule).
        int d =  (int)Math.round(10.4 * width / 100);
        int vaule = d/5;
        params.rightMargin = d*2+vaule;
        Log.e("d: ", String.valueOf(d));
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)b9.getLayoutParams();
        params1.rightMargin = d*3+vaule*2;

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)b18.getLayoutParams();
        params2.leftMargin = d*3+vaule*2;
        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams)b25.getLayoutParams();
        params6.rightMargin = d;

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)b2.getLayoutParams();
        params3.leftMargin = d;
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)b4.getLayoutParams();
        params4.leftMargin = d*2+vaule;
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams)b16.getLayoutParams();
        params5.leftMargin = d*2+vaule;

    }

    /**
     * Alternates each 500 ms tick between emphasized and normal for the lit key, so one full blink
     * takes a second. Sharp keys fade to half alpha; other keys enlarge their text to 40, 60 or 70
     * by screen size.
     */
    public Runnable blinkRunnable = new Runnable(){

        @Override
        public void run() {
            if(blink){
                Button button = (Button)findViewById(keysID[oldNumber]);
                if(oldNumber == 1 || oldNumber == 3 || oldNumber==6 || oldNumber==8 || oldNumber==10 || oldNumber==15 || oldNumber==17 || oldNumber==19 || oldNumber==22 || oldNumber==24){
                    button.setAlpha(0.5f);
                }
                else{
                    if(isTablet == 1) {
                        button.setTextSize(60);
                    }else if(isTablet == 2){
                        button.setTextSize(70);
                    }else{
                        button.setTextSize(40);
                    }

                }
                blink = false;
            }else{
                Button button = (Button)findViewById(keysID[oldNumber]);
                if(oldNumber == 1 || oldNumber == 3 || oldNumber==6 || oldNumber==8 || oldNumber==10 || oldNumber==15 || oldNumber==17 || oldNumber==19 || oldNumber==22 || oldNumber==24){
                    button.setAlpha(1f);
                }
                else{

                    if(isTablet == 1) {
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
    public void blinking(int value){

    }
    /**
     * Because super is not called, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * However the screen ends, its timers stop and its recorder, player and sounds are freed, so
     * an unfinished take stops recording.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
     * Hides the record icon and timer until a take starts; start_play shows them again.
     */
    public void turnoffICON(){
        iconrecord.setAlpha(0.0f);
        timertext.setAlpha(0.0f);
    }
    /**
     * Counts down for four seconds with a tick each second, showing the count in songnametext
     * before recording begins.
     */
    public void start_play(){
        CountDownTimer timer = new CountDownTimer(4000,1000) {
            // The count shown on the next tick, starting at 3.
            int i=3;
            @Override
            public void onTick(long l) {
                songnametext.setText(i+ "");
                i--;
            }

            @Override
            public void onFinish() {
                try {
                    // MediaRecorder requires prepare before start. On a failure nothing is
                    // recorded and the game does not start.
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
                // Sets the first lit key and startblink once the recorder runs.
                tipsWhenGameStart();
                Toast.makeText(TwoPlay.this, "Recording started",
                        Toast.LENGTH_LONG).show();
                // btn_start comes back as the stop button, and startcount and isStartOrNot let the
                // timer run and key presses count.
                btn_start.setBackgroundResource(R.drawable.btnstop);
                btn_start.setAlpha(1);
                btn_start.setEnabled(true);
                songnametext.setText(songdata.songNameForTwoPlay[whichSong]);
                iconrecord.setAlpha(1f);
                timertext.setAlpha(1);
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
        // Releases the recorder that failed to prepare or start.
        mediaRecorder.release();
        recordOrNot = false;
        btn_start.setAlpha(1f);
        btn_start.setEnabled(true);
        playBack.setAlpha(1f);
        playBack.setEnabled(true);
        songnametext.setText(songdata.songNameForTwoPlay[whichSong]);
        Toast.makeText(TwoPlay.this, "Recording failed", Toast.LENGTH_LONG).show();
    }
    /**
     * Missing keys give the defaults: rainbow keys and visible note labels.
     */
    public void checkSetting(){
        SharedPreferences getSetting = getSharedPreferences(data, MODE_PRIVATE);
        blackOrRinbow = getSetting.getBoolean(brKey,false);
        setNote = getSetting.getBoolean(noteKey,true);

        Log.e("black or rinbow: ", blackOrRinbow + "");
        Log.e("setNote: ", setNote+"");
    }

    /**
     * Handles key presses on touch-down rather than on click, so the sound starts as soon as the
     * finger lands.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Button button = (Button)v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A semi-transparent black layer drawn over the key image shades it while pressed.
            // ACTION_UP or oldKeychangeBack clear it.
            button.getBackground()
                    .setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            button.invalidate();
            switch (v.getId()){
                case R.id.b1:
                    soundPool.play(tunesSoundMap.get(1),1,1,0,0,1);
                    tips(0);
                    break;
                case R.id.b2:
                    soundPool.play(tunesSoundMap.get(2),1,1,0,0,1);
                    tips(1);
                    break;
                case R.id.b3:
                    soundPool.play(tunesSoundMap.get(3),1,1,0,0,1);
                    tips(2);
                    break;
                case R.id.b4:
                    soundPool.play(tunesSoundMap.get(4),1,1,0,0,1);
                    tips(3);
                    break;
                case R.id.b5:
                    soundPool.play(tunesSoundMap.get(5),1,1,0,0,1);
                    tips(4);
                    break;
                case R.id.b6:
                    soundPool.play(tunesSoundMap.get(6),1,1,0,0,1);
                    tips(5);
                    break;
                case R.id.b7:
                    soundPool.play(tunesSoundMap.get(7),1,1,0,0,1);
                    tips(6);
                    break;
                case R.id.b8:
                    soundPool.play(tunesSoundMap.get(8),1,1,0,0,1);
                    tips(7);
                    break;
                case R.id.b9:
                    soundPool.play(tunesSoundMap.get(9),1,1,0,0,1);
                    tips(8);
                    break;
                case R.id.b10:
                    soundPool.play(tunesSoundMap.get(10),1,1,0,0,1);
                    tips(9);
                    break;
                case R.id.b11:
                    soundPool.play(tunesSoundMap.get(11),1,1,0,0,1);
                    tips(10);
                    break;
                case R.id.b12:
                    soundPool.play(tunesSoundMap.get(12),1,1,0,0,1);
                    tips(11);
                    break;
                case R.id.b13:
                    soundPool.play(tunesSoundMap.get(13),1,1,0,0,1);
                    tips(12);
                    break;
                case R.id.b14:
                    soundPool.play(tunesSoundMap.get(14),1,1,0,0,1);
                    tips(13);
                    break;
                case R.id.b15:
                    soundPool.play(tunesSoundMap.get(15),1,1,0,0,1);
                    tips(14);
                    break;
                case R.id.b16:
                    soundPool.play(tunesSoundMap.get(16),1,1,0,0,1);
                    tips(15);
                    break;
                case R.id.b17:
                    soundPool.play(tunesSoundMap.get(17),1,1,0,0,1);
                    tips(16);
                    break;
                case R.id.b18:
                    soundPool.play(tunesSoundMap.get(18),1,1,0,0,1);
                    tips(17);
                    break;
                case R.id.b19:
                    soundPool.play(tunesSoundMap.get(19),1,1,0,0,1);
                    tips(18);
                    break;
                case R.id.b20:
                    soundPool.play(tunesSoundMap.get(20),1,1,0,0,1);
                    tips(19);
                    break;
                case R.id.b21:
                    soundPool.play(tunesSoundMap.get(21),1,1,0,0,1);
                    tips(20);
                    break;
                case R.id.b22:
                    soundPool.play(tunesSoundMap.get(22),1,1,0,0,1);
                    tips(21);
                    break;
                case R.id.b23:
                    soundPool.play(tunesSoundMap.get(23),1,1,0,0,1);
                    tips(22);
                    break;
                case R.id.b24:
                    soundPool.play(tunesSoundMap.get(24),1,1,0,0,1);
                    tips(23);
                    break;
                case R.id.b25:
                    soundPool.play(tunesSoundMap.get(25),1,1,0,0,1);
                    tips(24);
                    break;
                case R.id.b26:
                    soundPool.play(tunesSoundMap.get(26),1,1,0,0,1);
                    tips(25);
                    break;

            }
            // Returning false on ACTION_DOWN lets the Button's own touch handling see the press as
            // well.
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            button.getBackground().clearColorFilter();
            button.invalidate();
        }
        // Other actions, including ACTION_UP, report the event as handled.
        return true;
    }
}
