/*
 * Renders one event as a list row: onBind keeps the event, then updateView fills in the name, the
 * background image, the time line, the joined label and the series label. The caller sets type
 * before binding, and a series row hides both the time and the joined label. A click on the row or
 * on the series label goes to onViewClicked, which uses the base holder's sendMessage to pass a
 * message code and the kept event to the Handler given to the constructor.
 */
package net.tortara.runtopia.app.event.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.image.ScaleImageViewTarget;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.GlideGrayTransformation;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;
import net.tortara.runtopia.lib.view.textview.SimpleCornerTextView;

public class EventViewHolder extends SimpleDataViewHolder<RuntopiaEvent> {
    public static final int INITIALIZING = -1;
    public static final int IDLE = -2;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SERIES = 2;

    @Bind(R.id.event_name)
    public TextView tvName;
    @Bind(R.id.tv_event_time)
    public TextView tvTime;
    @Bind(R.id.event_tv_joined_label)
    public TextView tvLabel;
    @Bind(R.id.iv_event_bg)
    public ImageView ivBackground;
    @Bind(R.id.iv_event_time)
    public ImageView ivTime;
    @Bind(R.id.tv_series_label)
    public SimpleCornerTextView tvSeriesLabel;
    @Bind(R.id.ll_event_item)
    public LinearLayout llEventItem;

    /**
     * Last bound event, read by onViewClicked; it is null until the first onBind.
     */
    public RuntopiaEvent mEvents;
    public boolean dirty = true;
    /**
     * Only TYPE_SERIES is tested; any other value, including the default 0, renders a normal row.
     */
    public int type;
    @Override
    public void onBind(int position, RuntopiaEvent data) {
        mEvents = data;
        // A null event is stored but not drawn, so the row keeps its old contents while clicks do
        // nothing.
        updateView(data);
    }

    public void invalidate() {
        dirty = true;
    }

    public EventViewHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    private void updateView(RuntopiaEvent bean) {
        if (bean == null) return;
        Context context = itemView.getContext();
        tvName.setText(bean.name);

        loadBackgroundImage(bean, context);
        // getState() selects the time text: 0 shows the start date, 1 the time remaining, 2 the
        // ended text; any other value leaves tvTime's text and colour as they were.
        updateTime(bean, context, bean.getState());

        updateLabel(bean);

        // The series label is hidden when there is none, so a recycled row does not keep an old
        // label; its background is dark for enabled events and light grey for disabled ones.
        if (bean.getSeriesLabel() != null) {
            tvSeriesLabel.setVisibility(View.VISIBLE);
            tvSeriesLabel.setText(bean.getSeriesLabel());
            int color = bean.enable() ? context.getResources().getColor(R.color.c32353c)
                    : context.getResources().getColor(R.color.d9d9df);
            tvSeriesLabel.setBackgroundColor(color);
        }else {
            tvSeriesLabel.setVisibility(View.GONE);
        }
    }

    private void updateLabel(RuntopiaEvent bean) {
        // On a normal row, user state 1 hides the label, 3 shows Completed and any other value
        // shows joined. The text is orange for enabled events and grey for disabled ones.
        if (type == TYPE_SERIES){
            tvLabel.setVisibility(View.GONE);
            return;
        }else {
            tvLabel.setVisibility(View.VISIBLE);
            Context context = itemView.getContext();
            if (bean.getUserState() == 1){
                tvLabel.setVisibility(View.GONE);
            }else {
                tvLabel.setVisibility(View.VISIBLE);
                if (bean.getUserState() == 3){
                    tvLabel.setText(context.getString(R.string.Completed));
                }else {
                    tvLabel.setText(context.getString(R.string.joined));
                }
                if (bean.enable()) tvLabel.setTextColor(context.getResources().getColor(R.color.ff993d));
                else tvLabel.setTextColor(context.getResources().getColor(R.color.A1A1B5));
            }

        }

    }

