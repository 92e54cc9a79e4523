/*
 * Robolectric tests drive RecordListActivity through setup, row taps, the up menu item and pause,
 * then check the listed names, each MediaPlayer's shadow state and each row's play or stop icon.
 * The helpers share one flow: record puts a file in the record folder before start builds the
 * activity, list and icon lay out the rows before reading them, and tap clicks a row and returns
 * whatever player the activity holds afterwards. The last three tests break the folder or a
 * recording to reach the toast paths.
 */
package com.studio.ptd.hapidrum.recordaudio;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.ptd.hapidrum.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    /**
     * Creates an empty file and registers media info for its path, so the shadow player can
     * prepare it even though the file holds no audio; returns the path for use as a data source.
     */
    private static String record(String name) throws IOException {
        File file = new File(RecordListActivity.getAudioStorageDir(), name);
        file.createNewFile();
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so playback finishes
        // once the looper has run for 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file.getPath();
    }

    private static RecordListActivity start() {
        return Robolectric.buildActivity(RecordListActivity.class).setup().get();
    }

    private static ListView list(RecordListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvAudioRecord);
        // A ListView under Robolectric has no child rows until populateItems builds them from the
        // adapter, and getChildAt depends on those rows.
        shadowOf(list).populateItems();
        return list;
    }

    private static int icon(ListView list, int row) {
        // Rows are built again so the icon reflects the adapter's state after the latest tap.
        shadowOf(list).populateItems();
        // getCreatedFromResId gives the drawable resource the row's play button background came
        // from, so it can be compared with R.drawable.play or R.drawable.stop.
        return shadowOf(list.getChildAt(row).findViewById(R.id.imgPlay).getBackground()).getCreatedFromResId();
    }

    private static MediaPlayer tap(RecordListActivity activity, int row) {
        shadowOf(list(activity)).performItemClick(row);
        // Reads the activity's mediaPlayer field after the click, so a tap that stops or fails to
        // prepare playback returns null.
        return activity.mediaPlayer;
    }

    @Test
    public void listsTheRecordingsOfTheRecordFolder() throws Exception {
        File dir = RecordListActivity.getAudioStorageDir();
        record("groove1.3gp");
        record("groove2.3gp");
        new File(dir, "notes.txt").createNewFile();
        RecordListActivity activity = start();

        assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.tvDirectory)).getText().toString());
        // The expected names are the folder listing without the text file, in reverse order.
        List<String> expected = new ArrayList<>(Arrays.asList(dir.list()));
        expected.remove("notes.txt");
        Collections.reverse(expected);
        ListView list = list(activity);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAudioName)).getText().toString());
        assertEquals(expected, shown);
    }

    @Test
    public void tapsPlayAndStopRecordings() throws Exception {
        record("groove1.3gp");
        record("groove2.3gp");
        RecordListActivity activity = start();
        ListView list = list(activity);

        MediaPlayer first = tap(activity, 0);
        assertEquals(State.STARTED, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(activity.recordItems.get(0).getPath()), shadowOf(first).getDataSource());
        assertEquals(R.drawable.stop, icon(list, 0));

        // Tapping another row ends the first player, starts a new one and swaps the two rows'
        // icons.
        MediaPlayer second = tap(activity, 1);
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(second).getState());
        assertEquals(R.drawable.play, icon(list, 0));
        assertEquals(R.drawable.stop, icon(list, 1));

        // Tapping the row that is playing stops it and clears the activity's player.
        assertNull(tap(activity, 1));
        assertEquals(State.END, shadowOf(second).getState());
        assertEquals(R.drawable.play, icon(list, 1));

        MediaPlayer played = tap(activity, 0);
        // Running the main looper for the 1000 ms duration set in record lets playback complete,
        // which ends the player and restores the play icon.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(State.END, shadowOf(played).getState());
        assertEquals(R.drawable.play, icon(list, 0));
    }

    @Test
    public void upClosesTheScreen() {
        RecordListActivity activity = start();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesThePlayer() throws Exception {
        record("groove1.3gp");
        // The controller is kept so the test can drive pause after the tap.
        ActivityController<RecordListActivity> controller = Robolectric.buildActivity(RecordListActivity.class).setup();
        MediaPlayer player = tap(controller.get(), 0);
        controller.pause();
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void toastsWhenTheRecordFolderCannotBeMade() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The link's relative target names the link itself, so the folder path loops and can be
        // neither created nor opened.
        Files.createSymbolicLink(new File(music, "Hapi_Drum").toPath(), Paths.get("Hapi_Drum"));
        RecordListActivity activity = start();
        assertEquals("Unable to open record folder", ShadowToast.getTextOfLatestToast());
        // When the folder fails, the list gets no adapter.
        assertNull(((ListView) activity.findViewById(R.id.lvAudioRecord)).getAdapter());
    }

    @Test
    public void toastsWhenTheRecordFolderCannotBeListed() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // A plain file takes the folder's name, so the path exists but is not a directory that can
        // be listed.
        new File(music, "Hapi_Drum").createNewFile();
        start();
        assertEquals("Unable to open record folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsWhenARecordingCannotBePrepared() throws Exception {
        // The shadow player throws this IOException when the broken recording is prepared, so the
        // tap leaves no player, shows a toast and keeps the play icon.
        ShadowMediaPlayer.addException(DataSource.toDataSource(record("broken.3gp")), new IOException("bad header"));
        RecordListActivity activity = start();
        assertNull(tap(activity, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unexpected exception:"));
        assertEquals(R.drawable.play, icon(list(activity), 0));
    }
}
