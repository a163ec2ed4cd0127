/*
 * Runs a native game engine inside an Android activity. Lifecycle callbacks set up storage
 * directories, device flags, ads, store, social and push services, then pass start, stop, pause
 * and resume to the native side while holding the activity's monitor. The GL renderer callbacks
 * create the engine lazily on the first frame that has a surface, pace frames to about 16.67 ms,
 * and run one native step per frame. That step ends with notify, which releases the bounded wait
 * in onPause. Touches are copied and queued to the GL thread, where notifyTouch maps pointer IDs
 * onto four finger slots; key and joystick input goes through per-device states or the Moga
 * controller, which the pad query methods read back.
 */
package com.brilania.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.amazon.device.gamecontroller.GameController;
import com.bda.controller.Controller;
import com.bda.controller.StateEvent;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dotemu.android.DeviceInfo;
import com.brilania.android.gl.GLSurfaceViewWrapper;
import com.brilania.android.gl.Renderer;
import com.brilania.android.pushnotification.pushwoosh.PushWooshMgr;
import com.brilania.android.social.SocialInterface;
import com.brilania.android.social.SocialManager;
import com.brilania.android.stats.GameBehaviourLogger;
import com.brilania.android.store.Store;
import com.dorrono.android.BluetooothReceiver;
import com.dorrono.android.CrosspromoHandler;
import com.dorrono.android.FacebookImageLoader;
import com.dorrono.android.InputDeviceState;
import com.dorrono.android.MogaControllerListener;
import com.dorrono.android.MogaPlayer;
import com.dorrono.android.AsyncTaskInterface;
import com.calranor.rayman.fiestarun.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fmod.FMODAudioDevice;

/**
 * Abstract because subclasses must supply loadProperties. onCreate calls it before it reads
 * keepScreenOn, the skins flags, the prop* fields and the push settings.
 */
public abstract class GameActivity extends Activity implements Renderer, View.OnTouchListener, AsyncTaskInterface, SocialInterface
{
	public static final boolean CHARTBOOST_DEBUG = false;
	/**
	 * Compared case-insensitively with Build.MODEL in onCreate. A match on either of the first two
	 * constants sets isKindleFire, and a match on either NOOK constant sets the NOOK mode.
	 */
	public static final String KINDLE_FIRE_MODEL_1 = "Kindle Fire";
	public static final String KINDLE_FIRE_MODEL_2 = "KFOT";
	public static final String NOOK_MODEL_1 = "BNTV250";
	public static final String NOOK_MODEL_2 = "BNTV250A";
	/**
	 * Log tag shared by every callback of the ad delegate below.
	 */
	private static final String TAG = "Chartboost";
	public static final int TIME_TO_PLAY_VIDEO = 60000;
	private static final boolean sonytv_demo = false;
	/**
	 * Static, so once any instance has run onCreate this stays true for the rest of the process;
	 * this class only ever sets it to true.
	 */
	public static boolean created = false;

	/**
	 * Milliseconds that onPause waits on the activity monitor for onDrawFrame's notify before
	 * giving up and pausing the GL view anyway.
	 */
	public static final int 	WAIT_TIMEOUT   = 2500;
	protected boolean 	skinsEnabled = true;
	protected boolean 	skinsInAppPurchase = true;
	/**
	 * Read after loadProperties; only when true does the window also get FLAG_KEEP_SCREEN_ON.
	 */
	protected boolean      	keepScreenOn                = true;
	protected boolean	isKindleFire     		= false;
	/**
	 * Landscape width and height of the surface. onCreate sets both to 1, and onSurfaceChanged
	 * overwrites them with the larger and smaller dimension.
	 */
	private int 	android_internal_screen_width;
	private int 	android_internal_screen_height;
	private int 	android_internal_screen_deltaX;
	private int 	android_internal_screen_deltaY;
	protected MediaPlayer mplayer;
	private boolean 	mbvideoplaying = false;
	private boolean 	mbcanstartvideo = false;
	private VideoView videoView;
		/**
		 * Assigned only on the asset-resources branch of onCreate, where it is also given to the
		 * native side; ignoreCasePath lists directories through this field.
		 */
		private AssetManager assetManager;
	/**
	 * Static and read once in onCreate, so setResourcesInAsset only changes the storage layout if
	 * it is called before the activity is created.
	 */
	private static boolean 	resourcesInAsset = false;
	static {
		// Loads the FMOD native library when the class is initialized, before onCreate constructs
		// the FMODAudioDevice.
		System.loadLibrary("fmodex");
	}
	
 /**
  * Built in onCreate, started in onResume and stopped in onPause.
  */
 private  FMODAudioDevice mFMODAudioDevice;
	public static void setResourcesInAsset(boolean inAsset)
	{
		resourcesInAsset = inAsset;
	}
	/**
	 * While true, onDrawFrame offers pushMessage to the native side every frame until the native
	 * side accepts it.
	 */
	private 	boolean managePushMessage = true;

    @Override
	public void 	onCreate(Bundle savedInstanceState) 
	{
        // The ad SDK is started with the app id and signature from string resources and given the
        // delegate before super.onCreate runs.
        Chartboost.startWithAppId(this, 
				  getResources().getString(R.string.appId), 
				  getResources().getString(R.string.appSignature));
		Chartboost.setDelegate(delegate);
		
		Chartboost.onCreate(this);

		managePushMessage = true;
		GameActivity.created = true;
        Log.i("GameActivity", "onCreate: "+this);
        super.onCreate(savedInstanceState);
        ubisoft.mobile.mobileSDK.Utils.SetGameActivity(this);
        ubisoft.mobile.mobileSDK.FacebookBindings.onCreate(this, savedInstanceState);

		enableImmersiveMode();

        // Must come before the window flags and the native enable calls below, because they read
        // fields that the subclass fills here.
        loadProperties();

        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // FLAG_TURN_SCREEN_ON and FLAG_FULLSCREEN are set in both branches; FLAG_KEEP_SCREEN_ON
        // only when keepScreenOn. The flags are distinct single bits, so adding them gives the
        // same mask as or-ing them.
        if (keepScreenOn)  windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        												+ WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        												+ WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        												+ WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(windowLayoutParams);

        // Keeps onDrawFrame idle until onSurfaceChanged reports a usable surface.
        bSurfaceOkay = false;
        
        // Only the language part of the locale, such as "fr", is sent. onConfigurationChanged
        // sends it again after a locale change.
        String strLang = Locale.getDefault().getLanguage();
        
        nativeSetLanguage(strLang);
		Log.i("remy", strLang);

		// Directory on external storage for the application files
		String Dir=Environment.getExternalStorageDirectory() +"/Android/data/" + getPackageName() + "/files";
			// Asset branch: files are browsed on external storage, while root, persistence and
			// temp all use the internal files dir and reads go through the AssetManager. Else
			// branch: LocalAssets is copied to external storage, root and temp point there,
			// persistence stays internal, and old saves are moved in.
			if (resourcesInAsset)
		{
			// copy gallery from assets to android external storage
                if (!this.propGalleryAsWallpaper){
                    // The gallery is copied out of the assets only when it is not used as a
                    // wallpaper source.
                    copyAssets("gallery", Dir);
                }

							nativeSetBrowseDirectory("sdcard/Android/data/" + getPackageName() + "/files");

			// saves and data go to the internal storage
			File internalDir = getFilesDir();
				// mkdir simply returns false when the saves folder already exists, so repeated
				// launches are harmless.
				File saves = new File(internalDir, "saves");
				saves.mkdir();
				
				nativeSetRootDirectory(internalDir.getAbsolutePath() );
				nativeSetPersistenceRootDirectory(internalDir.getAbsolutePath() );
				nativeSetWriteTempRootDirectory(internalDir.getAbsolutePath() );

			assetManager = getAssets();
			
			nativeSetAssetManager(assetManager);
		}
		else
		{
			// resources are not read from the assets: copy the local assets to the external storage
			replaceBundleAssetsWithLocalAssets(null);
			nativeSetBrowseDirectory(Dir);
			{
				nativeSetRootDirectory(Dir);

				
				nativeSetWriteTempRootDirectory(Dir);

				File internalDir = getFilesDir();
				File saves = new File(internalDir, "saves");
				saves.mkdir();
				// move old saves from the SD card to the internal storage
				File oldSavesDir = new File(Dir, "saves");
				// Plain files from the old external saves folder are copied only when no file of
				// the same name exists internally, and the source is deleted after the copy;
				// nothing happens if the old folder is absent.
				copyDirContentIfNecessary(oldSavesDir, saves);

					nativeSetPersistenceRootDirectory(internalDir.getAbsolutePath() );
			}
		}

        
        /** Set the native application screen resolution here.
           */
        
        android_internal_screen_width  = 1;
		// Both values are replaced with the real landscape size once onSurfaceChanged runs.
		android_internal_screen_height = 1;

		String model = Build.MODEL;

		// The device-model flags are sent to the native side only when Build.MODEL is non-null.
		if(model!=null)
			{
			isKindleFire = model.equalsIgnoreCase(KINDLE_FIRE_MODEL_1) || model.equalsIgnoreCase(KINDLE_FIRE_MODEL_2);
			nativeSetKindleFireMode(isKindleFire);

			boolean isNook = model.equalsIgnoreCase(NOOK_MODEL_1) || model.equalsIgnoreCase(NOOK_MODEL_2);
			nativeSetNOOKMode(isNook);
			
			}
		
		String Manufacturer = Build.MANUFACTURER;
		String Model = Build.MODEL;
		Log.d("", "Manufacturer: "+Manufacturer);
		Log.d("", "Model: "+Model);
		// True only when the lower-cased manufacturer and model strings both contain the
		// substrings tested here.
		IsAmazonStreamingBox = (Manufacturer.toLowerCase().contains("amazon")) && (Model.toLowerCase().contains("aft"));
		nativeSetAmazonStreamingBoxMode(IsAmazonStreamingBox);
		// The touchscreen test runs only when IsAmazonStreamingBox is false. A device with no
		// touchscreen feature counts as IsGoogleStreamingBox, and only in this branch is that mode
		// sent to the native side.
		if(!IsAmazonStreamingBox)
		{
			if (!getPackageManager().hasSystemFeature("android.hardware.touchscreen") ) 
                                         IsGoogleStreamingBox = true;
			else IsGoogleStreamingBox = false;
			nativeSetGoogleStreamingBoxMode(IsGoogleStreamingBox);
		}
		
		// From API 21 on, and on a Google streaming box, the Moga path is off. Every later use of
		// mMogaController is gated by support_moga_controller.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || IsGoogleStreamingBox)
		{
			support_moga_controller = false;
		}
		
		// The Moga listener and player are built only on devices that passed both checks, so both
		// stay null elsewhere and every later use is gated.
		if(!IsGoogleStreamingBox)
			if(support_moga_controller)
			{
				mMogaListener = new MogaControllerListener();
				mMogaPlayer = new MogaPlayer(0.f,1.f,0.f);
			}
		
		mFMODAudioDevice = new FMODAudioDevice();

		// A FrameLayout is the content view; the GL view is added as its first child.
		view_container = new FrameLayout(this);
				
		setContentView(view_container);
		
        // This activity is passed both as the context and as the Renderer, so the wrapper calls
        // back into onSurfaceChanged and onDrawFrame; the touch listener is also this activity.
        glViewWrapper = new GLSurfaceViewWrapper(this,this);       
        glViewWrapper.getView().setOnTouchListener(this);       
        glView = glViewWrapper.getView();
        view_container.addView(glView);

        // initFingers must run before the first touch reaches notifyTouch, because notifyTouch
        // reads the finger slots without checking them.
        initControllerInfoView();
        initWallpaperView();
        initImagesLoader(savedInstanceState);
        initFingers();
		// The store exists only when the static using_pasta_store is set, and every later store
		// call checks the same flag.
		if (using_pasta_store) {
			store = Store.createStore(this);
			store.onCreateBilling();
		}
        CrosspromoHandler.initCrosspromo(this);
        gameBehaviourLogger = GameBehaviourLogger.createGameBehaviourLogger(this);
        
		// These native switches take their values from the fields that loadProperties filled
		// above.
		nativeEnableMoreRaymanButton(propMoreRaymanEnabled);
		nativeEnableOfflineGallery(propOfflineGalleryEnabled);
		nativeEnableGalleryAsWallpaper(propGalleryAsWallpaper);
		nativeEnableProxy(propProxyEnabled, propProxyURL);
		nativeEnableSkins(skinsEnabled);
		nativeEnableSkinsInAppPurchase(skinsInAppPurchase);

		this.initPushNotifications();

        socialManager = SocialManager.getInstance(this);
		nativeEnableSocialNetwork(socialManager.isEnabled());
		
		// The native side gets 0 for any social type other than the two tested, 1 for GPGS and 2
		// for GC.
		int socialTypeCode = 0;
		SocialManager.SocialType socialtype = socialManager.getSocialType();
		if(socialtype.equals(SocialManager.SocialType.GPGS))
		{
				socialTypeCode = 1;
		}
		else if(socialtype.equals(SocialManager.SocialType.GC))
		{
				socialTypeCode = 2;
		}
		nativeSetSocialType(socialTypeCode);

        lastEvent = ActivityEvent.Created;
        if (IsAmazonStreamingBox)GameController.init(this);
      
        // Initial scan for connected controllers; the argument is true on either kind of streaming
        // box.
        BluetooothReceiver.checkBtdeviceConnected(IsAmazonStreamingBox || IsGoogleStreamingBox);
         
        // The receiver listens for ACL connect and disconnect broadcasts; onPause unregisters it
        // and onResume registers both filters again.
        filter1 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.registerReceiver(m_bluetooothReceiver, filter1);
        this.registerReceiver(m_bluetooothReceiver, filter2);
        // The listener is given the shared MogaPlayer, so the controller's events update the
        // object that the pad queries read.
        if(support_moga_controller){
        	mMogaListener.mMogaPlayer = mMogaPlayer;
        	mMogaController = Controller.getInstance(this);
                mMogaController.init();
                mMogaController.setListener(mMogaListener, null);
        	}
    }

