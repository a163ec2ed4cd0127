/*
 * Collects device, user, proxy, app and time details as strings and keeps a small string key-value
 * store. init() saves the Context that the device, user, agent and storage methods read, so it
 * must run before them, and then starts the native side. The store lives in two places: an
 * AES-encrypted, Base64-encoded JSON file on external storage, written by in() and read by out(),
 * and a private SharedPreferences file. The keychain methods merge the two stores once per
 * process, then write to both and read the file before the preferences.
 */
package ubisoft.mobile.mobileAuth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class MobileAuth {

	private static Context _ctx = null;
	public static void init(Context ctx) {
		_ctx = ctx;
		MobileAuthInit(ctx);
	}
	public static void deInit() {
		MobileAuthDeinit();
	}
	
	private static native void MobileAuthInit(Context _ctx);
	private static native void MobileAuthDeinit();
	
	/**
	 * Returns a 36-character UUID-shaped id built from ANDROID_ID. When ANDROID_ID is unusable it
	 * returns a new random UUID instead, which differs on each call.
	 */
	public static String getUDUID() {
		String ANDROID_ID = android.provider.Settings.Secure.getString(_ctx.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

		// fall back to a random UUID when the ANDROID_ID is missing, known to be shared, or too short
		if ((ANDROID_ID == null)||(ANDROID_ID.equals("9774d56d682e549c"))||(ANDROID_ID.length() < 15)) {
			ANDROID_ID = UUID.randomUUID().toString();
		} else {
			// Build a UUID-shaped string from the ANDROID_ID
			StringBuffer s = new StringBuffer(ANDROID_ID);
			// Repeats the id until it reaches 36 characters: a 16-character id grows 16, 32, 48,
			// then dashes overwrite positions 8, 13, 18 and 23 and the length is cut to 36.
			while (s.length() < 36) {
				s.append(ANDROID_ID);
			}
			s.setCharAt(8, '-');
			s.setCharAt(13, '-');
			s.setCharAt(18, '-');
			s.setCharAt(23, '-');
			s.setLength(36);
			ANDROID_ID = s.toString();
		}
		return ANDROID_ID;
	}
	
	/**
	 * Reads the display name from the device owner's profile only when READ_CONTACTS is granted;
	 * no row or any exception falls back to the literal "unkown".
	 */
	public static String getUserName() {
		String name = null;
		if (_ctx.checkPermission(android.Manifest.permission.READ_CONTACTS, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			try {
				String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
				Uri dataUri = Uri.withAppendedPath (ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
				
				// Only the first row's name is used, and the cursor is closed in finally.
				Cursor    c = _ctx.getContentResolver().query(dataUri, projection, null, null, null);
				try {
					if (c.moveToFirst()) {
						name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					}
				} finally {
					c.close();
				}
			} catch(Throwable e) {}
		}
		if (name == null) {
			name = "unkown";
		}
		return name;
	}
	
	public static String getProxy(String url) {
		//returns a string of type "http;<host>;<port>"... 
		//"socks;<host>;<port>" for socks proxies... "no_proxy;;" if no proxy... "unkown;;" if an error...

		String s = "unkown;;";
		StringBuffer s1;
		SocketAddress sa;
		InetSocketAddress ia;		
		try {
			ProxySelector defaultProxySelector = ProxySelector.getDefault();
			if (defaultProxySelector == null) {
				return "unkown;;";
			}
			
			// Only the first proxy is reported, and NO_PROXY anywhere in the list wins over it. A
			// malformed URI throws and is swallowed, so the initial "unkown;;" is returned.
			List<Proxy> l = defaultProxySelector.select(new URI(url));
			
			if (l.isEmpty()) {
				return "unkown;;";
			} 
			if (l.contains(Proxy.NO_PROXY)) {
				return "no_proxy;;";
			} else {
				Proxy p = l.get(0);
				s1 = new StringBuffer();

				Type t = p.type();
				// DIRECT entries are reported the same way as NO_PROXY.
				if (t == Type.DIRECT) {
					s = "no_proxy;;";
				} else {
					if (t == Type.HTTP) {
						s1.append("http;");
					} else if (t ==	Type.SOCKS) {
						s1.append("socks;");
					} else {
						// UNKNOWN Proxy type
						return "unkown;;";
					}
					sa = p.address();
					if (sa instanceof InetSocketAddress) {
						ia = (InetSocketAddress) sa;
						// getHostString() gives the host as stored without a reverse lookup; for
						// example an HTTP proxy on port 8080 yields http;<host>;8080.
						s1.append(ia.getHostString());
						s1.append(";");
						s1.append(ia.getPort());
						s = s1.toString();
					} else {
						return "unkown;;";
					}
				}
			}
		}catch (Throwable e) {}	
		
		return s;
	}

	/**
	 * Builds package;label;version(code); (android;manufacturer model;release), for example
	 * pkg;Game;1.2(34); (android;Maker X1;9). Lookup failures substitute unkownApp or " 0.0(0)",
	 * and a null versionName becomes 0.0.
	 */
	public static String getUserAgent() {
		StringBuilder userAgent = new StringBuilder();
		
		userAgent.append(_ctx.getPackageName());
		userAgent.append(";");
		
		// getting appName
		PackageManager pm = _ctx.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(_ctx.getPackageName(), 0);
			userAgent.append(pm.getApplicationLabel(ai));
		} catch (Throwable e) {
			userAgent.append("unkownApp");
		}
		userAgent.append(";");

		// getting version
		try {
			PackageInfo pi = pm.getPackageInfo(_ctx.getPackageName(), 0);
			if (pi.versionName != null) {
				userAgent.append(pi.versionName);
			} else {
				userAgent.append("0.0");
			}
			userAgent.append("(");
			userAgent.append(pi.versionCode);
			userAgent.append(")");
		} catch (Throwable e) {
			userAgent.append(" 0.0(0)");
		}
		userAgent.append(";");
		
		// getting phone information (platform)
		userAgent.append(" (");	
		userAgent.append("android;");
		userAgent.append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(";");
		userAgent.append(Build.VERSION.RELEASE);
		userAgent.append(")");
		
		return userAgent.toString();
	}

	/**
	 * Formats to minute precision in UTC, dropping seconds; a new formatter is built on each call.
	 */
	public static String getTimeStamp(long dateInMs) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return timeFormat.format(new Date(dateInMs));
	}
	
	///////////////////////////////// Local storage encription ///////////////////////
	private static File getPath() {
		File d = null;
 		if (_ctx.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			File dir = Environment.getExternalStorageDirectory();
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File ddir = new File(dir, "ubisoft");
				if ((ddir.exists())||(ddir.mkdirs())) {//checks if directory exist and/or creates it
					d = new File(ddir,"ubisoftGlobalSave.dat");
				} else {
					//cannot create directory
				}
			} else {
				//external storage is not writtable
			}
		}
 		return d;
	}
	/**
	 * Overwrites the whole file with the map as one JSON object, passed through UTF-8, AES and
	 * Base64 in that order; returns false on a null path or any exception.
	 */
	private static boolean in(Map<String,String> map) {
		try {
			File d = getPath();
			if (d == null) {
				return false;
			}
			FileOutputStream fileOut = new FileOutputStream(d,false);
			Base64OutputStream b64 = new Base64OutputStream(fileOut, Base64.DEFAULT);
			final Cipher aesCipher = Cipher.getInstance("AES");
			//generating a key
			byte[] k = new byte[32];
			for (int i=0 ; i<32 ; ++i) {
				k[i] = (byte)(33+ i + (i%((9+i)/4)) &0xff &0xff) ;
			}
			final SecretKeySpec aeskeySpec =new SecretKeySpec(k, "AES");			
			aesCipher.init(Cipher.ENCRYPT_MODE, aeskeySpec);
			
			CipherOutputStream co = new CipherOutputStream(b64,aesCipher);
			//Writing (json) content
			JsonWriter writer = new JsonWriter(new OutputStreamWriter(co,"UTF-8"));
			writer.beginObject();
			for (Map.Entry<String, String> entry : map.entrySet()) { 
				writer.name(entry.getKey()).value(entry.getValue());
			}
			writer.endObject();
			// Closing the writer first finishes the cipher stream and closes the streams beneath
			// it; skipping it would leave the last encrypted block unwritten.
			writer.close();
			b64.close();
			fileOut.close();
			return true;
		}catch(Throwable e) {}
		return false;
	}

	/**
	 * Reverses in(): Base64, then AES, then UTF-8 JSON into a new map. Returns null when there is
	 * no path, no file, undecodable data or a non-string value.
	 */
	private static Map<String,String> out() {
		FileInputStream fileIn = null;
		try {
			File d = getPath();
			if (d == null) {
				return null;
			}
			Map<String,String> map = new HashMap<String,String>();
			fileIn = new FileInputStream(d);
			Base64InputStream b64 = new Base64InputStream(fileIn, Base64.DEFAULT);
			final Cipher aesCipher = Cipher.getInstance("AES");
			//generating a key
			byte[] k = new byte[32];
			for (int i=0 ; i<32 ; ++i) {
				k[i] = (byte)(33+ i + (i%((9+i)/4)) &0xff &0xff) ;
			}
			final SecretKeySpec aeskeySpec =new SecretKeySpec(k, "AES");			
			aesCipher.init(Cipher.DECRYPT_MODE, aeskeySpec);
			CipherInputStream co = new CipherInputStream(b64,aesCipher);
								
			//reading (json) content
			JsonReader reader = new JsonReader(new InputStreamReader(co,"UTF-8"));
			reader.beginObject();
			while (reader.hasNext()) {
				map.put(reader.nextName(), reader.nextString());
			}
			reader.endObject();
			reader.close();
			b64.close();
			fileIn.close();
			return map;
		}catch(Throwable e) {
			// Closes the file on failure so a bad or partial read leaves no open handle.
			try { if (fileIn != null) fileIn.close(); } catch(Throwable e2) {}
		}
		return null;
	}

	/**
	 * Name of the private SharedPreferences file that mirrors the encrypted file.
	 */
	public static final String PREFS_NAME = "ubisoftData";
	/**
	 * Set once a merge finishes without throwing, after which the merge is skipped for the rest of
	 * the process; if it throws, the next keychain call retries it.
	 */
	private static boolean _ExtAndSharedPrefSynced=false;
	private static void _ExtAndSharedPrefSynch() {
		//Synching External storage with SharedPreferences
		if (!_ExtAndSharedPrefSynced) {
			Map<String,String> m_e = out();
			if (m_e == null) {
				m_e = new HashMap<String,String>();
			}
			SharedPreferences preferences = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			Map<String,String> m_s = new HashMap<String,String>();
			for (Map.Entry<String,?> entry : preferences.getAll().entrySet()) {
				m_s.put(entry.getKey(), (String)entry.getValue());
			}
			try {
				//merging e and s
				int updateFile = 0;
				Map<String,String> m = null;
				if (m_s.isEmpty()) {
					if (!m_e.isEmpty()) {
						updateFile |= 1;
						m = m_e;
					}
				} else if (m_e.isEmpty()) {
					updateFile |= 2;
					m = m_s;
				} else {
					updateFile |= 3;
					m = new HashMap<String,String>();
					m.putAll(m_s);
					// File values are put last, so on a duplicate key the file's value wins in
					// both stores.
					m.putAll(m_e);
				}
				//update
				if (updateFile != 0) {
					if ((updateFile & 2) != 0) {				
						// The result of in() is ignored, so the flag is set even when no file
						// could be written.
						in(m);
					}
					if ((updateFile & 1) != 0) {
						SharedPreferences.Editor e = preferences.edit();
						for (Map.Entry<String,String> entry : m.entrySet()) {
							e.putString(entry.getKey(),entry.getValue());
						}
					    e.commit();//must call commit()
					}
				}
				_ExtAndSharedPrefSynced = true;
			} catch(Throwable e) {}
		}
	}
	
	//keychain alike
	public static String keyChainGetDataForKey(String key) {
		try {
			if (!_ExtAndSharedPrefSynced) {
				_ExtAndSharedPrefSynch();
			}
			String s = null;
			
			Map<String,String> m = out();
			if (m != null) {
				s = m.get(key);
			}
			
			if (s == null) {
				SharedPreferences sharedPreferences = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				try {
		          	s = sharedPreferences.getString(key, null);
				} catch (ClassCastException e) {}
				
			}
			return s;
		} catch(Throwable e) {
		}
		return null;
	}	
	/**
	 * Rewrites the whole file with the key added, then stores the key in SharedPreferences.
	 * Returns true if either store succeeded, so true does not mean the file was written.
	 */
	public static boolean keyChainSetValueForKey(String key, String value) {
		try {
			if (!_ExtAndSharedPrefSynced) {
				_ExtAndSharedPrefSynch();
			}
			Map<String,String> m = out();
			if (m == null) {
				m = new HashMap<String,String>();
			}
			m.put(key,value);
			boolean ret = in(m);
			
			SharedPreferences preferences = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = preferences.edit();
			e.putString(key,value);
		    ret |= e.commit();//must call commit()
		    return ret;
		} catch(Throwable e) {}
		
		return false;
	}
	/**
	 * ret starts true so a missing file store does not count as failure; with a file, both the
	 * rewrite and the commit must succeed. Unlike the other keychain methods, exceptions here are
	 * not caught.
	 */
	public static boolean keyChainRemoveValueForKey(String key) {
		if (!_ExtAndSharedPrefSynced) {
			_ExtAndSharedPrefSynch();
		}
		boolean ret = true;
		Map<String,String> m = out();
		if (m != null) {
			m.remove(key);
			ret = in(m);
		}
		
		SharedPreferences preferences = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.remove(key);
	    ret &= e.commit();//must call commit()
	    return ret;
	}
}
