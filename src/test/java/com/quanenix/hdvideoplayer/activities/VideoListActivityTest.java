/*
 * Drives VideoListActivity as the folder list opens it, by building it from the intent that the
 * folder row sent for result. The tests check the rows and info panel, playing a video, and the
 * long-press menu's properties, rename, delete and share, plus the result that reloads the folders
 * when the last video is gone. Helpers open the folder, press rows and dialog buttons, and count
 * media store rows by path, so each test can check the store, the files and the list together.
 */
package com.quanenix.hdvideoplayer.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.quanenix.hdvideoplayer.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class VideoListActivityTest extends AppHarness {
    FolderListActivity folders;
    /**
     * The intent the folder list sent, kept so a test can check its extras or hand it back as a
     * result.
     */
    ShadowActivity.IntentForResult sent;
    File holiday;

    /** Opens the first folder, Movies, holding holiday.mp4 (1.5 KB, 01:05) and trip.mp4. */
    VideoListActivity openMovies() throws Exception {
        // 1536 bytes and 65000 ms read as "1.5 KB" and "01:05"; trip's 2621440 bytes and 3725000
        // ms read as "2.5 MB" and "1:02:05".
        holiday = video("Movies/holiday.mp4", 1536, 65000);
        video("Movies/trip.mp4", 2621440, 3725000);
        // Camera is indexed after Movies, so the first folder row is Movies.
        video("Camera/clip.3gp", 10, 0);
        return openFirstFolder();
    }

    VideoListActivity openFirstFolder() throws Exception {
        folders = launchFolders();
        folders.folderListView.getChildAt(0).performClick();
        // Reading and then clearing the queue means later checks on folders see only what came
        // after.
        sent = shadowOf(folders).getNextStartedActivityForResult();
        shadowOf(folders).clearNextStartedActivities();
        // Built from the sent intent, so the list gets exactly the extras the folder adapter put
        // in.
        return Robolectric.buildActivity(VideoListActivity.class, sent.intent).setup().get();
    }

    /** Long-presses a row and picks an entry of its menu: Properties, Rename, Delete, Share. */
    static AlertDialog longPress(VideoListActivity list, int row, int entry) {
        // Calls the long-click listener directly, with row as both position and id, and then picks
        // the popup entry by its index.
        list.videoList.getOnItemLongClickListener()
                .onItemLongClick(list.videoList, list.videoList.getChildAt(row), row, row);
        list.popupMenu.performItemClick(entry);
        // idle lets the picked entry's dialog show before the latest dialog is read.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static AlertDialog rename(VideoListActivity list, int row, String name) {
        AlertDialog dialog = longPress(list, row, 1);
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    int rowsInMediaStore(String path) {
        // Matches on the DATA column, which holds the file path, so a count of 1 or 0 shows
        // whether the store row followed a rename or a delete.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void tappingAFolderListsItsVideos() throws Exception {
        VideoListActivity list = openMovies();
        // 1002 is the request code the folder adapter uses.
        assertEquals(1002, sent.requestCode);
        assertEquals("Movies", sent.intent.getStringExtra("FOLDER_NAME"));
        assertEquals(holiday.getParent(), sent.intent.getStringExtra("FOLDER_PATH"));
        assertEquals("Movies", list.getSupportActionBar().getTitle().toString());
        assertEquals(asList("holiday.mp4 | 01:05 | 1.5 KB", "trip.mp4 | 1:02:05 | 2.5 MB"), rows(list.videoList));

        // The info panel starts shown; closing it stores "show" as true in the prefs.
        assertEquals(View.VISIBLE, list.infoPanel.getVisibility());
        list.closeButton.performClick();
        assertEquals(View.GONE, list.infoPanel.getVisibility());
        assertTrue(list.getSharedPreferences(VideoListActivity.MY_PREFS_NAME, Activity.MODE_PRIVATE)
                .getBoolean("show", false));
        // home finishes the list.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        VideoListActivity list = openMovies();
        // Tapping starts the player for result 100; building the player from that intent checks
        // the extras it reads.
        list.videoList.performItemClick(list.videoList.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult play = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, play.requestCode);
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play.intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(holiday.getPath(), video.getVideoPath());
        // START shows the player began playing the path straight away.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("holiday.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals("01:05", ((TextView) player.findViewById(R.id.video_duration)).getText().toString());
    }

    @Test
    public void propertiesShowTheVideosDetails() throws Exception {
        VideoListActivity list = openMovies();
        // Width and height metadata give the Resolution line "1920 x 1080".
        ShadowMediaMetadataRetriever.addMetadata(holiday.getPath(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(holiday.getPath(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        AlertDialog dialog = longPress(list, 0, 0);
        assertEquals("Name: holiday.mp4\nLocation: " + holiday.getPath()
                        + "\nResolution: 1920 x 1080\nDuration: 01:05\nSize: 1.5 KB",
                shadowOf(dialog).getMessage().toString());

        File trip = new File(holiday.getParent(), "trip.mp4");
        // An exception for trip's path leaves its resolution unset, so that line is missing from
        // the dialog.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(trip.getPath()),
                new IllegalArgumentException("unreadable"));
        dialog = longPress(list, 1, 0);
        assertEquals("Name: trip.mp4\nLocation: " + trip.getPath() + "\nDuration: 1:02:05\nSize: 2.5 MB",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void renameRenamesTheFileAndTheRow() throws Exception {
        VideoListActivity list = openMovies();
        // Rename takes a bare name and keeps the file's extension, so "beach" gives beach.mp4.
        AlertDialog dialog = rename(list, 0, "beach");
        File beach = new File(holiday.getParent(), "beach.mp4");
        assertTrue(beach.exists());
        assertFalse(holiday.exists());
        assertFalse(dialog.isShowing());
        assertEquals("Renamed file to: beach", ShadowToast.getTextOfLatestToast());
        assertEquals("beach.mp4 | 01:05 | 1.5 KB", rows(list.videoList).get(0));
        // The media store row moves to the new path, and no row remains for the old one.
        assertEquals(1, rowsInMediaStore(beach.getPath()));
        assertEquals(0, rowsInMediaStore(holiday.getPath()));

        // A dotted name in between must not break the next rename: after "beach.day" and then
        // "sea", both the row and the played path end in sea.mp4.
        rename(list, 0, "beach.day");
        rename(list, 0, "sea");
        assertEquals("sea.mp4 | 01:05 | 1.5 KB", rows(list.videoList).get(0));
        list.videoList.performItemClick(list.videoList.getChildAt(0), 0, 0);
        assertEquals(new File(holiday.getParent(), "sea.mp4").getPath(),
                shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("videofilename"));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndClosesOnTheSameName() throws Exception {
        VideoListActivity list = openMovies();
        list.onRequestPermissionsResult(1, new String[0], new int[0]);
        AlertDialog dialog = longPress(list, 0, 1);
        EditText input = (EditText) shadowOf(dialog).getView();
        // A blank name gets an error and keeps the dialog open.
        input.setText(" ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid input", input.getError().toString());
        // trip matches trip.mp4 in the same folder, so it is refused and the dialog stays open.
        input.setText("trip");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("File name already exists", input.getError().toString());
        assertTrue(dialog.isShowing());
        // The current name closes the dialog without renaming anything or showing a toast.
        input.setText("holiday");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(holiday.exists());
        assertTrue(new File(holiday.getParent(), "trip.mp4").exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheMediaStoreRowAndTheListRow() throws Exception {
        VideoListActivity list = openMovies();
        // Entry 2 is Delete; the positive button removes the file, its store row and its list row.
        press(longPress(list, 0, 2), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rowsInMediaStore(holiday.getPath()));
        assertFalse(holiday.exists());
        assertEquals(asList("trip.mp4 | 1:02:05 | 2.5 MB"), rows(list.videoList));
        assertEquals("Deleted: holiday.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteKeepsTheRowWhenTheMediaStoreHasNone() throws Exception {
        VideoListActivity list = openMovies();
        // The store row is removed first, so the delete finds none: the list keeps both rows and
        // no toast shows.
        app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{holiday.getPath()});
        press(longPress(list, 0, 2), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(list.videoList).size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserOnlyWhenAnAppTakesVideos() throws Exception {
        VideoListActivity list = openMovies();
        press(longPress(list, 0, 3), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        ComponentName player = new ComponentName("com.example.player", "com.example.player.Share");
        IntentFilter takesVideos = new IntentFilter(Intent.ACTION_SEND);
        takesVideos.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, takesVideos);
        press(longPress(list, 0, 3), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(holiday), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletingTheLastVideoClosesTheFolderAndReloadsTheFolders() throws Exception {
        // Camera is indexed first, so the first folder, Camera, holds only clip.3gp, and deleting
        // it empties the folder.
        video("Camera/clip.3gp", 10, 0);
        video("Movies/holiday.mp4", 10, 0);
        VideoListActivity list = openFirstFolder();
        press(longPress(list, 0, 2), DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Handing RESULT_OK back on the sent intent makes the folder list reload, leaving Movies
        // as the only row.
        shadowOf(folders).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(asList("Movies | 1 Video(s)"), rows(folders.folderListView));
    }
}
