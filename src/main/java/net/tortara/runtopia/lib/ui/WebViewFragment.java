/*
 * Shows the page whose URL arrives in the fragment arguments inside an XWebView, with a progress
 * bar driven by CommonChromeClient. onCreateView binds the views, reads the URL, installs the
 * clients and a JavaScript bridge, then loads the page. Each page start recomputes ownPage by
 * comparing hosts, and the bridge methods and app-route links act only while it holds. Share
 * requests from the page fill the share fields on the bridge thread, and a handler then moves to
 * the main thread to hide the keyboard and open the share dialog.
 */
package net.tortara.runtopia.lib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import net.tortara.R;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.common.event.RefreshHomeInfo;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.web.CommonChromeClient;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.util.SystemUtils;
import net.tortara.runtopia.lib.view.XWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {
    public static final String URL_KEY = "KEY_URL";
    @Bind(R.id.webview)
    public XWebView webView;
    @Bind(R.id.progressbar)
    public ProgressBar progressBar;

    public CommonChromeClient chromeClient;
    public String url;
    public WebViewShareImp shareImp;
    public Gson gson = new Gson();
    // whether the page shown is on the host of the page this fragment was given: the bridge below acts for no other page
    public volatile boolean ownPage;

    // share bean info
    public int[] sharePlatforms;
    public String shareUrl;
    public String imgUrl;
    public String shareDesc;
    public String shareTitle;

    /**
     * The URL travels in the arguments bundle, so it survives the fragment being recreated;
     * readUrlArgument reads it back.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        ButterKnife.bind(this, view);
        readUrlArgument();
        setupWebView();
        shareImp = new WebViewShareImp(getActivity());
        // With no URL, the view is returned without loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    private void readUrlArgument() {
        if (getArguments() == null) return;
        url = getArguments().getString(URL_KEY);
    }

    private class JavaScriptInterface {

        //for ui  thread
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The keyboard is hidden using the focused view's window token, falling
                        // back to the web view's token when nothing has focus.
                        View focusView = getActivity().getCurrentFocus();
                        performShare(focusView != null ? focusView.getWindowToken() : webView.getWindowToken());
                        break;
                }
            }
        };

        //负责跳转的
        private void openUri(String url){
            Uri content_url = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void isShowNativeShareBtn(boolean isShow) {
        }

        @JavascriptInterface
        public void postShareMessage(String shareBean) {
            // Ignored unless the current page is on the fragment's own host; the same check opens
            // every bridge method below that acts.
            if (!ownPage) return;
            // The page's JSON is parsed into a ShareBean, and its fields are copied out before
            // message 1 asks the main thread to share.
            ShareBean newBean = gson.fromJson(shareBean, ShareBean.class);

            shareUrl = newBean.getShare_url();
            shareTitle = newBean.getShare_title();
            shareDesc = newBean.getShare_desc();
            imgUrl = newBean.getImg_url();
            sharePlatforms = newBean.convertPlatformArrays();

            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void invokeNativeShare(String shareBean) {
            if (!ownPage) return;
            ShareBean newBean = gson.fromJson(shareBean, ShareBean.class);

            shareUrl = newBean.getShare_url();
            shareTitle = newBean.getShare_title();
            shareDesc = newBean.getShare_desc();
            imgUrl = newBean.getImg_url();

            sharePlatforms = newBean.convertPlatformArrays();
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void navigatorToSNS(String jsonString) {
            if (!ownPage) return;
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getInt and getString throw JSONException when a key is absent; that exception is
                // caught below and ends the call.
                int type = jsonObject.getInt("sns_type");
                String url = jsonObject.getString("web_url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // An sns_type of 1 selects the first package and any other value selects the
                // second; when that app is installed the intent is pinned to it, otherwise any app
                // that handles the URL is asked to view it.
                String packageName = (type == 1) ? "com.facebook.katana" : "com.facebook.orca";
                // check app is install or not?
                if (SystemUtils.isPackageInstalled(getContext(), packageName)) {
                    Uri content_url = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);

                    // 获取facebook客户端
                    intent.setPackage(packageName);
                    startActivity(intent);
                } else {
                    openUri(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openExternalBrowser(String jsonString){
            if (!ownPage) return;
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String url = jsonObject.getString("web_url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                openUri(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void performShare(IBinder token) {
        if (getActivity() instanceof BaseCompatActivity) {
            BaseCompatActivity plainActivity = (BaseCompatActivity) getActivity();
            plainActivity.hideSoftInput(token);
        }

        // The keyboard is hidden even when nothing is shared; the dialog needs a platform list,
        // and a missing share URL is sent as an empty string.
        if (sharePlatforms == null) return;

        shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
        trackAction("网页分享点击",shareUrl);
        shareImp.showShareDialog(shareUrl, imgUrl, shareTitle, shareDesc, sharePlatforms);
    }

    private void setupWebView() {
        chromeClient = new CommonChromeClient(getActivity(), progressBar);
        // The bridge object is exposed to page scripts under the name "Runtopia".
        webView.addJavascriptInterface(new JavaScriptInterface(), "Runtopia");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String host = Uri.parse(url).getHost();
            // Recomputed for every page start, including links followed inside the view: a page on
            // another host turns the bridge and app routes off until a page on the original host
            // loads again.
            ownPage = host != null && host.equalsIgnoreCase(Uri.parse(WebViewFragment.this.url).getHost());
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default implementation of this overload forwards to the String overload below,
            // so both paths get the same handling.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ("runtopia://kol/apply/success".equals(url)) {//入驻申请成功
                EventBus.getDefault().post(new RefreshHomeInfo());
                return true;
            } else if("runtopia://devicelist.net?bind_success=0".equals(url)){//绑定成功
                ToastUtils.showResourceToast(getActivity(),R.string.bindsucces);
                return true;
            }else if("runtopia://devicelist.net?bind_success=1".equals(url)){//绑定失败
                ToastUtils.showResourceToast(getActivity(),R.string.bindfailed);
                return true;
            }else if("runtopia://devicelist.net?bind_success=2".equals(url)){
                ToastUtils.showResourceToast(getActivity(),R.string.bindfailed);
                return true;
            } else if(url.contains("/go_influencer?status=1")){
                EventBus.getDefault().post(new RefreshHomeInfo());
            }
            else if(url.startsWith("runtopia") || url.startsWith("blast")){//跳转唤起
                if (ownPage) RouteManager.getInstance().openUrl(getActivity(), url, "");
                return true;
            }

            // Every remaining URL is loaded in this same WebView instead of leaving the app;
            // returning true stops the WebView's own handling.
            view.loadUrl(url);
            return true;
        }
    };
}
