/*
 * Turns a URL into an Android Intent. Web URLs open in an in-app WebView with share data attached,
 * and app-scheme URLs resolve to screens through a type parameter and a data id. Share data for
 * known routes is rebuilt on each call and stored in a map held by one lazily created shared
 * instance. The map is keyed by the route fragment that normalizePath finds in the URL, and
 * cacheShareBean writes to the same map. classifyUrl picks the branch in buildIntent, and
 * parseDataId and buildIntentById serve only the app-scheme branch.
 */
package net.tortara.runtopia.app.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import net.tortara.R;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.IntentCreateUtils;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewXActivity;

public class RouteManager {

    /**
     * Created on the first getInstance call; the share map lives on this one object.
     */
    public static RouteManager instance;
    public static final String historyCoinPath = "history/coin";
    public static final String goodsDetailPath = "detail/goods";
    public static final String weeklyPath = "weekly?";
    public static final String kolIndexPath = "kol/index";
    public static final String prizeWheelPath = "/prize-wheel";
    public static final String cmsFilesPath = "/cms/files";
    /**
     * Order matters: normalizePath returns the first fragment the URL contains, so earlier entries
     * win when a URL contains more than one.
     */
    public static String[] routePaths = {
            historyCoinPath,
            goodsDetailPath, weeklyPath, kolIndexPath, prizeWheelPath, cmsFilesPath
    };

    /**
     * Keyed by route fragment for known routes, or by the full URL for entries stored through
     * cacheShareBean.
     */
    public HashMap<String, ShareBean> shareBeans = new HashMap<>();
    /**
     * Passed unchanged to every ShareBean built in createShareBean.
     */
    public static int[] shareChannels = {1, 3, 5, 4, 6, 7, 9};

    public static RouteManager getInstance() {
        if (instance == null) {
            instance = new RouteManager();
        }
        return instance;
    }

    /**
     * Returns null for an empty URL. For a known route it builds a fresh bean, replaces the map
     * entry and returns it. For any other URL it returns the bean cached under that exact URL with
     * its description overwritten by the official_url string, or null if nothing is cached.
     */
    private ShareBean createShareBean(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String realPath = normalizePath(url);
        int task = -1;
        // realPath is non-null here because the URL was checked for emptiness, so the String
        // switch cannot receive null.
        switch (realPath) {
            case historyCoinPath:
                task = 0;
                break;
            case goodsDetailPath:
                task = 1;
                break;
            case weeklyPath:
                task = 2;
                break;
            case kolIndexPath:
                task = 3;
                break;
            case prizeWheelPath:
                task = 4;
                break;
            case cmsFilesPath:
                task = 5;
                break;
            default:
                task = -1;
                break;
        }
        switch (task) {
            case 0:
                // Adds the user id parameter with "&" when the URL already has a query and "?"
                // otherwise, e.g. "a/history/coin" becomes "a/history/coin?runtopia_id=42".
                shareBeans.put(realPath, new ShareBean(
                        context.getString(R.string.share_spc_history_title),
                        context.getString(R.string.share_spc_history_sub_title),
                        "https://images.example/2018/08/30/1_01_51_08_120350446_raw.jpeg", url + (url.contains("?") ? "&" : "?") + "runtopia_id=" + MyApplication.getUserInfo().getRuntopia_id(), shareChannels));
                break;
            case 1:
                shareBeans.put(realPath, new ShareBean(
                        context.getString(R.string.share_invite_title),
                        context.getString(R.string.share_invite_sub_title),
                        "http://t.cn/RkK4RtI", url, shareChannels));
                break;
            case 2:
                shareBeans.put(realPath, new ShareBean(
                        context.getString(R.string.share_weekly_main_title),
                        context.getString(R.string.share_weekly_sub_title),
                        "https://images.example/2018/09/26/1_19_28_24_861219374_raw.jpeg?1200*630", url, shareChannels));
                break;
            case 3:
                shareBeans.put(realPath, new ShareBean(
                        context.getString(R.string.kol_share_title),
                        context.getString(R.string.kol_share_content),
                        "https://images.example/2018/10/25/1_17_02_27_123442042_raw.jpeg?1200*630", url, shareChannels));
                break;
            case 4:
                String title = context.getString(R.string.share_dzp_title);
                String content = context.getString(R.string.share_dzp_content);

                // Appends the app language unless a lang parameter is already present. The amended
                // URL is the one that gets shared.
                if (!url.contains("?lang=") && !url.contains("&lang=")) {
                    url += (url.contains("?") ? "&" : "?") + "lang=" + LanguageUtil.getInstance().getLanguageCode(context);
                }

                shareBeans.put(realPath, new ShareBean(
                        title,
                        content,
                        "https://images.example/2018/11/13/1_17_52_54_865351110_raw.jpeg?1200*630", url, shareChannels));
                break;
            case 5:
                String shareTitle = null;
                String shareContent = null;
                String shareImage = "";
                try {
                    // Trace for
                    // "x/cms/files?share_title=Run&share_description=Go&share_image=pic": the text
                    // after "share_title" is "=Run&share_description=Go&share_image=pic", which
                    // splits into three parts. substring(1) drops "=" to give "Run". 17 is the
                    // length of "share_description" and 11 the length of "share_image", each plus
                    // 1 for "=", giving "Go" and "pic". The three parameters must be adjacent and
                    // in this order, and values are not URL-decoded.
                    String params = url.split("share_title")[1];
                    String[] allParams = params.split("&");
                    shareTitle = allParams[0].substring(1);
                    int contentIndex = allParams[1].indexOf("share_description");
                    if (contentIndex != -1) {
                        shareContent = allParams[1].substring(contentIndex + 17 + 1);
                    }
                    int imageIndex = allParams[2].indexOf("share_image");
                    if (imageIndex != -1) {
                        shareImage = allParams[2].substring(imageIndex + 11 + 1);
                    }
                } catch (Exception customerException) {
                    customerException.printStackTrace();
                }
                shareBeans.put(realPath, new ShareBean(shareTitle, shareContent, shareImage, url, shareChannels));
                break;
            default:
                // Unknown routes only modify an existing cached bean; with no entry the method
                // returns null.
                ShareBean shareBean = shareBeans.get(realPath);
                if (shareBean != null) {
                    shareBean.setShare_desc(context.getString(R.string.official_url));
                }
                break;
        }
        return shareBeans.get(realPath);
    }

