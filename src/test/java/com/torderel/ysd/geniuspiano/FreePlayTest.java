/*
 * Tests free play on GeniusPlay and the settings screen under Robolectric. One test walks through
 * a key press, two recorded takes stored in Realm as Genius-1 and Genius-2, playback of the latest
 * take and the take list. The others check take numbering and a playback whose file cannot be
 * opened. They also check that the settings switches persist and change the keys of all three
 * pianos.
 */
package com.torderel.ysd.geniuspiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FreePlayTest extends PianoTest {

    @Test
    public void freePlayPlaysKeysAndStoresNumberedTakes() {
        grantRecording();
        Intent toGenius = fromMenu(R.id.genius);
        GeniusPlay genius = start(GeniusPlay.class, toGenius);
        View key = genius.findViewById(R.id.b2);
        // Key b2 must tint its background while held, clear the tint on release, and play raw c
        // through the activity's private soundPool.
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotNull(key.getBackground().getColorFilter());
        touch(key, MotionEvent.ACTION_UP, 5, 5);
        assertNull(key.getBackground().getColorFilter());
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(genius, "soundPool")).wasResourcePlayed(R.raw.c));

        View playBack = genius.findViewById(R.id.playBack);
        ImageView icon = genius.findViewById(R.id.iconrecord);
        // Each pass starts and stops a take with the same btn_start button; the icon shows only
        // while recording, and the timer reads 00:00:00 again after the stop.
        for (int take = 1; take <= 2; take++) {
            genius.findViewById(R.id.btn_start).performClick();
            assertTrue(shows(icon));
            genius.findViewById(R.id.btn_start).performClick();
            assertFalse(shows(icon));
            assertEquals("00:00:00", ((TextView) genius.findViewById(R.id.timer)).getText().toString());
        }
        assertEquals(Arrays.asList("Genius-1", "Genius-2"), storedNames());

        assertTrue(playBack.isEnabled());
        // The first click plays the newest take, Genius-2.3gp in external storage; the second
        // click stops it and restores the playback image.
        playBack.performClick();
        assertTrue(genius.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(), "Genius-2.3gp").getPath()),
                shadowOf(genius.mediaPlayer).getDataSource());
        playBack.performClick();
        assertEquals(R.drawable.playback, shadowOf(playBack.getBackground()).getCreatedFromResId());

        genius.findViewById(R.id.btn_list).performClick();
        // The list is built from the intent that GeniusPlay started, and its my-songs view must
        // show the takes newest first.
        Listview list = Robolectric.buildActivity(Listview.class, shadowOf(genius).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.btnmysong).performClick();
        ListView rows = list.findViewById(R.id.mysongListView);
        assertEquals("Genius-2", ((TextView) row(rows, 0).findViewById(R.id.mysong)).getText().toString());
        assertEquals("Genius-1", ((TextView) row(rows, 1).findViewById(R.id.mysong)).getText().toString());
    }

    @Test
    public void freePlayTakeGetsTheFirstFreeNumber() {
        grantRecording();
        // With takes 1, 2 and 5 stored, the new take gets 3, the lowest unused number, and becomes
        // the fourth stored row.
        store("Genius-1", "Genius-2", "Genius-5");
        GeniusPlay genius = start(GeniusPlay.class, new Intent(app(), GeniusPlay.class));
        genius.findViewById(R.id.btn_start).performClick();
        genius.findViewById(R.id.btn_start).performClick();
        assertEquals("Genius-3", storedNames().get(3));
    }

    @Test
    public void playbackNeitherFailsOnAMissingFileNorStopsATake() {
        grantRecording();
        GeniusPlay genius = start(GeniusPlay.class, new Intent(app(), GeniusPlay.class));
        View start = genius.findViewById(R.id.btn_start);
        View playBack = genius.findViewById(R.id.playBack);
        start.performClick();
        start.performClick();
        // Makes MediaPlayer throw IOException for the first take's file, so this playback must
        // fail without an exception and leave the button on its playback image.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(), "Genius-1.3gp").getPath()),
                new IOException("No such file"));
        playBack.performClick();
        assertEquals(R.drawable.playback, shadowOf(playBack.getBackground()).getCreatedFromResId());

        start.performClick();
        MediaRecorder take = genius.mediaRecorder;
        // Playback is pressed twice during the second take; the take must still stop on btn_start
        // and be stored as Genius-2.
        playBack.performClick();
        playBack.performClick();
        start.performClick();
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(take).getState());
        assertEquals(Arrays.asList("Genius-1", "Genius-2"), storedNames());
    }

    @Test
    public void settingsGiveEveryPianoBlackKeysWithoutLabels() {
        setting screen = Robolectric.buildActivity(setting.class, fromMenu(R.id.setting)).setup().get();
        Switch black = screen.findViewById(R.id.blackKeys);
        Switch notes = screen.findViewById(R.id.showNotes);
        // The defaults are rainbow keys with labels shown; one click flips each switch, and home
        // finishes the screen.
        assertFalse(black.isChecked());
        assertTrue(notes.isChecked());
        black.performClick();
        notes.performClick();
        screen.findViewById(R.id.btn_home).performClick();
        assertTrue(screen.isFinishing());

        // A fresh screen must read the flipped values back from the preferences.
        setting reopened = Robolectric.buildActivity(setting.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.blackKeys)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.showNotes)).isChecked());

        // Each piano's key b1 must use the given white-key image, which differs for GeniusPlay.
        // Its text color must be fully transparent, which hides the note label.
        assertBlackWithoutLabels(start(GeniusPlay.class, new Intent(app(), GeniusPlay.class)), R.drawable.color10on);
        assertBlackWithoutLabels(start(OnePlay.class, new Intent(app(), OnePlay.class)), R.drawable.color10off);
        assertBlackWithoutLabels(start(TwoPlay.class, new Intent(app(), TwoPlay.class)), R.drawable.color10off);
    }

    private static void assertBlackWithoutLabels(Activity piano, int whiteKeyImage) {
        Button key = piano.findViewById(R.id.b1);
        assertEquals(whiteKeyImage, shadowOf(key.getBackground()).getCreatedFromResId());
        assertEquals(0, Color.alpha(key.getCurrentTextColor()));
    }
}
