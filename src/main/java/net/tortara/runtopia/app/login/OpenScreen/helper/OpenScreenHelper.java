/*
 * Shows a splash advertisement inside a given container and reports its end once, through
 * CallBack.AdvertiseFinish. attachTo inflates the layout and runs setUp. setUp looks up the views,
 * reads the cached ad from OpenScreenUtil, shows the image with a CountDownView timer and wires
 * the skip and image taps. The finished flag is shared by the no-image path, the skip tap, the
 * timer end and the image tap, so whichever comes first wins and the others do nothing.
 */
package net.tortara.runtopia.app.login.OpenScreen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.tortara.R;
import net.tortara.runtopia.app.login.OpenScreen.OpenScreenUtil;
import net.tortara.runtopia.app.login.OpenScreen.widget.CountDownView;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class OpenScreenHelper {
    /**
     * Holds what inflate returns. With attachToRoot set, that is the parent passed to attachTo, so
     * findViews searches the whole parent.
     */
    public View adView;
    public CallBack callBack;
    public ImageView adImage;
    public View skipView;
    public CountDownView countDownView;
    public Bitmap adBitmap;
    public String adLink;
    public boolean finished;
    public int countDownSeconds = 3;
    public long adId;
    public Context context;

    public OpenScreenHelper(Context context, CallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * The order matters: showAd needs the views from findViews and the bitmap from loadData.
     * Listeners are bound even when showAd finishes at once, but by then finished is set, so taps
     * do nothing.
     */
    private void setUp() {
        findViews();
        loadData();
        showAd();
        bindClickListeners();
    }

    private void bindClickListeners() {
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null && !finished) {
                    finished = true;
                    callBack.AdvertiseFinish();
                }
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击
                if (!finished && adLink != null) {
                    trackEvent("广告运营位-点击", "开屏广告点击", String.valueOf(adId));
                    FlavorsProxy.getInstance().getAnalyticsService().sendEvent("开屏页", "点击", String.valueOf(adId));
                    RouteManager.getInstance().cacheShareBean(adLink,
                            new ShareBean(null, null, null, adLink, RouteManager.shareChannels));
                    Intent intent = RouteManager.getInstance().buildIntent(context, adLink, null);
                    // When no intent can be built for the link, the tap is ignored and finished
                    // stays false, so the countdown can still end the ad.
                    if (intent == null) {
                        return;
                    }
                    // Set before leaving, so a later countdown end neither calls AdvertiseFinish
                    // nor tracks a display. The context must be an Activity for the cast below.
                    finished = true;
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void loadData() {
        OpenScreenUtil.OpenScreenData data = OpenScreenUtil.getOpenScreenData();
        adBitmap = data == null ? null : data.bitmap;
        adLink = data == null ? null : data.refUrl;
        adId = data == null ? 0 : data.advertiseId;
    }

    private void findViews() {
        adImage = adView.findViewById(R.id.advertise_image);
        skipView = adView.findViewById(R.id.skip_view);
        countDownView = (CountDownView) adView.findViewById(R.id.count_down_view);
    }

    public void attachTo(ViewGroup parent) {
        adView = LayoutInflater.from(context).inflate(R.layout.open_screen_advertise_layout, parent, true);
        setUp();
    }

    public void showAd() {
        // With no cached image the ad finishes right away and the timer callback is never set.
        if (adBitmap == null) {
            if (callBack != null && !finished) {
                finished = true;
                callBack.AdvertiseFinish();
            }
            return;
        }
        adImage.setImageBitmap(adBitmap);
        // The display event is tracked only when the countdown runs out; after a skip or an image
        // tap, finished is already true and nothing is sent.
        countDownView.setCallBack(new CountDownView.CountDownCallback() {
            @Override
            public void animationEnd() {
                if (callBack != null && !finished) {
                    finished = true;
                    callBack.AdvertiseFinish();
                    trackEvent("广告运营位-展示", "开屏广告展示", String.valueOf(adId));
                }
            }
        });
    }

    /**
     * Sends through the activity's trackAction when the context is a BaseCompatActivity, otherwise
     * straight to the analytics service.
     */
    public void trackEvent(String... eventStr) {
        if(context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(eventStr);
        }else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(eventStr);
        }
    }

    public interface CallBack {
        void AdvertiseFinish();
    }
}
