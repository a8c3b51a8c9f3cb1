/*
 * Static helpers that build signed Volley JSON requests, load images and report connectivity.
 * sendRequest and sendLongRequest turn GET and DELETE params into a query string with
 * buildUrlParams and send params for other methods as a JSON body. Each request calls buildHeaders
 * when Volley asks for its headers; buildHeaders reads the shared authToken and signTable and adds
 * Authorization, User-Agent and a timestamped RunSign signature. Requests are queued on
 * MyApplication's queue, while loadImage goes through the VolleyRequest singleton. The
 * connectivity checks all read the active network from ConnectivityManager.
 */
package net.tortara.runtopia.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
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
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONObject;

/**
 * Defines a static net request that can be used to get data from net
 */
public class NetUtil {

	public static boolean sessionFlag = false;
	/**
	 * Result codes of getNetworkType: WIFI or MOBILE for those connected types, OTHER for any
	 * other connected type, and NONE when no active network is connected.
	 */
	public static int NET_TYPE_WIFI = 1;
	public static int NET_TYPE_MOBILE = 2;
	public static int NET_TYPE_NONE = 3;
	public static int NET_TYPE_OTHER = 4;
	/**
	 * Every call to the constructor throws, so the class is only used through its static members.
	 */
	public NetUtil() {
		throw new AssertionError();
	}

	/**
	 * Shared Authorization value. buildHeaders fills it from the stored user only while it is
	 * empty. setAuthToken ignores null or empty input, so that method cannot clear it.
	 */
	public static String authToken = "";

	// characters picked at random positions to salt the request signature
	public static char[] signTable = "REPLACE_WITH_SIGN_TABLE_SECRET_OF_AT_LEAST_33_CHARACTERS".toCharArray();
	/**
	 * Highest valid index into signTable, used as the upper bound for the random positions that
	 * buildHeaders picks.
	 */
	public static int signTableMaxIndex = signTable.length-1;

