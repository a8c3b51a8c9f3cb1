/*
 * Static wrapper over FlurryAgent: init starts a session with SDK logging and uncaught-exception
 * capture turned on, endSession closes it, and the logEvent overloads send an event with no
 * parameters, one parameter, or a caller's map. Every call catches any Throwable, so analytics
 * failures never reach the caller.
 */
package net.tortara.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTypes
{
	/**
	 * Checked by three of the four logEvent overloads; the map overload skips it. It is set true
	 * in the static block and never changed in this class.
	 */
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
	
	public static final void logEvent(final String eventName) {
		if (FlurryTypes.enabled) {
			try {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				FlurryAgent.logEvent(eventName, hashMap);
			}
			catch (Throwable t) {}
		}
	}
	
	public static final void logEvent(final String eventName, final Map<String, String> map) {
		try {
			FlurryAgent.logEvent(eventName, map);
		}
		catch (Throwable t) {}
	}
	
	public static final void logEvent(final String eventName, final String value) {
		if (FlurryTypes.enabled) {
			try {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				// The event name doubles as the parameter key, e.g. ("share", "photo") sends
				// {share=photo}.
				hashMap.put(eventName, value);
				FlurryAgent.logEvent(eventName, hashMap);
			}
			catch (Throwable t) {}
		}
	}
	
	public static final void logEvent(final String eventName, final String key, final String value) {
		if (FlurryTypes.enabled) {
			try {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(key, value);
				FlurryAgent.logEvent(eventName, hashMap);
			}
			catch (Throwable t) {}
		}
	}
}
