/*
 * Loads advertisement lists from SportApi and shows the first entry in a caller's view, picked by
 * type: typeHome fills a home panel that has a close button, typeBanner a rounded image and
 * typeOverlay a plain image. Each path makes a network request only while advertiseList is null.
 * On success a non-empty list is cached there and shared by all three types, so later calls of any
 * type reuse it without a request. showAdvertiseOfType stores the Context that the click handlers
 * and SharePreUtil later use, so it must run before those fire. A home advertisement is skipped
 * once its ID matches the saved one from a close.
 */
package net.tortara.runtopia.lib.common.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.app.sports.recordsdetail.SportMapFragment;
import net.tortara.runtopia.lib.common.model.bean.AdvertiseBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

public class AdvertiseHelper {

    /**
     * Type codes accepted by showAdvertiseOfType; any other value does nothing.
     */
    public static int typeHome = 1;
    /**
     * Key that isNewAdvertiseId reads from SharePreUtil to get the ID saved when the home panel
     * was closed.
     */
    public static String advertiseIdKey = "main_id_advertise";
    public static int typeBanner = 2;
    public static int typeOverlay = 3;
    public Context context;
    /**
     * Host object checked by isHiddenByMap; it has an effect only when it is a SportMapFragment.
     */
    public Object fragment;
    /**
     * Filled by the first successful non-empty load of any type; while it is null, every call
     * makes a network request.
     */
    public List<AdvertiseBean> advertiseList;
    /**
     * First home advertisement, set in showAdvertiseIfNew. The close and image handlers read it at
     * click time, so a reload changes which ID they use.
     */
    public AdvertiseBean currentAdvertise;

    /**
     * Same as showAdvertiseOfType, but first records the host for isHiddenByMap; that host stays
     * set for later calls.
     */
    public void showForHost(Context context, View view, int type, Object fragment) {
        this.fragment = fragment;
        showAdvertiseOfType(context, view, type);
    }


    /**
     * For typeHome, view must contain the home panel's child views; for the other types it must be
     * an ImageView, or the cast throws ClassCastException.
     */
    public void showAdvertiseOfType(Context context, View view, int type) {
        this.context = context;
        if (type == typeHome) {
            setupHomeAdvertise(context, view);
        } else if (type == typeBanner) {
            loadRoundedBanner(context, (ImageView) view);
        } else if (type == typeOverlay) {
            loadPlainBanner(context, (ImageView) view);
        }
    }

