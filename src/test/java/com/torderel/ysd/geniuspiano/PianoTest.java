package com.torderel.ysd.geniuspiano;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * What the tests share: media that MediaPlayer can open, the main looper's clock, and a user's
 * touches.
 */
public abstract class PianoTest {

    @Before
    public void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A recorder that cannot start, as when another app holds the microphone. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void grantRecording() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Launches the menu, presses one of its buttons and returns the intent that it starts. */
    static Intent fromMenu(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts an activity as Android does and lets its posted set-up and sound loading run. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(20);
        return activity;
    }

    static View row(ListView list, int position) {
        idle(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases a key. */
    static void press(Activity activity, int keyId) {
        View key = activity.findViewById(keyId);
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        touch(key, MotionEvent.ACTION_UP, 5, 5);
        idle(1);
    }

    /** The index of the key that shows its lit image, or -1. */
    static int litKey(Activity activity, int[] keysID, int[] onImages) {
        for (int i = 0; i < keysID.length; i++) {
            int image = shadowOf(activity.findViewById(keysID[i]).getBackground()).getCreatedFromResId();
            if (image == onImages[i]) {
                return i;
            }
        }
        return -1;
    }

    /** Whether an image is seen: neither the view nor its image is transparent. */
    static boolean shows(ImageView image) {
        return image.getAlpha() == 1f && image.getImageAlpha() == 255;
    }

    static List<String> storedNames() {
        Realm.init(app());
        List<String> names = new ArrayList<>();
        for (RealmDataBase row : Realm.getDefaultInstance().where(RealmDataBase.class).findAll()) {
            names.add(row.getMysongname());
        }
        return names;
    }

    static void store(String... names) {
        Realm.init(app());
        Realm realm = Realm.getDefaultInstance();
        for (String name : names) {
            realm.beginTransaction();
            realm.createObject(RealmDataBase.class).setMysongname(name);
            realm.commitTransaction();
        }
    }
}
