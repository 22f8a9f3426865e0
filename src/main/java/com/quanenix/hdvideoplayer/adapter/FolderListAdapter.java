/*
 * Binds FolderItem rows for an AdapterView and reuses a convertView when one is given. Each click
 * builds an Intent to VideoListActivity with the folder's path, its name and the video list at the
 * same position in folderVideos, so folderVideos must stay parallel to the folder list. The
 * context must be an Activity, because the click casts it in order to start the activity for
 * result.
 */
package com.quanenix.hdvideoplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenix.hdvideoplayer.R;
import com.quanenix.hdvideoplayer.activities.VideoListActivity;
import com.quanenix.hdvideoplayer.model.FolderItem;
import com.quanenix.hdvideoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * The folder list's rows: each folder's name and how many media files it holds. Tapping a row
 * opens that folder's videos for result 1002, which the folder list answers by reloading.
 */
public class FolderListAdapter extends ArrayAdapter<FolderItem> {
    private final int layout;
    private final String mediaType;
    /**
     * Indexed by folder position: entry i holds the videos of the folder list's item i.
     */
    private final ArrayList<ArrayList<VideoItem>> folderVideos;

    public FolderListAdapter(Context context, int layout, ArrayList<FolderItem> folders,
                             String mediaType, ArrayList<ArrayList<VideoItem>> folderVideos) {
        super(context, layout, folders);
        this.layout = layout;
        this.mediaType = mediaType;
        this.folderVideos = folderVideos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with attachToRoot false, because the list adds the row itself.
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        final FolderItem folder = getItem(position);
        ((TextView) row.findViewById(R.id.folder_name)).setText(folder.getDisplayName());
        ((TextView) row.findViewById(R.id.folder_count))
                .setText(folder.getNumberOfMediaFiles() + " " + mediaType + "(s)");
        // A new listener is set on every bind, so a recycled row never opens the folder it showed
        // before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VideoListActivity.class);
                intent.putExtra("FOLDER_PATH", folder.getPath());
                intent.putExtra("FOLDER_NAME", folder.getDisplayName());
                // position is captured at bind time; the ArrayList of Serializable VideoItems goes
                // into the extra as one Serializable value.
                intent.putExtra("FOLDER_VIDEOS", folderVideos.get(position));
                ((Activity) getContext()).startActivityForResult(intent, 1002);
            }
        });
        return row;
    }
}
