/*
 * Lists the .3gp recordings in a Hapi_Drum folder under the public music directory and plays one
 * at a time when its row is tapped. onCreate builds RecordItem entries from the files, hands them
 * to a RecordAdapter, and sets a click handler that starts, stops or switches playback. Playback
 * state is kept in three places: playingPosition, the items' playing flags and the single
 * mediaPlayer. startPlaying, stopPlaying, the completion listener and onPause update it, and the
 * list is redrawn after each click or completion.
 */
package com.studio.ptd.hapidrum.recordaudio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.ptd.hapidrum.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecordListActivity extends AppCompatActivity {

    ArrayList<RecordItem> recordItems = new ArrayList<>();

    RecordAdapter adapter = null;

    ArrayList<File> recordFiles = null;


    /**
     * Index of the row now playing, or -1 when nothing plays; the click handler compares the
     * tapped position against it.
     */
    int playingPosition = -1;


    ListView listView;
    TextView directoryText;
    MediaPlayer mediaPlayer;

    /**
     * Clears the flag at position and resets playingPosition before freeing the player, so the
     * next tap starts fresh; the caller redraws the list.
     */
    private void stopPlaying(int position){
        recordItems.get(position).setPlaying(false);
        playingPosition = -1;
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlaying(final int position){
        String path = recordItems.get(position).getPath();
        mediaPlayer = new MediaPlayer();
        try{
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        }catch (IOException e){
            // If the file can't be opened or prepared, the flag the click handler set before this
            // call is cleared again and the half-built player is released.
            stopPlaying(position);
            Toast.makeText(getApplicationContext(), "Unexpected exception: " + e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        mediaPlayer.start();
        // playingPosition is set only after start succeeds, so a failed load leaves it at -1.
        playingPosition = position;
        // When a track ends by itself, no click resets its row, so the flag, position and player
        // are cleared here and the list is redrawn.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                recordItems.get(position).setPlaying(false);
                playingPosition = -1;
                mp.release();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the Hapi_Drum folder, creating it if it is absent, or null when mkdirs fails.
     */
    public static File getAudioStorageDir(){
        File storageDirectory = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC), "Hapi_Drum");
        if (!storageDirectory.exists()) {
            if (! storageDirectory.mkdirs()){
                Log.d("Hapi", "getAudioStorageDir: Fail to create directory!");
                storageDirectory = null;
            }
        }
        return storageDirectory;
    }

    public static ArrayList<File> getRecordFiles(){
        if(getAudioStorageDir() == null) return null;
        ArrayList<File> result = new ArrayList<File>();
        File[] files = getAudioStorageDir().listFiles();
        // listFiles gives null when the folder can't be read, and that is passed on just like a
        // missing folder.
        if(files == null) return null;
        // Newest entries last in the directory listing come first in the list
        for(int i = files.length - 1; i >= 0 ; i--) {
            if(files[i].getName().endsWith(".3gp"))
                result.add(files[i]);
        }
        return result;
    }

    private void bindViews(){
        listView = (ListView) findViewById(R.id.lvAudioRecord);
        directoryText = (TextView) findViewById(R.id.tvDirectory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        bindViews();

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("Hapi", e.toString());
        }


        // A null result means the folder couldn't be made or read; then only a toast shows, and no
        // adapter or click handler is set.
        recordFiles = getRecordFiles();
        if (recordFiles == null){
            Toast.makeText(this, "Unable to open record folder", Toast.LENGTH_LONG).show();
        } else {
            directoryText.setText(getAudioStorageDir().getPath());
            for (File f : recordFiles){
                recordItems.add(new RecordItem(f.getName(), f.getPath()));
            }
            adapter = new RecordAdapter(this, R.layout.audio_item_layout, recordItems);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Three cases: tapping the playing row stops it; with nothing playing, the
                    // tapped row starts; otherwise, e.g. row 2 playing and row 0 tapped, row 2 is
                    // stopped first and then row 0 starts, so only one player exists at a time.
                    if(playingPosition == position){
                        stopPlaying(position);
                    } else if(playingPosition == -1){
                        recordItems.get(position).setPlaying(true);
                        startPlaying(position);
                    } else {
                        stopPlaying(playingPosition);
                        recordItems.get(position).setPlaying(true);
                        startPlaying(position);
                    }
                    // The redraw runs after every case so each row's image matches its flag.
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void releasePlayer(){
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Frees the player whenever the activity pauses; releasePlayer does nothing when there is
        // no player.
        releasePlayer();
    }
}
