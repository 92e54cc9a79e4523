/*
 * Fills each list row with a recording's name and a play or stop image, reading from the list of
 * RecordItem objects that the activity also changes. After the activity flips an item's playing
 * flag and calls notifyDataSetChanged, the rows are rebuilt and each image follows its item's
 * flag.
 */
package com.studio.ptd.hapidrum.recordaudio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.ptd.hapidrum.R;

import java.util.ArrayList;

public class RecordAdapter extends ArrayAdapter<RecordItem> {

    Activity activity = null;
    /**
     * This is the same list object passed to the superclass, so changes the activity makes to it
     * show up here.
     */
    ArrayList<RecordItem> items = null;
    boolean enabled = false;
    int layoutResId;

    public RecordAdapter(Activity activity, int layoutResourceId, ArrayList<RecordItem> items) {
        super(activity, layoutResourceId, items);
        this.activity = activity;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The view we'll be returning to the ListView we're adapting
        View view;

        // A fresh row is inflated from the stored layout on every call and convertView is not
        // used, so each row's contents come only from the item at position.
        view = this.activity.getLayoutInflater().inflate(layoutResId, null);

        // Safety check..  make sure we really have data
        if (this.items.size() > 0 && position >= 0) {

            TextView nameText = view.findViewById(R.id.tvAudioName);


            RecordItem item = this.items.get(position);
            nameText.setText(item.getName());
            ImageView playImage = view.findViewById(R.id.imgPlay);
            // The image mirrors the playing flag: stop while the item plays, play otherwise.
            if (item.isPlaying()){
                playImage.setBackgroundResource(R.drawable.stop);
            } else {
                playImage.setBackgroundResource(R.drawable.play);
            }
        }
        return view;
    }
}
