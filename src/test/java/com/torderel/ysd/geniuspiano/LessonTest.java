/*
 * Tests the guided lessons of OnePlay and TwoPlay under Robolectric, advancing main-looper time by
 * hand. A lesson is opened by pressing a song's play button in the list and started with
 * btn_start. It then lights one key per SongData note and advances only when that key is pressed,
 * and the last note opens End with the take's path, mode and song. Other tests cover take
 * numbering, permission requests, a microphone that cannot start, and release of the recorder and
 * timers when a lesson is left.
 */
package com.torderel.ysd.geniuspiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LessonTest extends PianoTest {
    /**
     * Read for the expected names and notes; its index order matches the list rows and the
     * which_song extra.
     */
    private final SongData songs = new SongData();

    @Test
    public void onePlayerLessonRunsFromTheListToEnd() {
        grantRecording();
        Intent lesson = playThirdSong(R.id.onePlay, songs.songNameForOnePlay, OnePlay.class);

        OnePlay one = start(OnePlay.class, lesson);
        // Before any take, playBack toggles the song's demo: the stop image while it plays, the
        // playback image once stopped.
        one.findViewById(R.id.playBack).performClick();
        assertEquals(R.drawable.stopplayback, shadowOf(one.findViewById(R.id.playBack).getBackground()).getCreatedFromResId());
        one.findViewById(R.id.playBack).performClick();
        assertEquals(R.drawable.playback, shadowOf(one.findViewById(R.id.playBack).getBackground()).getCreatedFromResId());

        one.findViewById(R.id.btn_start).performClick();
        // One millisecond after btn_start the name field must read 3, and by 4000 ms the recording
        // icon must be up.
        idle(1);
        assertEquals("3", ((TextView) one.findViewById(R.id.songnametext)).getText().toString());
        idle(4000);
        assertTrue(shows((ImageView) one.findViewById(R.id.iconrecord)));
        List<String> labels = Arrays.asList(one.keysLabel);
        String[] notes = songs.song1p[2];
        // The first note's index in keysLabel is also its index in keysID and rinKeyImageOn, so
        // that key must be the lit one.
        int first = labels.indexOf(notes[0]);
        assertEquals(first, litKey(one, one.keysID, one.rinKeyImageOn));
        // The key right of the lit one is wrong for the first note, so the lit key must not move.
        press(one, one.keysID[first + 1]);
        assertEquals("a wrong key does not advance", first, litKey(one, one.keysID, one.rinKeyImageOn));
        // Each correct press advances one note, and the screen must start finishing only after the
        // last of them.
        for (int i = 0; i < notes.length; i++) {
            assertFalse(one.isFinishing());
            press(one, one.keysID[labels.indexOf(notes[i])]);
        }
        assertTrue(one.isFinishing());
        Intent end = shadowOf(one).getNextStartedActivity();
        assertEquals(End.class.getName(), end.getComponent().getClassName());
        // Takes are named song-1P-number.3gp; this first take of the third song is number 1, and
        // the extras give mode 1 and song index 2.
        assertTrue(end.getStringExtra("link").endsWith("/Mary Had a Little Lamb-1P-1.3gp"));
        assertEquals(1, end.getIntExtra("which_mode", 0));
        assertEquals(2, end.getIntExtra("which_song", -1));

        // A second take of the same song, stopped with btn_start, is numbered 2 and opens the list.
        OnePlay again = start(OnePlay.class, lesson);
        // Waiting 4100 ms clears the 4000 ms lead-in seen above, so the take is recording when
        // btn_start ends it early.
        again.findViewById(R.id.btn_start).performClick();
        idle(4100);
        again.findViewById(R.id.btn_start).performClick();
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals(Listview.class.getName(), back.getComponent().getClassName());
        assertEquals(Arrays.asList("Mary Had a Little Lamb-1P-1", "Mary Had a Little Lamb-1P-2"), storedNames());
    }

    @Test
    public void twoPlayerLessonAlternatesHalvesToEnd() {
        grantRecording();
        Intent lesson = playThirdSong(R.id.twoPlay, songs.songNameForTwoPlay, TwoPlay.class);

        TwoPlay two = start(TwoPlay.class, lesson);
        // The recording icon must stay hidden until a take starts.
        assertFalse(shows((ImageView) two.findViewById(R.id.iconrecord)));
        two.findViewById(R.id.btn_start).performClick();
        idle(4100);
        assertTrue(shows((ImageView) two.findViewById(R.id.iconrecord)));
        List<String> labels = Arrays.asList(two.keysLabel);
        String[] notes = songs.song2p[2];
        // Even-indexed notes are played by the first player on the key found in keysLabel.
        for (int i = 0; i < notes.length; i++) {
            int key = labels.indexOf(notes[i]);
            if (i % 2 == 1) {
                // The same note on the first half does not count for the second player.
                press(two, two.keysID[key]);
                // The second player's key mirrors the first half, so key k maps to 25 - k; for
                // example, key 0 maps to key 25.
                key = 25 - key;
            }
            assertEquals(key, litKey(two, two.keysID, two.rinKeyImageOn));
            press(two, two.keysID[key]);
        }
        Intent end = shadowOf(two).getNextStartedActivity();
        assertEquals(End.class.getName(), end.getComponent().getClassName());
        assertTrue(end.getStringExtra("link").endsWith("/Row Row Row Your Boat-2P-1.3gp"));
        assertEquals(2, end.getIntExtra("which_mode", 0));
        assertEquals(2, end.getIntExtra("which_song", -1));
        // Only one row must exist, since the two-player take is stored once as song-2P-1.
        assertEquals(Arrays.asList("Row Row Row Your Boat-2P-1"), storedNames());
    }

    @Test
    public void takeGetsTheFirstFreeNumber() {
        grantRecording();
        Intent lesson = new Intent(app(), OnePlay.class).putExtra("which_song", 0);
        String song = songs.songNameForOnePlay[0];
        // Each round stores two numbers and expects the new take to fill the gap: {1,3} gives 2
        // and {2,3} gives 1, read as the third stored row.
        for (String[] stored : new String[][]{{"1", "3", "2"}, {"2", "3", "1"}}) {
            Realm.init(app());
            // Empties RealmDataBase between rounds so the second round sees only its own two rows.
            Realm.getDefaultInstance().executeTransaction(realm -> realm.where(RealmDataBase.class).findAll().deleteAllFromRealm());
            store(song + "-1P-" + stored[0], song + "-1P-" + stored[1]);
            OnePlay one = start(OnePlay.class, lesson);
            one.findViewById(R.id.btn_start).performClick();
            idle(4100);
            one.findViewById(R.id.btn_start).performClick();
            assertEquals(song + "-1P-" + stored[2], storedNames().get(2));
        }
    }

    @Test
    public void twoPlayerKey14PlaysTheUpperC() {
        TwoPlay two = start(TwoPlay.class, new Intent(app(), TwoPlay.class).putExtra("which_song", 0));
        // Key b14 of TwoPlay must play raw cq and not raw cp.
        press(two, R.id.b14);
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(two, "soundPool"));
        assertTrue(pool.wasResourcePlayed(R.raw.cq));
        assertFalse(pool.wasResourcePlayed(R.raw.cp));
    }

    @Test
    public void deniedPermissionIsTold() {
        OnePlay one = start(OnePlay.class, new Intent(app(), OnePlay.class).putExtra("which_song", 0));
        // Without granted permissions, btn_start must ask for storage and then recording, in that
        // order.
        one.findViewById(R.id.btn_start).performClick();
        String[] asked = shadowOf(one).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked));
        // A single denied entry is enough for the denied toast; only an all-granted result shows
        // the granted one.
        one.onRequestPermissionsResult(OnePlay.RequestPermissionCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        one.onRequestPermissionsResult(OnePlay.RequestPermissionCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());

        // Stopping the demo before the grant builds no recorder.
        TwoPlay two = start(TwoPlay.class, new Intent(app(), TwoPlay.class).putExtra("which_song", 0));
        two.findViewById(R.id.playBack).performClick();
        two.findViewById(R.id.playBack).performClick();
        assertNull(two.mediaRecorder);
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatCannotStartLeavesThePianoReadyToStart() {
        grantRecording();
        OnePlay one = start(OnePlay.class, new Intent(app(), OnePlay.class).putExtra("which_song", 0));
        one.findViewById(R.id.btn_start).performClick();
        idle(4100);
        assertRecordingFailed(one);
        // After the failed start, no lesson key may be lit.
        assertEquals(-1, litKey(one, one.keysID, one.rinKeyImageOn));

        TwoPlay two = start(TwoPlay.class, new Intent(app(), TwoPlay.class).putExtra("which_song", 0));
        two.findViewById(R.id.btn_start).performClick();
        idle(4100);
        assertRecordingFailed(two);
        assertEquals(-1, litKey(two, two.keysID, two.rinKeyImageOn));

        GeniusPlay genius = start(GeniusPlay.class, new Intent(app(), GeniusPlay.class));
        genius.findViewById(R.id.btn_start).performClick();
        assertRecordingFailed(genius);
        // A failed free-play take must leave no stored row.
        assertEquals(Collections.emptyList(), storedNames());
    }

    @Test
    public void leavingALessonReleasesItsRecorderAndTimers() {
        grantRecording();
        // Leaving mid-take through btn_list and then pause, stop and destroy must release the
        // recorder and cancel both timers.
        OnePlay one = leaveWhileRecording(OnePlay.class);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(one.mediaRecorder).getState());
        assertCancelled(one.timerForBlink, one.timerForCount);
        TwoPlay two = leaveWhileRecording(TwoPlay.class);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(two.mediaRecorder).getState());
        assertCancelled(two.timerForBlink, two.timerForCount);
    }

    /**
     * The ready look after a "Recording failed" toast is a hidden icon and a btn_start that is
     * enabled, opaque and on its btnstart image.
     */
    private static void assertRecordingFailed(Activity piano) {
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
        assertFalse(shows((ImageView) piano.findViewById(R.id.iconrecord)));
        View start = piano.findViewById(R.id.btn_start);
        assertTrue(start.isEnabled());
        assertEquals(1f, start.getAlpha(), 0f);
        assertEquals(R.drawable.btnstart, shadowOf(start.getBackground()).getCreatedFromResId());
    }

    /** Starts a take of a song, then leaves through the list button as Android ends the screen. */
    private static <T extends Activity> T leaveWhileRecording(Class<T> lessonType) {
        ActivityController<T> lesson = Robolectric.buildActivity(lessonType, new Intent(app(), lessonType).putExtra("which_song", 0)).setup();
        // Lets the posted set-up and sound loading run before the press, as start does.
        idle(20);
        lesson.get().findViewById(R.id.btn_start).performClick();
        idle(4100);
        lesson.get().findViewById(R.id.btn_list).performClick();
        assertTrue(lesson.get().isFinishing());
        lesson.pause().stop().destroy();
        return lesson.get();
    }

    private static void assertCancelled(Timer... timers) {
        for (Timer timer : timers) {
            // A cancelled java.util.Timer throws IllegalStateException on schedule, which tells a
            // cancelled timer from a live one.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0));
        }
    }

    /** Opens a mode's song list from the menu and presses the third song's play button. */
    private static Intent playThirdSong(int menuButton, String[] names, Class<?> lessonType) {
        // Asserts the third row's name, the started class and the song index before handing the
        // intent back for reuse.
        Listview list = Robolectric.buildActivity(Listview.class, fromMenu(menuButton)).setup().get();
        ListView rows = list.findViewById(R.id.songlistListView);
        assertEquals(names[2], ((TextView) row(rows, 2).findViewById(R.id.songname)).getText().toString());
        row(rows, 2).findViewById(R.id.btnplay).performClick();
        Intent lesson = shadowOf(list).getNextStartedActivity();
        assertEquals(lessonType.getName(), lesson.getComponent().getClassName());
        assertEquals(2, lesson.getIntExtra("which_song", -1));
        return lesson;
    }
}
