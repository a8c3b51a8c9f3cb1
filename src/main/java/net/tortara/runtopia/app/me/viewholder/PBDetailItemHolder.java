/*
 * Renders one entry of a personal-best history list: a date, a formatted record, a progress bar
 * and an optional "best" label placed by a right margin derived from the bar's unfilled share.
 * onBind applies the divider flags, clamps and sets progress, then lets waitForLayout hide the
 * label, place it at once from cached widths, or defer placement to a one-shot layout listener
 * that measures bar and label first. The chained setters only store flags that onBind reads, so
 * they must be called before binding to take effect. Taps send message 40001 with the last bound
 * bean.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.me.PBDetailRecordsActivity;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CustomFontTextView;

public class PBDetailItemHolder extends SimpleDataViewHolder<MyPersonalBestBean> {

    /**
     * Last bean passed to onBind; onItemClicked sends it, so it is null until the first bind.
     */
    public MyPersonalBestBean bean;

    @Bind(R.id.tv_pb_history_time)
    public TextView timeText;

    @Bind(R.id.tv_pb_history_record)
    public CustomFontTextView recordText;

    @Bind(R.id.v_divider_1)
    public View divider1;

    @Bind(R.id.v_divider_2)
    public View divider2;

    @Bind(R.id.pb_progress)
    public ProgressBar progressBar;

    @Bind(R.id.tv_pb_best)
    public TextView bestText;

    public boolean divider2Visible = true;

    public boolean divider1Visible = true;

    public boolean bestEnabled = false;

    /**
     * -1 marks "not measured yet"; once the layout listener stores real widths, later binds of
     * this holder reuse them without waiting for layout.
     */
    public int progressWidth = -1;

    public int bestWidth = -1;

    public PBDetailItemHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    @Override
    public void onBind(int position, MyPersonalBestBean dataBean) {
        bean = dataBean;
        updateDividers();

        // Progress is never set below 1: e.g. 0 or -5 becomes 1, while 70 stays 70.
        int percentage = dataBean.progress < 1 ? 1 : dataBean.progress;

        progressBar.setProgress(percentage);

        Date startTime = DateUtils.parseIso(dataBean.start_time);
        final String dateStr = DateUtils.formatSafe(startTime, DateUtils.monthDayYearFormat);
        timeText.setText(dateStr);

        // Runs after setProgress so refreshBestPosition reads this bean's progress, not the
        // previous one's.
        waitForLayout();

        String recordStr = PBDetailRecordsActivity.formatValue(itemView.getContext(), dataBean.record_type, dataBean.record);
        recordText.setText(recordStr);
    }

    private void updateDividers(){
        if(divider1Visible)
            divider1.setVisibility(View.VISIBLE);
        else
            divider1.setVisibility(View.INVISIBLE);

        if(divider2Visible)
            divider2.setVisibility(View.VISIBLE);
        else
            divider2.setVisibility(View.INVISIBLE);
    }

    public PBDetailItemHolder setDivider1Visible(boolean visible){
        divider1Visible = visible;
        return this;
    }

    public PBDetailItemHolder setDivider2Visible(boolean visible){
        divider2Visible = visible;
        return this;
    }

    public PBDetailItemHolder setBestEnabled(boolean enabled){
        bestEnabled = enabled;
        return this;
    }

    @OnClick(R.id.cl_pb_item)
    public void onItemClicked() {
        sendMessage(40001, bean);
    }

    // Widths are only known after layout; position the "best" label once they are measured
    private void waitForLayout(){
        // If the tree observer is no longer alive, nothing is scheduled and the label keeps
        // whatever visibility it had.
        if(progressWidth == -1 && bestEnabled) {
            ViewTreeObserver vto = progressBar.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the measurement runs once, not on every later layout
                        // pass.
                        progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        progressWidth = progressBar.getWidth();
                        bestWidth = bestText.getWidth();
                        refreshBestPosition();
                    }
                });
            }
        }
        else if(!bestEnabled){
            bestText.setVisibility(View.INVISIBLE);
        }
        else {
            refreshBestPosition();
        }
    }

    private void refreshBestPosition(){
        if(progressWidth > 0 && bestEnabled) {
            bestText.setVisibility(View.VISIBLE);
            int toRight = progressBar.getMax() - progressBar.getProgress();
            // The margin is the bar width's unfilled share. For example, with max 100, progress 70
            // and width 300, toRight is 30 and rightMargin is 300*30/100 = 90, since integer
            // division rounds down.
            int rightMargin = this.progressWidth * toRight / progressBar.getMax();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bestText.getLayoutParams();
            int dpRight  = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 3.0F);
            // Caps the margin so rightMargin plus dpRight never exceeds progressWidth minus
            // bestWidth. With bestWidth 60 and dpRight 8 the cap is 300-60-8 = 232, so the margin
            // of 90 stays and the applied rightMargin becomes 90+8 = 98.
            if(rightMargin > progressWidth - bestWidth - dpRight){
                rightMargin = progressWidth - bestWidth - dpRight;
            }
            if(params != null)
                params.rightMargin = rightMargin + dpRight;
            bestText.requestLayout();
        }else{
            bestText.setVisibility(View.INVISIBLE);
        }
    }
}
