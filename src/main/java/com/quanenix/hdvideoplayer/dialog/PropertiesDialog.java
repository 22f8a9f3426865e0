/*
 * Builds one "Label: value" line for each non-null VideoInfo field, in a fixed order, and shows
 * the lines in an alert with a single OK button. The constructor itself shows the dialog, so
 * nothing needs calling after new.
 */
package com.quanenix.hdvideoplayer.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.quanenix.hdvideoplayer.model.VideoInfo;

/**
 * Shows a video's properties as soon as it is made: each field of the VideoInfo that is set.
 */
public class PropertiesDialog {

    public PropertiesDialog(Context context, VideoInfo info) {
        StringBuilder text = new StringBuilder();
        add(text, "Name", info.getFileName());
        add(text, "Location", info.getLocation());
        add(text, "Resolution", info.getResolution());
        add(text, "Duration", info.getDuration());
        add(text, "Size", info.getSize());
        // The trim on the message drops the last newline, so the text ends on the last value.
        new AlertDialog.Builder(context)
                .setTitle("Properties")
                .setMessage(text.toString().trim())
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A null value drops its whole line rather than showing "null".
     */
    private static void add(StringBuilder text, String label, String value) {
        if (value != null) {
            text.append(label).append(": ").append(value).append('\n');
        }
    }
}