	/**
	 * The ImageView shows placeholderId while loading and errorResId on failure. The returned
	 * container can cancel the load through cancelRequest. Depends on the loader held by the
	 * VolleyRequest singleton.
	 */
	public static ImageLoader.ImageContainer loadImage(final Context context, String imageUrl, ImageView icon, int placeholderId, int errorResId) {
		VolleyRequest volleyRequest = VolleyRequest.getInstance(context);
		ImageLoader imageLoader = volleyRequest.getImageLoader();
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
				icon, placeholderId, errorResId);
		return imageLoader.get(imageUrl, imageListener);
	}

	/**
	 * 使用较长超时时长的请求
	 * @param method
	 * @param context
	 * @param url
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public static void sendLongRequest(int method, Context context, final String url, JSONObject params,
								 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest request;

		// GET and DELETE send no body: params are appended as a query string, and that full URL is
		// what buildHeaders receives. Other methods send params as the JSON body and sign the bare
		// url.
		if(method==Request.Method.GET||Request.Method.DELETE==method){
			final String url_param_url = url+buildUrlParams(params);
			request = new JsonObjectRequest(method, url_param_url, null, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Volley calls getHeaders when it sends the request, so the timestamp and
					// signature are made then, not when the request object is built.
					return buildHeaders(url_param_url);
				}
			};
		}else{
			request = new JsonObjectRequest(method, url, params, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return buildHeaders(url);
				}
			};
		}
		// A 60-second timeout with Volley's default retry count and backoff, applied whatever the
		// method.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MyApplication.getInstance().getRequestQueue().add(request);

	}
	public static void sendRequest(int method, Context context, final String url, JSONObject params,
								   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest request;
		if(method== Request.Method.GET||Request.Method.DELETE==method){
			final String url_param_url = url+buildUrlParams(params);
			request = new JsonObjectRequest(method, url_param_url, null, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return buildHeaders(url_param_url);
				}
			};
		}else{
			request = new JsonObjectRequest(method, url, params, listener, errorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return buildHeaders(url);
				}
			};
			// Only body-carrying methods get the 12-second timeout here. GET and DELETE keep the
			// default policy that JsonObjectRequest sets.
			request.setRetryPolicy(new DefaultRetryPolicy(12000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Returns true only when an active network exists, reports isConnected and is in state
	 * CONNECTED. A missing ConnectivityManager gives false, and so does any exception, which is
	 * logged at debug level.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean mNetworkConnected = false;
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager != null){
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if(info != null && info.isConnected()){
					if(info.getState() == NetworkInfo.State.CONNECTED){
						mNetworkConnected = true;
					}
				}
			}
		}catch(Exception e){
			Logger.debug("------------net------",e.toString());
		}
		return mNetworkConnected;
	}

	/**
	 * The signed text is the User-Agent, then authToken, then the user's country code plus
	 * phoneNum (or phone when phoneNum is null), then the millisecond timestamp, the URL path and
	 * the salt. RunSign is the SHA-256 of (the SHA-256 of that text, followed by the timestamp
	 * again). TimeStamp and XTable carry the timestamp and chosen positions that went into it, so
	 * all three headers must stay in step with this order.
	 */
	public static Map buildHeaders(String url_val){
		// The fallback token gets a "Bearer " prefix. If no stored token exists, Authorization is
		// sent as an empty string.
		if(TextUtils.isEmpty(authToken)){
			UserInfo userInfo = UserUtil.getLocalUserInfo();
			if(userInfo!=null && userInfo.getAccess_token()!=null){
				authToken  = "Bearer "+userInfo.getAccess_token();
			}
		}
		Logger.debug("http","getHeader:"+authToken);
		Map headers = new HashMap();
		headers.put("Authorization", authToken);
		// Built as a name, then in parentheses the version name, the
		// CommonUtil.formatTimeLocalModel() value and the language code. The same string starts
		// the signed text, so any change to it alters RunSign.
		String useragent = "Blast("+CommonUtil.getAppVersionName(MyApplication.getInstance())+","+CommonUtil.formatTimeLocalModel()+","+ CommonUtil.getAppLanguageCode()+")";
		Logger.debug("useragent",useragent);
		headers.put("User-Agent", useragent);

		// Phone data comes from MyApplication's user, which is read separately from the stored
		// user that supplied the token. With no user, nothing is appended here.
		UserInfo userInfo = MyApplication.getUserInfo();
		long currentTimeMillis = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(useragent);
		sb.append(authToken);
		if(userInfo!=null){
			if(userInfo.getPhoneNum()!=null){
				if(userInfo.getCountryCode()!=null) {
					sb.append(userInfo.getCountryCode());
				}
				sb.append(userInfo.getPhoneNum());
			}else if(userInfo.getPhone() != null){
				sb.append(userInfo.getPhone());
			}
		}

		sb.append(currentTimeMillis);
		// A null or malformed url_val adds no path. Only the path is signed: a URL ending in
		// /run/list?page=1 contributes /run/list, so GET and DELETE query params are outside the
		// signature.
		URL url = null;
		if(url_val != null){
			try {
				url = new URL(url_val);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if(url!=null) {
			sb.append(url.getPath());
		}
		StringBuilder xtab = new StringBuilder();
		StringBuilder signstr = new StringBuilder();
		// Asks for 32 positions between 0 and signTableMaxIndex. For returned positions 5, 12 and
		// 3, XTable becomes "5,12,3" and the salt is signTable[5], signTable[12], signTable[3], in
		// that order.
		int[] random = CommonUtil.randomUniqueInts(0, signTableMaxIndex, 32);
		for(int i=0;i<random.length;i++){
			xtab.append(random[i]);
			if(i<random.length-1){
				xtab.append(",");
			}
			signstr.append(signTable[random[i]]);
		}
		sb.append(signstr);
		String signature = CodeUtil.sha256(CodeUtil.sha256(sb.toString())+currentTimeMillis);
		headers.put("RunSign", signature);
		headers.put("TimeStamp", currentTimeMillis+"");
		headers.put("XTable", xtab.toString());

		return headers;
	}

	/**
	 * Stores the token exactly as given, with no "Bearer " prefix added, unlike the fallback in
	 * buildHeaders.
	 */
	public static void setAuthToken(String token){
		Logger.debug("http","setHeader:"+token);
		if(!TextUtils.isEmpty(token)){
			NetUtil.authToken = token;
		}
	}

	/**
	 * Same check as isNetworkConnected, plus the no_net toast on failure. The toast needs context,
	 * so a null context throws here.
	 */
	public static boolean checkNetwork(Context context) {
		boolean mNetworkConnected = false;
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager != null){
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if(info != null && info.isConnected()){
					if(info.getState() == NetworkInfo.State.CONNECTED){
						mNetworkConnected = true;
					}
				}
			}
		}catch(Exception e){
			Logger.debug("------------net------",e.toString());
		}
		if(!mNetworkConnected){
			ToastUtils.showToastText(context, context.getResources().getString(R.string.no_net));
		}
		return mNetworkConnected;
	}

    /**
     * Null gives "". Otherwise the result is "?" followed by key=value pairs, made by appending
     * "&" after each pair and dropping the last character. An empty object leaves only "?", which
     * the cut turns into "". optString turns nested objects and arrays into their JSON text before
     * encoding.
     */
    public static String buildUrlParams(JSONObject jsonObject) {
		if(jsonObject==null){
			return "";
		}
		String val = "";

		// Each top-level key and its value are URL-encoded as UTF-8: {"page":1,"q":"a b"} gives
		// ?page=1&q=a+b, and a value such as "10:30" is kept.
		Logger.debug("url_param","params string="+jsonObject.toString());
		StringBuilder sb = new StringBuilder();
		sb.append("?");

		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// If encoding throws, the concatenation fails before append, so that pair is left
				// out entirely.
				sb.append(URLEncoder.encode(key, "UTF-8")+"="+URLEncoder.encode(jsonObject.optString(key), "UTF-8")+"&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		int len = sb.toString().length();

		val = sb.toString().substring(0,len-1);
		return val;
    }

	/**
	 * Returns "{null}" when there is no active network. Otherwise it gives the connection flag,
	 * type name, telephony network type and SIM operator code and name. Without a TelephonyManager
	 * these last three are -1, "" and "".
	 */
	public static String getNetworkInfo(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String telOper = "";
		String telName = "";
		int type = -1;
		if(telephonyManager!=null){
			telOper = telephonyManager.getSimOperator();
			telName = telephonyManager.getSimOperatorName();
			type = telephonyManager.getNetworkType();
		}
		String netstate = "{null}";
		if(connectivityManager!= null){
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetInfo!=null){
				 netstate = "{connect:"+activeNetInfo.isConnected()+",net:"+activeNetInfo.getTypeName()+"，type:"+type+",oper:"+telOper+",operName:"+telName+"}";
			}
		}

		return netstate;
	}

	/**
	 * An active network that is not connected counts as NONE. Connected types other than Wi-Fi and
	 * mobile, such as Ethernet, give OTHER.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo!=null && activeNetInfo.isConnected()){
			if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
				return NET_TYPE_WIFI;
			}else if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				return NET_TYPE_MOBILE;
			}else{
				return NET_TYPE_OTHER;
			}
		}else{
			return NET_TYPE_NONE;
		}
	}

	/** Same as isNetworkConnected. */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	/**
	 * This and the next two aliases return exactly what isNetworkConnected returns, with no other
	 * effect.
	 */
	public static boolean isNetEnable(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isNetConnected(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkConnected(context);
	}
}
