/*
 * Binds one watermark choice in a RecyclerView row: its icon, an optional "#tag" link, a download
 * button and a circular progress bar. bind stores the bean in currentBean and refreshes each part.
 * Tapping the content toggles selection and posts a WaterMarkEvent on the default EventBus.
 * Tapping the download button starts WaterMarkManager's download, and tapping the tag opens the
 * bean's tag_url. Download callbacks compare the bean they started with against currentBean, so a
 * row that has since been recycled to show another bean is left untouched.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.event.WaterMarkEvent;
import net.tortara.runtopia.app.media.camera.manager.DownListCallback;
import net.tortara.runtopia.app.media.camera.manager.WaterMarkManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.WaterMarkDataBean;
import net.tortara.runtopia.lib.view.CircleProgressBar;

import org.greenrobot.eventbus.EventBus;

public class WaterMarkItemHolderNew extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View contentView;
    public ImageView waterImg;
    public ImageView downloadBtn;
    public WaterMarkBean currentBean;
    public Context context;
    public CircleProgressBar progressBar;
    public TextView tagView;
    /**
     * Only beans whose getType equals this value can show a tag.
     */
    public static final int TAG_TYPE = 4;
    public WaterMarkManager waterMarkManager;


    public WaterMarkItemHolderNew(View itemView) {
        super(itemView);
        context = itemView.getContext();
        waterImg = (ImageView) itemView.findViewById(R.id.water_img);
        downloadBtn = (ImageView) itemView.findViewById(R.id.water_download);
        progressBar = (CircleProgressBar) itemView.findViewById(R.id.water_progress);
        contentView = itemView.findViewById(R.id.water_content);
        tagView = (TextView) itemView.findViewById(R.id.water_tag);
        // Attached here and again by updateTag, which also detaches it whenever no tag is shown.
        tagView.setOnClickListener(this);
        waterMarkManager = WaterMarkManager.getInstance();

    }

    /**
     * A null bean returns early, so the row keeps whatever it showed before. Content clickability
     * is refreshed inside updateIcon, also for a bean with an empty icon URL.
     */
    public void bind(WaterMarkBean aBean, int aPosition) {
        if (aBean == null) {
            return;
        }
        // Reference comparison. Rebinding the same bean keeps a running download's progress
        // visible, while a different bean clears progress left over from the row's previous bean.
        if (currentBean != aBean) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
        currentBean = aBean;
        updateIcon(aBean);
        updateTag(aBean);
        updateDownloadButton(aBean);

    }

    private void updateTag(WaterMarkBean aBean) {
        String tagIcon = aBean.getTag();
        // A tag shows only when the tag text is non-empty and the type is TAG_TYPE. For example,
        // tag "run" with type 4 shows "#run", while the same tag with type 3 hides the view and
        // removes its listener.
        if (TextUtils.isEmpty(tagIcon) || aBean.getType() != TAG_TYPE) {
            tagView.setVisibility(View.GONE);
            tagView.setClickable(false);
            tagView.setOnClickListener(null);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText("#" + tagIcon);
            tagView.setClickable(true);
            tagView.setOnClickListener(this);
        }
    }


    private void updateDownloadButton(WaterMarkBean aBean) {
        // Suggested beans always show the button. Other beans show it only when at least one layer
        // has a picture URL and not every such picture is cached.
        if (aBean.isIs_suggested()) {
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(this);
        } else {
            if (!hasPicUrl(aBean) || isAllCached(aBean)) {
                downloadBtn.setVisibility(View.GONE);
                downloadBtn.setOnClickListener(null);
            } else {
                downloadBtn.setVisibility(View.VISIBLE);
                downloadBtn.setOnClickListener(this);
            }
        }

    }

    private boolean hasPicUrl(WaterMarkBean aBean) {
        if (aBean == null) {
            return false;
        }
        //无任何子图层
        if (aBean.getDatas() == null || (aBean.getDatas() != null && aBean.getDatas().size() == 0)) {
            return false;
        }
        // Returns true at the first layer with a non-empty pic_url. Layers without one are
        // skipped.
        for (WaterMarkDataBean bean : aBean.getDatas()) {
            //只要有一个子图层有图片url，就是有
            if (!TextUtils.isEmpty(bean.getPic_url())) {
                return true;
            }
        }
        return false;
    }

    private void loadIcon(ImageView aIcon, String aUrl, ImageView.ScaleType aType) {
        GlideLoaderUtil.loadImageWithScaleType(aUrl, aIcon, aIcon.getContext(), aType);
    }

    private void updateIcon(WaterMarkBean aBean) {
        String iconUrl = aBean.getIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            waterImg.setImageDrawable(null);
            updateContentClickable(aBean);
            return;
        }

        // A value made only of spaces splits into zero parts, so the method returns before loading
        // an image or refreshing clickability.
        String[] array = iconUrl.split(" ");
        if (array == null || array.length < 1) {
            return;
        }
        waterImg.setVisibility(View.VISIBLE);
        // FIT_XY stretches the icon to fill the view, ignoring its aspect ratio.
        loadIcon(waterImg, iconUrl, ImageView.ScaleType.FIT_XY);
        updateContentClickable(aBean);
    }


    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.water_content://选择水印
                WaterMarkBean currentBean = this.currentBean;
                if (currentBean == null) {
                    return;
                }
                // The toggle is stored on the bean itself, so it survives rebinding. The event id
                // is 2 when the bean is now selected and 1 when it was deselected.
                currentBean.isSelect = !currentBean.isSelect;
                Logger.error("hero", "  当前的水印状态  " + (this.currentBean.isSelect ? "选中水印" : "不选该水印"));
                int id = this.currentBean.isSelect ? 2 : 1;
                EventBus.getDefault().post(new WaterMarkEvent(id, this.currentBean));
                break;
            case R.id.water_download://下载水印
                WaterMarkBean cBean = this.currentBean;
                if (cBean == null) {
                    return;
                }
                downloadWaterMark(cBean);
                break;
            case R.id.water_tag:
                WaterMarkBean curBean = this.currentBean;
                if (curBean == null) {
                    return;
                }
                openTagUrl(curBean);
                break;
        }
    }

    /**
     * 自带水印跳url
     *
     * @param currentBean
     */
    private void openTagUrl(WaterMarkBean currentBean) {
        if (currentBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(currentBean.getTag_url())) {
            // The icon URL is passed along with the tag URL. When buildIntentFromUrl returns null,
            // nothing is started.
            Intent intent = CommonUtil.buildIntentFromUrl(context, currentBean.getTag_url(), null, currentBean.getIcon());
            if (intent != null) {
                context.startActivity(intent);
            }
        }

    }


    /**
     * These static helpers delegate to the given holder's views and private update methods. The
     * download callbacks below go through them.
     */
    public static void refreshDownloadButton(WaterMarkItemHolderNew holder, WaterMarkBean currentBean) {
        holder.updateDownloadButton(currentBean);
    }

    public static ImageView getDownloadButton(WaterMarkItemHolderNew holder) {
        return holder.downloadBtn;
    }

    public static CircleProgressBar getProgressBar(WaterMarkItemHolderNew holder) {
        return holder.progressBar;
    }

    public static void refreshContentClickable(WaterMarkItemHolderNew holder, WaterMarkBean currentBean) {
        holder.updateContentClickable(currentBean);
    }

    /**
     * 判定能否点击水印
     *
     * @param aBean
     */
    private void updateContentClickable(WaterMarkBean aBean) {
        Logger.error("hero", " judgeWaterMarkCanClick  aBean  " + aBean);
        if (aBean == null) {
            return;
        }
        // True when the bean has picture layers that are still missing from the cache. Such a bean
        // gets no content listener, so it cannot be selected until its download finishes.
        boolean isAllCached = (hasPicUrl(aBean) && !isAllCached(aBean));
        if (isAllCached) {
            contentView.setOnClickListener(null);
            Logger.error("hero", "   水印不可点击");
        } else {
            contentView.setOnClickListener(this);
            Logger.error("hero", "   水印可点击");
        }
    }


    private boolean isAllCached(WaterMarkBean aBean) {
        if (aBean == null) {
            return false;
        }
        //无任何子图层，当然本地就是全有缓存
        if (aBean.getDatas() == null || (aBean.getDatas() != null && aBean.getDatas().size() == 0)) {
            // A bean without layers counts as fully cached.
            return true;
        }
        boolean isCache = false;
        // Returns false at the first layer whose picture is not cached. Layers without a URL are
        // skipped, so a bean whose layers all lack URLs ends with false.
        for (WaterMarkDataBean bean : aBean.getDatas()) {
            //只要有一个子图层有图片url
            if (!TextUtils.isEmpty(bean.getPic_url())) {
                isCache = WaterMarkManager.isPicCached(bean.getPic_url());
                Logger.error("hero", "  水印 本地是否有缓存 " + isCache + "  " + bean.getPic_url() + "  " + bean.getContent());
                if (!isCache) {
                    return false;
                }
            }
        }
        return isCache;
    }

    /**
     * 下载自带水印
     *
     * @param currentBean
     */
    private void downloadWaterMark(final WaterMarkBean currentBean) {
        // The button is hidden as soon as a download starts, so while it is GONE a repeated call
        // returns here and no second download begins.
        if (downloadBtn.getVisibility() == View.GONE) {
            return;
        }
        if (currentBean == null) {
            return;
        }
        if (currentBean.getDatas() == null || (currentBean.getDatas() != null && currentBean.getDatas().size() == 0)) {
            return;
        }

        // The button is swapped for the progress bar until finishDownAll or error swaps them back.
        downloadBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        waterMarkManager.downloadSomeWaterMark(currentBean, new DownListCallback() {
            @Override
            public void progress(int totalCount, int currentPos, double total, double current) {
                int progress = 0;

                // Single picture example: current 50 of total 200 gives 50*100/200 = 25. When
                // totalCount is 0 or less, neither branch runs and progress stays 0.
                if (totalCount == 1) {
                    //单图progress
                    progress = (int) ((current * 100) / total);

                    Logger.error("DownList_current1", "total:>>>" + total + "," + "progress=" + progress);

                } else if (totalCount > 1) {
                    //多图progress (设有10张图） （100*1/10）+((current*100)/total)/10

                    float ratioNum = ((Math.round(((float) currentPos / totalCount) * 100)) / 100f) * 100;
                    int ratioProgress = ((int) (current * 100 / total) / totalCount);
                    progress = (int) (ratioProgress + ratioNum);
                    Logger.error("DownList_current2", "progress=" + progress + "," + "ratioNum=" + ratioNum);
                }

                Logger.error("DownList_current3", "totalCount>>>>" + totalCount + ",currentPos>>>" + currentPos +
                        "," + ",,,,total:" + total + "," + "" + "current: " + current + ">>>>>progress=" + progress);
                // Progress is dropped when the row has been rebound to a different bean in the
                // meantime.
                if (getProgressBar(WaterMarkItemHolderNew.this) == null || WaterMarkItemHolderNew.this.currentBean != currentBean) {
                    return;
                }
                getProgressBar(WaterMarkItemHolderNew.this).setProgress(progress);
            }

            @Override
            public void finishDownAll() {
                if (getProgressBar(WaterMarkItemHolderNew.this) == null) {
                    return;
                }
                // The row's views are reset only if it still shows this bean. The selection below
                // happens either way.
                if (WaterMarkItemHolderNew.this.currentBean == currentBean) {
                    getProgressBar(WaterMarkItemHolderNew.this).setVisibility(View.GONE);
                    refreshDownloadButton(WaterMarkItemHolderNew.this, currentBean);
                    refreshContentClickable(WaterMarkItemHolderNew.this, currentBean);
                }
                // On success the bean is selected and id 2 is posted, the same id a selecting
                // tap uses.
                currentBean.isSelect = true;
                EventBus.getDefault().post(new WaterMarkEvent(2, currentBean));

            }

            @Override
            public void error() {
                // On failure the button comes back so the download can be started again. This is
                // skipped when the row now shows another bean.
                if (getDownloadButton(WaterMarkItemHolderNew.this) == null || WaterMarkItemHolderNew.this.currentBean != currentBean) {
                    return;
                }
                getDownloadButton(WaterMarkItemHolderNew.this).setVisibility(View.VISIBLE);
                getProgressBar(WaterMarkItemHolderNew.this).setVisibility(View.GONE);
            }
        });

    }


}
