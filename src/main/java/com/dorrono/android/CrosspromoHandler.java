/*
 * Connects the game activity to a cross-promotion library and to push-notification registration.
 * Building an instance, through the static initCrosspromo, first runs native setup and then
 * configures the library. The library gets language-tagged URLs from the activity, five-minute
 * refresh intervals and all four components, and it gets this object as its tracking listener, so
 * its events go to Flurry. The show and hide methods send each request either to a library dialog
 * on the UI thread or to one of the activity's own ad methods, depending on two flags. Register
 * gets a GCM registration id, reusing the cached one unless the app version code changed, reports
 * it to a server by HTTP GET, and caches a new id only after a 200 answer.
 */
package com.dorrono.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brilania.android.GameActivity;
import com.calranor.crosspromotion.CrossPromotionWrapper;
import com.calranor.crosspromotion.DataTrackeringListener;
import com.calranor.rayman.fiestarun.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import ubisoft.mobile.mobileSDK.Utils;

public class CrosspromoHandler implements DataTrackeringListener {

	private GameActivity activity;

	public CrosspromoHandler(GameActivity _activity) {
		this.activity = _activity;

		// The native setup runs before the library is configured.
		nativeSetupCrosspromo();
		initCrosspromoMagnet();
	}

	/* MoreGame crosspromo Magnet variables */
	private boolean integrateCrosspromoUsingMagnet = true; // Turn this to true if you want to use Magnet interface
	/**
	 * Both flags are fixed when the object is built, and each show method checks them on every
	 * call. With both true, as set here, web news and urgent news go to the activity's ad methods
	 * instead of the library's dialogs.
	 */
	private boolean integrateChartboost = true; // specifies whether the Chartboost integration is used

	String strWebNews = "http://promo.example/moregames/moregames_android_amazon_rollercoaster.html";
	String strUrgentNews = "http://promo.example/news_android_amazon_rollercoaster.json";
	String strUrgentNews_hd = "http://promo.example/news_android_amazon_rollercoaster_hd.json";
	String strInfoBadge = "http://promo.example/infobadge/infobadge_android_googleplay_motoheroz.json";
	String strInfoBadge_hd = "http://promo.example/infobadge/infobadge_android_googleplay_motoheroz_hd.json";

	public static void initCrosspromo(GameActivity _activity){
		// The new instance is not stored here; the constructor does all the setup.
		new CrosspromoHandler(_activity);// permet de déclarer une instance de la classe car initCrosspromo est STATIC
	}

	private native void nativeSetupCrosspromo();

	// Magnet
	private void initCrosspromoMagnet()
	{
		if (integrateCrosspromoUsingMagnet)
		{
			CrossPromotionWrapper _crossPromotion = CrossPromotionWrapper.getInstance();
			// The library is given the current activity before init() is called.
			CrossPromotionWrapper.setCurrentActivity(activity);
			_crossPromotion.init();
			// Registering this object as the listener routes the library's tracking events to the
			// two onLogEvent methods below.
			_crossPromotion.setDataTrackeringListener(this);

			String language = Locale.getDefault().getLanguage();
			// The device language code is added as a query string to each of the six URLs. For
			// example, a French locale gives "fr", so each URL ends with "?lang=fr".
			String url_lang = "?lang=" + language;

			CrossPromotionWrapper.setURL(
					activity.propCrossPromoMagnetWebNews + url_lang,
					activity.propCrossPromoMagnetCommunityChannel + url_lang,
					activity.propCrossPromoMagnetUrgentNews + url_lang,
					activity.propCrossPromoMagnetUrgentNews_hd + url_lang,
					activity.propCrossPromoMagnetInfoBadge + url_lang,
					activity.propCrossPromoMagnetInfoBadge_hd + url_lang);

			//UPDATE URLS
			// Force update interval in milliseconds for the different servlets.
			final long communityUpdateInterval = 5 * 60 * 1000; // EVERY 5 minutes
			// 5 * 60 * 1000 = 300000 ms. The setter below takes the intervals in the order web
			// news, community, urgent news, info badge, which differs from the order they are
			// declared in.
			final long webNewsUpdateInterval = 5 * 60 * 1000; // EVERY 5 minutes
			final long infoBadgeUpdateInterval = 5 * 60 * 1000; // EVERY 5 minutes
			final long urgentNewsUpdateInterval = 5 * 60 * 1000; // EVERY 5 minutes
			CrossPromotionWrapper.setUpdateTimeInterval(webNewsUpdateInterval, communityUpdateInterval, urgentNewsUpdateInterval, infoBadgeUpdateInterval);

			//START EACH COMPONENT IF USED
			final boolean communityChannelEnabled = true;
			final boolean webNewsEnabled = true;
			final boolean infoBadgeEnabled = true;
			final boolean urgentNewsEnabled = true;
			// The enable flags are passed in the order community, web news, info badge, urgent
			// news.
			CrossPromotionWrapper.startComponents(communityChannelEnabled, webNewsEnabled, infoBadgeEnabled, urgentNewsEnabled);

			CrossPromotionWrapper.setInfoBadgeParameters(
					4,
					0,
					0,
					0,
					0
			);
		}
	}

