/*
 * Static helpers for Volley traffic: sendJsonRequest and sendEmailPwJsonRequest build
 * JsonObjectRequests, moving parameters into the query string for GET and DELETE, and queue them
 * on MyApplication's request queue. Each request's headers come from buildHeaders, which adds the
 * cached bearer token, a client User-Agent, and a RunSign signature over client, token, user
 * phone, timestamp, URL path and 32 randomly chosen table characters, sent with TimeStamp and the
 * chosen indexes. It also loads images through VolleyRequest and checks connectivity.
 */
package net.tortara.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tortara.R;
import net.tortara.http.encode.CodeUtil;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

import org.json.JSONObject;

public class NetUtil {

	private NetUtil() {
		// Throwing keeps even reflective instantiation from succeeding; every member is static.
		throw new AssertionError();
	}
	
	public static boolean enabled;

	/**
	 * Cached "Bearer <token>" shared by all requests; empty until set or loaded from the saved
	 * user by buildHeaders.
	 */
	public static String authHeader = "";

	/**
	 * Shows defaultImageResId while loading and errorImageResId on failure; the returned container
	 * can cancel the load.
	 */
	public static ImageLoader.ImageContainer loadImage(Context context,String url, ImageView imageView, int defaultImageResId, int errorImageResId) {
		VolleyRequest volleyRequest = VolleyRequest.getInstance(context);
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId);
		return volleyRequest.getImageLoader().get(url, imageListener);
	}


	public static void sendJsonRequest(int method,Context context, String url, JSONObject body,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest request;
		// GET and DELETE send no body: parameters move into the query string, and the signed path
		// is taken from that URL.
		if (method == Request.Method.GET || Request.Method.DELETE == method) {
			String requestUrl = url + buildUrlParams(body);
			request = new JsonObjectRequest(method, requestUrl, null, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Headers are built when Volley asks for them, so TimeStamp and RunSign
					// reflect send time rather than construction time.
					return buildHeaders(requestUrl);
				}
			};
		} else {
			request = new JsonObjectRequest(method, url, body, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return buildHeaders(url);
				}
			};
		}
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	public static void sendEmailPwJsonRequest(int method,Context context, String url, JSONObject body,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest request;
		if (method == Request.Method.GET || Request.Method.DELETE == method) {
			String requestUrl = url + buildUrlParams(body);
			request = new JsonObjectRequest(method, requestUrl, null, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return buildHeaders(requestUrl);
				}
			};
		} else {
			request = new JsonObjectRequest(method, url, body, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return buildHeaders(url);
				}
			};
			// Only bodied requests get a 12-second initial timeout with one retry and backoff
			// multiplier 1.0; GET and DELETE keep Volley's default.
			request.setRetryPolicy(new DefaultRetryPolicy(12000,1,1.0f));
		}
		MyApplication.getInstance().getRequestQueue().add(request);
	}


	/**
	 * Characters the signature picks from; XTable reports which indexes were used.
	 */
	static char[] signChars = "SIGN_CHAR_TABLE_PLACEHOLDER".toCharArray();
	/**
	 * Largest valid index, the upper bound passed to randomDistinctInts.
	 */
	static int signCharsMaxIndex = signChars.length - 1;

	public static Map buildHeaders(String requestUrl) {
		// Lazily fills the shared header from the saved user; with no saved token it stays empty
		// and Authorization is sent as "".
		if (TextUtils.isEmpty(authHeader)) {
			UserInfo savedInfo = UserUtil.loadUserInfo();
			if (savedInfo != null && savedInfo.getAccess_token() != null) {
				authHeader = "Bearer " + savedInfo.getAccess_token();
			}
		}
		Logger.v("http", "getHeader");
		Map headers = new HashMap();
		headers.put("Authorization", authHeader);
		String clientStr = "Blast(" + CommonUtil.getAppVersionName(MyApplication.getInstance()) + "," + CommonUtil.getDeviceInfo() + "," + CommonUtil.getAppLanguage() + ")";
		Logger.v("useragent", clientStr);
		headers.put("User-Agent", clientStr);
		UserInfo info = MyApplication.getUserInfo();
		long timeStamp = System.currentTimeMillis();
		// Signing material, in order: User-Agent string, auth header, country code plus phone
		// number or else phone, timestamp, URL path, then the picked characters.
		final StringBuilder final7TStrBuilder = new StringBuilder();
		final7TStrBuilder.append(clientStr);
		final7TStrBuilder.append(authHeader);
		if (info != null) {
			// phoneNum takes precedence, and countryCode is added only alongside it.
			if (info.getPhoneNum() != null) {
				if (info.getCountryCode() != null)
					final7TStrBuilder.append(info.getCountryCode());
				final7TStrBuilder.append(info.getPhoneNum());
			} else if (info.getPhone() != null) {
				final7TStrBuilder.append(info.getPhone());
			}
		}
		final7TStrBuilder.append(timeStamp);
		URL url = null;
		if (requestUrl != null) {
			try {
				url = new URL(requestUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if (url != null) {
			// getPath drops the query, so GET and DELETE parameters are not signed; a malformed
			// URL leaves the path out.
			final7TStrBuilder.append(url.getPath());
		}
		StringBuilder xTableIndexesStrBuilder = new StringBuilder();
		StringBuilder signStrBuilder = new StringBuilder();
		// 32 indexes in 0..signCharsMaxIndex; indexes 5, 0, 12 give XTable "5,0,12" and append
		// signChars[5], signChars[0], signChars[12] in that order.
		int[] randomIndexes = CommonUtil.randomDistinctInts(0, signCharsMaxIndex, 32);
		for (int i = 0; i < randomIndexes.length; i++) {
			int ci = randomIndexes[i];
			xTableIndexesStrBuilder.append(ci);
			if (i < randomIndexes.length - 1) xTableIndexesStrBuilder.append(",");
			signStrBuilder.append(signChars[ci]);
		}
		// The material is encoded, the same timestamp appended, and the result encoded again.
		String runSignStr = CodeUtil.encode(CodeUtil.encode(final7TStrBuilder.append(signStrBuilder).toString()) + timeStamp);
		headers.put("RunSign", runSignStr);
		headers.put("TimeStamp", timeStamp + "");
		headers.put("XTable", xTableIndexesStrBuilder.toString());
		return headers;
	}

	public static void setAuthHeader(String authHeader) {
		Logger.v("http", "setHeader");
		// Empty or null values are ignored, so the cached header is never cleared here.
		if (!TextUtils.isEmpty(authHeader))
			NetUtil.authHeader = authHeader;
	}

	/**
	 * 完成判断手机是否联网
	 */
	public static boolean isNetworkConnected(final Context context) {
		try {
			ConnectivityManager conMag = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMag != null) {
				NetworkInfo netinfo = conMag.getActiveNetworkInfo();
				if (netinfo != null && netinfo.isConnected()) {
					// Requires both isConnected and the CONNECTED state; any exception, such as
					// from a null context, counts as offline.
					if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Logger.v("------------net------",e.toString());
		}
		return false;
	}

	/**
	 * 完成判断手机是否联网，未联网时弹出提示
	 */
	public static boolean isNetworkConnectedOrToast(final Context context) {
		try {
			ConnectivityManager conMag = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMag != null) {
				NetworkInfo netinfo = conMag.getActiveNetworkInfo();
				if (netinfo != null && netinfo.isConnected()) {

					if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Logger.v("------------net------",e.toString());
		}
		// Reached on every offline result, exceptions included.
		ToastUtils.show(context, context.getResources().getString(R.string.no_net));
		return false;
	}

	/**
	 * Builds a query string from the top-level keys: {"a":"1","b":2} gives "?a=1&b=2". Keys and
	 * values are URL-encoded as UTF-8. Null or {} gives "".
	 */
	private static String buildUrlParams(JSONObject json) {
		String urlParams = "";
		if (json == null) return urlParams;
		Logger.v("url_param", "params string=" + json.toString());
		Iterator<String> keys = json.keys();
		StringBuilder builder = new StringBuilder("?");
		while (keys.hasNext()) {
			String key = keys.next();
			// optString gives numbers, booleans and nested objects in their string form.
			builder.append(encodeParam(key) + "=" + encodeParam(json.optString(key)) + "&");
		}
		int length = builder.toString().length();
		// Each pair was appended as k=v&; dropping the last character removes the trailing & or,
		// with no keys, the lone ?.
		urlParams = builder.toString().substring(0, length - 1);
		return urlParams;
	}

	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw text; UTF-8 support is required of every Java platform, so
			// this branch is not expected to run.
			return s;
		}
	}


}
