/*
 * Shows an exit-confirmation screen that loads a horizontal strip of Facebook Audience Network
 * native ads, preloads an interstitial, and fills a four-column grid of promoted apps. setupViews
 * wires the Yes and No buttons and reads the static exit list held by FolderListActivity.AdData.
 * If that list is empty, FetchAdsTask posts this app's package name to a server in the background,
 * parses the JSON reply into the shared list, and then builds the grid on the main thread. Yes
 * broadcasts FolderListActivity.EXIT_ACTIVITY and finishes, No shows the interstitial when one is
 * loaded and finishes once it is dismissed, and tapping a grid item opens that app's store page.
 */
package com.quanenix.hdvideoplayer.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.quanenix.hdvideoplayer.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class Close_API_Activity extends Activity implements View.OnClickListener{


    TextView yesButton, noButton;

    private NativeAdScrollView nativeAdView;
    private NativeAdsManager nativeAd;
    private InterstitialAd interstitialAd;

    RecyclerView localAdsRecyclerView;
    /**
     * Promoted apps shown in the grid; setupViews replaces it with the shared static list, and
     * fetchLocalAds appends to it.
     */
    ArrayList<FolderListActivity.AdData> localApps = new ArrayList<>();
    /**
     * Value of the reply's success field; only 1 lets fetchLocalAds read the data array.
     */
    int successFlag = 0;
    /**
     * Base64 text that setupViews decodes into the default server base address.
     */
    public static final String APPLE_API_SERVICES = "aHR0cDovL2F1bWRpYXRlY2guY29tL2FwcGxlX2luY19zZXJ2aWNlLw==";
    /**
     * Base address that fetchLocalAds appends the endpoint file name to.
     */
    String serverUrl;
    /**
     * Set in setupViews; fetchLocalAds and openAppPage read it, so they must run after setupViews.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_api_close);

        // Asks for up to 5 native ads; once they load they are added as a scroll view to
        // hscrollContainer, and load errors are ignored.
        nativeAd = new NativeAdsManager(this, AdConfig.FB_NATIVE_AD_PUB_ID, 5);
        nativeAd.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {}

            @Override
            public void onAdsLoaded() {
                nativeAdView = new NativeAdScrollView(Close_API_Activity.this, nativeAd, NativeAdView.Type.HEIGHT_300);

                // Show nativeAdView
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.hscrollContainer);

                linearLayout.addView(nativeAdView);


            }
        });

        // Request an ad
        nativeAd.loadAds(NativeAdBase.MediaCacheFlag.ALL);


        interstitialAd = new InterstitialAd(this, AdConfig.FB_INTRESTITIAL_AD_PUB_ID);
        // Any exception here is caught so onCreate still reaches setupViews; without a loaded
        // interstitial the No button finishes directly.
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The No button leaves closing to this callback, so dismissing the
                    // interstitial is what closes the screen.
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
        }catch (Exception e){

        }



        setupViews();


    }

    private void setupViews() {
        context = this;

        byte[] data = Base64.decode(APPLE_API_SERVICES, Base64.DEFAULT);
        // A system property named adserver.url overrides the decoded default.
        serverUrl = System.getProperty("adserver.url", new String(data));



        yesButton = (TextView) findViewById(R.id.Apple_btn_yes);
        noButton = (TextView) findViewById(R.id.Apple_btn_no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // If another screen already filled the shared exit list, the grid is built from it and no
        // network call is made.
        localApps = FolderListActivity.AdData.getArrAdDataExit();

        if (localApps.size() > 0){
            setupLocalAdsGrid();
     }else {
            // The task runs fetchLocalAds off the main thread, then setupLocalAdsGrid back on it.
            new FetchAdsTask().execute();
        }
    }


    /**
     * Back is ignored, so the screen can only be left through Yes or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.Apple_btn_yes:

                sendBroadcast(new Intent(FolderListActivity.EXIT_ACTIVITY));
                finish();
                break;

            case R.id.Apple_btn_no:
                // When an interstitial is loaded it is shown and onInterstitialDismissed finishes
                // the screen; otherwise the screen closes at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;

        }

    }

    /**
     * Tries the Play Store app through a market URI, and falls back to the web store page when no
     * activity can handle that URI.
     */
    private void openAppPage(String appName, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    private void showNoAds() {

    }

    /**
     * Re-reads the shared list because fetchLocalAds may have stored new entries; with no entries
     * no grid is built and showNoAds is called instead.
     */
    private void setupLocalAdsGrid() {
        localApps = FolderListActivity.AdData.getArrAdDataExit();
        boolean isLocalAdsAvailable = localApps.size() > 0;

        if (isLocalAdsAvailable) {

            localAdsRecyclerView = (RecyclerView) findViewById(R.id.rv_local_ads_services);
            localAdsRecyclerView.setHasFixedSize(true);
            // Freezing blocks touch scrolling and layout requests on the grid.
            localAdsRecyclerView.setLayoutFrozen(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            localAdsRecyclerView.setLayoutManager(layoutManager);
            AppAdapter localAdsAdapter = new AppAdapter(context, localApps);
            localAdsRecyclerView.setAdapter(localAdsAdapter);


            // ItemClickSupport reports the tapped adapter position, which indexes localApps to
            // find the package to open.
            ItemClickSupport.addTo(localAdsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    openAppPage(localApps.get(position).getApp_name(), localApps.get(position).getPackage_name());
                }
            });
        } else {
            showNoAds();
        }

    }

    /**
     * Binds each AdData to a row inflated from api_itemlist_close, with the icon loaded by Picasso
     * from the app_icon value and the name as text.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdViewHolder> {
        ArrayList<FolderListActivity.AdData> apps = new ArrayList<>();
        Context context;

        public AppAdapter(final Context context, ArrayList<FolderListActivity.AdData> apps) {
            super();
            this.apps = apps;
            this.context = context;

        }

        @Override
        public AppAdViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.api_itemlist_close, viewGroup, false);
            return new AppAdViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AppAdViewHolder appAdViewHolder, int i) {

            FolderListActivity.AdData app = apps.get(i);

            Picasso.with(Close_API_Activity.this.context).load(app.getApp_icon()).into(appAdViewHolder.Apple_Appicon);
            appAdViewHolder.Apple_Appname.setText(app.getApp_name());
            appAdViewHolder.Apple_Appname.setTextSize(12);
            // Selecting the name view lets it scroll if the row layout sets marquee ellipsizing.
            appAdViewHolder.Apple_Appname.setSelected(true);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    /**
     * Network access runs in doInBackground, and onPostExecute builds the grid on the main thread
     * once the fetch ends, whether or not it succeeded.
     */
    private class FetchAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchLocalAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupLocalAdsGrid();
        }
    }

    /**
     * Posts a form-encoded packagename field with this app's package to serverUrl plus
     * apple_inc_local_ads_services.php, and expects JSON with success and a data array of objects
     * holding app_name, package_name and app_icon. Each entry is appended to localApps. Network or
     * JSON errors end the method, keeping whatever was added so far.
     */
    private void fetchLocalAds(){


        String apiUrlLocalAds = serverUrl + "apple_inc_local_ads_services.php";
        HttpClient localAdsClient = new DefaultHttpClient();
        HttpPost localAdPost = new HttpPost(apiUrlLocalAds);


        try{

            List<NameValuePair> localParams = new ArrayList<NameValuePair>(3);

            localParams.add(new BasicNameValuePair("packagename", context.getPackageName()));

            localAdPost.setEntity(new UrlEncodedFormEntity(localParams));

            org.apache.http.HttpResponse localresponse = localAdsClient.execute(localAdPost);

            String localAdsResult = EntityUtils.toString(localresponse.getEntity());

            Log.i("Local_Service : ", ""+localAdsResult);

            JSONObject localjsonobject = new JSONObject(localAdsResult);


            // getInt throws JSONException when success is missing, which ends the fetch with no
            // entries added.
            successFlag = localjsonobject.getInt("success");

            if (successFlag == 1){

                JSONArray localArrayApp = localjsonobject.getJSONArray("data");

                for (int i=0; i<localArrayApp.length(); i++){
                    JSONObject remoteAdObj = localArrayApp.getJSONObject(i);

                    String appName = remoteAdObj.getString("app_name");
                    String packageName = remoteAdObj.getString("package_name");
                    String appIcon = remoteAdObj.getString("app_icon");

                    FolderListActivity.AdData adData = new FolderListActivity.AdData();
                    adData.setApp_name(appName);
                    adData.setPackage_name(packageName);
                    adData.setApp_icon(appIcon);
                    localApps.add(adData);
                    // Storing the list after each item means a later parse error still leaves the
                    // earlier entries in the shared list.
                    FolderListActivity.AdData.setArrAdDataExit(localApps);

                }

            }

        }catch (ClientProtocolException e) {

        } catch (IOException | JSONException e) {

        }

    }
}
