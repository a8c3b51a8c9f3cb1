/*
 * Wraps the platform WebView so that every page it loads carries the app's language and, for hosts
 * that ServerUrl.isOwnPageHost accepts, the signed-in user's credentials. Both constructors apply
 * one fixed group of browser settings. loadUrl first writes cookies through setCookie and then
 * loads the page with an optional Authorization header. Scroll changes go to one optional
 * listener.
 */
package net.tortara.runtopia.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

public class XWebView extends WebView {
    public OnScrollerListener scrollListener=null;
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_TRADITIONAL_CHINESE = "zh_tc";
    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "zh_sc";
    public static final String LANGUAGE_JAPANESE = "ja";
    public static final String LANGUAGE_SPANISH = "es";
    public static final String LANGUAGE_GERMAN = "de";
    public static final String LANGUAGE_PORTUGUESE = "pt";

    public XWebView(Context context) {
        super(context);
        initSettings();
    }
    @SuppressLint("SetJavaScriptEnabled")
    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * Called from both constructors, so every instance gets the same settings whether it is built
     * in code or inflated from layout.
     */
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    // Maps the app's language code to the code expected by the web pages
    private String getLanguage() {
        String language = CommonUtil.getAppLanguageCode();
        if(TextUtils.isEmpty(language)){
            return LANGUAGE_ENGLISH;
        }
        if(language.equals("zh_tw")){
            return LANGUAGE_TRADITIONAL_CHINESE;
        }
        return language.equals("zh_cn") ? LANGUAGE_SIMPLIFIED_CHINESE : language;
    }
    @Override
    public void loadUrl(String url) {
        // Cookies are written before the request starts, so the first request for the page already
        // carries them.
        setCookie(url);
        Map headers = new HashMap();
        // The bearer header is added only when user info exists and the host check passes;
        // otherwise the header map stays empty.
        if(MyApplication.getUserInfo()!=null && ServerUrl.isOwnPageHost(url)){
            headers.put("Authorization", "Bearer " + MyApplication.getUserInfo().getAccess_token());
        }
        super.loadUrl(url,headers);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener!=null){
            // Only the vertical offset is reported; horizontal scrolling is ignored.
            int currentPosition = getScrollY(); //current position
            scrollListener.onScroll(currentPosition);
        }
    }
    public void setCookie(String url){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The language cookie is set for every URL, whether or not a user is signed in.
        cookieManager.setCookie(url, "runtopia_language=" + getLanguage());
        if(MyApplication.getUserInfo()!=null && ServerUrl.isOwnPageHost(url)){
            cookieManager.setCookie(url, "user_id=" +  MyApplication.getUserInfo().getUser_id());
            cookieManager.setCookie(url, "Authorization=Bearer " +  MyApplication.getUserInfo().getAccess_token());
        }
        // Below API 21 cookies are pushed to storage through CookieSyncManager; on newer versions
        // this method does no explicit flush.
        if(Build.VERSION.SDK_INT<21){
            CookieSyncManager.createInstance(getContext()).sync();
        }

    }
    public void setOnScrollerListener(final OnScrollerListener listener ){
        scrollListener=listener;
    }
    /**
     * Callback for the listener slot; setting a new listener replaces the old one, and null stops
     * reporting.
     */
    public interface OnScrollerListener{
         void onScroll(int currentY);

    }
}
