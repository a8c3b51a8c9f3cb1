/*
 * Binds the header of the personal-best detail screen from one bean. bindRecord loads the large
 * icon with Glide and fills in the formatted record, the start date and the description. A share
 * tap sends message 40002 with the holder itself, whose getDetailContainer and setWaterMarkVisible
 * expose the header container and the watermark toggle.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.me.PBDetailRecordsActivity;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.view.CustomFontTextView;

public class PBDetailTopHolder extends SimpleDataViewHolder<MyPersonalBestBean> {

    @Bind(R.id.tv_pb_date)
    public TextView dateText;

    @Bind(R.id.tv_pb_best_des)
    public TextView descText;

    @Bind(R.id.iv_pb_image)
    public ImageView pbImage;

    @Bind(R.id.tv_pb_best)
    public CustomFontTextView bestText;

    @Bind(R.id.tv_best_pb_share)
    public Button shareButton;

    @Bind(R.id.iv_water_mark)
    public ImageView waterMark;

    @Bind(R.id.cl_pb_detail_top)
    public LinearLayout detailContainer;

    public PBDetailTopHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    @Override
    public void onBind(int position, MyPersonalBestBean dataBean) {
        bindRecord(dataBean);
    }

    @OnClick(R.id.tv_best_pb_share)
    public void onShareClicked() {
        sendMessage(40002, this);
    }

    private void bindRecord(MyPersonalBestBean record){
        Context context = itemView.getContext();
        // Glide loads icon_large into pbImage; SOURCE caches only the original downloaded data on
        // disk, and crossFade(100) fades the image in over 100 ms.
        Glide.with(itemView.getContext())
                .load(record.icon_large)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade(100)
                .into(pbImage);
        String best = PBDetailRecordsActivity.formatValue(context, record.record_type, record.record);
        bestText.setText(best);
        // start_time is parsed as an ISO date string and shown in month-day-year form.
        Date startTime = DateUtils.parseIso(record.start_time);
        final String dateStr = DateUtils.formatSafe(startTime, DateUtils.monthDayYearFormat);
        dateText.setText(dateStr);
        descText.setText(record.desc);
    }

    public LinearLayout getDetailContainer() {
        return detailContainer;
    }

    public void setWaterMarkVisible(boolean visible){
        // The null check lets this run after unbind has cleared the field; GONE also frees the
        // watermark's layout space, unlike INVISIBLE.
        if(waterMark != null)
            waterMark.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
