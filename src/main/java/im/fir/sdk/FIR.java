/*
 * Static entry point of an SDK that checks a key from the app manifest and marks itself
 * initialized. It sends an init event and a usage count, installs a crash handler, and keeps extra
 * key/value data and crash reports. initSdk must succeed first: it stores the Context in
 * contextRef and creates extraData. sendEventOnce, checkVersion, reportCrash and the extras
 * methods all read that state. It lives in static fields shared by the whole process.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import im.fir.sdk.crash.CrashHandler;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.DataClient;
import im.fir.sdk.utils.HashUtils;
import im.fir.sdk.utils.LogUtils;
import im.fir.sdk.utils.ReportUtils;
import im.fir.sdk.utils.SystemInfoUtils;
import im.fir.sdk.version.AppVersion;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FIR {
	/**
	 * Weak, so the Context can be collected; every reader uses the result of get() as a Context
	 * directly, so it must still be reachable.
	 */
	public static WeakReference contextRef;

	/**
	 * Guards the one-time setup in initSdk; OfflineCountCallback also sets it once the count
	 * request finishes.
	 */
	public static boolean initialized = false;

	/**
	 * Read from manifest meta-data only while null; it also serves as the preference key for the
	 * one-time init event.
	 */
	public static String generalKey = null;

	public static CrashHandler crashHandler;

	public static Map extraData;

	public static String pendingKey;

	public static String sdkVersion = "1.3.0";



	/**
	 * Returns the value just assigned.
	 */
	public static boolean setInitialized(boolean bool) {
		return initialized = bool;
	}
	
	
	/**
	 * Sends the init event only while the stored flag for sendKey is true, and sends a usage count
	 * on every call.
	 */
	public static void sendEventOnce(String sendKey){
        Context context = (Context)FIR.contextRef.get();

        try {
        	
        	// result starts as Boolean true, so only the Boolean branch below runs; it reads
        	// sendKey with default true, so the flag stays true until InitResultCallback stores
        	// false.
        	Object result = true;
            SharedPreferences settings = context.getSharedPreferences("BUGHD", Context.MODE_PRIVATE);
            String type = result.getClass().getSimpleName();

            if ("String".equals(type)) {
                result = settings.getString(sendKey, (String) result);
            } else if ("Integer".equals(type)) {
                result = settings.getInt(sendKey, (Integer) result);
            } else if ("Boolean".equals(type)) {
                result = (Boolean) settings.getBoolean(sendKey, (Boolean) result);
            } else if ("Float".equals(type) ) {
                result = (Float) settings.getFloat(sendKey, (Float) result);
            } else if ("Long".equals(type)) {
                result = (Long) settings.getLong(sendKey, (Long) result);
            }
            
            CrashHandler.reporting = true;
	        // One id shared by the init and count payloads of this call.
	        String extra_id = UUID.randomUUID().toString();
	        
	        // DataClient.init runs before either send.
	        DataClient.init();
        	
	        if ((Boolean) result){
	        	//初始化
	        	String initJSON = ReportUtils.buildEventPayload(context, extra_id);
	        	HttpEntity initEntity = new StringEntity(initJSON);
	        	// On success InitResultCallback stores false under sendKey so later calls skip
	        	// this event; on failure the flag stays true and the event is sent again next
	        	// time.
	        	DataClient.send(context, initEntity, new InitResultCallback(context, sendKey));
	        }
	        
	        //计数
	        ReportUtils.prepare(context);
	        String payload = ReportUtils.buildCountPayload(context, extra_id);
	        HttpEntity entity = new StringEntity(payload);
	        OfflineCountCallback sendCountCallback = new OfflineCountCallback(context, payload);
	        // If this request fails, OfflineCountCallback writes the payload to a file under
	        // files/count/.
	        DataClient.sendWithCallback(context, entity, sendCountCallback);
            
            
            
        } catch (UnsupportedEncodingException e) {
            // StringEntity can throw this; any send not yet made in this call is then skipped.
            e.printStackTrace();
        }
    }
	
	public static void init(Context context) {
		if (!initSdk(context)) {
			LogUtils.e("init sdk error");
		}
	}

	/**
	 * checkVersion version update with version detection
	 */
	public static void checkVersion(String apiToken, VersionCheckCallback versionCheckCallback) {
		Context context = (Context) contextRef.get();
		String packageName = SystemInfoUtils.getAppVersionInfo(context).getString("package_Name");
		new AppVersion().checkVersion(context, packageName, apiToken, versionCheckCallback);
	}

	/**
	 * checkVersionShort version update with version detection
	 */
	public static void checkVersion(VersionCheckCallback versionCheckCallback) {
		Context context = (Context) contextRef.get();
		String packageName = SystemInfoUtils.getAppVersionInfo(context).getString("package_Name");
		new AppVersion().checkVersionShort(context, packageName, versionCheckCallback);
	}
	
    public static boolean initSdk(Context context){
        // A key already held in memory is kept; otherwise it is read from the manifest meta-data.
        if(generalKey == null) {
        	generalKey = SystemInfoUtils.getMetaDataValue(context, "BUG_HD_SDK_GENERAL_KEY");
        }
        // Rejects a missing or empty key, or the placeholder text.
        if (generalKey == null || generalKey.equals("") || generalKey.equals("YOUR_GENERAL_KEY")) {
        	LogUtils.e("Please enter your general_key,init error!");
            return false;
        }
        
        String cacheKey = generalKey;
        
		if (cacheKey == null) {
			LogUtils.e("Please enter your general_key,init error!");
			return false;
		}

		// The key needs at least 32 characters or substring throws; its second 16 characters must
		// equal characters 16 to 31 of HashUtils.hash applied to the first 16 plus "block".
		String subKey = cacheKey.substring(0, 16);
		String checkKey = cacheKey.substring(16, 32);
		String md5CheckKey = HashUtils.hash(subKey + "block").substring(16, 32);

		if (!checkKey.equals(md5CheckKey)) {
			LogUtils.e("invaild general_key,init error!");
			return false;
		}
        
     
        
        
        
        // This setup runs only while initialized is false; a later call with a valid key just
        // returns true.
        if (!initialized) {

            setInitialized(true);

            // Assigned before sendEventOnce, which reads the Context from contextRef.
            FIR.contextRef = new WeakReference<Context>(context);

            sendEventOnce(generalKey);

            crashHandler = new CrashHandler(context);

            // extraData exists only from here on, so the extras methods find null before a
            // successful init.
            extraData = new HashMap();
        }

        return true;
    }

	/**
	 * Stores an extra key/value pair; a null value is stored as "null".
	 */
	public static void putExtra(String key, String value) {
		// Before init extraData is null, and this catch absorbs the resulting
		// NullPointerException.
		try{
			if (value == null) {
				value = "null";
			}
			extraData.put(key, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void removeExtra(String key) {
		// A null key or an absent key changes nothing.
		if (key != null) {
			if(extraData.keySet().contains(key)) {
				getExtras().remove(key);
			}
		}
	}

	public static void clearExtras() {
		getExtras().clear();
	}

	public static Map getExtras() {
		return extraData;
	}

	public static void setDebugLogging(boolean enabled) {
		LogUtils.debugLogging = enabled;
	}

	/**
	 * Builds a crash report for the throwable with a fresh id, logs it at debug level, and passes
	 * it to ReportUtils.saveCrashLog with the files/crashLog/ directory and that id;
	 * CrashHandler.reporting is set for the duration and cleared at the end.
	 */
	public static void reportCrash(Throwable throwable) {
		Context context = (Context) FIR.contextRef.get();
		CrashHandler.reporting = true;
		String extra_id = UUID.randomUUID().toString();

		ReportUtils report=new ReportUtils();
		String payload = report.buildCrashReport(context, throwable, extra_id, 1);

		LogUtils.d("crash---> " + payload);

		//本地保存crash
		ReportUtils.saveCrashLog(context.getFilesDir() + "/crashLog/", extra_id, payload);
		CrashHandler.reporting = false;
	}

}
