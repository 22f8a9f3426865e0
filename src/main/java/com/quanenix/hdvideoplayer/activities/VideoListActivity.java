/*
 * Shows the videos of one folder, passed in through the launching intent, as a list with banner
 * and interstitial ads. onCreate reads the folder name and the serialized video list, then
 * loadVideoList binds them to the ListView. A tap opens VideoViewActivity for the item, and a long
 * press opens a popup menu whose entries show properties, rename, delete or share the item. Rename
 * and delete edit the shared videos list in place and save the first visible row in
 * scrollPosition, so a rebuilt list can return to it. When the list becomes empty, the activity
 * reports RESULT_OK and leaves.
 */
package com.quanenix.hdvideoplayer.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanenix.hdvideoplayer.R;
import com.quanenix.hdvideoplayer.adapter.VideoAdapter;
import com.quanenix.hdvideoplayer.dialog.PropertiesDialog;
import com.quanenix.hdvideoplayer.model.VideoInfo;
import com.quanenix.hdvideoplayer.model.VideoItem;
import com.quanenix.hdvideoplayer.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Preferences file that records whether the info panel was closed, under the key "show".
     */
    public static final String MY_PREFS_NAME = "Player";
    /**
     * Placed in the share text before the app store link.
     */
    public static String app_name = "HD Video Player";
    ListView videoList;
    RelativeLayout infoPanel;
    ImageView closeButton;
    private AdView bannerAd;
    /**
     * Created and loaded in onCreate; back navigation shows it once it has loaded, and its
     * dismissal finishes the activity.
     */
    private InterstitialAd interstitialAd;
    int videoCount;
    Bundle extras;
    Toolbar toolbar;
    ListPopupWindow popupMenu;
    int snowDensity;
    VideoAdapter videoAdapter;
    String folderName = "";
    /**
     * Popup menu rows, each a map with one "item_title" entry; they are filled on the first long
     * press and reused, so their order must stay in step with the switch in showMenu.
     */
    List<HashMap<String, Object>> menuItems = new ArrayList<HashMap<String, Object>>();
    String folderPath = null;
    boolean refreshed = false;
    /**
     * A long press opens the item's menu and returns true, so the press is consumed and no plain
     * click follows.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                       int position, long id) {
            showMenu(view, position);
            return true;
        }
    };
    /**
     * Index of the first visible row, saved before a rename or delete; loadVideoList scrolls back
     * to it if it still lies inside the list.
     */
    int scrollPosition = 0;
    int selectedPosition = -1;
    /**
     * Replaced in onCreate by the list from the intent; the adapter, the menu and the dialogs all
     * index into this same list by row position.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * A tap starts the player for the tapped video with request code 100, which onActivityResult
     * checks.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {

            System.gc();

            VideoItem mediaItem = videos.get(position);

            Intent mPlayvideo = new Intent(VideoListActivity.this,
                    VideoViewActivity.class);
            // The player gets the path, the file name and the duration already formatted by
            // FormatUtils, not the raw value.
            mPlayvideo.putExtra("videofilename", mediaItem.getPath());
            mPlayvideo.putExtra("VideoDisplayName", mediaItem.getFileName());
            mPlayvideo.putExtra("durations", FormatUtils.getFileDurationFormated(mediaItem.getDuration()));
            startActivityForResult(mPlayvideo, 100);

        }
    };

    /**
     * Builds and shows a popup anchored to the long-pressed row; the chosen entry acts on the
     * VideoItem and row index captured here, not on a later state of the list.
     */
    private void showMenu(final View view, int position) {
        popupMenu = new ListPopupWindow(VideoListActivity.this);
        final VideoItem mediaItem = videos.get(position);
        // The four entries are added only on first use; later presses reuse the same list.
        if (menuItems.isEmpty()) {
            menuItems.clear();

            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("item_title", "Properties");
            menuItems.add(item);

            item = new HashMap<String, Object>();
            item.put("item_title", "Rename");
            menuItems.add(item);

            item = new HashMap<String, Object>();
            item.put("item_title", "Delete");
            menuItems.add(item);

            item = new HashMap<String, Object>();
            item.put("item_title", "Share");
            menuItems.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,
                menuItems,
                R.layout.media_menu_item,
                new String[]{"item_title"},
                new int[]{R.id.item_text});

        popupMenu.setAnchorView(view);
        popupMenu.setAdapter(adapter);
        // The width is 130 dp converted to pixels and rounded: at density 2.0 that is 130 * 2.0 +
        // 0.5 = 260.5, cast to 260.
        popupMenu.setWidth(((int) (130 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f)));
        // Keeps the row index, because the click callback's own position parameter is the menu
        // entry, not the row.
        final int itemPosition = position;
        popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View v, int position,
                                    long id) {
                // Menu positions follow the order of menuItems: 0 Properties, 1 Rename, 2 Delete,
                // 3 Share.
                switch (position) {
                    case 0:
                        showProperties(view, mediaItem, itemPosition);
                        break;
                    case 1:
                        // If storage permission is missing, isStoragePermissionGranted requests it
                        // and returns false, so nothing runs now and the user must choose the
                        // entry again.
                        if (isStoragePermissionGranted())
                            renameVideo(mediaItem, itemPosition);
                        break;
                    case 2:
                        if (isStoragePermissionGranted())
                            createDeleteDialog(mediaItem, itemPosition).show();
                        break;
                    case 3:
                        if (isStoragePermissionGranted())
                            createShareDialog(mediaItem, itemPosition).show();
                        break;
                }
                // The popup closes after every choice, including one skipped for lack of
                // permission.
                popupMenu.dismiss();
            }
        });
        // Shifts the popup so its right edge lines up with the row's: a 1080 px row and a 260 px
        // popup give an offset of 820.
        popupMenu.setHorizontalOffset(view.getWidth() - popupMenu.getWidth());
        popupMenu.show();

    }

    /**
     * Asks for a new base name, renames the file on disk while keeping the old extension, then
     * updates the stored path and name of the list entry at position.
     */
    private void renameVideo(final VideoItem item, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Rename file");

        final EditText userInput = new EditText(this);
        // The base name drops only the last extension: "holiday.mp4" gives "holiday".
        final String oldName = item.getFileName().substring(0, item.getFileName().lastIndexOf('.'));
        userInput.setText(oldName);
        builder.setView(userInput);
        // The listener here is null; the real one is attached after show, so a click with bad
        // input can keep the dialog open.
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the button only once the dialog is shown, hence this order; the dialog
        // closes only when canDismissAlert ends up true.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newName = userInput.getText().toString().trim();
                File oldFile = new File(item.getFolderPath(), item.getFileName());
                oldFile.setWritable(true);
                // Appends everything after the old base name, so "trip" with "holiday.mp4" gives
                // "trip.mp4".
                File newFile = new File(item.getFolderPath(), newName + item.getFileName().substring(oldName.length()));
                boolean canDismissAlert = false;
                // The checks run in order: an empty name or a name that already exists sets an
                // error and keeps the dialog open, while an unchanged name closes it without
                // touching the file.
                if (newName.isEmpty()) {
                    userInput.setError("Invalid input");
                } else if (newName.equals(oldName)) {
                    canDismissAlert = true;
                } else if (newFile.exists()) {
                    userInput.setError("File name already exists");
                } else {
                    if (oldFile.renameTo(newFile)) {
                        canDismissAlert = true;
                        // Saved so that loadVideoList can return here if the list is rebuilt
                        // later.
                        scrollPosition = videoList.getFirstVisiblePosition();
                        //Rescan media.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // Both the old and the new path go to the media scanner, so the media
                        // store can update its entries for each.
                        Uri contentUri = Uri.fromFile(oldFile);
                        intent.setData(contentUri);
                        sendBroadcast(intent);

                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        contentUri = Uri.fromFile(newFile);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                        videoAdapter.notifyDataSetChanged();
                        Toast.makeText(VideoListActivity.this, "Renamed file to: " + newName, Toast.LENGTH_SHORT).show();

                        // The stored path is rebuilt by hand instead of reread from disk. For
                        // example, "/sdcard/Movies/holiday.mp4" renamed to "trip" gives the path
                        // "/sdcard/Movies/trip.mp4" and the file name "trip.mp4". The path is split
                        // at its last dot only, and only its last name is swapped, so dots or the
                        // base name in the folders or the name are kept.
                        String oldVideoPath = null;
                        // Each step sits in its own try, so a failure is printed and the next step
                        // runs with a null or empty value instead of ending the rename.
                        try {
                            oldVideoPath = videos.get(position).getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String extension = null;
                        String[] pathParts = new String[0];
                        try {
                            // The lookahead requires that no dot follows, which is how only the
                            // last dot matches: "/a.b/c.mp4" gives ["/a.b/c", "mp4"].
                            pathParts = oldVideoPath.split("\\.(?=[^.]*$)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            extension = pathParts[1];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String newVideoPath = null;
                        String oldBaseName = null;
                        String newPathBase = null;
                        try {
                            String[] pathSegments = pathParts[0].split("/");
                            oldBaseName = pathSegments[pathSegments.length - 1];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Cuts the old base name off the end and appends the new one, leaving
                            // the folder part as it was.
                            newPathBase = pathParts[0].substring(0, pathParts[0].length() - oldBaseName.length()) + newName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            newVideoPath = newPathBase + "." + extension;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            videos.get(position).setPath(newVideoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            videos.get(position).setFileName(newName + "." + extension);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed renameTo leaves the file and the list unchanged and only shows
                        // an error.
                        userInput.setError("Invalid format");
                    }
                }
                if (canDismissAlert) {
                    alert.dismiss();
                }
            }
        });
    }

    /**
     * Builds, without showing, a confirmation dialog that removes the video's row from the media
     * store by its path; the caller shows it.
     */
    private AlertDialog createDeleteDialog(final VideoItem item, final int position) {
        return new AlertDialog.Builder(VideoListActivity.this)
                .setTitle("Delete")
                .setMessage("Do you want to delete following video?\n " + item.getFileName())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scrollPosition = videoList.getFirstVisiblePosition();
                        // Deletion goes through the content resolver, matching rows whose DATA
                        // column equals the stored path; the returned count tells whether any row
                        // matched.
                        int rows = getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + "=?", new String[]{item.getPath()});
                        // The list drops the item and rebinds only when a row was removed;
                        // loadVideoList closes the screen when this was the last video.
                        if (rows > 0) {
                            videos.remove(position);
                            loadVideoList();
                            Toast.makeText(VideoListActivity.this, "Deleted: " + item.getFileName(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Builds a dialog that, once confirmed, offers the video file to other apps through a chooser.
     */
    private AlertDialog createShareDialog(final VideoItem item, int position) {

        return new AlertDialog.Builder(VideoListActivity.this)
                .setTitle("Share")
                .setMessage("Do you want to share following video?\n " + item.getFileName())
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final File file = new File(item.getFolderPath(), item.getFileName());
                        Uri myUri = Uri.fromFile(file);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("video/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, app_name + " Created By : " + AdConfig.app);
                        // The chooser opens only if some activity accepts a video ACTION_SEND;
                        // otherwise a toast reports that sharing is not possible.
                        final boolean appInstalledOrNot = isCanLaunchIntent(VideoListActivity.this, sendIntent);
                        if (appInstalledOrNot) {
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                        } else {
                            Toast.makeText(VideoListActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();

                        }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Rebinds the current videos to the ListView with a new adapter and both listeners on every
     * call; when no videos are left, it sets RESULT_OK and goes back instead.
     */
    private void loadVideoList() {

        videoCount = videos.size();
        if (videoCount <= 0) {
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            videoList = (ListView) findViewById(R.id.PhoneVideoList);
            videoAdapter = new VideoAdapter(this, R.layout.video_list_item, videos);
            videoList.setAdapter(videoAdapter);
            videoList.setOnItemClickListener(clickListener);
            videoList.setOnItemLongClickListener(longClickListener);
            // Row 0 needs no restore, and an index past the end, as after the last rows are
            // deleted, is ignored.
            if (scrollPosition > 0 && scrollPosition < videoCount) {
                videoList.setSelection(scrollPosition);
            }
        }


    }

    /**
     * True when at least one installed activity resolves the intent; otherwise
     * queryIntentActivities with flags 0 returns an empty list.
     */
    public static boolean isCanLaunchIntent(Context context, Intent intent) {

        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Shows the interstitial if it has loaded, and its listener finishes the activity once it is
     * dismissed; without a loaded ad, this falls back to onBackPressed.
     */
    public void _onBackPressed(View view) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else
            onBackPressed();
    }

    /**
     * Below API 23 it returns true without checking; from API 23 on it checks
     * WRITE_EXTERNAL_STORAGE and, if that is not granted, starts a request with code 1 and returns
     * false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Code 100 is the player started from the list; when the player ends with RESULT_OK, the whole
     * task moves to the background instead of staying on this list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                moveTaskToBack(true);
            }

        }
    }

    /**
     * After the default back handling, shows the interstitial when one has loaded, and otherwise
     * calls finish.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();


        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * Order matters: setUpActionBar assigns toolbar before its title is set, and videos must be
     * read from the intent before loadVideoList binds them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        infoPanel = (RelativeLayout) findViewById(R.id.info);
        closeButton = (ImageView) findViewById(R.id.cancel);

        // The editor is kept for the close button, which records that the info panel was
        // dismissed.
        final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // A 50 dp banner with the configured placement ID is added to its container and starts
        // loading at once.
        bannerAd = new AdView(this, AdConfig.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        interstitialAd = new InterstitialAd(this, AdConfig.FB_INTRESTITIAL_AD_PUB_ID);
        // Any exception while setting the listener or loading is swallowed, so the screen still
        // opens, only without a loaded interstitial.
        try {
            // Once the interstitial is dismissed, the activity finishes and a new ad is requested.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {

                    finish();
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
        }

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The info panel stays hidden once "show" has been stored as true; by default it is
        // visible.
        if (prefs.getBoolean("show", false)) {
            infoPanel.setVisibility(View.GONE);
        } else {
            infoPanel.setVisibility(View.VISIBLE);
        }

        setUpActionBar();

        SharedPreferences snowPrefs = getSharedPreferences("YOUR_PREF_NAME",
                Context.MODE_PRIVATE);
        snowDensity = snowPrefs.getInt("SNOW_DENSITY", 0);


        extras = getIntent().getExtras();
        // FOLDER_PATH defaults to null and FOLDER_NAME to "Video(s)" when the launching intent
        // leaves them out.
        folderPath = extras.getString("FOLDER_PATH", null);
        folderName = extras.getString("FOLDER_NAME", "Video(s)");
        toolbar.setTitle(folderName);
        // The serialized list from the intent replaces the empty list created with the field.
        videos = (ArrayList<VideoItem>) getIntent().getSerializableExtra("FOLDER_VIDEOS");

        loadVideoList();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply saves the flag in the background, so the panel stays hidden on later
                // launches as well.
                editor.putBoolean("show", true);
                editor.apply();
                infoPanel.setVisibility(View.GONE);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home button enabled in setUpActionBar takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        } else {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the title again each time the activity returns to the front.
        toolbar.setTitle(folderName);

    }

    /**
     * Must run before anything uses toolbar, since toolbar is assigned only here; it makes the
     * toolbar the action bar and gives it an up button.
     */
    public void setUpActionBar() {

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

    /**
     * Gathers the file name, path, formatted duration, size and, when readable, the resolution
     * into a VideoInfo, and passes it to a new PropertiesDialog.
     */
    public void showProperties(View view, VideoItem mediaItem, int position) {

        VideoInfo info = new VideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Resolution is shown as "width x height", for example "1920 x 1080"; a removed or
        // unreadable file shows none. The retriever is released before the dialog is built.
        try {
            retriever.setDataSource(mediaItem.getPath());
            info.setResolution(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)+" x "+retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { }
        }
        info.setFileName(mediaItem.getFileName());
        info.setLocation(mediaItem.getPath());
        info.setDuration(FormatUtils.getFileDurationFormated(mediaItem.getDuration()));
        // Size and duration are formatted by FormatUtils from the item's stored values rather than
        // read from the file again.
        info.setSize(FormatUtils.getFileSize(mediaItem.getSize()));

        new PropertiesDialog(VideoListActivity.this, info);

    }

}
