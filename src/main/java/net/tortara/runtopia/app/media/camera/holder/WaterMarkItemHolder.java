/*
 * Holds one row of a horizontal watermark list: bindItem sizes the row, resets progress when a
 * different bean arrives, then refreshes icon, tag title, selection badge and download overlay
 * from the bean. Clicks are dispatched by view id in onClick: icon or badge toggles the choice
 * through the WaterMarkManager singleton, the download button or mask starts
 * downloadSomeWaterMark, and the tag title opens the tag URL. Whether the overlay shows and
 * whether the icon is clickable both come from hasPicUrl and allPicsCached, so finishDownAll
 * reruns those two updates. Download callbacks compare their captured bean with the holder's
 * current waterMark by identity, so a recycled holder ignores updates meant for another mark.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.target.VideoGlideModule;
import net.tortara.runtopia.app.media.camera.manager.DownListCallback;
import net.tortara.runtopia.app.media.camera.manager.GetImageCacheTask;
import net.tortara.runtopia.app.media.camera.manager.WaterMarkManager;
import net.tortara.runtopia.app.media.camera.target.WaterMarkProgressTarget;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.diskcache.BlastURL;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.WaterMarkDataBean;
import net.tortara.runtopia.lib.view.CircleProgressBar;

/**
 * 功   能：水印列表项
 */
