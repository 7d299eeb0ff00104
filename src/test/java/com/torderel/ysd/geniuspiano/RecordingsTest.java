/*
 * Drives the results screen (End) and the song list (Listview) under Robolectric, then checks what
 * they leave behind: award rows read back through Realm, .3gp files in external storage and the
 * media player's state. Each test builds activities from an intent made by fromMenu, acts through
 * clicks, dialog buttons and touches, and lets queued work run with idle before it asserts. The
 * recordings tests share three stored names, each with an empty file, so rename and delete can be
 * checked both on disk and in the stored list.
 */
package com.torderel.ysd.geniuspiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest extends PianoTest {

    @Test
    public void resultsScreenAwardsTheSongAndOffersItsButtons() {
        Intent toList = fromMenu(R.id.onePlay);
        String link = new File(Environment.getExternalStorageDirectory(), "Ode to Joy-1P-1.3gp").getPath();
        // The extras give a take file, mode 1 and song index 1. Later builds reuse this same
        // intent, and the two-player build below changes it in place, so every End built after
        // that one gets which_mode 2.
        Intent finished = new Intent(app(), End.class).putExtra("link", link).putExtra("which_mode", 1).putExtra("which_song", 1);
        End end = Robolectric.buildActivity(End.class, finished).setup().get();
        // After one finish of song 1 there are three award values, and only the entry at index 1,
        // the song's index, is 1.
        assertEquals(Arrays.asList(0f, 1f, 0f), awards());

        ListView rows = Robolectric.buildActivity(Listview.class, toList).setup().get().findViewById(R.id.songlistListView);
        // The list's award icons follow the stored values: only row 1 is fully opaque, and the
        // other two have alpha 0.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? 1f : 0f, row(rows, i).findViewById(R.id.award).getAlpha(), 0f);
        }

        // Play toggles: the first click starts the take and the second stops it.
        end.findViewById(R.id.btn_play).performClick();
        assertTrue(end.mediaPlayer.isPlaying());
        end.findViewById(R.id.btn_play).performClick();
        assertFalse(end.mediaPlayer.isPlaying());
        // Back is swallowed here, so the screen only leaves through its buttons.
        end.onBackPressed();
        assertFalse(end.isFinishing());
        end.findViewById(R.id.btn_playagain).performClick();
        // Play again starts the one-player game with the same song index.
        Intent again = shadowOf(end).getNextStartedActivity();
        assertEquals(OnePlay.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("which_song", -1));

        End twoPlayer = Robolectric.buildActivity(End.class, finished.putExtra("which_mode", 2)).setup().get();
        twoPlayer.findViewById(R.id.btn_playagain).performClick();
        assertEquals(TwoPlay.class.getName(), shadowOf(twoPlayer).getNextStartedActivity().getComponent().getClassName());
        End list = Robolectric.buildActivity(End.class, finished).setup().get();
        list.findViewById(R.id.btn_list).performClick();
        // btn_list passes the mode on, and it is 2 because the shared intent was changed above.
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("which_mode", 0));
        End home = Robolectric.buildActivity(End.class, finished).setup().get();
        home.findViewById(R.id.btn_home).performClick();
        assertTrue(home.isFinishing());

        // Leaving while the take plays stops it.
        ActivityController<End> leaving = Robolectric.buildActivity(End.class, finished).setup();
        leaving.get().findViewById(R.id.btn_play).performClick();
        leaving.get().findViewById(R.id.btn_home).performClick();
        // Taking the activity through pause, stop and destroy must release the player, which the
        // shadow reports as END.
        leaving.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(leaving.get().mediaPlayer).getState());

        // A take whose file is gone plays nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(link), new IOException("No such file"));
        End missing = Robolectric.buildActivity(End.class, finished).setup().get();
        missing.findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(missing.mediaPlayer).getState());
    }

    @Test
    public void recordingsListListensRenamesAndCancels() throws IOException {
        Intent toList = withRecordings();
        Listview list = showMySongs(toList);
        ListView rows = list.findViewById(R.id.mysongListView);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.songlistListView).getVisibility());
        // The button label counts the stored recordings, three here.
        assertEquals("My Song(3)", ((Button) list.findViewById(R.id.btnmysong)).getText().toString());
        // Row 0 holds Genius-3, the last name stored, so the list shows the newest recording
        // first.
        assertEquals("Genius-3", ((TextView) row(rows, 0).findViewById(R.id.mysong)).getText().toString());
        assertEquals("Genius-3", ((GetMySongList) rows.getItemAtPosition(0)).getMySongName());

        Button listen = row(rows, 0).findViewById(R.id.btnlisten);
        listen.performClick();
        assertEquals("Stop", listen.getText().toString());
        // The player is pointed at the row's .3gp file in external storage.
        assertEquals(DataSource.toDataSource(recording("Genius-3").getPath()), shadowOf(list.mediaPlayer).getDataSource());
        listen.performClick();
        assertEquals("Listen", listen.getText().toString());
        // Started again and left idle for 1100 ms, the label goes back to Listen without a second
        // click, so the end of playback resets it.
        listen.performClick();
        idle(1100);
        assertEquals("Listen", listen.getText().toString());

        row(rows, 0).findViewById(R.id.btndele).performClick();
        // Cancelling the delete dialog leaves both the stored names and the file untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Genius-1", "Genius-2", "Genius-3"), storedNames());
        assertTrue(recording("Genius-3").exists());

        row(rows, 0).findViewById(R.id.btnrename).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext)).setText("Tune");
        // Renaming moves only row 0's file and replaces its stored name in place, keeping the
        // order. A freshly built list also shows Tune, so the new name was saved and not only
        // displayed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(recording("Tune").exists());
        assertFalse(recording("Genius-3").exists());
        assertTrue(recording("Genius-1").exists());
        assertEquals("Tune", ((TextView) row(rows, 0).findViewById(R.id.mysong)).getText().toString());
        assertEquals(Arrays.asList("Genius-1", "Genius-2", "Tune"), storedNames());
        ListView relaunched = showMySongs(toList).findViewById(R.id.mysongListView);
        assertEquals("Tune", ((TextView) row(relaunched, 0).findViewById(R.id.mysong)).getText().toString());

        // Both ways out are checked: the back button, and a tap (down then up at 2,2) on the
        // backdrop view.
        list.findViewById(R.id.back_btn).performClick();
        assertTrue(list.isFinishing());
        Listview other = showMySongs(toList);
        View backdrop = other.findViewById(R.id.backback);
        touch(backdrop, MotionEvent.ACTION_DOWN, 2, 2);
        touch(backdrop, MotionEvent.ACTION_UP, 2, 2);
        assertTrue(other.isFinishing());
    }

    @Test
    public void deleteRemovesTheTopRowsRecording() throws IOException {
        Listview list = showMySongs(withRecordings());
        ListView rows = list.findViewById(R.id.mysongListView);
        row(rows, 0).findViewById(R.id.btndele).performClick();
        // The prompt names the top row's absolute path, so the dialog targets row 0's file.
        assertEquals("Are you sure you want to permanently delete" + recording("Genius-3").getAbsolutePath() + "?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(recording("Genius-3").exists());
        assertTrue(recording("Genius-1").exists());
        assertTrue(recording("Genius-2").exists());
        // Only Genius-3 leaves the store and the disk. The count drops to 2, and the next-newest
        // name moves up to row 0.
        assertEquals(Arrays.asList("Genius-1", "Genius-2"), storedNames());
        assertEquals("My Song(2)", ((Button) list.findViewById(R.id.btnmysong)).getText().toString());
        assertEquals("Genius-2", ((TextView) row(rows, 0).findViewById(R.id.mysong)).getText().toString());
    }

    /** Three stored recordings with their files; returns the menu's intent to the list. */
    private static Intent withRecordings() throws IOException {
        Intent toList = fromMenu(R.id.onePlay);
        store("Genius-1", "Genius-2", "Genius-3");
        for (String name : storedNames()) {
            // createNewFile returns false if the file already exists, so this assertion fails the
            // test when a file is left over from before.
            assertTrue(recording(name).createNewFile());
        }
        return toList;
    }

    private static Listview showMySongs(Intent toList) {
        Listview list = Robolectric.buildActivity(Listview.class, toList).setup().get();
        list.findViewById(R.id.btnmysong).performClick();
        // idle(1) lets whatever the click queued run before callers read the rows.
        idle(1);
        return list;
    }

    private static File recording(String name) {
        return new File(Environment.getExternalStorageDirectory(), name + ".3gp");
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling after the click lets the dialog's handler finish before the caller checks files
        // and names.
        idle(1);
    }

    private static List<Float> awards() {
        // Realm.init reopens the default instance from its saved file, so the values read here are
        // those the activity committed.
        Realm.init(app());
        List<Float> awards = new ArrayList<>();
        for (RealmAwardData row : Realm.getDefaultInstance().where(RealmAwardData.class).findAll()) {
            awards.add(row.getAward());
        }
        return awards;
    }
}
