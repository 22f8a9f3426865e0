/*
 * Lists the device's videos grouped by the folder that holds them, and surrounds that list with ad
 * entries fetched from a remote server. onCreate sets the layout, asks for storage permission,
 * sets up the toolbar and calls initialize, which resolves the server base URL, sends a one-time
 * install report and starts LocalAdsTask. When LocalAdsTask finishes it starts ExitAdsTask, so the
 * two ad fetches run one after the other, and each redraws the ad strip on the main thread. Every
 * onResume queries MediaStore again, and buildFolderList turns the rows into a folder list plus
 * index-aligned per-folder video lists for FolderListAdapter. A broadcast with action EXIT
 * finishes the activity, while Back opens Close_API_Activity instead of finishing.
 */
package com.quanenix.hdvideoplayer.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanenix.hdvideoplayer.R;
import com.quanenix.hdvideoplayer.adapter.FolderListAdapter;
import com.quanenix.hdvideoplayer.model.FolderItem;
import com.quanenix.hdvideoplayer.model.VideoItem;
import com.onesignal.aj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderListActivity extends AppCompatActivity {

    /**
     * Base64 text of the ad server base address; initialize decodes it and uses it only when the
     * system property adserver.url is not set.
     */
    public static final String APPLE_API_SERVICES = "aHR0cDovL2F1bWRpYXRlY2guY29tL2FwcGxlX2luY19zZXJ2aWNlLw==";
    /**
     * Broadcast action that ExitReceiver is registered for; receiving it finishes this activity.
     */
    public static final String EXIT_ACTIVITY = "EXIT";
    /**
     * SharedPreferences key of the first-launch flag read and set by wasLaunchedBefore.
     */
    private static String installFlagKey = "APPLICATION_INSTALL";
    RecyclerView adViewServices;
    private Context appContext;
    /**
     * Cursor over MediaStore video rows, valid only inside loadVideos, which closes it after
     * buildFolderList has read it.
     */
    private Cursor videoCursor;
    private ExitReceiver exitReceiver;
    private InterstitialAd interstitialAd;
    ListView folderListView;
    Bundle extras;
    /**
     * Row count of videoCursor, or 0 when the query returned null; buildFolderList skips reading
     * rows when it is not positive.
     */
    int videoCount;

    Toolbar toolbar;

    /**
     * Entry k holds the videos of the k-th folder found by buildFolderList; it stays index-aligned
     * with that folder list because both grow in the same step.
     */
    ArrayList<ArrayList<VideoItem>> folderVideos = new ArrayList<ArrayList<VideoItem>>();
    boolean isLoaded = false;
    /**
     * First visible list row, saved in onPause and onActivityResult and restored by
     * buildFolderList after the adapter is replaced.
     */
    int savedScrollPosition = 0;
    String[] mediaColumns = {MediaStore.Video.Media.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID};
    /**
     * Filled by fetchLocalAds and shown by showLocalAds; each fetch appends, nothing here clears
     * it.
     */
    ArrayList<AdData> localAdsList = new ArrayList<FolderListActivity.AdData>();
    /**
     * Filled by fetchExitAds; showLocalAds does not read this list.
     */
    ArrayList<AdData> exitAdsList = new ArrayList<FolderListActivity.AdData>();
    /**
     * The "success" value of the latest ad response; both fetch methods overwrite it, so whichever
     * finished last decides whether showLocalAds draws anything.
     */
    int adsCount = 0;
    /**
     * Raw body of the install report response, set on a background thread by sendDownloadUser.
     */
    String downloadResponse = "";
    int snowDensity;
    /**
     * Built in onCreate, shown when storage permission is denied, and dismissed again when the
     * interstitial closes.
     */
    AlertDialog exitDialog;

    // Returns whether the install flag was already stored; stores it on the first call.
    private boolean wasLaunchedBefore() {

        // The preferences file is named after the app package and is private to it.
        SharedPreferences sharedPref = appContext.getSharedPreferences(appContext.getPackageName(),
                Context.MODE_PRIVATE);

        // Defaults to false, so a fresh install reads false here.
        boolean launchedBefore = sharedPref.getBoolean(installFlagKey, false);
        if (!launchedBefore) {
            // Set first install flag to true(1)
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putBoolean(installFlagKey, true);

            // commit writes synchronously, so the flag is stored before this method returns and a
            // second call already reads true.
            editor.commit();
        }

        // Returns the value read before writing: false on the first call after install, true on
        // every later call.
        return launchedBefore;
    }

    private void hideLocalAds() {
        // Nothing is shown when there are no local ads.
    }

    /**
     * Draws localAdsList as a horizontal strip inside rl_local_ads only when the last ad response
     * reported success 1 and the list has entries; otherwise hideLocalAds runs. It is called from
     * both tasks' onPostExecute, so the strip can be rebuilt twice per launch.
     */
    private void showLocalAds() {
        boolean check_banner = false;

        if (adsCount == 1) {
            if (localAdsList.size() > 0) {
                check_banner = true;
            }
            if (check_banner) {

                RelativeLayout relmain;
                relmain = (RelativeLayout) findViewById(R.id.rl_local_ads);

                LayoutInflater mInflater = (LayoutInflater) appContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View mView = mInflater.inflate(R.layout.api_layout, null);

                // Clearing first makes repeated calls replace the strip instead of stacking a
                // second copy under the first.
                relmain.removeAllViews();
                relmain.addView(mView);

                adViewServices = (RecyclerView) mView
                        .findViewById(R.id.rv_local_ads_services);
                adViewServices.setHasFixedSize(true);
                // Freezing the layout stops further layout passes and scrolling of the strip once
                // it is set up.
                adViewServices.setLayoutFrozen(true);
                LinearLayoutManager adRecycleLayoutManager = new LinearLayoutManager(
                        this, LinearLayoutManager.HORIZONTAL, false);

                adViewServices.setLayoutManager(adRecycleLayoutManager);

                // The adapter keeps the same localAdsList object, so entries it shows and
                // positions used by the click listener refer to one list.
                ServicesAdapter adRecycleAdapter = new ServicesAdapter(
                        appContext, localAdsList);

                adViewServices.setAdapter(adRecycleAdapter);

                ItemClickSupport itemClickSupport = ItemClickSupport
                        .addTo(adViewServices);

                itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView,
                                              int position, @SuppressWarnings({"UnusedDeclaration"}) View v) {

                        // position indexes localAdsList directly, which matches the adapter's
                        // items because they are the same list.
                        openAppStore(localAdsList.get(position).getApp_name(),
                                localAdsList.get(position).getPackage_name());

                    }
                });
            } else {
                hideLocalAds();
            }
        } else {
            hideLocalAds();
        }

    }

    /**
     * Opens the store page for package_name, first through a market: URI and, when no activity
     * handles that, through the web store page.
     */
    private void openAppStore(String app_name, String package_name) {
        try {
            appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + package_name))); //$NON-NLS-1$
        } catch (ActivityNotFoundException anfe) {
            appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + package_name))); //$NON-NLS-1$
        }
    }

    /**
     * Queries id, path, display name, size and duration of every external video with no filter and
     * no sort order, builds the folder list, then closes the cursor. Called from onResume and
     * onActivityResult.
     */
    private void loadVideos() {
        System.gc();
        videoCursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION}, null, null, null);
        // A null cursor leaves videoCount at 0, which makes buildFolderList show the empty
        // message.
        videoCount = videoCursor == null ? 0 : videoCursor.getCount();
        buildFolderList();
        if (videoCursor != null) {
            videoCursor.close();
        }
    }

    /**
     * Order matters here: appContext must be set before wasLaunchedBefore and the tasks use it,
     * and baseUrl must be set before the tasks start because their background threads read it.
     */
    private void initialize() {
        appContext = this;

        aj.b(this).a();

        // Builds a string from the device's ANDROID_ID plus a fixed suffix and passes it to aj.b.
        final String androidId = Settings.Secure.getString(this.getApplicationContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        final String email = androidId + "@gmail.com";

        aj.b(email);

        byte[] data;

        data = Base64.decode(APPLE_API_SERVICES, Base64.DEFAULT);

        // The system property adserver.url, when present, replaces the decoded address.
        baseUrl = System.getProperty("adserver.url", new String(data));

        // The install report is sent only when wasLaunchedBefore returns false, that is once per
        // install; the flag is already stored before the request runs, so a failed report is not
        // retried.
        if (!this.wasLaunchedBefore()) {
            new DownloadUserTask().execute();
        }
        // Only the local-ads task is started here; its onPostExecute starts the exit-ads task.
        new LocalAdsTask().execute();
        IntentFilter exitIntent = new IntentFilter(EXIT_ACTIVITY);

        exitReceiver = new ExitReceiver();

        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregisterReceiver throws.
        this.registerReceiver(exitReceiver, exitIntent);

    }

    /**
     * The fetch methods append script names straight onto this value with no separator, so it has
     * to end where a file name can follow.
     */
    String baseUrl;

    /**
     * Groups cursor rows into folders: the folder path is the file path with "/" plus the display
     * name removed, and the folder name is the text after its last slash. Each row is matched
     * against the folders found so far by a linear scan; a match bumps that folder's count and
     * adds the video to the list at the same index, otherwise a new folder and a new one-item list
     * are appended. Example: /sdcard/Movies/a.mp4 named a.mp4 gives folder /sdcard/Movies named
     * Movies at index 0; /sdcard/Movies/b.mp4 then matches index 0.
     */
    private void buildFolderList() {

        folderVideos = new ArrayList<ArrayList<VideoItem>>();
        ArrayList<FolderItem> folders = new ArrayList<FolderItem>();
        boolean folderPresent = false;
        int folderCounter = 0;
        // With no rows nothing is added, and the code below shows the empty message.
        if (this.videoCursor == null || videoCount <= 0) {
        } else {
            // A fresh cursor starts before its first row, so this visits each row once; the cursor
            // cannot be read a second time without moving it back.
            while (this.videoCursor.moveToNext()) {
                FolderItem folderItem = new FolderItem();
                VideoItem videoItem = new VideoItem();
                folderPresent = false;
                int folderCurrentPosition = 0;
                String videoFilePath = this.videoCursor
                        .getString(this.videoCursor
                                .getColumnIndex(MediaStore.Video.Media.DATA));
                String videoFileName = this.videoCursor
                        .getString(this.videoCursor
                                .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                videoItem.setId(videoCursor.getInt(videoCursor
                        .getColumnIndex(MediaStore.Video.Media._ID)));
                videoItem.setSize(videoCursor.getLong(videoCursor
                        .getColumnIndex(MediaStore.Video.Media.SIZE)));
                videoItem.setDuration(videoCursor.getInt(videoCursor
                        .getColumnIndex(MediaStore.Video.Media.DURATION)));

                videoItem.setFileName(videoFileName);

                videoItem.setPath(videoFilePath);

                String videoFolderPath = videoFilePath.replace("/"
                        + videoFileName, "");
                folderItem.setPath(videoFolderPath);

                videoItem.setFolderPath(folderItem.getPath());
                // lastIndexOf returns -1 when the path has no slash, so +1 gives 0 and the whole
                // path becomes the display name.
                folderItem.setDisplayName(folderItem.getPath().substring(
                        folderItem.getPath().lastIndexOf("/") + 1));

                videoItem.setFolderName(folderItem.getDisplayName());

                // folderCurrentPosition counts the folders passed, giving the matching index into
                // folderVideos.
                for (FolderItem f : folders) {
                    if (f.getPath().equals(folderItem.getPath())) {
                        f.setNumberOfMediaFiles(f.getNumberOfMediaFiles() + 1);
                        folderVideos.get(folderCurrentPosition).add(videoItem);
                        folderPresent = true;
                        break;
                    }
                    folderCurrentPosition++;
                }
                if (!folderPresent) {

                    folderVideos.add(new ArrayList<VideoItem>());
                    // folderCounter equals the number of folders before this add, so it is the
                    // index of the list just appended.
                    folderVideos.get(folderCounter).add(videoItem);
                    folderCounter++;

                    folders.add(folderItem);
                }
            }

        }

        if (folders != null && folders.size() > 0) {
            findViewById(R.id.empty_message).setVisibility(View.GONE);
            folderListView.setVisibility(View.VISIBLE);
            FolderListAdapter adapter = new FolderListAdapter(
                    this, R.layout.folder_list_item, folders, "Video",
                    folderVideos);
            folderListView.setAdapter(adapter);
            // Position 0 is already the default, and values past the new folder count are ignored
            // when the list shrank.
            if (savedScrollPosition > 0 && savedScrollPosition < folders.size()) {
                folderListView.setSelection(savedScrollPosition);
            }
        } else {
            folderListView.setVisibility(View.GONE);
            findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
        }
    }

    /**
     * One ad entry holding app name, package name and icon URL, each defaulting to an empty
     * string, plus static lists shared across the whole process; fetchLocalAds stores its list in
     * arrAdDataStart and fetchExitAds in arrAdDataExit.
     */
    public static class AdData {

        String app_name = "";

        String package_name = "";

        String app_icon = "";

        public AdData() {
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public static ArrayList<AdData> arrAdDataStart = new ArrayList<AdData>();

        public static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();

        public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();

        /**
         * @return the arrAdDataStart
         */
        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        /**
         * @return the arrAdDataInterstitial
         */
        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        /**
         * @return the arrAdDataExit
         */
        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        /**
         * @param arrAdDataStart
         *            the arrAdDataStart to set
         */
        public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
            AdData.arrAdDataStart = arrAdDataStart;
        }

        /**
         * @param arrAdDataInterstitial
         *            the arrAdDataInterstitial to set
         */
        public static void setArrAdDataInterstitial(
                ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        /**
         * @param arrAdDataExit
         *            the arrAdDataExit to set
         */
        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

    }

    /**
     * Runs fetchLocalAds on a background thread, then on the main thread draws the ad strip and
     * starts ExitAdsTask, which chains the two fetches.
     */
    private class LocalAdsTask extends AsyncTask<Void, Void, Void> {
        protected Void doLocalAds(Void... param) {
            fetchLocalAds();
            return null;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        protected void onLocalAdsDone(Void param) {
            super.onPostExecute(param);
            showLocalAds();

            // Starting the second fetch here, rather than in initialize, keeps the two fetches
            // from writing adsCount at the same time.
            new ExitAdsTask().execute();
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(Void... params) {
            return doLocalAds(params);

        }

        @Override
        protected void onPostExecute(Void param) {
            onLocalAdsDone(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Posts the package name as a form field to the local-ads script and expects a JSON object
     * whose "success" is 1 and whose "data" array holds objects with app_name, package_name and
     * app_icon. Example: success 1 with two data objects sets adsCount to 1 and appends two
     * entries. Network and parse errors are swallowed, leaving adsCount at its previous value, and
     * entries parsed before a failure stay in the list. It runs on a background thread but writes
     * fields that showLocalAds reads on the main thread.
     */
    private void fetchLocalAds() {

        String url = baseUrl + "apple_inc_local_ads_services.php";

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        try {
            // The capacity is only a sizing hint; a single pair is added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", appContext
                    .getPackageName()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = client.execute(post);

            String response = EntityUtils.toString(httpResponse.getEntity());
            Log.i("LocalAds : ", "" + response);

            JSONObject json = new JSONObject(response);
            // getInt throws JSONException when the key is missing or not a number, which lands in
            // the empty catch below.
            adsCount = json.getInt("success");

            if (adsCount == 1) {

                JSONArray array = json.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject c = array.getJSONObject(i);
                    // Storing each json item in variable
                    String app_name = c.getString("app_name");
                    String package_name = c.getString("package_name");
                    String app_icon = c.getString("app_icon");

                    AdData adData = new AdData();

                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);

                    localAdsList.add(adData);
                    // Sets the static list to the same object on every pass, so after the loop
                    // AdData.arrAdDataStart and localAdsList are one list.
                    AdData.setArrAdDataStart(localAdsList);
                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }

    }

    /**
     * Runs fetchExitAds on a background thread, then redraws the ad strip on the main thread.
     */
    private class ExitAdsTask extends AsyncTask<Void, Void, Void> {
        protected Void doExitAds(Void... param) {
            fetchExitAds();
            return null;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        protected void onExitAdsDone(Void param) {
            super.onPostExecute(param);
            // Draws from localAdsList again, but fetchExitAds has just overwritten adsCount, so
            // the exit response's success value now decides whether the strip appears.
            showLocalAds();
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(Void... params) {
            return doExitAds(params);

        }

        @Override
        protected void onPostExecute(Void param) {
            onExitAdsDone(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Sends the same request to the same script as fetchLocalAds and parses the same JSON shape,
     * but appends to exitAdsList and stores it in AdData.arrAdDataExit.
     */
    private void fetchExitAds() {

        String url = baseUrl + "apple_inc_local_ads_services.php";

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("packagename", appContext
                    .getPackageName()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = client.execute(post);

            String response = EntityUtils.toString(httpResponse.getEntity());
            Log.i("Response : ", "" + response);

            JSONObject json = new JSONObject(response);
            adsCount = json.getInt("success");

            if (adsCount == 1) {

                JSONArray array = json.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject c = array.getJSONObject(i);

                    String app_name = c.getString("app_name");
                    String package_name = c.getString("package_name");
                    String app_icon = c.getString("app_icon");

                    AdData adData = new AdData();

                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);

                    exitAdsList.add(adData);
                    AdData.setArrAdDataExit(exitAdsList);

                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }

    }


    /**
     * Runs sendDownloadUser on a background thread; nothing is done with the result on the main
     * thread.
     */
    private class DownloadUserTask extends AsyncTask<Void, Void, Void> {
        protected Void doDownloadUser(Void... param) {
            sendDownloadUser();
            return null;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        protected void onDownloadUserDone(Void param) {
            super.onPostExecute(param);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(Void... params) {
            return doDownloadUser(params);

        }

        @Override
        protected void onPostExecute(Void param) {
            onDownloadUserDone(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Posts the package name to the downloads script and keeps the response body in
     * downloadResponse; any network error is ignored.
     */
    private void sendDownloadUser() {

        String url = baseUrl + "apple_downloads_user.php";

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", appContext
                    .getPackageName()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse;
            httpResponse = client.execute(post);

            downloadResponse = EntityUtils.toString(httpResponse.getEntity());

            Log.i("Response : ", "" + downloadResponse);

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

    }

    /**
     * Must run after setContentView so the toolbar view exists; onResume later sets its title
     * through this field.
     */
    public void setUpActionBar() {
        this.toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // Setting ActionBar to it's positon
        setSupportActionBar(this.toolbar);

        this.toolbar.setTitleMargin(50, 0, 0, 0);
        this.toolbar.setPaddingRelative(0, 0, 0, 0);
    }

    /**
     * Does not call super, so Back never finishes this activity directly; it opens
     * Close_API_Activity with CLEAR_TOP, and the activity is finished by the EXIT broadcast.
     */
    @Override
    public void onBackPressed() {
        Intent closeApp = new Intent(appContext, Close_API_Activity.class);
        closeApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(closeApp);
    }

    /**
     * setContentView must come first because every later step looks up views. The permission
     * request only starts an asynchronous prompt; its answer arrives in
     * onRequestPermissionsResult. folderListView is assigned last, which still precedes the
     * onResume that first uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder_list);
        isStoragePermissionGranted();
        setUpActionBar();


        initialize();
        /* Facebook  Interstitial Home Ad */

        interstitialAd = new InterstitialAd(this, AdConfig.FB_INTRESTITIAL_AD_PUB_ID);
        // Set listeners for the Interstitial Ad
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback

                }

                // Closing the interstitial also closes exitDialog and starts loading the next ad
                // so a later show call has one ready.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback

                    exitDialog.dismiss();
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad,
                                    AdError error) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            // Loading is asynchronous; the dialog button checks isAdLoaded before showing.
            interstitialAd.loadAd();
        } catch (Exception e) {
        }

        SharedPreferences sharedPref = getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE);
        // Reads 0 when the preference was never written.
        snowDensity = sharedPref.getInt("SNOW_DENSITY", 0);
        extras = getIntent().getExtras();

        // Created here but shown only from onRequestPermissionsResult after a denial.
        exitDialog = new AlertDialog.Builder(this).create();


        exitDialog.setTitle("What's new ");
        exitDialog.setMessage("We update the Terms & Privacy, by clicking OK to confirm your agreement.");
        exitDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });
        // Shows the interstitial when one is loaded, leaving the dialog open until
        // onInterstitialDismissed closes it; otherwise closes the dialog at once.
        exitDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    exitDialog.dismiss();
                }

            }
        });

        // Must be set before onResume, since loadVideos and onPause use it.
        folderListView = (ListView) this.findViewById(R.id.folderListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.folders_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize.
        this.unregisterReceiver(exitReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every handled item; only the default branch asks the superclass.
        boolean flag = true;

        // Handle item selection
        switch (item.getItemId()) {

            // Refresh shows the interstitial and a toast; the folder list itself is rebuilt only
            // in onResume and onActivityResult.
            case R.id.action_refresh:
                interstitialAd.show();
                Toast.makeText(getApplicationContext(), "Refresh",
                        Toast.LENGTH_SHORT).show();
                break;

            case R.id.action_network_stream:

                Toast.makeText(getApplicationContext(), "Network Stream",
                        Toast.LENGTH_SHORT).show();

                break;

            case R.id.action_more_apps:
                // Shows the interstitial and opens the AdConfig.More_Apps address in a viewer.
                interstitialAd.show();
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AdConfig.More_Apps));
                startActivity(i);
                break;

            case R.id.action_view:

                Toast.makeText(getApplicationContext(), "View", Toast.LENGTH_SHORT)
                        .show();

                break;

            case R.id.action_share:

                try {
                    // Shares plain text with a store link built from this app's package name; any
                    // failure, such as no app to receive it, is ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception localException) {
                }
                break;

            case R.id.action_search:

                Toast.makeText(getApplicationContext(), "Search",
                        Toast.LENGTH_SHORT).show();

                break;

            case android.R.id.home:

                // The toolbar home button takes the same path as Back, opening Close_API_Activity.
                this.onBackPressed();

                break;


            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved before leaving so the rebuild in onResume can scroll back to the same folder row.
        savedScrollPosition = folderListView.getFirstVisiblePosition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result is checked and the request code is not compared, so any permission
        // answer is treated as the storage request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On a grant nothing reloads here; the list is rebuilt by the onResume that follows
            // the closed permission prompt.
            Log.v("MainActivity", "Permission: " + permissions[0] + "was "
                    + grantResults[0]);
        } else {
            this.exitDialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Every resume reloads from MediaStore, so changes made while the activity was in the
        // background appear here.
        super.onResume();


        this.toolbar.setTitle("Video Folders");
        // Any exception, such as a query refused without storage permission, is ignored and the
        // previous list stays on screen.
        try {
            loadVideos();

        } catch (Exception e) {
        }
    }

    /**
     * Binds AdData entries to item views showing an icon loaded by URL and the app name.
     */
    public class ServicesAdapter extends RecyclerView.Adapter<AppAdViewHolder> {
        ArrayList<AdData> items = new ArrayList<AdData>();
        Context context;

        // Provide a suitable constructor (depends on the kind of dataset)
        public ServicesAdapter(Context con, ArrayList<AdData> list) {
            this.items = list;
            this.context = con;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final AppAdViewHolder viewHolder,
                                     final int i) {
            AdData item = items.get(i);
            // Picasso loads the icon URL asynchronously into the image view.
            Picasso.with(appContext)
                    .load(item.getApp_icon()).into(viewHolder.Apple_Appicon);

            viewHolder.Apple_Appname.setText(item.getApp_name());
            viewHolder.Apple_Appname.setTextSize(12);
            // Selection is what lets a marquee-ellipsized TextView scroll its text.
            viewHolder.Apple_Appname.setSelected(true);
        }

        @Override
        public AppAdViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the returned view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.api_itemlist, viewGroup, false);
            return new AppAdViewHolder(v);
        }
    }

    /**
     * Returns true below API 23 or when read-storage permission is already held; otherwise
     * requests it with code 1 and returns false. onCreate ignores the return value.
     */
    @SuppressLint("WrongConstant")
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("MainActivity", "Permission is granted");
                return true;
            } else {
                Log.v("MainActivity", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 with RESULT_OK reloads; the scroll position is saved first so the
        // rebuilt list keeps its place.
        if (requestCode == 1002
                && resultCode == RESULT_OK) {
            savedScrollPosition = folderListView.getFirstVisiblePosition();
            loadVideos();
        }
    }

    /**
     * Finishes this activity when a broadcast with the EXIT action arrives.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Exit_Receiver", "Exit_Receiver");
            if (intent.getAction().equals(EXIT_ACTIVITY)) {
                finish();
            }

        }

    }


}