	public void MagnetCrossPromo_showWebNews()
	{
		if (integrateCrosspromoUsingMagnet)
		{
			if (!integrateChartboost)
			{
				// The library dialog is shown through runOnUiThread, so callers on other threads
				// can still open it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() { CrossPromotionWrapper.showWebNewsDialog();}
				});
			}
			else
				activity.displayMoreApp();
		}
	}
	public void MagnetCrossPromo_showUrgentNews()
	{
		if (integrateCrosspromoUsingMagnet)
		{
			if (!integrateChartboost)
			{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {CrossPromotionWrapper.showUrgentNewsDialog();}
				});
			}
			else
				activity.displayInterstitial();
		}
	}
	public void MagnetCrossPromo_showRewardedVideo()
	{
		if (integrateChartboost)
			activity.displayRewardedVideo();

	}
	public void MagnetCrossPromo_showCommunityChannel()
	{
		if (integrateCrosspromoUsingMagnet)
		{
			// The network is checked only for the community channel. Without a connection, a
			// warning dialog with an empty title and the localized NO_CONNECTION text is shown
			// instead.
			if (activity.isNetworkAvailable())
			{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {CrossPromotionWrapper.showCommunityChannelDialog();}
				});
			}
			else // No network so we don't show anything and  we warn the user
			{
				String message = activity.getResources().getString(R.string.NO_CONNECTION);
				activity.displayWarningDialog("", message);
			}
		}
	}
	public void MagnetCrossPromo_showInfoBadge()
	{
		if (integrateCrosspromoUsingMagnet)
		{
			// Unlike the dialog methods, the badge is shown on the calling thread without
			// runOnUiThread.
			CrossPromotionWrapper.showInfoBadge();
		}
	}

	public void MagnetCrossPromo_hideInfoBadge()
	{
		if (integrateCrosspromoUsingMagnet)
		{
			CrossPromotionWrapper.hideInfoBadge();
		}
	}

	@Override
	public void onLogEvent(String strEvent)
	{
		Log.i("GameActivity","onLogEvent(): " + strEvent);
		// Only the event name is forwarded to Flurry; the overload below also passes the parameter
		// map.
		FlurryAgent.onEvent( strEvent );
	}

	@Override
	public void onLogEvent(String strEvent, Map<String, String> params)
	{
		Log.i("GameActivity","onLogEvent(): " + strEvent + params);
		FlurryAgent.onEvent( strEvent, params );
	}

	/**
	 * Created lazily the first time a new registration id is needed, then reused on later calls.
	 */
	GoogleCloudMessaging gcm = null;
	private static final String TAG = "PUSH_NOTIFICATION";

	// Registers the application to the push notification system
	public boolean Register(
			String p_senderId,
			String p_baseUrl,
			String p_productId,
			String p_deviceId, //ignored
			String p_store) {

		// The passed-in device id is replaced by the ANDROID_ID from Settings.Secure, and that
		// value is what goes to the server.
		p_deviceId = Settings.Secure.getString(Utils.GetGameActivity().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

		Utils.LogT(TAG, 0, "->Register("+ p_senderId +", "+ p_baseUrl+ ", " + p_productId + ", "+ p_deviceId+ ", "+ p_store);

		// An empty string means no cached id exists, or the cached one was saved under another app
		// version code.
		String regid = getRegistrationId(Utils.GetGameActivity());

		if (regid.isEmpty()) {

			try {
				if (gcm == null) {
					Utils.LogT(TAG, 0, "gcm == null");
					gcm = GoogleCloudMessaging.getInstance(Utils.GetGameActivity());
				}
				// This blocking network call throws IOException on failure, and the method then
				// returns false.
				regid = gcm.register(p_senderId);

				// The new id is cached only if the server accepted it. If the server rejects it,
				// Register still returns true, but the next call finds no cache and registers
				// again.
				if (MakeServerRegistration(regid, p_senderId, p_baseUrl, p_productId, p_deviceId, p_store))
					setRegistrationId(regid); //if true, save new id in preferences

				Utils.LogT(TAG, 0, "<-Register: " + regid);

				return true;
			} catch (IOException e) {
				Utils.LogT(TAG, 4, e.getMessage());
				Utils.LogT(TAG, 0, "<-Register: " + null);
				return false;
			}


		}
		else {
			// A cached id is sent to the server again on every call. The result is ignored and the
			// method returns true.
			MakeServerRegistration(regid, p_senderId, p_baseUrl, p_productId, p_deviceId, p_store);
			Utils.LogT(TAG, 0, "<-Register: " + regid);
			return true;
		}
	}

	//to save reg_id on app repopen
	private static final String PROPERTY_REG_ID = "GCM_Registration_Id";
	/**
	 * Stored next to the id so that getRegistrationId can drop an id saved by another app version.
	 */
	private static final String PROPERTY_APP_VERSION = "GCM_App_Version";

	private void setRegistrationId(String regId) {
		Utils.LogT(TAG, 0, "->SetRegistration");
			final SharedPreferences prefs = getGCMPreferences(Utils.GetGameActivity());
			int appVersion = 0;

			try {
				// If the package lookup fails, the version saved with the id stays 0.
				appVersion = Utils.GetGameActivity().getPackageManager().getPackageInfo(Utils.GetGameActivity().getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Utils.LogT(TAG, 4, "Exception while getting version code !");
			}

			Utils.LogT(TAG, 0, "Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			// commit() writes the preferences synchronously before returning.
			editor.commit();
		}

	private String getRegistrationId(Context context) {

			Utils.LogT(TAG, 0, "->getRegistrationId");
			final SharedPreferences prefs = getGCMPreferences(context);
			String registrationId = prefs.getString(PROPERTY_REG_ID, "");

			if (registrationId.isEmpty()) {
				Utils.LogT(TAG, 3, "Registration not found.");
				return "";
			}

			// In case the app has been updated,
			// the old registration ID may no longer be valid
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = 0;
			try {
				currentVersion = Utils.GetGameActivity().getPackageManager().getPackageInfo(Utils.GetGameActivity().getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Utils.LogT(TAG, 4, "Exception while getting version code !");
			}

			// For example, an id saved under version code 12 is dropped when the installed version
			// is 13, so Register asks GCM for a new id.
			if (registeredVersion != currentVersion) {
				Utils.LogT(TAG, 3, "App version changed.");
				return "";
			}

			return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {

			// The preference file is named after the game activity's simple class name and opened
			// in private mode.
			return Utils.GetGameActivity().getSharedPreferences(Utils.GetGameActivity().getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

	// Sends the registration ID to our server
	private boolean MakeServerRegistration(String p_regid, String p_senderId, String p_baseUrl, String p_productId,
										   String p_deviceId, String p_store) {

		Utils.LogT(TAG, 1, "->MakeServerRegistration(" + p_regid + ", " + p_senderId + ", " + p_baseUrl + "," + p_deviceId + "...)");

		HttpClient httpclient = new DefaultHttpClient();
		// The action goes in the first query parameter so that every appended parameter can start
		// with "&".
		String REQ = p_baseUrl + "?action=register_device";

		try {
			String Params = "";

			// Each value is URL-encoded as UTF-8, so a product id of "a b" is sent as "a+b". A
			// null argument would throw outside the encoding catch, and that error is not caught
			// here.
			Params += "&productid=" + URLEncoder.encode(p_productId, "UTF-8");
			Params += "&devicetype=google";
			Params += "&deviceuid=" + URLEncoder.encode(p_deviceId, "UTF-8");
			Params += "&gcm_regid=" + URLEncoder.encode(p_regid, "UTF-8");
			Params += "&timezone=" + URLEncoder.encode(Utils.getTimezone(), "UTF-8");
			Params += "&os_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
			Params += "&os_device=" + URLEncoder.encode(Build.DEVICE, "UTF-8");
			Params += "&lang=" + URLEncoder.encode(Utils.getLanguage(), "UTF-8");
			Params += "&appversion=" + URLEncoder.encode(Utils.getDeviceGameVersion(), "UTF-8");
			Params += "&store=" + URLEncoder.encode(p_store, "UTF-8");
			Params += "&msdk_version=" + URLEncoder.encode("1.15k", "UTF-8");
			REQ += Params;

		} catch (UnsupportedEncodingException e) {
			Utils.LogT(TAG, 4, "UnsupportedEncodingException: " + e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			return false;
		}
		Utils.LogT(TAG, 0, "requete: " + REQ);

		HttpGet getReq = new HttpGet(REQ);

		//Manage Proxy
		if(Utils.getProxyPort()>=0){
			HttpHost httpproxy = new HttpHost(Utils.getProxyName(), Utils.getProxyPort());
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpproxy);
		}

		try {

			HttpResponse response = httpclient.execute(getReq);
			StatusLine statusLine = response.getStatusLine();

			// Only status 200 counts as success. The response body is read only for logging.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				String responseString = out.toString();
				Utils.LogT(TAG, 2, "Server answer: " + responseString);
				Utils.LogT(TAG, 1, "<-MakeServerRegistration true");
				return true;
			} else {
				//Closes the connection.
				response.getEntity().getContent().close();
				Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
				return false;
			}
		} catch (ClientProtocolException e) {
			Utils.LogT(TAG, 4, "ClientProtocolException: " + e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			return false;
		} catch (IOException e) {
			Utils.LogT(TAG, 4, "IOException: " + e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			return false;
		} catch (Exception e) {
			Utils.LogT(TAG, 4, "Exception: " + e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			return false;
		} finally {
			// The connection manager is shut down on every path, so each call builds its own
			// client and never reuses it.
			httpclient.getConnectionManager().shutdown();
		}

	}
}
