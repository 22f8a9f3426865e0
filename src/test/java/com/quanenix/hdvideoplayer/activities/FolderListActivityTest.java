/*
 * Drives FolderListActivity on the harness's phone and checks what a user sees and what the app
 * sends out. Each test launches the folder list afresh and runs its background tasks before
 * checking, so the folder load and the ad fetches have finished. Folder rows come from files
 * indexed with video(), and promoted apps come from the server's apps file, which some tests empty
 * or point at a closed port. Started intents are read from the activity's shadow instead of being
 * followed, except where opened() builds the next screen.
 */
package com.quanenix.hdvideoplayer.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.onesignal.aj;
import com.quanenix.hdvideoplayer.AppStart;
import com.quanenix.hdvideoplayer.R;
import com.quanenix.hdvideoplayer.model.VideoItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderListActivityTest extends AppHarness {
    /**
     * The names of the two apps in AppHarness.APPS, in the order the server file lists them.
     */
    static final List<String> APP_NAMES = asList("Cinema Reels", "Pocket Radio");

    @Test
    public void launchShowsTheTitleAndAsksForStorage() throws Exception {
        // Only read access is denied, and the launch must ask for exactly that one permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FolderListActivity folders = launchFolders();
        assertEquals("Video Folders", folders.getSupportActionBar().getTitle().toString());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(folders).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void videosAreListedByFolderWithTheirCounts() throws Exception {
        // Movies is indexed first, so it is the first folder row, and its two videos count as 2
        // even though a Camera file is indexed between them.
        video("Movies/holiday.mp4", 10, 0);
        video("Camera/clip.3gp", 10, 0);
        video("Movies/trip.mkv", 10, 0);
        FolderListActivity folders = launchFolders();
        assertEquals(asList("Movies | 2 Video(s)", "Camera | 1 Video(s)"), rows(folders.folderListView));
        assertEquals(View.GONE, folders.findViewById(R.id.empty_message).getVisibility());
        // Reflection reads the private cursor to check that the activity closed it after building
        // the folders.
        Field cursor = FolderListActivity.class.getDeclaredField("videoCursor");
        cursor.setAccessible(true);
        assertTrue(((Cursor) cursor.get(folders)).isClosed());
    }

    @Test
    public void noVideosShowsTheEmptyMessage() throws Exception {
        FolderListActivity folders = launchFolders();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.empty_message).getVisibility());
        assertEquals(View.GONE, folders.folderListView.getVisibility());
    }

    @Test
    public void foldersAreGroupedByPathAndKeepTheirOwnVideos() throws Exception {
        // Two folders share the name Movies under different parents; they stay separate rows, in
        // the order they were indexed.
        video("a/Movies/1.mp4", 10, 0);
        video("b/Movies/2.mp4", 10, 0);
        video("b/Movies/3.mp4", 10, 0);
        FolderListActivity folders = launchFolders();
        assertEquals(asList("Movies | 1 Video(s)", "Movies | 2 Video(s)"), rows(folders.folderListView));
        // Clicking the second row must send b/Movies' own list, where 3.mp4 follows 2.mp4 at index
        // 1, along with that folder's full path.
        folders.folderListView.getChildAt(1).performClick();
        Intent intent = shadowOf(folders).getNextStartedActivityForResult().intent;
        ArrayList<VideoItem> videos = (ArrayList<VideoItem>) intent.getSerializableExtra("FOLDER_VIDEOS");
        assertEquals("3.mp4", videos.get(1).getFileName());
        assertEquals(new File(temp.getRoot(), "b/Movies").getPath(), intent.getStringExtra("FOLDER_PATH"));
    }

    @Test
    public void refusedPermissionShowsTheTermsDialogThatOkCloses() throws Exception {
        FolderListActivity folders = launchFolders();
        // Feeds the activity a denied result for request code 1, as the system would deliver after
        // a refusal.
        folders.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The expected title keeps its trailing space, so the match is exact.
        assertEquals("What's new ", shadowOf(dialog).getTitle().toString());
        // The positive button closes the dialog, and idle lets the dismissal run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyTheFirstLaunchIsReported() throws Exception {
        // The second launch must not add an entry: the server records the package name once.
        launchFolders();
        launchFolders();
        assertEquals(Collections.singletonList(app.getPackageName()), adServer.downloads);
    }

    @Test
    public void promotedAppsOpenTheirStorePage() throws Exception {
        FolderListActivity folders = launchFolders();
        // The strip's rows are the server's apps, and rl_local_ads holding one child shows the
        // strip was added; the empty-server test below expects none.
        RecyclerView strip = folders.findViewById(R.id.rv_local_ads_services);
        assertEquals(APP_NAMES, rows(strip));
        assertEquals(1, ((ViewGroup) folders.findViewById(R.id.rl_local_ads)).getChildCount());
        // Row 1 is Pocket Radio, so the market link carries its package.
        strip.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.pocketradio",
                shadowOf(folders).getNextStartedActivity().getDataString());
    }

    @Test
    public void storePageFallsBackToTheWebWhenNothingTakesMarketLinks() throws Exception {
        // When nothing takes market: links, the click must open this web page instead.
        String web = "http://play.google.com/store/apps/details?id=com.example.cinemareels";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities makes starting an unresolved intent fail, so the market: link finds no
        // taker and only the browser registered above can take the web link.
        shadowOf(app).checkActivities(true);
        FolderListActivity folders = launchFolders();
        ((RecyclerView) folders.findViewById(R.id.rv_local_ads_services)).getChildAt(0).performClick();
        assertEquals(web, shadowOf(folders).getNextStartedActivity().getDataString());
    }

    @Test
    public void noAppsShowWhenTheServerHasNoneOrCannotBeReached() throws Exception {
        // An empty apps file makes the server answer with no apps.
        Files.write(apps.toPath(), new byte[0]);
        FolderListActivity folders = launchFolders();
        assertEquals(0, ((ViewGroup) folders.findViewById(R.id.rl_local_ads)).getChildCount());
        assertEquals(0, FolderListActivity.AdData.getArrAdDataExit().size());

        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // second launch cannot connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the URL that installPhone set; stopPhone clears it afterwards.
        System.setProperty("adserver.url", "http://127.0.0.1:" + closedPort + "/");
        folders = launchFolders();
        assertEquals(0, ((ViewGroup) folders.findViewById(R.id.rl_local_ads)).getChildCount());
        // In both cases the strip and the stored exit list stay empty.
        assertEquals(0, FolderListActivity.AdData.getArrAdDataExit().size());
    }

    @Test
    public void exitAppsAreFetchedAfterTheStrip() throws Exception {
        // After launch and the background tasks, the exit list holds the same two apps as the
        // strip, in the same order.
        launchFolders();
        assertEquals(APP_NAMES, names(FolderListActivity.AdData.getArrAdDataExit()));
    }

    @Test
    public void optionsMenuItemsDoTheirActions() throws Exception {
        FolderListActivity folders = launchFolders();
        ShadowActivity shadow = shadowOf(folders);
        // Each of these four items answers with a toast of its title, collected in click order.
        int[] toasting = {R.id.action_refresh, R.id.action_network_stream, R.id.action_view, R.id.action_search};
        List<String> toasts = new ArrayList<String>();
        for (int item : toasting) {
            shadow.clickMenuItem(item);
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(asList("Refresh", "Network Stream", "View", "Search"), toasts);
        // More apps opens the AdConfig.More_Apps address; share wraps, in a chooser, a text that
        // ends with the app's store page.
        shadow.clickMenuItem(R.id.action_more_apps);
        assertEquals(AdConfig.More_Apps, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void backOpensTheExitScreenWhoseYesClosesTheApp() throws Exception {
        FolderListActivity folders = launchFolders();
        // Back does not finish the list but opens Close_API_Activity.
        folders.onBackPressed();
        Close_API_Activity exit = opened(folders, Close_API_Activity.class);
        RecyclerView grid = exit.findViewById(R.id.rv_local_ads_services);
        assertEquals(APP_NAMES, rows(grid));
        // The exit grid shows the apps stored at launch, and its rows open store pages the same
        // way the strip's rows do.
        grid.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.cinemareels",
                shadowOf(exit).getNextStartedActivity().getDataString());
        // Back on the exit screen is ignored; only yes finishes it, and yes finishes the folder
        // list as well.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.Apple_btn_yes).performClick();
        idle();
        assertTrue(exit.isFinishing());
        assertTrue(folders.isFinishing());
    }

    @Test
    public void exitScreenFetchesItsAppsWhenNoneAreStoredAndNoClosesIt() throws Exception {
        // The server is empty at launch, so nothing is stored; it is then refilled, so the exit
        // screen's own fetch finds both apps.
        Files.write(apps.toPath(), new byte[0]);
        FolderListActivity folders = launchFolders();
        Files.write(apps.toPath(), APPS.getBytes());
        folders.onBackPressed();
        Close_API_Activity exit = opened(folders, Close_API_Activity.class);
        // The exit screen's fetch is queued as an AsyncTask, so it runs only here.
        AppStart.runBackgroundTasks();
        assertEquals(APP_NAMES, rows((RecyclerView) exit.findViewById(R.id.rv_local_ads_services)));
        // No finishes the exit screen but leaves the folder list running.
        exit.findViewById(R.id.Apple_btn_no).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(folders.isFinishing());
    }

    @Test
    public void startUpInitialisesPushAndRequestsAds() throws Exception {
        video("Movies/holiday.mp4", 10, 0);
        FolderListActivity folders = launchFolders();
        assertTrue(aj.initialised);
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "@gmail.com", aj.email);
        // Opening the folder's video list shows the banner: the container's first child must be an
        // AdView.
        folders.folderListView.getChildAt(0).performClick();
        VideoListActivity videos = opened(folders, VideoListActivity.class);
        ViewGroup banner = videos.findViewById(R.id.adViewContainer);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