    /**
     * 格式化Path，用于获取当前的分享信息
     *
     * @param originPath Path
     * @return Path
     */

    public String normalizePath(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        for (String routePath : routePaths) {
            if (originPath.contains(routePath)) {
                return routePath;
            }
        }
        return originPath;
    }

    /**
     * 缓存Bean
     *
     * @param originPath
     * @param shareBean
     */

    public void cacheShareBean(String originPath, ShareBean shareBean) {
        // Stores only when the URL matches no route fragment, so callers cannot overwrite the
        // beans that createShareBean builds for known routes.
        if (TextUtils.isEmpty(originPath)) {
            return;
        }
        String realPath = normalizePath(originPath);
        if (realPath.equals(originPath)) {
            shareBeans.put(originPath, shareBean);
        }
    }

    public void openUrl(Context context, String url, String title) {
        // Does nothing when no intent could be built.
        Intent intent = buildIntent(context, url, title);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public Intent buildIntent(Context context, String url, String title) {
        Intent intent;
        // 0 opens the WebView with share data. 1 first asks IntentCreateUtils and falls back to
        // the type parameter plus the data id. Any other result yields null.
        switch (classifyUrl(url)) {
            case 0:
                intent = WebViewXActivity.buildIntent(context, url, title, false, true,
                        false, createShareBean(context, url));
                break;
            case 1:
                intent = IntentCreateUtils.getIntentFromUrl(url, context);
                if (intent == null) {
                    String type = CommonUtil.getUrlParamT(context, url);
                    long id = parseDataId(url);
                    if (type != null) {
                        intent = buildIntentById(context, type, id);
                    }
                }
                break;
            default:
                intent = null;
                break;
        }
        return intent;
    }

    /**
     * 判断url所属类型
     *
     * @param url
     * @return 0：WebView /1：APP内跳转/3：未知
     */
    public static int classifyUrl(String url) {
        // Classification is by prefix only: empty input or any other prefix gives 3.
        if (TextUtils.isEmpty(url))
            return 3;
        if (url.startsWith("http") || url.startsWith("https")) {
            return 0;
        } else if (url.startsWith("blast") || url.startsWith("runtopia")) {
            return 1;
        }
        return 3;
    }

    /**
     * 解析:id = blast://?t=10&d=<id>
     */
    public static long parseDataId(String url) {
        long id = 0;
        if (url == null)
            return id;
        if (url.startsWith("blast://") || url.startsWith("runtopia://")) {   //schemeClassify 为 1 时
            String params = url.substring(url.indexOf("?") + 1);//参数部分
            String[] paramArray = params.split("&");
            if (paramArray != null && paramArray.length > 0) {
                for (int i = 0; i < paramArray.length; i++) {
                    String param = paramArray[i];
                    String[] items = param.split("=");
                    if (items != null && items.length >= 2) {
                        String key = items[0];
                        if (key.equalsIgnoreCase("d")) {//解析数据id
                            String dataId = items[1];//获取到了dataId的值
                            try {
                                id = Long.parseLong(dataId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return id;
    }

    public static Intent buildIntentById(Context context, String typeStr, long id) {
        // Returns null when typeStr is not an integer.
        Intent intent = null;
        try {
            intent = IntentCreateUtils.getIntentByType(Integer.parseInt(typeStr), id, context);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intent;
    }
}
