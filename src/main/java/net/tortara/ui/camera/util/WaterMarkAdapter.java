/*
 * Lists watermark choices as thumbnails in a RecyclerView and marks the selected one with a
 * visible cover image. A click on a thumbnail reports that mark to the listener and moves the
 * selection. Marks with run history but no data of their own share one bitmap: a stubbed history
 * layout is filled with distance and start time, then captured. Other marks show an icon from a
 * resource or a loaded URL.
 */
package net.tortara.ui.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.HistoryList;
import net.tortara.modle.NewWaterMark;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.ScreenShotUtil;

public class WaterMarkAdapter extends RecyclerView.Adapter {
    private List<NewWaterMark> marks;
    private LayoutInflater inflater;

    /**
     * Position whose cover image is shown. It starts at the first item.
     */
    private int selectedIndex = 0;

    /**
     * Rendered on the first bind of a history mark without data, then reused for every such item,
     * even if their histories differ.
     */
    private Bitmap cachedBitmap;
    RelativeLayout historyLayout;
    TextView kmText;
    TextView timeText;
    TextView unitText;
    OnWaterMarkSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(((ViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * The list is kept as passed, not copied, so getItemCount follows changes to it.
     */
    public WaterMarkAdapter(Context context, List<NewWaterMark> data) {
        inflater = LayoutInflater.from(context);
        marks = data;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.watermark_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.itemImage = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.coverImage = (ImageView) itemView.findViewById(R.id.id_index_gallery_cover_image);
        viewHolder.fillStub = (ViewStub) itemView.findViewById(R.id.fillstub);
        return viewHolder;
    }

    public void setOnWaterMarkSelectedListener(
            OnWaterMarkSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Selection moves only when a listener is set. notifyDataSetChanged rebinds every item so
        // the old cover hides and the new one shows.
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarkSelect(marks.get(position));
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        if (position == selectedIndex) {
            holder.coverImage.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.INVISIBLE);
        }
        if (marks.get(position).getmHistory() != null&&!marks.get(position).isHasdata()) {
            if (cachedBitmap == null) {
                cachedBitmap = renderHistoryBitmap(holder.fillStub, marks.get(position).getmHistory());
            }
            holder.itemImage.setImageBitmap(cachedBitmap);
        } else {
            // Hides the stub so a recycled holder shows only the icon.
            holder.fillStub.setVisibility(View.GONE);
            if(marks.get(position).getIcon_res() != 0){
                holder.itemImage.setImageResource(marks.get(position).getIcon_res());
            }else {
                ImageLoaderUtil.displayImage(marks.get(position).getIcon(), holder.itemImage);
            }
        }
    }

    /**
     * The stub is inflated and its text filled only on the first call. Later calls capture the
     * same layout again without new text. The layout is hidden right after capture, so it appears
     * only in the returned bitmap.
     */
    private Bitmap renderHistoryBitmap(ViewStub vs, HistoryList mHistory) {
        if (historyLayout == null) {
            historyLayout = (RelativeLayout) vs.inflate();
            kmText = (TextView) historyLayout.findViewById(R.id.mTvKm);
            unitText = (TextView) historyLayout.findViewById(R.id.mTvDistanceUnit);
            timeText = (TextView) historyLayout.findViewById(R.id.mTvStartTime);
            // A distance-unit setting of 1 shows miles. Otherwise kilometres are shown, and a
            // total_length of 5000 becomes 5000 / 1000 = 5 km.
            if (1 == CommonUtil.getDistanceUnit(MyApplication.getInstance())) {
                kmText.setText(CommonUtil.formatDistance(Constans.kmToMile(mHistory.getTotal_length() / 1000f)));
                unitText.setText(R.string.mile);
            } else {
                kmText.setText(CommonUtil.formatDistance((double) (mHistory.getTotal_length() / 1000f)));
                unitText.setText(R.string.km);
            }
            // The start time is parsed to seconds and multiplied by 1000 for a millisecond
            // timestamp.
            timeText.setText(CommonUtil.formatTime(CommonUtil.parseSeconds(mHistory.getStart_time()) * 1000L));
        }

        Bitmap b = ScreenShotUtil.captureView(historyLayout);
        historyLayout.setVisibility(View.GONE);
        return b;
    }

    public interface OnWaterMarkSelectedListener{
        public void onMarkSelect(NewWaterMark mark);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        ImageView coverImage;
        ViewStub fillStub;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
