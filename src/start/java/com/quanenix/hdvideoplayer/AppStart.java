/*
 * The start: runs the app under Robolectric, the host that stands in for a phone. It puts the
 * media-store stand-in in place and indexes into it the video files under the folder named by
 * -Dvideos, starts the ad-server stand-in on 127.0.0.1 with stubs/adserver/apps.tsv and points the
 * app's ad-server setting at it, grants the storage permissions, launches the manifest's
 * launcher activity, lets its background tasks finish and prints what the screen shows.
 *
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dvideos=FOLDER
 */
package com.quanenix.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import phone.MediaStoreProvider;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String VIDEO_FILE = "(?i).*\\.(3gp|avi|flv|m4v|mkv|mov|mp4|mpeg|mpg|ts|webm|wmv)";
    private static PausedExecutorService backgroundTasks;

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        if (videos == null) {
            throw new IllegalArgumentException("name the videos' folder with -Dvideos=FOLDER");
        }
        AdServer adServer = new AdServer(Paths.get("stubs/adserver/apps.tsv"));
        ContentProviderController<MediaStoreProvider> mediaStore = installPhone(adServer);
        try {
            index(new File(videos));
            Activity activity = launch().get();
            runBackgroundTasks();
            System.out.println(((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());
            printRows(activity.findViewById(R.id.folderListView), "");
            printRows(activity.findViewById(R.id.empty_message), "");
            printRows(activity.findViewById(R.id.rv_local_ads_services), "Promoted app: ");
        } finally {
            mediaStore.shutdown();
            adServer.stop();
        }
    }

    /** The phone's parts: the media store, the ad-server setting, the permissions, the tasks. */
    public static ContentProviderController<MediaStoreProvider> installPhone(AdServer adServer) {
        ContentProviderController<MediaStoreProvider> mediaStore =
                Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        System.setProperty("adserver.url", adServer.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backgroundTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
        return mediaStore;
    }

    /** Adds the video files under the folder to the media store, as a phone's scanner would. */
    public static void index(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else if (file.getName().matches(VIDEO_FILE)) {
                addVideo(file, 0);
            }
        }
    }

    public static void addVideo(File file, int duration) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStoreProvider.row(file, duration));
    }

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Runs the queued AsyncTasks, and the ones their results start, to the end. */
    public static void runBackgroundTasks() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (backgroundTasks.runAll() > 0);
    }

    private static void printRows(View view, String label) {
        for (String row : rows(view)) {
            System.out.println(label + row);
        }
    }

    /** Each row of a shown list as its texts, joined; a shown view that is no list is one row. */
    public static List<String> rows(View view) {
        List<String> rows = new ArrayList<String>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return rows;
        }
        if (!(view instanceof ViewGroup)) {
            rows.add(texts(view));
            return rows;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            rows.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return rows;
    }

    /** The texts of the visible TextViews in a view, joined. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                texts.append(texts.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
            }
        }
        return texts.toString();
    }
}