    private void setupHomeAdvertise(Context context, View view) {
        ImageView homeAdvertise = view.findViewById(R.id.sport_home_advertise_image);
        // The close handler is attached before any advertisement has loaded; closing without one
        // only hides the panel and saves nothing.
        view.findViewById(R.id.sport_home_advertise_close).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentAdvertise != null) {
                        persistAdvertiseId(String.valueOf(currentAdvertise.getId()));
                    }
                    view.setVisibility(View.GONE);
                }
            });
        if (advertiseList == null) {
            SportApi.getSportHomeAdvertise(new RespCallback<List<AdvertiseBean>>() {
                @Override
                public void onSuccess(String status, List<AdvertiseBean> advertise, String msg) {
                    showAdvertiseIfNew(context, advertise, homeAdvertise, view);
                }

                // Data and network errors are ignored: the views keep their current visibility and
                // nothing is cached, so the next call requests again.
                @Override
                public void onDataError(String status, Object obj, String msg) {
                }

                @Override
                public void onError(RetrofitError error) {
                }
            });
        } else {
            showAdvertiseIfNew(context, advertiseList, homeAdvertise, view);
        }
    }

    private void loadRoundedBanner(Context context, ImageView view) {
        if (advertiseList == null) {
            SportApi.getHistoryAdvertise(new RespCallback<List<AdvertiseBean>>() {
                @Override
                public void onSuccess(String status, List<AdvertiseBean> advertise, String msg) {
                    bindAdvertiseList(context, advertise, view, true);
                }

                @Override
                public void onDataError(String status, Object obj, String msg) {
                }

                @Override
                public void onError(RetrofitError error) {
                }
            });
        } else {
            bindAdvertiseList(context, advertiseList, view, true);
        }
    }

    private void loadPlainBanner(Context context, ImageView view) {
        if (advertiseList == null) {
            SportApi.getExpressionAdvertise(new RespCallback<List<AdvertiseBean>>() {
                @Override
                public void onSuccess(String status, List<AdvertiseBean> advertise, String msg) {
                    bindAdvertiseList(context, advertise, view, false);
                }

                @Override
                public void onDataError(String status, Object obj, String msg) {
                }

                @Override
                public void onError(RetrofitError error) {
                }
            });
        } else {
            bindAdvertiseList(context, advertiseList, view, false);
        }
    }

    /**
     * Binds the first advertisement of a non-empty list to view. Null or empty input changes
     * nothing and leaves advertiseList untouched. The image is loaded even when the view is set to
     * INVISIBLE.
     */
    private void bindAdvertiseList(Context context, Object obj, final ImageView view,
                                   boolean rounded) {
        final List<AdvertiseBean> advertise = (List<AdvertiseBean>) obj;
        if (advertise != null && advertise.size() > 0) {
            advertiseList = advertise;
            final AdvertiseBean data = advertise.get(0);
            // The view is shown only when there is a picture URL and the map host, if any, is not
            // hiding it. INVISIBLE rather than GONE keeps its layout space.
            if (!TextUtils.isEmpty(data.getPic()) && !isHiddenByMap()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            // The rounded path uses the stored context, center-crops the image and rounds all
            // corners by 3 dp. The plain path loads with the application context.
            if (rounded) {
                Glide.with(this.context)
                     .load(data.getPic()).bitmapTransform(
                    new CenterCrop(this.context),
                    new RoundedCornersTransformation(this.context, CommonUtil.dpToPxRounded(this.context,
                                                                                     3.0f),
                                                     0,
                                                     RoundedCornersTransformation.CornerType.ALL))
                     .into(view);
            } else {
                Glide.with(context.getApplicationContext()).load(data.getPic()).into(view);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing when there is no target URL or when CommonUtil returns
                    // no Intent. Otherwise an analytics event carrying the advertisement ID is
                    // sent before the activity starts.
                    if (TextUtils.isEmpty(data.getRef_url())) {
                        return;
                    }
                    FlavorsProxy.getInstance().getAnalyticsService().sendEvent("表情广告", "点击",
                                                     String.valueOf(data.getId()));
                    Intent intent = CommonUtil.buildIntentFromUrl(AdvertiseHelper.this.context,
                                                                  data.getRef_url(), "",
                                                                  data.getPic());
                    if (intent == null) {
                        return;
                    }
                    AdvertiseHelper.this.context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Works like bindAdvertiseList for the home panel, but also sets currentAdvertise and toggles
     * the whole panel (pinView) together with the image. currentAdvertise is set before the ID
     * check, so the close button refers to the latest advertisement even when it is not shown.
     */
    private void showAdvertiseIfNew(Context context, Object obj, final ImageView view,
                                    final View pinView) {
        List<AdvertiseBean> advertise = (List<AdvertiseBean>) obj;
        if (advertise != null && advertise.size() > 0) {
            advertiseList = advertise;
            currentAdvertise = advertise.get(0);
            // An ID equal to the saved one leaves both views as they are; for example, a saved
            // "12" and a current ID of 12 return here.
            if (!isNewAdvertiseId(String.valueOf(currentAdvertise.getId()))) {
                return;
            }
            if (!TextUtils.isEmpty(currentAdvertise.getPic()) && !isHiddenByMap()) {
                view.setVisibility(View.VISIBLE);
                pinView.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
                pinView.setVisibility(View.INVISIBLE);
            }
            Glide.with(context.getApplicationContext()).load(currentAdvertise.getPic()).into(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time rather than a captured copy, so a later load
                    // changes the target.
                    if (TextUtils.isEmpty(currentAdvertise.getRef_url())) {
                        return;
                    }
                    FlavorsProxy.getInstance().getAnalyticsService().sendEvent("主页横条广告", "点击",
                                                     String.valueOf(currentAdvertise.getId()));
                    Intent intent = CommonUtil.buildIntentFromUrl(AdvertiseHelper.this.context,
                                                                  currentAdvertise.getRef_url(), "",
                                                                  currentAdvertise.getPic());
                    if (intent == null) {
                        return;
                    }
                    AdvertiseHelper.this.context.startActivity(intent);
                }
            });
        }
    }

    private boolean isHiddenByMap() {
        return fragment != null && fragment instanceof SportMapFragment
            && !((SportMapFragment) fragment).isMileSwitchVisible();
    }

    private void persistAdvertiseId(String id) {
        SharePreUtil.getInstance(context).setStr(id, advertiseIdKey);
    }

    /**
     * True when nothing is stored yet or the stored value differs from id; for example, a stored
     * "12" and id "13" give true.
     */
    private boolean isNewAdvertiseId(String id) {
        String read = SharePreUtil.getInstance(context).getStr(advertiseIdKey);
        return !(read != null && read.equals(id));
    }
}
