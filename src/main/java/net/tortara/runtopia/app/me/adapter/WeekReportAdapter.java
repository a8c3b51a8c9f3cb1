/*
 * Shows a RecyclerView list of weekly reports, each row with a banner image, send time and sport
 * time. Tapping a row opens the report's url through RouteManager, then notifies an optional
 * tracking listener. Rows are inflated from item_week_report and bound by ButterKnife in the
 * holder, whose description text uses a custom font loaded once in the constructor. addDatas
 * appends to the list given to the constructor, so that list must be non-null and modifiable.
 */
package net.tortara.runtopia.app.me.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.common.callback.OnTrackActionListener;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.me.WeekReportListBean;
import net.tortara.runtopia.lib.view.ScaleImageView;

public class WeekReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public List<WeekReportListBean.WeekReportBean> reports;
    public Context context;
    public Typeface typeface;
    public OnTrackActionListener trackListener;


    public WeekReportAdapter(Context context, List<WeekReportListBean.WeekReportBean> reports) {
        this.context = context;
        this.reports = reports;
        // Loaded once and shared by every holder. The inner holder class reads it from the
        // adapter.
        typeface = TypefaceUtils.load(context.getAssets(), "fonts/Runtopia00.ttf");
    }

    public void addDatas(List<WeekReportListBean.WeekReportBean> reports) {
        // Appends to the existing list object instead of replacing it, then redraws all rows.
        this.reports.addAll(reports);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reports == null ? 0 : reports.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_report, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The report is captured as final so the click listener opens the one bound at this
        // position.
        final WeekReportListBean.WeekReportBean report = reports.get(position);
        ReportViewHolder mHolder = (ReportViewHolder) holder;
        mHolder.ivBanner.setRate(0.478f);
        GlideLoaderUtil.loadPlainImage(report.getPic(), context, mHolder.ivBanner);
        mHolder.tvTime.setText(report.getSend_time());
        mHolder.tvDuring.setText(report.getSport_time());
        // A new listener is set on every bind, replacing the one left from the recycled row.
        mHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openUrl(context,report.getRef_url(),"");
                // Tracking fires only after the url is opened, and only when a listener was set.
                if (trackListener == null) return;
                trackListener.onTrackAction();
            }
        });
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.layout_root) public LinearLayout layoutRoot;
        @Bind(R.id.tv_report_time) public TextView tvTime;
        @Bind(R.id.iv_report_banner) public ScaleImageView ivBanner;
        @Bind(R.id.tv_report_des) public TextView tvDes;
        @Bind(R.id.tv_report_during) public TextView tvDuring;

        public ReportViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Must follow ButterKnife.bind, which fills tvDes. Only the description text gets the
            // custom font.
            tvDes.setTypeface(typeface);
        }
    }
    
    public void setTrackListener(OnTrackActionListener trackListener) {
        this.trackListener = trackListener;
    }
}
