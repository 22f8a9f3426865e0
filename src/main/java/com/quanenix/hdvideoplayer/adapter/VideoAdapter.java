/*
 * Binds VideoItem rows and reuses a convertView when the list passes one. Duration in milliseconds
 * and size in bytes go through FormatUtils, so a 65000 ms, 1536-byte video reads "01:05" and "1.5
 * KB".
 */
package com.quanenix.hdvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenix.hdvideoplayer.R;
import com.quanenix.hdvideoplayer.model.VideoItem;
import com.quanenix.hdvideoplayer.util.FormatUtils;

import java.util.ArrayList;

/**
 * The video list's rows: name, duration and size. It reads the list it was given, so renames and
 * deletes show after notifyDataSetChanged.
 */
public class VideoAdapter extends ArrayAdapter<VideoItem> {
    private final int layout;

    public VideoAdapter(Context context, int layout, ArrayList<VideoItem> videos) {
        super(context, layout, videos);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated without attaching, because the ListView adds the row itself.
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        VideoItem video = getItem(position);
        ((TextView) row.findViewById(R.id.video_name)).setText(video.getFileName());
        ((TextView) row.findViewById(R.id.video_duration))
                .setText(FormatUtils.getFileDurationFormated(video.getDuration()));
        ((TextView) row.findViewById(R.id.video_size)).setText(FormatUtils.getFileSize(video.getSize()));
        return row;
    }
}
