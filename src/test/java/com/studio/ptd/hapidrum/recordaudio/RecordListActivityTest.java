package com.studio.ptd.hapidrum.recordaudio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.studio.ptd.hapidrum.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    private static String record(String name) throws IOException {
        File file = new File(RecordListActivity.getAudioStorageDir(), name);
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file.getPath();
    }

    private static RecordListActivity start() {
        return Robolectric.buildActivity(RecordListActivity.class).setup().get();
    }

    private static ListView list(RecordListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvAudioRecord);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void listsTheRecordingsOfTheRecordFolder() throws Exception {
        record("groove1.3gp");
        record("groove2.3gp");
        new File(RecordListActivity.getAudioStorageDir(), "notes.txt").createNewFile();
        RecordListActivity activity = start();

        File dir = RecordListActivity.getAudioStorageDir();
        assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.tvDirectory)).getText().toString());
        List<String> expected = new ArrayList<>(Arrays.asList(dir.list()));
        expected.remove("notes.txt");
        Collections.reverse(expected);
        ListView list = list(activity);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAudioName)).getText().toString());
        assertEquals(expected, shown);
    }
}
