package com.quanenix.hdvideoplayer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quanenix.hdvideoplayer.R;

/**
 * The player: plays the file named by the extra "videofilename" with media controls, and shows
 * its name ("VideoDisplayName") and duration ("durations").
 */
public class VideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra("VideoDisplayName"));
        ((TextView) findViewById(R.id.video_duration)).setText(getIntent().getStringExtra("durations"));
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        videoView.start();
    }
}
