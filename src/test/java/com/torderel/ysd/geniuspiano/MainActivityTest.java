/*
 * Tests the main menu under Robolectric. The first launch must open tut2, start looping background
 * music, and create Realm award rows for each song of each mode, and each menu button must start
 * its screen. A second launch must neither reopen the tutorial nor add rows. Existing award rows
 * must keep their values while missing ones are added.
 */
package com.torderel.ysd.geniuspiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PianoTest {

    @Test
    public void menuStartsItsScreensAndPlaysMusic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The first launch starts tut2 without any button press.
        assertEquals(tut2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.player.isPlaying());
        assertTrue(main.player.isLooping());

        // The two lesson buttons both open Listview and tell the modes apart by which_mode 1 and
        // 2.
        main.findViewById(R.id.onePlay).performClick();
        Intent one = shadow.getNextStartedActivity();
        assertEquals(Listview.class.getName(), one.getComponent().getClassName());
        assertEquals(1, one.getIntExtra("which_mode", 0));
        main.findViewById(R.id.twoPlay).performClick();
        Intent two = shadow.getNextStartedActivity();
        assertEquals(Listview.class.getName(), two.getComponent().getClassName());
        assertEquals(2, two.getIntExtra("which_mode", 0));
        main.findViewById(R.id.genius).performClick();
        assertEquals(GeniusPlay.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tut).performClick();
        assertEquals(tut2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.setting).performClick();
        assertEquals(setting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        SongData songs = new SongData();
        // There must be one RealmAwardData row per one-player song and one RealmAwardData2 row per
        // two-player song.
        assertEquals(songs.songNameForOnePlay.length, Realm.getDefaultInstance().where(RealmAwardData.class).findAll().size());
        assertEquals(songs.songNameForTwoPlay.length, Realm.getDefaultInstance().where(RealmAwardData2.class).findAll().size());

        // A second launch neither opens the tutorial nor adds award rows.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(songs.songNameForOnePlay.length, Realm.getDefaultInstance().where(RealmAwardData.class).findAll().size());
        assertEquals(songs.songNameForTwoPlay.length, Realm.getDefaultInstance().where(RealmAwardData2.class).findAll().size());
    }

    @Test
    public void menuAddsAwardRowsOnlyForNewSongs() {
        Realm.init(app());
        Realm realm = Realm.getDefaultInstance();
        // Seeds one row per mode with award 1, as if the first song already had an award.
        realm.beginTransaction();
        realm.createObject(RealmAwardData.class).setAward(1f);
        realm.createObject(RealmAwardData2.class).setAward(1f);
        realm.commitTransaction();
        // The menu must keep the seeded row's award and add rows with 0 until each mode has one
        // row per song, so one row of 1 becomes 1, 0, 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Float> one = new ArrayList<>();
        for (RealmAwardData row : Realm.getDefaultInstance().where(RealmAwardData.class).findAll()) {
            one.add(row.getAward());
        }
        List<Float> two = new ArrayList<>();
        for (RealmAwardData2 row : Realm.getDefaultInstance().where(RealmAwardData2.class).findAll()) {
            two.add(row.getAward());
        }
        assertEquals(Arrays.asList(1f, 0f, 0f), one);
        assertEquals(Arrays.asList(1f, 0f, 0f), two);
    }
}
