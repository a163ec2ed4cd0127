package com.dorrono.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads players' pictures off the UI thread and hands each (id, bitmap) to the listener on the UI
 * thread; the bitmap is null when the picture could not be had. Decoded pictures are kept by id.
 */
public class FacebookImageLoader {

	private AsyncTaskInterface listener;
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

	public FacebookImageLoader(AsyncTaskInterface listener) {
		this.listener = listener;
	}

	public void load(final String id, final String url) {
		final Bitmap cached = cache.get(id);
		if (cached != null) {
			deliver(id, cached);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.w("FacebookImageLoader", "no picture for " + id + " at " + url + ": " + e);
				}
				deliver(id, bitmap);
			}
		}).start();
	}

	private void deliver(final String id, final Bitmap bitmap) {
		uiHandler.post(new Runnable() {
			public void run() {
				if (bitmap != null)
					cache.put(id, bitmap);
				listener.onTaskCompleted(id, bitmap);
			}
		});
	}

	public void clearCache() {
		cache.clear();
	}
}
