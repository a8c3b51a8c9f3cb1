package net.tortara.util;

import android.content.Context;
import android.os.SystemClock;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Static analytics wrappers. Every call swallows any Throwable from the agent, so a failure here
 * never reaches the caller.
 */
public class FlurryTypes
{
	protected static boolean enabled;
	static {
		FlurryTypes.enabled = true;
	}
	
	public static final void init(final Context context) {
		try {
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
			FlurryAgent.setCaptureUncaughtExceptions(true);
		}
		catch (Throwable t) {}
	}
	
	public static final void endSession(final Context context) {
		try {
			FlurryAgent.onEndSession(context);
		}
		catch (Throwable t) {}
	}
	
	public static final void logEvent(final String s) {
		if (FlurryTypes.enabled) {
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			try {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				FlurryAgent.logEvent(s, hashMap);
			}
			catch (Throwable t) {}
		}
	}
	
	/**
	 * Unlike the other overloads, this one sends even when enabled is false.
	 */
	public static final void logEvent(final String s, final Map<String, String> map) {
		try {
			FlurryAgent.logEvent(s, map);
		}
		catch (Throwable t) {}
	}
	
	/**
	 * The event name doubles as the map key. For example, ("share", "x") sends event "share" with
	 * {"share": "x"}.
	 */
	public static final void logEvent(final String s, final String s2) {
		if (FlurryTypes.enabled) {
			try {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(s, s2);
				FlurryAgent.logEvent(s, hashMap);
			}
			catch (Throwable t) {}
		}
	}
	
	public static final void logEvent(final String s, final String s2, final String s3) {
		if (FlurryTypes.enabled) {
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			try {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(s2, s3);
				FlurryAgent.logEvent(s, hashMap);
			}
			catch (Throwable t) {}
		}
	}
}