    /**
     * Recursively mirrors the asset tree under LocalAssets into the app's external files dir,
     * overwriting any file already there. An entry whose listing is non-empty is treated as a
     * folder. For example, with dir null, entry "data" holding "x.bin" recurses with "data" and
     * writes Dir/data/x.bin.
     */
    private void replaceBundleAssetsWithLocalAssets(String dir) {
        String Dir=Environment.getExternalStorageDirectory() +"/Android/data/" + getPackageName() + "/files";
        String LocalAssets = "LocalAssets";

        // An empty dir is treated like null, so the copy starts at the top of LocalAssets and
        // writes to the top of Dir.
        if (dir != null && !dir.isEmpty()) {
            LocalAssets += "/" + dir;
            Dir += "/" + dir;
        }

        AssetManager assetManager = getAssets();

        String[] folderFiles = null;
        try
        {
            folderFiles = assetManager.list(LocalAssets);
        }
        catch (IOException e)
        {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        for(String elem: folderFiles)
        {
            String[] Files=null;
            try
            {
                Files= assetManager.list(LocalAssets+"/"+elem);
            }
            catch (IOException e)
            {
                Log.e("tag", "Failed to get asset file list.", e);
            }

            if (Files.length > 0)
            {
                // The relative path grows one level per recursion: dir "a" with entry "b" becomes
                // "a/b".
                String subDir = dir == null || dir.isEmpty() ? elem : dir + '/' + elem;
                replaceBundleAssetsWithLocalAssets(subDir);
                continue;
            }
            else
            {
                // Creates the parent folders so that FileOutputStream can open a file in a new
                // folder.
                new File(Dir+"/"+elem).getParentFile().mkdirs();
                // Try-with-resources closes both streams even when the copy throws; an IOException
                // is logged and the loop continues with the next entry.
                try (InputStream in = assetManager.open(LocalAssets+"/"+elem);
                     OutputStream out = new FileOutputStream(Dir+"/"+elem))
                {
                    copyFile(in, out);
                }
                catch(IOException e)
                {
                    Log.e("tag", "Failed to copy asset file: " + elem, e);
                }
            }
        }

    }

    /**
     * Copies the files of one asset folder, without recursion, into Dir/dir and overwrites any
     * existing copy. A file that fails is logged and the loop goes on.
     */
    private void copyAssets(String dir, String Dir) {

        // The target folder is created first, because FileOutputStream does not create parent
        // folders.
        new File(Dir+"/"+dir).mkdirs();
    	
		AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(dir);
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
              in = assetManager.open(dir+"/"+filename);
              out = new FileOutputStream(Dir+"/"+dir+"/"+filename);

                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }
	
	/**
	 * Moves plain files from one folder to another and skips subfolders. listFiles returns null
	 * when the source is missing or is not a folder, so the method then does nothing.
	 */
	private void copyDirContentIfNecessary(File from, File to) {
		File[] contents = from.listFiles();
		if (contents == null) {
			return;
		}
		for (File f : contents) {
			if (!f.isDirectory()) {
				String filename = f.getName();
				File newFile = new File(to, filename);
				// An existing target is never overwritten. On failure the partial target is
				// deleted and the source is kept, so a later launch can try again.
				if (!newFile.exists()) {
					try {
						copyFile(f, newFile);
						f.delete();
					} catch (IOException e) {
						Log.e("GameActivity", "error when copying file " + filename + " from SDCard to internal storage");
						e.printStackTrace();
						newFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Opens both files and delegates to the stream copy; try-with-resources closes them on success
	 * or failure.
	 */
	private void copyFile(File in, File out) throws IOException {
		try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
			copyFile(fis, fos);
		}
	}

    /**
     * Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes arrive as 1024,
     * 1024 and 452. Neither stream is closed here, because the caller owns them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

		Log.v("onConfigurationChanged()", newConfig.toString());

		//Get the language
		String strLang = Locale.getDefault().getLanguage();

		//Set the new language
		nativeSetLanguage(strLang);

		//Set the config changes
		updateConfigChanges();
		// Resets the countdown so that onDrawFrame's UI-thread task rescans for controllers over
		// the next frames.
		BluetooothReceiver.mCheckBtdeviceConnected = BluetooothReceiver.mDeviceCheckTrials;
    }

    @Override
    public void 	onDestroy()
	{
    	Log.i("GameActivity", "onDestroy "+this+" changes:" + this.getChangingConfigurations()+"isFinishing:" + this.isFinishing());

    	// Deletes the cached profile pictures before the rest of the teardown.
    	uninitImagesLoader();
		if(support_moga_controller)
			mMogaController.exit();    	
		super.onDestroy(); 
		ubisoft.mobile.mobileSDK.FacebookBindings.uiHelper.onDestroy();
         Chartboost.onDestroy(this);
		 if (using_pasta_store)  store.onDestroyBilling();
        lastEvent = ActivityEvent.Destroyed;

		// The native engine is destroyed only when the activity is really finishing, and a later
		// launch in the same process creates it again. On a configuration-change recreation it
		// survives, and because bInited is static, nativeCreate is not called again.
		if(isFinishing())
		{
		  // Holding the monitor keeps nativeDestroy from overlapping onDrawFrame's synchronized
		  // nativeRun block. Clearing bInited makes the next frame call nativeCreate again.
		  synchronized(this)
          {
              nativeDestroy();
              bInited = false;
          }
		  System.gc();
		}
	}

	@Override
	public void 	onStart()
	{
		Log.i("GameActivity", "onStart: "+this);
    	super.onStart();

		// The ad units are cached under the same location name that the display methods use later.
		Chartboost.onStart(this);
		
		Chartboost.cacheMoreApps("Main Menu");
		Chartboost.cacheInterstitial("Main Menu");
    Chartboost.cacheRewardedVideo("Main Menu");

		
		gameBehaviourLogger.startSession();
		 if (using_pasta_store) store.onStartBilling();

         // bRunning and the native start change together under the monitor that the GL thread also
         // holds while running a frame.
         synchronized(this)
         {
        	 bRunning = true;
             nativeStart();
         }

		socialManager.onStart();

        lastEvent = ActivityEvent.Started;
	}

	@Override
	public void 	onStop()
	{
		Log.i("GameActivity", "onStop: "+this+" changes:"+this.getChangingConfigurations());
		
         super.onStop();

		Chartboost.onStop(this);
		// onStop undoes onStart step by step: it ends the session, stops billing, clears bRunning
		// and stops the native side.
		gameBehaviourLogger.endSession();
		 if (using_pasta_store)  store.onStopBilling();
	
         synchronized(this)
         {
			 bRunning = false;
             nativeStop();
         }
		socialManager.onStop();
	
		 lastEvent = ActivityEvent.Stopped;
	}

	@Override
	public void 	onResume()
	{
		Log.i("GameActivity", "onResume: "+this);
		super.onResume();
		ubisoft.mobile.mobileSDK.Utils.msdkState = ubisoft.mobile.mobileSDK.Utils.MsdkState.MSDK_RUNNING;
		ubisoft.mobile.mobileSDK.FacebookBindings.uiHelper.onResume();

		// Restarts the controller rescan countdown each time the activity comes back.
		BluetooothReceiver.mCheckBtdeviceConnected = BluetooothReceiver.mDeviceCheckTrials;
		
		  if(support_moga_controller){
		mMogaController.onResume();
		// A fresh snapshot of the connection state, product version and axes;
		// isMogaControllerConnected tests mConnection against 1.
		mMogaPlayer.mConnection = mMogaController.getState(StateEvent.STATE_CONNECTION);
		mMogaPlayer.mControllerVersion = mMogaController.getState(StateEvent.STATE_CURRENT_PRODUCT_VERSION);

        mMogaPlayer.mAxisX = mMogaController.getAxisValue(com.bda.controller.MotionEvent.AXIS_X);
        mMogaPlayer.mAxisY = mMogaController.getAxisValue(com.bda.controller.MotionEvent.AXIS_Y);
        mMogaPlayer.mAxisZ = mMogaController.getAxisValue(com.bda.controller.MotionEvent.AXIS_Z);
        mMogaPlayer.mAxisRZ = mMogaController.getAxisValue(com.bda.controller.MotionEvent.AXIS_RZ);
		  }

		  Chartboost.onResume(this);

		  synchronized(this)
		  {
		// Only bRunning is set here. nativeResume waits for onWindowFocusChanged or
		// onSurfaceChanged.
		bRunning = true;
		  }

		glViewWrapper.onResume();

        mFMODAudioDevice.start();

	    socialManager.onResume();

		// The receiver field is final and set at construction, so this registration runs on every
		// resume and pairs with the unregister in onPause.
		if(m_bluetooothReceiver!=null)
		{
				this.registerReceiver(m_bluetooothReceiver, filter1);
				this.registerReceiver(m_bluetooothReceiver, filter2);
		}
		lastEvent = ActivityEvent.Resumed;
	}
	
	@Override
	public void 	onPause()
	{
		Log.i("GameActivity", "onPause: "+this);
		 // The receiver is unregistered first, before super.onPause, and registered again in
		 // onResume.
		 if(support_moga_controller)mMogaController.onPause();
                 this.unregisterReceiver(m_bluetooothReceiver);


		super.onPause();
		ubisoft.mobile.mobileSDK.Utils.msdkState = ubisoft.mobile.mobileSDK.Utils.MsdkState.MSDK_PAUSED;
		ubisoft.mobile.mobileSDK.FacebookBindings.uiHelper.onPause();

		Chartboost.onPause(this);

		// Audio output and music are stopped before the native pause.
		mFMODAudioDevice.stop();
		
		nativeMusicStopStart(false);

        synchronized(this)
        {
         bRunning = false;
            nativePause();
            try
            {
                // Waits up to WAIT_TIMEOUT ms for onDrawFrame to finish its synchronized block and
                // call notify, so the GL view is paused only after the current frame. An interrupt
                // or a timeout just lets onPause continue.
                this.wait(WAIT_TIMEOUT);
            }
            catch (InterruptedException e)
            {

            }
        }

		glViewWrapper.onPause();

		// onDrawFrame does nothing until the next onSurfaceChanged sets this again.
		bSurfaceOkay = false;
        
		socialManager.onPause();

        lastEvent = ActivityEvent.Paused;
	}
	
	@Override
	public void onWindowFocusChanged(boolean bFocus) 
	{
		Log.i("GameActivity", "onWindowsFocusChanged " + bFocus);
		super.onWindowFocusChanged(bFocus);

        if (support_moga_controller)
        {
            if (bFocus)
            {
                mMogaController.onResume();
            }
            else
            {
                mMogaController.onPause();
            }
        }
        if (bFocus)
        {
            // Gaining focus restarts the music and restores immersive mode; losing focus does
            // neither.
            nativeMusicStopStart(true);
			enableImmersiveMode();
        }
        nativeOnWindowFocusChanged(bFocus);
        
        this.bFocus = bFocus;
        
        synchronized(this)
        {
            // nativeResume runs only while bRunning, and only if focus was gained or the last
            // event was not Resumed. For example, onResume followed by a focus loss skips it,
            // while a focus loss after a previous FocusChanged still calls it.
            if (bRunning)
                if (bFocus || lastEvent != ActivityEvent.Resumed)
                    nativeResume();
        }
        
        lastEvent = ActivityEvent.FocusChanged;
	}

    /**
     * From API 19, applies sticky immersive flags that hide the navigation and status bars;
     * onCreate and every focus gain call this again.
     */
    private void enableImmersiveMode() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			final int SYSTEM_UI_IMMERSIVE_MODE =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN;

			this.getWindow()
					.getDecorView()
					.setSystemUiVisibility(SYSTEM_UI_IMMERSIVE_MODE );
		}
	}

	/**
	 * All three display methods use the "Main Menu" location that onStart caches.
	 */
	public void displayInterstitial()
	{
		Chartboost.showInterstitial("Main Menu");
	}
  
  public void displayRewardedVideo()
	{
		Chartboost.showRewardedVideo("Main Menu");
	}
  
	public void displayMoreApp()
	{
		Chartboost.showMoreApps("Main Menu");
	}

	public static final String PREF_FILE_NAME = "RJR";
	public static final String PREF_CLEAR_DATA_KEY   = "CLEAR_DATA";
	
	/**
	 * First-run check: a missing key defaults to true, and true is then replaced by false with a
	 * synchronous commit. Only the first call after the preferences are created returns true.
	 */
	public final boolean shouldClearData() 
	{
		SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME,	MODE_PRIVATE);
		boolean returnValue = preferences.getBoolean(PREF_CLEAR_DATA_KEY, true);
		
		if(returnValue) 
		{
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putBoolean(PREF_CLEAR_DATA_KEY, false);
			prefEditor.commit();
		}
		
		return returnValue;
	}

	public boolean canQuit = true;

  public void setCanQuit(boolean can)
  {
    canQuit = can;
  }

	/**
	 * Does nothing while canQuit is false. Otherwise it finishes the activity and sends the task
	 * to the back, as the back key does when the native side ignores it.
	 */
	public void quitApp()
	{
			if(canQuit)
			{
				finish();
				moveTaskToBack(true);
			}
	}
	
	static private String playerName = null;	
	static private boolean bUpdatePlayerName = false;		
	/**
	 * Both fields are static, so the name and the update flag outlive the activity instance.
	 */
	static public final void setPlayerName(String _playerName)
	{
		playerName = _playerName;
		bUpdatePlayerName = true;
	}

	/**
	 * Relies on KEYCODE_0 to KEYCODE_9 and KEYCODE_A to KEYCODE_Z being contiguous ranges in
	 * KeyEvent.
	 */
	private final boolean isAlphaNumericKeyCode(int keyCode)
	{
		return ((keyCode >= KeyEvent.KEYCODE_0        &&  keyCode <=  KeyEvent.KEYCODE_9)        ||
		        (keyCode >=  KeyEvent.KEYCODE_A        && keyCode <=  KeyEvent.KEYCODE_Z) );
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returns true for every key handled below, including BACK when the native side ignores it
		// and SEARCH, so the system's default handling does not run for them; any other key
		// returns false.
		boolean bReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// An Alt+Back press is swallowed without reaching the native side. Otherwise the
			// native side gets the first chance, and only an unconsumed press with canQuit ends
			// the activity.
			if (!event.isAltPressed() && nativeIsBackEnabled() )
			{
				boolean bConsumed = false;
				
				{
					synchronized(this)
					{
						bConsumed = nativePressBack();
					}
					
                    if (!bConsumed && canQuit)
                    {   
                        finish();
                        moveTaskToBack(true);
                    }
				}
			}
		} 
		else if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			synchronized(this)
			{
				nativePressMenu();
			}
		} 
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// consumed, nothing to do
		} 
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			// DPAD left and right go to the native side as 0 and 1; X or L1 as 3, and center or R1
			// as 2.
			nativePressKey(0);
		} 
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			nativePressKey(1);
		}
		else if (keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == KeyEvent.KEYCODE_BUTTON_L1)
		{
			nativePressKey(3);
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_R1)
		{
			nativePressKey(2);
		}
		else 
		{
			bReturn = false;
		}
		
		return bReturn;
	} 

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Only the left and right releases reach the native side. BACK, MENU and SEARCH releases
		// are swallowed, and any other key returns false.
		boolean bReturn = true;
	
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
		} 
		else if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
		} 
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
		} 
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			nativeReleaseKey(0);
		} 
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			nativeReleaseKey(1);
		} 
		else
		{
			bReturn = false;
		}
		
		return bReturn;
	}

	/////////////////////////////////////////////////////////
	// SCREEN TOUCH MANAGEMENT (FOR MULTITOUCH)
	/*********************************/

	// Maximum number of tracked fingers
	private int MAX_FINGERS = 4;
	// An array of objects that map fingers with their ID
	private TrackFinger[] finger = null;

	public void initFingers()
	{
		// Every slot starts with PID -1, which notifyTouch reads as a free slot.
		finger = new TrackFinger[MAX_FINGERS];
		for (int i=0; i < MAX_FINGERS; i++)
		{
			finger[i] = new TrackFinger();
			finger[i].reset();
		}
	}

	// This method is called only if the screen is ready for touch and it will send to JNI the needed info about the touch event
	public void notifyTouch(MotionEvent m)
	{
		// Touches are dropped until onDrawFrame has created the engine.
		if(!bInited)
			return;

		boolean found = false;

		// Store the current event
		int action=m.getAction();
		// Get the action code
		int actionCode=action & MotionEvent.ACTION_MASK;

		// Get the number of fingers on the screen
		int nPointers=m.getPointerCount();

		//checking if we lost the track of some finger
		for (int i=0; i < MAX_FINGERS; i++)
		{
			// First pass: any slot whose pointer ID is missing from this event is ended at its
			// last known position and freed.
			if (finger[i].PID!=-1)
			{
				found = false;

				// search for same PID in the last list of PIDs that is actually tracked
				for( int p = 0; p < nPointers; p++)
				{
					int fingerID = m.getPointerId(p);
					if (finger[i].PID == fingerID)
					{
						found = true;
						break;
					}
				}

				// If not found (because the finger has been removed), remove the finger
				if (!found)
				{
					nativeTouchScrEnd(finger[i].currentX, finger[i].currentY,i);
					// Reset the finger in the tracked fingers
					finger[i].reset();
					
				}
			}
		}

		// Update all the known finger positions
		int PID=0;
		// Second pass: each pointer already in a slot sends a move when its position changed.
		for( int i = 0; i < nPointers; i++)
		{
			// Get the fingerID
			PID=m.getPointerId(i);

			// Get the index of the finger
			for (int j=0;j<MAX_FINGERS; j++)
			{
				if ((finger[j].PID!=-1)
						&& (finger[j].PID== PID))
				{
					int currentx = (int)m.getX(i);
					int currenty = (int)m.getY(i);

					// Positions are truncated to int, so only whole-pixel changes count; 100.2 to
					// 100.7 stays 100 and sends no move.
					if ((currentx!= finger[j].currentX)
							|| (currenty!= finger[j].currentY))
					{
						// Update the previousX&Y and currentX&Y
						finger[j].previousX=  finger[j].currentX;
						finger[j].previousY=  finger[j].currentY;

						// Update the finger current X&Y with the method obtained by the event
						finger[j].currentX=currentx;
						finger[j].currentY=currenty;
						
						nativeTouchScrMove(finger[j].previousX, finger[j].previousY, finger[j].currentX, finger[j].currentY,j, m.getEventTime());
					}
					break;
				}
			}
		}

		//event catching
		switch( actionCode )
		{
		// The user pressed the screen or moved
		case MotionEvent.ACTION_DOWN :
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Third pass: on down, pointer-down or move, any pointer without a slot takes the
			// first free one and sends a start. Including ACTION_MOVE gives a slot to a pointer
			// the earlier passes missed; with all four slots taken, a fifth pointer is ignored.
			for (int i=0;i<nPointers;i++)
			{
				// Get the fingerID
				PID=m.getPointerId(i);
				found = false;

				int j;
				for (j=0;j<MAX_FINGERS; j++)
				{
					if (finger[j].PID==PID)
					{
						found = true;
						break;
					}
				}

				if (!found)
				{
					for (j=0;j<MAX_FINGERS;j++)
					{
						// Look for a free finger in the "finger struct"
						if (finger[j].PID==-1)
						{
							finger[j].PID=PID;
							finger[j].currentX=(int)m.getX(i);
							finger[j].currentY=(int)m.getY(i);
							
							nativeTouchScrStart(finger[j].currentX, finger[j].currentY,j, m.getEventTime());
							break;
						}
					}
				}
			}
			break;

		//The user released the fingers from the screen
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Get the index of the finger released
			int index  = ((action & MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT);
			// Get the ID of the finger released
			int ID     = m.getPointerId(index);
			for (int j=0;j<MAX_FINGERS;j++)
			{
				if ((finger[j].PID!=-1) && (finger[j].PID == ID))
				{
					int currentx = (int)m.getX(index);
					int currenty = (int)m.getY(index);

					// The end is sent at the event's position for this pointer, not at the slot's
					// stored position as in the first pass.
					nativeTouchScrEnd(currentx, currenty,j);
					finger[j].reset();
					break;
				}
			}
				break;			
			}
        }

	@Override
	public boolean 	onTouch(View v, MotionEvent m) 
	{
		// Until the engine exists, events return false and continue to the view's normal handling.
		if (!bInited)
			return false;

		if (v == glViewWrapper.getView())
		{
			// the event is handled on the GL thread
			QueuedEvent event = new QueuedEvent(MotionEvent.obtain(m));
			glViewWrapper.queueEvent(event);
		}
		
		return true;
	}
	
	public final void showTextFieldAndKeyboard()
	{
	}

	public final void hideTextFieldAndKeyboard()
	{
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) 
	{
		// Consumes every trackball event without acting on it.
		return true;
	}
	
	MogaControllerListener mMogaListener = null;
	MogaPlayer mMogaPlayer = null;
	View glView;
	
	@Override
	public boolean dispatchKeyEvent (KeyEvent event)
	{
		// A device with an entry in the receiver's state map gets the key first, and the Moga
		// player is marked inactive. A handled key returns true; anything else goes to the default
		// dispatch, which reaches onKeyDown and onKeyUp.
		InputDeviceState state = getInputDeviceState(event);
		if (state != null)
		{
                        if(mMogaPlayer != null) mMogaPlayer.mIsTheActiveController = false;

		switch (event.getAction())
		{
			case KeyEvent.ACTION_DOWN:
				if (state.onKeyDown(event))
					return true;
				break;
			case KeyEvent.ACTION_UP:
				if (state.onKeyUp(event))
					return true;
				break;
		}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	@TargetApi(12)
	public boolean dispatchGenericMotionEvent (MotionEvent event)
	{
		// Only joystick ACTION_MOVE events reach the device state. The event always continues to
		// super, whether or not the state used it.
		if(InputDeviceState.isJoystickAxis(event.getSource()))
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				InputDeviceState state = getInputDeviceState(event);
				if (state != null)
				{
					if(state.onJoystickMotion(event)){
					if(mMogaPlayer != null) mMogaPlayer.mIsTheActiveController = false;
					} 
				}
		}
	
		}	
		return super.dispatchGenericMotionEvent(event);
	}
	
	private InputDeviceState getInputDeviceState (InputEvent event)
	{
		// Looks up the state by device id. A state marked checked also becomes the last used
		// device through mLastId.
		int mid = event.getDeviceId();
		InputDeviceState state = BluetooothReceiver.mInputDeviceStates.get(mid);
		if (state!=null)
		{
			if(state.mIsChecked)
				InputDeviceState.mLastId = mid;
		}
		return state;
	}

	public boolean isMogaControllerConnected()
	{
		// Connected means Moga support is on, a controller exists, and the last connection state
		// read in onResume equals 1.
		if (!support_moga_controller) return false ;
		if(mMogaController == null)	
			return false;
					else   		if (mMogaPlayer.mConnection != 1)
   	 						 	return false;
		
		return true;
	}
	public boolean isMogaControllerActive()
	{
		if(isMogaControllerConnected())
			return mMogaPlayer.mIsTheActiveController;
		
		return false;
	}
	public boolean isGamePadConnected()
	{		
		boolean device_connected = false;
		// True when the Moga controller is connected or the receiver tracks at least one input
		// device.
		if(!isMogaControllerConnected())
		{
			if	(BluetooothReceiver.mInputDeviceStates.size()>0) 	
				device_connected = true;
			else
				device_connected = false;
		}
		else
			device_connected = true;
		
		return device_connected;
	}

    public boolean isGamePadKeyPressed(int _pad, int _button)
    {
        // The active Moga controller is checked first. A found button reports pressed only for
        // ACTION_DOWN; a button not in mKeys falls through to the device map.
        if (isMogaControllerActive())
        {
        	for (int i=0 ; i < mMogaPlayer.mKeys.size() ; i++ )
	        	if (mMogaPlayer.mKeys.keyAt(i) == _button){
	        		if(mMogaPlayer.mKeys.valueAt(i) == KeyEvent.ACTION_DOWN)
	        			return true;
        			else 
        				return false;
	        	}
        }
        
        // Maps the logical pad to an index in the receiver's map; an index at or beyond its size
        // returns false.
        int current_pad = BluetooothReceiver.getGameControllerIdx(IsAmazonStreamingBox  || IsGoogleStreamingBox, _pad);
        if(current_pad < BluetooothReceiver.mInputDeviceStates.size())
        {
        	int device_key	= BluetooothReceiver.mInputDeviceStates.keyAt(current_pad);
        	InputDeviceState state = BluetooothReceiver.mInputDeviceStates.get(device_key);
        	if (state!=null)
				if(state.mIsChecked){
			
					// Side effect: the remote flag read by the dialog key listeners takes the
					// value from the last pad state queried here.
					IsAmazonRemote = state.mIsRemote;
			
					for (int i=0 ; i < state.getKeyCount() ; i++ )
					{ 
						if( state.getKeyCode(i) == _button)
						{
							return state.isKeyPressed(i);
						}
 
	      }

	}
        }
        return false;
    }
        
    public void getGamePadAxisValues(int _pad, int _axisNum)
    {  
        // Zeroes the axes first, then writes Moga values and then device-state values, so the
        // device state wins when both apply. Results reach the native side through this call
        // rather than a return value.
        nativeSetPadAxisValues( _pad, 0.0f, 0.0f );

		if(isMogaControllerActive())
			if (mMogaController.getState(StateEvent.STATE_CURRENT_PRODUCT_VERSION) == 1 || mMogaPlayer.isDPadPressed())
				nativeSetPadAxisValues(_pad, mMogaPlayer.mAxisX, mMogaPlayer.mAxisY);
				
		int current_pad = BluetooothReceiver.getGameControllerIdx(IsAmazonStreamingBox  || IsGoogleStreamingBox , _pad);
		if(current_pad < BluetooothReceiver.mInputDeviceStates.size())
		{
			int device_key	= BluetooothReceiver.mInputDeviceStates.keyAt(current_pad);
			InputDeviceState state = BluetooothReceiver.mInputDeviceStates.get(device_key);
			if (state!=null)
				if(state.mIsChecked)
				 if (state.isDpadPressed()){
		 			nativeSetPadAxisValues(_pad, state.mLastEvtAxisValues[MotionEvent.AXIS_X], state.mLastEvtAxisValues[MotionEvent.AXIS_Y]);
				}

		}
    }	
    
    
    /////////////////////////////////////////////////////////
    // ENGINE CALLS
    /************************************************************/
    
	@Override
	public boolean 	onDrawFrame(GL10 gl) 
	{
		// Stays false and does no work while the surface is not ready; otherwise it carries
		// nativeRun's result back to the renderer.
		boolean bFirstRender = false;

		if (bSurfaceOkay) 			
		{
			if (!bInited) 
			{
				// The engine is created on the GL thread. Because bInited is static, it is created
				// only once until onDestroy clears it.
				nativeCreate(this);		
				
				nativeStart();
	
				bInited = true;
	
				startTime = System.currentTimeMillis();
				endTime = 0;
				sleepTime = 0;
				lastInputTime = System.currentTimeMillis();
			} 
			
			endTime = System.currentTimeMillis();
			// Each frame adds 16.67 ms minus the time since the last frame started. A 10 ms frame
			// adds 6.67 ms, so the thread sleeps 6 ms and carries 0.67 ms forward. A 200 ms stall
			// would give -183.33 but is clamped to SLEEP_LIMIT, so later frames skip sleeping only
			// until the deficit is repaid.
			sleepTime += FRAME_TIME - (endTime - startTime);
			
			// Prevent to sleep too long
			if (sleepTime < SLEEP_LIMIT)
			{
				sleepTime = SLEEP_LIMIT;
			}
			
			if (sleepTime > 0)
			{
				try
				{
					int sleepTimeInt = (int)sleepTime;
					Thread.sleep(sleepTimeInt);
					// Only the whole milliseconds slept are subtracted, so fractions build up:
					// three frames of 0.67 ms add about 2 ms to a later sleep.
					sleepTime -= sleepTimeInt;
				}
				catch (InterruptedException e)
				{	
				}
			}
			
			startTime = System.currentTimeMillis();

			// periodically check for connected bluetooth devices
			runOnUiThread(new Runnable(){
		        public final void run(){
		        	
		        	    synchronized(this)
		        	    {   	
		        	     if (BluetooothReceiver.mCheckBtdeviceConnected > 0)
		        	     {			
		        	    	 BluetooothReceiver.mCheckBtdeviceConnected--;
		        	    	 if (BluetooothReceiver.mCheckBtdeviceConnected % BluetooothReceiver.mDeviceCheckPeriod == 0 )
		        	    	 {
			        			 int devices_nb_before = BluetooothReceiver.mInputDeviceStates.size(); 		
			        			 BluetooothReceiver.checkBtdeviceConnected(IsAmazonStreamingBox  || IsGoogleStreamingBox);			 
			        			 int devices_nb_after = BluetooothReceiver.mInputDeviceStates.size(); 	
			        
	        					if (devices_nb_after != devices_nb_before)
	        						BluetooothReceiver.mCheckBtdeviceConnected = 0;
		        			 }
				    				
		        	      }
						
		        		}
		        }
		    });		
			synchronized(this)
			{
				// The native step and the push hand-off run under the monitor. notify then
				// releases a waiting onPause.
				bFirstRender = nativeRun();

				if (managePushMessage && pushMessage != null && nativeNotifyPushNotification(pushMessage))
					pushMessage = null;

				this.notify();
			}
		}
		
		return bFirstRender;
	} 
    
    /**
     * Target frame time in ms, about 60 frames per second.
     */
    static final float FRAME_TIME = 16.67f;
	/**
	 * Five frame times below zero; the sleep debt never grows beyond this.
	 */
	static final float SLEEP_LIMIT = -83.35f;
	/**
	 * The frame-timing state is static, so it carries across activity instances within one
	 * process.
	 */
	static float sleepTime;
	static long startTime;
	static long endTime;
	static long lastInputTime;

    /**
     * Static, so the native engine's created state outlives a recreated activity and only
     * onDestroy with isFinishing clears it.
     */
    private static 	boolean bInited = false;
	private 	GLSurfaceViewWrapper glViewWrapper; // Wrapper for GL surfaceview-embedded View
	public 	FrameLayout view_container = null;
	private	boolean bSurfaceOkay;
	/**
	 * Volatile because it is written from the lifecycle callbacks and tested in
	 * onWindowFocusChanged.
	 */
	private volatile boolean bRunning = false;
	private boolean bFocus = true;
 
	public enum ActivityEvent { Created, Destroyed, Started, Stopped, Resumed, Paused, FocusChanged };
	/**
	 * Read only by onWindowFocusChanged, to decide whether a focus change resumes the native side.
	 */
	private ActivityEvent lastEvent;


	/**
	 * Called early in onCreate; subclasses fill keepScreenOn, the skins flags, the prop* fields
	 * and the push settings here.
	 */
	protected abstract void loadProperties();

	 native public void	nativeCreate(Activity a);
	
	 native public void	nativeStart();
	 native public void	nativeResume();
	 native public void	nativePause();
	 native public void	nativeStop();
	 native public void	nativeDestroy();
	 /**
	  * Runs one engine step per frame on the GL thread; onDrawFrame returns its result.
	  */
	 native public boolean nativeRun();
	 native public void nativeSetWidth(int w);
	 native public void nativeSetHeight(int h);
	 native public void nativeUpdateSize();
	 native public void updateConfigChanges();
	 native public void 	nativeSetLanguage(String str);
	 native public void nativeGoToMainMenu();
	 
	 /**
	  * Returns whether the native side consumed the back press; if not, onKeyDown may finish the
	  * activity.
	  */
	 native public boolean 	nativePressBack();
	 native public void 	nativePressMenu();
	 native public void nativeTouchScrStart(int x, int y, int finger, long time);
	 native public void nativeTouchScrMove(int oldX, int oldY, int x, int y, int finger, long time);
	 native public void nativeTouchScrEnd(int x, int y, int finger);

	 native public void nativeOnWindowFocusChanged(boolean b);

	 native public void nativeSetPlayerName(String str);
	 /**
	  * Returns true once the native side has taken the message, and only then does onDrawFrame
	  * clear pushMessage.
	  */
	 native public boolean nativeNotifyPushNotification(String _jsonData);

	 native public void nativeReloadTextures();
	 native public void nativeMusicStopStart(boolean isStarting);
	 
	 native public boolean nativeIsBackEnabled();
	 native public void 	nativeKeyDown(int keyCode);
	 native public void 	nativeKeyUp(int keyCode);
	 native public void nativePressKey(int keyCode);
	 native public void nativeReleaseKey(int keyCode);

	native public void nativeSetAssetManager(AssetManager am);	
	
	native public void 	nativeSetRootDirectory(String strRootDir);	
	native public void 	nativeSetPersistenceRootDirectory(String strRootDir);
	native public void 	nativeSetWriteTempRootDirectory(String strRootDir);
	native public void	nativeSetBrowseDirectory(String strBrowseDir);
	native public void	nativeSetAmazonStreamingBoxMode(boolean isAmazonStreamingBox);
  	native public void	nativeSetGoogleStreamingBoxMode(boolean isGoogleStreamingBox);
  	native public void	nativeSetKindleFireMode(boolean isKindleFireMode);
  	native public void	nativeSetNOOKMode(boolean isNook);

	 native public void nativeEnableMoreRaymanButton(boolean enable);
	 native public void nativeEnableOfflineGallery(boolean enable);
	 native public void nativeEnableGalleryAsWallpaper(boolean enable);
	 native public void nativeEnableProxy(boolean enable, String proxyURL);

	native public void nativeSetModeVideo(boolean bVideo);

	native public void	nativeSetPadAxisValues (int _pad, float _x, float _y);

	native public void nativeSetMouseXY(int x, int y);
	native public void nativeSetMousePressed( boolean bPressed );

	@Override
	public void 	onSurfaceChanged(GL10 gl, int w, int h)
	{
		Log.i("Pasta", String.format("onSurfaceChanged(%s, %d, %d)", gl, w, h));
		
		// the native side always gets the landscape size
		if(w>h)
		{
			// A 1080x1920 portrait surface is reported as width 1920 and height 1080.
			nativeSetWidth( w);
			nativeSetHeight(h);
			android_internal_screen_width = w;
			android_internal_screen_height = h;
		}
		else
		{
			nativeSetWidth( h);
			nativeSetHeight(w);
			android_internal_screen_width = h;
			android_internal_screen_height = w;
		}
		// Lets onDrawFrame start working, including the first nativeCreate.
		bSurfaceOkay = true;
		
		if (bInited)
		{
			// The size is pushed again only to an engine that already exists; a new engine reads
			// the width and height set above. nativeResume runs on every surface change either
			// way.
			this.nativeUpdateSize();
		}

		nativeResume();
	}
	
	 public void 	onSurfaceLost()
	{
		// Only logs; no state changes.
		Log.i("Pasta", "onSurfaceLost");
	}

	@Override
	public void 	onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		Log.i("Pasta", String.format("onSurfaceCreated(%s, %s)", gl, config));
	}
	
	private WebView ControllerInfoWebView;
	private View wallpaper_layout;
	private Dialog ControllerInfoWebViewDialog;
	private Dialog webViewDialog;
	private WebView webView;
	protected Store store;
	protected GameBehaviourLogger gameBehaviourLogger;

	private ImageButton btClose;

    private View controllerinfo_layout;
    private View moregames_layout;
    protected boolean webview_first_page = true;

	
	private void initControllerInfoView() 
	{
        // One dialog shows controller info; initWallpaperView builds a second one. Each has its
        // own WebView, found by the same id inside its own dialog.
        ControllerInfoWebViewDialog = new Dialog(this);
        ControllerInfoWebViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        controllerinfo_layout =    inflater.inflate(R.layout.controllerinfo, null);

        ControllerInfoWebViewDialog.setContentView(controllerinfo_layout);
        ControllerInfoWebViewDialog.setCancelable(true);
        ControllerInfoWebViewDialog.setOnKeyListener(
        		new DialogInterface.OnKeyListener() 
        		{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
					    // B button (or play/pause on a remote) closes the dialog
					    if (dialog == ControllerInfoWebViewDialog && (keyCode == KeyEvent.KEYCODE_BUTTON_B || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && GameActivity.this.IsRemote() )))
			            {
			            	  ControllerInfoWebViewDialog.dismiss();
			            	  ControllerInfoWebView.freeMemory();
			            	  return true;
			            }
					return false;
					}
        		});       

         ControllerInfoWebView = ControllerInfoWebViewDialog.findViewById(R.id.wb_webview);  
         ControllerInfoWebView.setScrollbarFadingEnabled(true);
         ControllerInfoWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
         ControllerInfoWebView.setHorizontalScrollBarEnabled(false);
         ControllerInfoWebView.setVerticalScrollBarEnabled(false);
        

         ControllerInfoWebView.setOnKeyListener(new View.OnKeyListener()
         {
		            @Override
		            public boolean onKey(View v, int keyCode, KeyEvent e)
		            {
					    // D-pad presses are consumed so they never reach the web view.
					    if (v == ControllerInfoWebView && 
							(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || 
							keyCode == KeyEvent.KEYCODE_DPAD_LEFT ))
					    {
							// consume the event so the WebView does not scroll
							return true;
					    }
							
							return false;
		            }
		
		        });	
	
		 }
	
		private void initWallpaperView()
		{
	        // Same construction as the controller-info dialog, with the wallpaper layout; its web
	        // view keeps scroll bars.
	        webViewDialog = new Dialog(this);
	        webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	        wallpaper_layout =    inflater.inflate(R.layout.wallpaper, null );
	        webViewDialog.setContentView(wallpaper_layout);
	        webViewDialog.setCancelable(true);
	        webViewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					    if (dialog == webViewDialog && (keyCode == KeyEvent.KEYCODE_BUTTON_B || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && GameActivity.this.IsRemote() )))
			            {
			            	  webViewDialog.dismiss();
			            	  webView.freeMemory();
			            	  return true;
			            }
			
					return false;
				}
	        	
	        });    

	         webView = webViewDialog.findViewById(R.id.wb_webview);  
	         webView.setScrollbarFadingEnabled(true);
	}
	
	void openWallpaperWebView(final String URL)
	{
	    openURLInWebView(URL, false);
	}
	
	void openControllerInfoWebView(final String URL)
	{
	    openURLInWebView(URL, true);
	}

	/**
	 * Runs on the UI thread. Controller info wraps the URL as one image in generated HTML, and
	 * anything else is loaded directly. Each dialog appears only when its page finishes, while
	 * music stops as soon as loading is requested.
	 */
	public void openURLInWebView(final String URL, final boolean IsControllerInfo)
	{
		runOnUiThread(new Runnable()
		{
			public final void run()
			{
	            if(IsControllerInfo) 
	            {
	            	final String html = "<html><head><style>* {margin:0;padding:0;}</style></head><body bgcolor='#281F1A'><div align='center'/><img src=\"" + URL + "\" align='middle'></div></body></html>";

	            	// The asset base URL makes a relative image path resolve inside the app's
	            	// assets.
	            	ControllerInfoWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	            	ControllerInfoWebView.setWebViewClient(new WebViewClient() {
		    	        @Override
		    	        public void onPageFinished(WebView view, String url) 
		    			{
		    	        		ControllerInfoWebViewDialog.show(); 
		    	        }
					});
	            }
	            else
	            {
	            	webView.loadUrl(URL); 
	            	webView.setWebViewClient(new WebViewClient() {
		    	        @Override
		    	        public void onPageFinished(WebView view, String url) 
		    			{
		    	        		webViewDialog.show(); 
		    	        }
					});
	            }

	        	nativeMusicStopStart(false);
			}
		});
	}
	

    public void openURLInBrowser(String url) 
    {
    	// With no connection, only a warning dialog with the NO_CONNECTION text is shown.
    	if (!isNetworkAvailable())
    	{
			String message = getResources().getString(R.string.NO_CONNECTION);			
			displayWarningDialog("", message);					
    	}
    	else
    	{
    		ComponentName name = null;
            // find the first activity able to view a web page
            Intent exampleIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.studio.example"));
            PackageManager pm = getPackageManager();
            // The first activity that resolves a plain web-page VIEW intent becomes the explicit
            // target, so the URL goes straight to that app instead of a chooser.
            List<ResolveInfo> activities = pm.queryIntentActivities(exampleIntent, 0);
            if (activities.size() > 0) 
            {
                ResolveInfo ri = activities.get(0);
                name = new ComponentName(ri.activityInfo.packageName,
                                           ri.activityInfo.name);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // From API 24, file URIs cannot be handed to other apps. A gallery image is therefore
            // copied to internal files/gallery and shared through a content URI. The name is the
            // text after "gallery/", so ".../gallery/pic01.png" gives "pic01.png".
            if (Build.VERSION.SDK_INT >= 24 && url.contains("gallery/")){
                // gallery images are shared through a content URI from the internal storage
                String Dir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files";
                Log.d("Chartboost", "Sam get external storage path "+Dir);
                File mImagePath = new File(Dir, "gallery");
                String imgname = url.split("gallery/")[1];
                File inImage = new File(mImagePath, imgname);
                Log.d("Chartboost", "Sam image is "+ inImage.getPath() + " is present at location " + inImage.isFile());

                String galleryDir = getFilesDir().getPath();
                File newGallery = new File(galleryDir, "gallery");
                if(!newGallery.exists()){
                    newGallery.mkdirs();
                }
                File outImage = new File(newGallery, imgname);
                // If the target file cannot be created or the copy fails, the method returns
                // without opening anything.
                if(!outImage.exists())
                {
                    try{
                        outImage.createNewFile();
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }

                }
                try{
                    copyFile(inImage, outImage);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                // The FileProvider authority passed here has to match the one the provider is
                // registered under.
                Uri photoURI = CustomFileProvider.getUriForFile(this,
                    "com.calranor.rayman.fiestarun",
                        outImage);
                intent.setData(photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else{
                intent.setData(Uri.parse(url));
            }


            if (name != null)
            {
                intent.setComponent(name);
                // Read and write access to the data URI is granted to the resolved package; with
                // no resolved package the intent flags are all that is set.
                grantUriPermission(name.getPackageName(), intent.getData(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try 
            {
            	// A failure such as no matching activity is only printed.
            	startActivity(intent);
            } 
            catch (Exception e) 
            {
            	e.printStackTrace();
            }						
    	}
    }    

    /**
     * Every should* callback returns true, so the SDK always requests and shows ads. The load and
     * click failures below also raise a short toast; other events are only logged.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate(){

 			  @Override
              public boolean shouldRequestInterstitial(String location) {
                  Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
                  return true;
              }

              @Override
              public boolean shouldDisplayInterstitial(String location) {
                  Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
                  return true;
              }

            @Override
            public void didCacheInterstitial(String location) {
                Log.i(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
            }

    		@Override
    		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    		Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
    		Toast.makeText(getApplicationContext(), "INTERSTITIAL '" + location + "' REQUEST FAILED - " + error.name(), Toast.LENGTH_SHORT).show();
			}

            @Override
            public void didDismissInterstitial(String location) {
                Log.i(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
            }
			 
            @Override
            public void didCloseInterstitial(String location) {
                Log.i(TAG, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
            }
 			
            @Override
            public void didClickInterstitial(String location) {
                Log.i(TAG, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
            }

            @Override
            public void didDisplayInterstitial(String location) {
                Log.i(TAG, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
            }

			// age gate
			@Override
			  public void didPauseClickForConfirmation(Activity activity) {
				  // The user's answer to the age dialog goes straight to didPassAgeGate.
				  super.didPauseClickForConfirmation(activity);
							
				  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				  // set dialog message
				  alertDialogBuilder
						  .setMessage("Are 18 or older?");
				  alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface arg0, int arg1) {
						  Chartboost.didPassAgeGate(true);
					  }
				  });
				  alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface arg0, int arg1) {
						  Chartboost.didPassAgeGate( false );
					  }
				  });
						  // create alert dialog
				  AlertDialog alertDialog = alertDialogBuilder.create();
						  // show it
				  alertDialog.show();
				  }
			
	         @Override
	         public boolean shouldRequestMoreApps(String location) {
	              Log.i(TAG, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
	              return true;
	         }
		
	         @Override
	         public boolean shouldDisplayMoreApps(String location) {
	              Log.i(TAG, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
	              return true;
	         }
		
			@Override
   			public void didCacheMoreApps(String location) {
        	Log.i(TAG, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
    		}
		
			@Override
    		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
    		Log.i(TAG, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
    		
    		Toast.makeText(getApplicationContext(), "MORE APPS REQUEST FAILED - " + error.name(), Toast.LENGTH_SHORT).show();
    		}

        	@Override
    		public void didDismissMoreApps(String location) {

    		Log.i(TAG, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
    		}

            @Override
            public void didCloseMoreApps(String location) {
                Log.i(TAG, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
            }
   
              @Override
    		public void didClickMoreApps(String location) {
        	Log.i(TAG, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
    		}
    
              @Override
    		public void didDisplayMoreApps(String location) {
        	Log.i(TAG, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
    		}

    		@Override
    		public void didFailToRecordClick(String uri, CBError.CBClickError error) {			
    		Log.i(TAG, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name() );
    		Toast.makeText(getApplicationContext(), "FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name(), Toast.LENGTH_SHORT).show();
    		}

			@Override
		public boolean shouldDisplayRewardedVideo(String location) {

			Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
			return true;
		}

		@Override
		public void didCacheRewardedVideo(String location) {

			Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {

			Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",location != null ? location : "null", error.name()));
			Toast.makeText(getApplicationContext(), String.format("DID FAIL TO LOAD REWARDED VIDEO '%s' because %s", location, error.name()), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void didDismissRewardedVideo(String location) {

			Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
		}

		@Override
		public void didCloseRewardedVideo(String location) {

			Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
		}

		@Override
		public void didClickRewardedVideo(String location) {
			Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {

			Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
		}

		@Override
		public void didDisplayRewardedVideo(String location) {

			Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD",location));
		}

		@Override
		public void willDisplayVideo(String location) {

			Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s",location));
		}

    	};

	private boolean IsAmazonStreamingBox = false;
	private boolean IsGoogleStreamingBox = false;
	/**
	 * Updated in isGamePadKeyPressed from the last pad state queried; IsRemote exposes it to the
	 * dialog key listeners.
	 */
	private boolean IsAmazonRemote = false;
	public boolean IsRemote(){return  IsAmazonRemote;}
	/**
	 * On by default, and cleared in onCreate from API 21 or on an IsGoogleStreamingBox device
	 * before any Moga object is built.
	 */
	boolean support_moga_controller = true;
	
	public static Controller mMogaController = null;
	
	/**
	 * Final, so register and unregister always act on the same receiver instance.
	 */
	private final BluetooothReceiver 	m_bluetooothReceiver = new BluetooothReceiver();
	private IntentFilter filter1;
	private IntentFilter filter2;
	
	/**
	 * Static; onDrawFrame offers it to the native side each frame and clears it once accepted.
	 */
	public static String pushMessage = null;
	protected PushWooshMgr pushNotificationMgr = null;
	/**
	 * Read by initPushNotifications during onCreate; the push manager is built only when this is
	 * true.
	 */
	public boolean enablePushWoosh = false;
	public String pushWooshSenderId = null;
	public String pushWooshAppId = null;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	  super.onSaveInstanceState(outState);
	}

	public static boolean using_pasta_store = false;

	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  {
		Log.i("GameActivity", "onActivityResult: "+this+" changes:" + this.getChangingConfigurations());		
		
	    // With a store, it gets the result first and super runs only if the store does not handle
	    // it. The native side and the social manager receive every result.
	    if (using_pasta_store)
		{
			if (!store.onActivityResult(requestCode, resultCode,data))
				super.onActivityResult(requestCode, resultCode,data);
		}
		else
		{
			super.onActivityResult(requestCode,resultCode,data);
		}
	    
	    
	    if (integrateFacebookUsingUbiMSDK)
	    	nativeOnActivityResult(requestCode, resultCode, data);

	    
	    this.socialManager.onActivityResult(requestCode, resultCode, data);
	  }
	
	public native void nativeOnActivityResult(int requestCode, int resultCode, Intent data);
	
	public boolean isTablet()
	{
		return DeviceInfo.isTablet(this.getBaseContext());
	}	

	/**
	 * Returns an empty string when there is no store.
	 */
	public String getDLCName(int num)
	{
		if (using_pasta_store) return Store.getDLCName(num);
		return "";
	}
	
	public boolean isNetworkAvailable() 
	{
	    // A null active network means no connection.
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo == null)
	    {
	        return false;
	    }
	    return netInfo.isConnected();       
	}
	
	
	public void displayWarningDialog(final String _str_title, final String _str_msg)
	{			
		// Built on the UI thread and not cancelable, so only the OK button closes it.
		runOnUiThread(new Runnable()
		{
			public final void run()
			{	
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
				builder.setTitle(_str_title)
				.setMessage(_str_msg)
				.setCancelable(false)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();			
			}
		});
	}

	/**
	 * Without a store this returns false, and the two methods below do nothing.
	 */
	public boolean isBillingTransactionsRestorable()
	{
		if (using_pasta_store) return store.isBillingTransactionsRestorable();
		return false;
	}

	public void restoreTransactions()
	{
		if (using_pasta_store) store.restoreTransactions();
	}

	public void storeBuyProduct(String product)
	{
		if (using_pasta_store) store.storeBuyProduct(product);
	}

	private void initPushNotifications()
	{
		if (enablePushWoosh)
		{
			pushNotificationMgr = new PushWooshMgr(this, pushWooshAppId, pushWooshSenderId);
			pushNotificationMgr.onCreate();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Forwards new intents to the push manager only when initPushNotifications created one.
		super.onNewIntent(intent);
		if (pushNotificationMgr != null)
			pushNotificationMgr.onNewIntent(intent);
	}
	
	public native void nativeOnFBBitmapLoaded( String _filepart);
    
    public native void nativeFacebookActionDone(int action, boolean success);
    /**
     * retrievePlayerPictureAsync joins BASE_URL, the player id and PICTURE to build the picture
     * URL.
     */
    private static final String 				BASE_URL = "http://graph.facebook.com/";
    private static final String 				PICTURE = "/picture";
    
    /**
     * Read in onCreate after loadProperties and passed to the native switches.
     */
    protected String 	propMoregamesURL;
    protected boolean 				propGalleryAsWallpaper;
    protected boolean 				propMoreRaymanEnabled;
    protected boolean 				propOfflineGalleryEnabled;
    protected boolean 				propPixelTrackingEnabled;
    protected String 				propPixelTrackingId;
    protected boolean 				propProxyEnabled;
    protected String 				propProxyURL;
    public String 	propCrossPromoMagnetCommunityChannel;
    public String 	propCrossPromoMagnetInfoBadge;
    public String 	propCrossPromoMagnetInfoBadge_hd;
    public String 	propCrossPromoMagnetWebNews;
    public String 	propCrossPromoMagnetUrgentNews;
    public String 	propCrossPromoMagnetUrgentNews_hd;

	private SocialManager socialManager;
	
	@Override
	public void postAchievement(String achievementId) {
		socialManager.postAchievement(achievementId);
	}

	@Override
	public boolean postScore(String leaderboardId, int score) {
		return socialManager.postScore(leaderboardId, score);
	}

	@Override
	public boolean isSignedIn() {
		return socialManager.isSignedIn();
	}

	@Override
	public void signIn() {
		socialManager.signIn();
	}

	@Override
	public boolean loadLeaderboard(String leaderboardId, int nb_scores) {
		// The loader's outcome is not checked; this always returns true.
		socialManager.loadLeaderboard(leaderboardId, nb_scores);
		return true;
	}

	@Override
	public void showAchievements() {
		socialManager.showAchievements();
	}

	@Override
	public void showLeaderboard(String _id) {
		socialManager.showLeaderboard(_id);
	}

	@Override
	public void showLeaderboards() {
		socialManager.showLeaderboards();
	}
	
	@Override
	public void showDashboard() {
		socialManager.showDashboard();
	}

	/**
	 * Turns the sign-in result into one of two native callbacks.
	 */
	public void onSocialSignInResult(boolean _signinres)
	{
		if (_signinres)
			nativeSocialOnSignInSuccess();
		else
			nativeSocialOnSignInFail();
	}
	
	public boolean makeDir(String _dirname)
	{
		File dir = new File(_dirname);
		// The mkdirs result is ignored, so this returns true even when nothing was created.
		dir.mkdirs();
		return true;
	}
	
	public boolean assetExists(String _filename)
	{
		AssetManager am = getResources().getAssets();
		try
		{
			// An asset that opens is closed at once and reported present; an IOException means it
			// is absent.
			InputStream is = am.open(_filename);
			if (is != null)
			{
				is.close();
				return true;
			}
		}
		catch (IOException e)
		{
			return false;
		}
		return false;
	}
	
	// Resolves a path inside the assets, ignoring the case of each part; null if not found
	public  String ignoreCasePath(String path){		
	    String result = null;
	    String parentDir = "";
	    
	    // Each part is matched against a listing of the folder matched so far, and the asset's own
	    // spelling is kept. "Data/Sound.WAV" becomes "data" after the first part and
	    // "data/sound.wav" after the second. A part with no match returns null, as does an
	    // IOException.
	    String[] allInPath = path.split("/");
	    String currentName;
		try {
		
	    for (int i = 0; i < allInPath.length; i++) {
	    	
	        currentName = allInPath[i];
	        boolean found = false;
	    
		
				final String[] c = assetManager.list(parentDir);
		            for (int j = 0; j < c.length; j++) {
		                String z = c[j];
		                if (currentName.equalsIgnoreCase(z)) {
		                   if ( i == 0){
		                   	parentDir += z;		                	
		                }
		                else
		                {
		                    	parentDir += "/" + z;
						}
		                	found = true;
		                    break;
		                }
		            }
		      if ( !found ){
		       	parentDir = null;
		       	break;	 
		        }		   
		}
			 
	    result = parentDir;
		} catch (IOException e) {
			e.printStackTrace();
		}
				return result;
	}

	/**
	 * Reads the whole asset into memory in 1 KB chunks; any failure is logged and returns null.
	 */
	public byte[] readAsset(String _filename)
	{
		try
		{
		AssetManager am = getResources().getAssets();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

	InputStream is = am.open(_filename);
		final int MAX_BUF = 1024;
		byte[] buf = new byte[MAX_BUF];
		int count;
		while ((count = is.read(buf, 0, buf.length)) != -1) {
			baos.write(buf, 0, count);
		}

		byte[] bs = baos.toByteArray();

		is.close();
		is = null;
		return bs;
	}
	catch (Exception e)
	{
		Log.e("readAsset", "asset not found: "+_filename);
	}
	return null;
	}

	/**
	 * Streams an asset into WallpaperManager. A setStream IOException is only printed; a missing
	 * asset or any other exception is logged with this method's tag.
	 */
	void 	setAssetFileAsWallPaper(String _filename)
	{
		try
		{
		AssetManager am = getResources().getAssets();

		InputStream is = am.open(_filename);
		WallpaperManager myWallpaperManager
		           = WallpaperManager.getInstance(getApplicationContext() );
		
		try {
			myWallpaperManager.setStream(is);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		is.close();
		is = null;
		
		 }
	catch (Exception e)
	{
		Log.e("setAssetFileAsWallPaper", "asset not found: " + _filename + " or permission SET_WALLPAPER");
		e.printStackTrace();
	}
	}

	/**
	 * Assigned only here, so onActivityResult always forwards results to nativeOnActivityResult.
	 */
	private boolean integrateFacebookUsingUbiMSDK = true;

	private void initVideoView()
	{
	}

	public void startVideo()
	{
	}
	
	private void stopVideo()
	{
	}
	
	public void retrievePlayerPictureAsync(final String _player_id) throws IOException
	{
		// The loader fetches in the background and reports back through onTaskCompleted, with the
		// player id as the file name.
		this.mImageLoader.load(_player_id, GameActivity.BASE_URL + _player_id + GameActivity.PICTURE);
	}

	FacebookImageLoader mImageLoader = null;
	private File 		mPlayersPicturesDir = null;
	
	private void initImagesLoader(Bundle _savedInstanceState)
	{
	    // Creates the fbprofiles folder under external storage and clears the loader's cache, so
	    // each run starts empty.
	    String Dir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files";


		mPlayersPicturesDir = new File(Dir + "/fbprofiles/");
    	this.mPlayersPicturesDir.mkdirs();

		mImageLoader = new FacebookImageLoader(this);
		
		mImageLoader.clearCache();
	}
	
	private void uninitImagesLoader()
	{
		// Deletes the files and then the folder, and logs whether the folder delete succeeded.
		// Nulling the field makes onTaskCompleted recreate the folder on demand.
		if (mPlayersPicturesDir != null)
		{
			File[] list = mPlayersPicturesDir.listFiles();
			if (list != null)
			{
				for (File file : list)
				{
					Log.i("GameActivity", "uninitImagesLoader(): " + file.toString());
					
					file.delete();
				}
			}
			
			boolean b = mPlayersPicturesDir.delete();
			Log.i("GameActivity", "uninitImagesLoader(): " + b);
			
			mPlayersPicturesDir = null;
		}
	}
	
	@Override
	public void 	onTaskCompleted(final String _filename, final Bitmap _bitmap)
	{		
		Log.i("GameActivity", "got img_" + _filename);

		// With no bitmap the native side is still notified, and no file is written.
		if (_bitmap == null)
		{
			Log.i("GameActivity", "bitmap is null");
			nativeOnFBBitmapLoaded(_filename);
		}
		else
		{
			// create 64x64 icon
			Bitmap mIcon1 = Bitmap.createScaledBitmap(_bitmap, 64, 64, false);
			
			// create the pictures directory if needed
			if( mPlayersPicturesDir == null){
			    String Dir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files";
				mPlayersPicturesDir = new File(Dir + "/fbprofiles/");
				mPlayersPicturesDir.mkdirs();
			}
			
			// save the icon as a png file
			OutputStream outStream1 = null;
			
		    try 
		    { 
		    	outStream1 = new FileOutputStream(this.mPlayersPicturesDir + "/img_" + _filename + ".png");
		    	// PNG is lossless, so the quality value 80 has no effect. The native side is
		    	// notified only after the file has been written and closed.
		    	mIcon1.compress(Bitmap.CompressFormat.PNG, 80, outStream1);
				
		        outStream1.close();
		
		        nativeOnFBBitmapLoaded(_filename);
		    } 
		    catch (FileNotFoundException e) 
		    {
		        e.printStackTrace();
		    } 
		    catch (IOException e)
		    {
		        e.printStackTrace();
		    }	    
		}
	}

	
	public void setLeaderboardScoreWithIconImage(final String leaderboardId, final int position, final String playerName, final String playerId, final String avatarUrl, final long rawScore, final long _rank)
	{	    
	    Log.i("GameActivity", "player: " + playerName + playerId + " avatarUrl:" + avatarUrl);
	    	    
		// The long values are narrowed to int, so a score above Integer.MAX_VALUE wraps; 2^31
		// arrives as -2^31.
		nativeSocialSetScore(leaderboardId, position, playerName, playerId, (int)rawScore, (int)_rank);
		
		// The avatar arrives later through onTaskCompleted, which stores it under the player id.
		mImageLoader.load(playerId, avatarUrl);
	}
	
	public void setLeaderboardScoreWithoutIconImage(final String leaderboardId, final int position, final String playerName, final String playerId, final long rawScore, final long _rank)
	{	    
	    Log.i("GameActivity", "player: " + playerName + playerId);
	    	    
		nativeSocialSetScore(leaderboardId, position, playerName, playerId, (int)rawScore, (int)_rank);
	}	
					
	public native void nativeSocialOnSignInSuccess();
	public native void nativeSocialOnSignInFail();
	public native void nativeSocialSetScore(String leaderboardId, int position, String playerName, String playerId, int rawScore, int rank);
	
	public native void nativeEnableSkins(boolean enable);
	public native void nativeEnableSkinsInAppPurchase(boolean enable);
	public native void nativeEnableSocialNetwork(boolean enable);
	
    		public native void nativeSetSocialType(int _type);

	// Touch event forwarded to the GL thread
	class QueuedEvent implements Runnable {
		QueuedEvent(MotionEvent m) 
		{
			// Holds the copy made in onTouch until the GL thread runs it.
			this.m = m;
		}
		@Override
		final public void run()
		{
			// Any exception from notifyTouch is caught and dropped here, so it never reaches the
			// thread running the queue.
			try{GameActivity.this.notifyTouch(m);} catch(Exception e){}		
		}
		final MotionEvent m;
	}

	/**
	 * One touch slot: PID is the pointer ID it tracks, or -1 when free, plus the current and
	 * previous whole-pixel positions sent with moves.
	 */
	class TrackFinger 
	{
		// Different ID number for each finger of the multitouch
		int PID;
		// Current X position
		int currentX;
		// Current Y position
		int currentY;
		// Previous X position
		int previousX;
		// Previous Y position
		int previousY;

		public void reset(){
			// PID -1 marks the slot free for the next unmatched pointer; the positions return to
			// 0.
			this.	PID = -1;
			this.	previousX = 0;
			this.	previousY = 0;
			this.	currentX = 0;
			this.	currentY = 0;
		}
	}
}
