/*
 * Prepares each Robolectric test with the same pieces AppStart uses: the media store provider, an
 * ad server that serves the two apps of APPS from a temporary file, granted storage permissions
 * and a paused AsyncTask executor. Before each test it also empties FolderListActivity's static
 * start and exit ad lists. After each test it stops the provider and the server and clears the
 * ad-server URL property. Helpers create and index video files, launch the folder list and run its
 * tasks, read list rows, and open the activity another activity started.
 */
package com.quanenix.hdvideoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import adserver.AdServer;
import com.quanenix.hdvideoplayer.AppStart;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import phone.MediaStoreProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone the tests run the app on: the start's stand-ins, with two promoted apps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * One tab-separated name and package per line; the tests expect these two names in this order.
     */
    static final String APPS = "Cinema Reels\tcom.example.cinemareels\nPocket Radio\tcom.example.pocketradio\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    Application app;
    File apps;
    AdServer adServer;
    ContentProviderController<MediaStoreProvider> mediaStore;

    @Before
    public void setUpPhone() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The file sits in the temporary folder so a test can rewrite it, for example empty it,
        // before launching.
        apps = temp.newFile("apps.tsv");
        Files.write(apps.toPath(), APPS.getBytes());
        adServer = new AdServer(apps.toPath());
        mediaStore = AppStart.installPhone(adServer);
        // These lists are static and outlive any activity, so without this reset a test would see
        // apps stored by an earlier test.
        FolderListActivity.AdData.setArrAdDataStart(new ArrayList<FolderListActivity.AdData>());
        FolderListActivity.AdData.setArrAdDataExit(new ArrayList<FolderListActivity.AdData>());
    }

    @After
    public void stopPhone() {
        mediaStore.shutdown();
        adServer.stop();
        // installPhone set this property; clearing it keeps a test's override, such as a closed
        // port, out of the next test.
        System.clearProperty("adserver.url");
    }

    /** A video file of that many bytes under the temporary folder, in the media store. */
    File video(String path, int bytes, int duration) throws IOException {
        // path is relative to the temporary root, so "Movies/a.mp4" lands in a folder named
        // Movies.
        File file = new File(temp.getRoot(), path);
        file.getParentFile().mkdirs();
        // The file is that many zero bytes; the duration goes only into the media store row, not
        // into the file.
        Files.write(file.toPath(), new byte[bytes]);
        AppStart.addVideo(file, duration);
        return file;
    }

    FolderListActivity launchFolders() throws Exception {
        FolderListActivity activity = (FolderListActivity) AppStart.launch().get();
        // launch alone leaves queued AsyncTasks unrun; running them lets the folder load and the
        // ad fetches finish before the test looks.
        AppStart.runBackgroundTasks();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of a list as shown: its texts joined by " | ". */
    static List<String> rows(ViewGroup list) {
        // Idling the main looper first lets pending layout and posted work put the rows in place.
        idle();
        return AppStart.rows(list);
    }

    static List<String> names(List<FolderListActivity.AdData> apps) {
        List<String> names = new ArrayList<String>();
        for (FolderListActivity.AdData app : apps) {
            names.add(app.getApp_name());
        }
        return names;
    }

    /** Opens the activity that the given one started last, from the intent it sent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Takes the started intent off the queue, so a second call sees the next one; the assert
        // fails at once if a different activity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