    private void updateTime(RuntopiaEvent vo, Context context, int status) {
        // The icon is hidden first, and only formatRemainTime shows it again, so it appears only
        // for status 1 with a day and hour that are not negative.
        ivTime.setVisibility(View.GONE);
        if (type == TYPE_SERIES) {
            tvTime.setVisibility(View.GONE);
            return;
        }else {
            tvTime.setVisibility(View.VISIBLE);
            if (status == 0) {
                Date date = new Date(vo.getLocalStartTime());
                String txt = context.getString(R.string.events_start_time) + DateUtils.formatSafe(date, DateUtils.monthDayYearFormat);
                tvTime.setText(txt);
                tvTime.setTextColor(context.getResources().getColor(R.color.A1A1B5));
            } else if (status == 1) {
                long endTime = vo.getLocalEndTime();
                long longs = endTime - System.currentTimeMillis();
                long unit = TimeUnit.HOURS.toMillis(1);
                long dayUnit = TimeUnit.DAYS.toMillis(1);
                // Example: with 1 day 3.5 hours left, day = 1, the remainder is 3.5 hours, v = 3.5
                // and hour becomes 4. With exactly 3 hours left, v = 3.0 and hour stays 3.
                long day = longs / dayUnit;
                double v = MathExtend.divideDoubleRounded(longs % dayUnit, unit, 2, 0);
                // any started hour counts as a whole hour
                int hour = (int) (v % 1 > 0 ? v + 1 : v);
                formatRemainTime(context, day, hour);
            } else if (status == 2) {
                tvTime.setTextColor(context.getResources().getColor(R.color.A1A1B5));
                tvTime.setText(context.getString(R.string.events_ended));
            }
        }
    }

    /**
     * Negative values hide the icon and leave the text unchanged. Otherwise the text is the
     * prefix, then the days with a unit, then the hours with a unit. A zero day count is left out,
     * and a zero hour count has no unit. For day 1 and hour 4 it gives the prefix, "1" with the
     * singular day unit, a space, then "4" with the plural hours unit.
     */
    private void formatRemainTime(Context context, long day, long hour) {
        if (day < 0 || hour < 0) {
            ivTime.setVisibility(View.GONE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.event_remains));
        if (day > 1) {
            sb.append(day).append(context.getString(R.string.days));
        } else if (day > 0) {
            sb.append(day).append(context.getString(R.string.day_l));
        }
        // Only locales that are not East Asian get a space between the day part and the hour part.
        if (!CommonUtil.isEastAsianLocale()) {
            sb.append(" ");
        }
        sb.append(hour);
        if (hour > 1) {
            sb.append(context.getString(R.string.hours));
        } else if (hour > 0) {
            sb.append(context.getString(R.string.hour_l));
        }
        tvTime.setTextColor(context.getResources().getColor(R.color.ff993D));
        tvTime.setText(sb.toString());
        ivTime.setVisibility(View.VISIBLE);
    }
    private void loadBackgroundImage(RuntopiaEvent vo, Context context) {
        // Disabled events get a grayscale transform. Both branches use the same 500 ms cross-fade
        // and placeholder.
        if (!vo.enable()) {
            //配置背景图
            Glide.with(context).load(vo.pic)
                    .transform(new GlideGrayTransformation(context))
                    .crossFade(500)
                    .placeholder(R.drawable.default_list_pic)
                    .into(new ScaleImageViewTarget(ivBackground));
        } else {
            //配置背景图
            Glide.with(context).load(vo.pic)
                    .crossFade(500)
                    .placeholder(R.drawable.default_list_pic)
                    .into(new ScaleImageViewTarget(ivBackground));
        }
        // A disabled row does not take clicks, and onViewClicked also checks enable() before it
        // sends anything.
        llEventItem.setEnabled(vo.enable());
    }


    @OnClick({R.id.ll_event_item, R.id.tv_series_label})
    public void onViewClicked(View view) {
        // A row click sends code 20002, and only for an enabled event. A series label click sends
        // code 20008 whether the event is enabled or not.
        switch (view.getId()) {
            case R.id.ll_event_item:
                if (mEvents != null && mEvents.enable()) {
                    sendMessage(20002, mEvents);
                }

                break;
            case R.id.tv_series_label:
                if (mEvents != null) {
                    sendMessage(20008, mEvents);
                }
                break;
        }
    }
}