public class WaterMarkItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * Side of the circular progress bar as a fraction of itemWidth.
     */
    public static final float PROGRESS_SIZE_RATIO = 0.66f;
    /**
     * Side of the download icon as a fraction of itemWidth.
     */
    public static final float ICON_SIZE_RATIO = 0.23f;
    /**
     * Bean type value for which the tag title is shown.
     */
    public static final int TYPE_TAG = 4;

    /**
     * Taken from the item view; used for resources, Glide, toasts and starting activities.
     */
    public Context context;

    @Bind(R.id.mWaterMarkItemRLayout)
    public RelativeLayout itemLayout;
    @Bind(R.id.mWaterMarkIv)
    public ImageView iconView;
    @Bind(R.id.mWaterMarkTitleTv)
    public TextView titleView;
    @Bind(R.id.mWaterMarkSelectIv)
    public ImageView selectView;
    @Bind(R.id.mWaterMaskForeV)
    public View maskForeView;
    @Bind(R.id.mWaterMarkProgress)
    public CircleProgressBar progressBar;
    @Bind(R.id.mWaterMarkDownloadIv)
    public ImageView downloadView;

    /**
     * Bean currently bound, possibly null; compared by reference in bindItem and in the download
     * callbacks.
     */
    public WaterMarkBean waterMark;//每一项的数据

    public WaterMarkManager manager;

    /**
     * The usable width is divided by this to get one item's side.
     */
    public static final float WIDTH_DIVISOR = 3.64f;
    public int itemWidth;//项宽度
    public int itemHeight;//项高度

    public int progressSize;//进度条大小
    public int iconSize;//状态图片大小

    public WaterMarkProgressTarget progressTarget;//加载进度条

    public WaterMarkItemHolder(View itemView) {
        super(itemView);
        // Must run before any view field is used; the progress target and the size setup below
        // read progressBar and downloadView.
        ButterKnife.bind(this,itemView);
        this.context = itemView.getContext();

        // Usable width is the screen minus one common_17 inset and three common_10 gaps. With a
        // 1080 px screen, a 51 px inset and 30 px gaps, this gives 1080-51-90=939, and 939/3.64
        // truncates to 257.
        itemWidth = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_17) - 3*context.getResources().getDimensionPixelSize(R.dimen.common_10);
        itemWidth = (int) (itemWidth/WIDTH_DIVISOR);
        itemHeight = itemWidth;

        // Continuing the example, the progress bar is 257*0.66 → 169 px and the download icon is
        // 257*0.23 → 59 px.
        progressSize = (int) (itemWidth * PROGRESS_SIZE_RATIO);
        iconSize = (int) (itemWidth*ICON_SIZE_RATIO);

        manager = WaterMarkManager.getInstance();

        // The wrapped target only shows a toast when the file arrives; failure and start just
        // defer to the base class. The wrapper is given progressBar to drive.
        progressTarget = new WaterMarkProgressTarget(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                if (null != resource){
                    ToastUtils.showToastText(getHolderContext(WaterMarkItemHolder.this),"Progress down");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        },progressBar);
        // This is the initial listener; updateDownloadView later sets or clears it per bean.
        downloadView.setOnClickListener(this);
        downloadView.getLayoutParams().width = iconSize;
        downloadView.getLayoutParams().height = iconSize;

        progressBar.getLayoutParams().width = progressSize;
        progressBar.getLayoutParams().height = progressSize;
    }

    /**
     * Used from the download target's callback to reach this holder's context.
     */
    public static Context getHolderContext(WaterMarkItemHolder holder){
        return holder.context;
    }

    public static void applyIconClick(WaterMarkItemHolder holder,WaterMarkBean waterMark){
        holder.bindIconClick(waterMark);
    }

    /**
     * This helper and applyIconClick are what finishDownAll calls to refresh the row after a
     * download.
     */
    public static void applyDownloadView(WaterMarkItemHolder holder,WaterMarkBean waterMark){
        holder.updateDownloadView(waterMark);
    }

    /**
     * 更新选择状态
     * @param waterMark
     */
    private void updateSelectView(WaterMarkBean waterMark){
        // Suggested wins over chosen. A suggested bean shows the default badge, which is not
        // clickable. A chosen one shows the selected badge, and clicking it toggles the choice
        // off. Anything else hides the badge and drops its listener.
        boolean isSuggest = waterMark.isIs_suggested();
        boolean isChoice = waterMark.isChoice();
        if (isSuggest){
            selectView.setVisibility(View.VISIBLE);
            selectView.setImageResource(R.drawable.ic_mark_default_selected);
            selectView.setClickable(false);
        }else if (isChoice){
            selectView.setVisibility(View.VISIBLE);
            selectView.setImageResource(R.drawable.ic_pic_select_selected);
            selectView.setClickable(true);
            selectView.setOnClickListener(this);
        }else{
            selectView.setVisibility(View.GONE);
            selectView.setClickable(false);
            selectView.setOnClickListener(null);
        }
    }

    /**
     * 更新下载状态
     * @param waterMark
     */
    private void updateDownloadView(WaterMarkBean waterMark){
        //默认样式没有下载按钮
        if (waterMark.isIs_suggested()){
            downloadView.setVisibility(View.GONE);
            maskForeView.setVisibility(View.GONE);
            downloadView.setOnClickListener(null);
            maskForeView.setOnClickListener(null);
        }else{
            //是否有链接
            boolean hasUrl = hasPicUrl(waterMark);
            // The overlay needs at least one non-empty pic_url, and bindIconClick applies the same
            // test.
            if (hasUrl){
                //图片是否都已缓存
                boolean isCached = allPicsCached(waterMark);
                // Button and mask are shown together, and both route to downloadWaterMark, until
                // every URL reports cached.
                if (!isCached){
                    downloadView.setVisibility(View.VISIBLE);
                    maskForeView.setVisibility(View.VISIBLE);
                    downloadView.setOnClickListener(this);
                    maskForeView.setOnClickListener(this);
                }else{
                    downloadView.setVisibility(View.GONE);
                    maskForeView.setVisibility(View.GONE);
                    downloadView.setOnClickListener(null);
                    maskForeView.setOnClickListener(null);
                }

            }else{
                downloadView.setVisibility(View.GONE);
                maskForeView.setVisibility(View.GONE);
                downloadView.setOnClickListener(null);
                maskForeView.setOnClickListener(null);
            }
        }
    }

    /**
     * 更新tag
     * @param waterMark
     */
    private void updateTitle(WaterMarkBean waterMark){
        String tag = waterMark.getTag();
        // Both a non-empty tag and type 4 are required; for example, tag "run" is shown as "#run"
        // and clicking it opens tag_url.
        if (!TextUtils.isEmpty(tag) && waterMark.getType() == TYPE_TAG){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("#" + tag);

            titleView.setClickable(true);
            titleView.setOnClickListener(this);
        }else{
            titleView.setVisibility(View.GONE);

            titleView.setClickable(false);
            titleView.setOnClickListener(null);
        }
    }

    /**
     * 更新图标
     * @param waterMark
     */
    private void updateIcon(WaterMarkBean waterMark){
        String icon = waterMark.getIcon();
        if (!TextUtils.isEmpty(icon)){
            // For a non-empty string the split always has at least one element, so this branch
            // runs and loads the whole icon string at item size, using FIT_XY for both success and
            // failure.
            String[] icons = icon.split(" ");
            if (null != icons && icons.length >= 1){
                iconView.setVisibility(View.VISIBLE);
                loadIcon(iconView,icon, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY,itemWidth,itemHeight);
                bindIconClick(waterMark);
            }
        }else{
            // Clears the drawable so a recycled row does not keep the previous mark's icon; the
            // click binding is still refreshed.
            iconView.setImageDrawable(null);
            bindIconClick(waterMark);
        }
    }

    /**
     * 打开tag_url
     * @param waterMark
     */
    private void openTagUrl(WaterMarkBean waterMark){
        if (null == waterMark){
            return;
        }
        String uri = waterMark.getTag_url();
        if (!TextUtils.isEmpty(uri)){
            // The intent builder may return null, in which case nothing is started.
            Intent intent = CommonUtil.buildIntentFromUrl(context,waterMark.getTag_url(),null,waterMark.getIcon());
            if (null != intent){
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Icon and badge share the toggle, and button and mask share the download. Ids not listed
        // here do nothing.
        switch (v.getId()){
            case R.id.mWaterMarkSelectIv:
            case R.id.mWaterMarkIv:
                //选择
                toggleChoice();
                break;
            case R.id.mWaterMarkDownloadIv:
            case R.id.mWaterMaskForeV:
                //下载
                downloadWaterMark(waterMark);
                break;
            case R.id.mWaterMarkTitleTv:
                //打开tag_url
                openTagUrl(waterMark);
                break;
        }
    }

    private void bindIconClick(WaterMarkBean waterMark){
        if (null == waterMark){
            return;
        }
        // The icon is clickable unless the bean is suggested, or it has URLs that are not all
        // cached. A bean with one uncached URL gets no icon click until finishDownAll rebinds it;
        // a bean with no URLs is clickable at once.
        if (waterMark.isIs_suggested()){//默认样式没有item点击事件
            iconView.setOnClickListener(null);
        }else{
            if (hasPicUrl(waterMark)){
                boolean isAllCache = allPicsCached(waterMark);
                if (!isAllCache){//没有缓存
                    iconView.setOnClickListener(null);
                }else{
                    iconView.setOnClickListener(this);
                }
            }else{
                iconView.setOnClickListener(this);
            }
        }
    }

    /*-----------------------------------业务逻辑区域-----------------------------------*/
    /**
     * 绑定数据
     */
    public void bindItem(WaterMarkBean bean,int position){
        // New params replace the old ones on each bind, so the margins always follow the current
        // position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
        // Position 0 gets the wider common_17 inset as its left margin, and every other position
        // gets common_5. The right margin is always common_5.
        int rightMarginDrawable = (0 == position ? context.getResources().getDimensionPixelSize(R.dimen.common_17) : context.getResources().getDimensionPixelSize(R.dimen.common_5));
        params.setMargins(rightMarginDrawable,0,context.getResources().getDimensionPixelSize(R.dimen.common_5),0);
        itemLayout.setLayoutParams(params);

        // A running download's progress stays when the same mark is bound again.
        if (this.waterMark != bean) {
            // This also runs when the new bean is null, so a recycled row never shows another
            // mark's progress.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }

        this.waterMark = bean;

        // A null bean stops after the layout and progress reset; icon, title, badge and overlay
        // keep whatever they showed before.
        if (null == bean){
            return;
        }

        updateIcon(bean);

        updateTitle(bean);

        updateSelectView(bean);

        updateDownloadView(bean);

    }

    private boolean hasPicUrl(WaterMarkBean waterMark){

        if (null == waterMark){
            return false;
        }

        List<WaterMarkDataBean> pics = waterMark.getDatas();
        // A null or empty list means no URL. Otherwise the result is true at the first entry with
        // a non-empty pic_url.
        if (null == pics || (null != pics && pics.size() == 0)){
            return false;
        }
        boolean has = false;
        for (WaterMarkDataBean pic : pics){
            has = !TextUtils.isEmpty(pic.getPic_url());
            if (has){
                return true;
            }
        }
        return false;

    }

    private boolean isCached(String url){
        return null != new GetImageCacheTask(context).execute(url);
    }

    private boolean allPicsCached(WaterMarkBean waterMark){
        if (null == waterMark){
            return false;
        }
        List<WaterMarkDataBean> pics = waterMark.getDatas();
        // Unlike hasPicUrl, a null or empty list counts as fully cached here.
        if (null == pics || (null != pics && pics.size() == 0)){
            return true;
        }
        boolean isAllCached = false;
        // Entries without a URL are skipped, and the loop stops at the first uncached URL. For
        // URLs [a cached, "", b uncached] the result is true and then false, so the answer is
        // false. Callers here only reach this after hasPicUrl found a URL, so the all-empty case,
        // which would leave the result false, does not arise through them.
        for (WaterMarkDataBean pic : pics){
            if (TextUtils.isEmpty(pic.getPic_url())){
                continue;
            }
            isAllCached = WaterMarkManager.isPicCached(pic.getPic_url());
            if (!isAllCached){
                break;
            }
        }
        return  isAllCached;
    }

    private void loadIcon(final ImageView imageView, final String icon, final ImageView.ScaleType scaleTypeSucess, final ImageView.ScaleType scaleTypeFail, int width, int height){
        // The call carries R.color.c808091 as a fallback and the item size; the target below
        // decides what actually lands in the view.
        GlideLoaderUtil.loadImageWithFallback(icon, imageView, context, R.color.c808091,width,height, new SimpleTarget<GlideDrawable>(width,height) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (null != resource){
                    imageView.setScaleType(scaleTypeSucess);
                    // The scale type is switched regardless, but the drawable is applied only when
                    // the view's tag equals the requested icon string, so a result for a different
                    // icon is dropped.
                    if (TextUtils.equals((String) imageView.getTag(),icon)){//确认是同一图标
                        imageView.setImageDrawable(resource);
                    }

                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Failure and start both use the failure scale type and show the given drawable if
                // there is one.
                imageView.setScaleType(scaleTypeFail);
                if (null != errorDrawable){
                    imageView.setImageDrawable(errorDrawable);
                }

                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setScaleType(scaleTypeFail);
                if (null != placeholder){
                    imageView.setImageDrawable(placeholder);
                }

                super.onLoadStarted(placeholder);
            }
        });
    }


    /**
     * 切换选择状态
     */
    private void toggleChoice(){
        if (null == this.waterMark){
            return;
        }
        if (null == manager){
            return;
        }

        // The flag is flipped before saving so the stored bean carries the new state. Unchoosing
        // removes the mark from the used list by id; choosing adds it. Either way the bean is
        // persisted and the badge is redrawn.
        if (this.waterMark.isChoice()){//已经选中了
            this.waterMark.setChoice(false);
            manager.removeSomeWaterMark4UsedList(this.waterMark.getWaterMarkId());
            manager.saveOrUpdateWaterMark2DB(this.waterMark);
        }else{
            this.waterMark.setChoice(true);
            manager.saveOrUpdateUsedList(this.waterMark);
            manager.saveOrUpdateWaterMark2DB(this.waterMark);
        }
        updateSelectView(this.waterMark);
    }

    /**
     * 下载
     */
    private void downloadWaterMark(WaterMarkBean waterMark){
        // Because the next line hides the button, a second click during a running download returns
        // here.
        if (downloadView.getVisibility() == View.GONE){
            return;
        }
        downloadView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);


        if (null == waterMark){
            return;
        }
        List<WaterMarkDataBean> pics = waterMark.getDatas();
        if (null == pics || (null != pics && pics.size() == 0)){
            return;
        }

        // The callbacks capture the bean passed in, not the field, so they can detect when the
        // holder has been rebound.
        manager.downloadSomeWaterMark(waterMark, new DownListCallback() {
            @Override
            public void error() {
                //显示重新下载按钮
                if (null == downloadView || waterMark != WaterMarkItemHolder.this.waterMark){
                    return;
                }
                downloadView.setVisibility(View.VISIBLE);
                maskForeView.setVisibility(View.VISIBLE);
                //进度条
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void progress(int totalCount, int currentPos, double total, double current) {
                //更新进度条
                int progress = 0;
                float ratioNum = 0;
                // For a single file the value is the percent of bytes received.
                if (totalCount == 1){
                    progress = (int) (100.0 * current / total);
                    Logger.error("DownList_current1","total:>>>" + total + ",progress=" + progress);
                }else if (totalCount > 1){
                    // For several files, the share for position currentPos is rounded to whole
                    // percent and added to the current file's percent divided by the file count.
                    // With 4 files, currentPos 1 and half of the file received: ratioNum is 25,
                    // progress is 50, 50/4 is 12 in int division, and the result is 37.
                    ratioNum = Math.round((float)currentPos/totalCount*100.0f)/100f*100.0f;
                    progress = (int) (100.0 * current / total);
                    progress = (int) (progress/totalCount + ratioNum);
                    Logger.error("DownList_current2","progress=" + progress + ",ratioNum=" + ratioNum);
                }
                Logger.error("DownList_current3","totalCount>>>>" + totalCount + ",currentPos>>>" + currentPos + ",,,,," + "total:" + total + ",current: " + current+ ">>>>>progress=" + progress);
                // The percentage is computed and logged even for a stale holder, but only applied
                // when the same bean is still bound.
                if (null == progressBar || waterMark != WaterMarkItemHolder.this.waterMark){
                    return;
                }
                progressBar.setProgress(progress);
            }

            @Override
            public void finishDownAll() {

                // When the holder still shows this bean, it hides the progress bar and reruns the
                // overlay and icon-click checks. Those hide the download overlay and enable the
                // icon once every URL reports cached.
                if (null == progressBar || waterMark != WaterMarkItemHolder.this.waterMark){
                    return;
                }
                progressBar.setVisibility(View.GONE);

                applyDownloadView(WaterMarkItemHolder.this,waterMark);

                applyIconClick(WaterMarkItemHolder.this,waterMark);

            }
        });

    }


    /**
     * 根据图片Url加载下载状态的图片
     * @param picInfo
     */
    private synchronized void loadPic(WaterMarkDataBean picInfo){
        if (null == picInfo){
            return;
        }
        String picUrl = picInfo.getPic_url();
        if (!TextUtils.isEmpty(picUrl)){
            progressTarget.setModel(picUrl);
            Glide.with(context)
                    .using(VideoGlideModule.getModelLoader(), InputStream.class)
                    .load(new BlastURL(picUrl))
                    .as(File.class)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(progressTarget);


        }

    }


}
