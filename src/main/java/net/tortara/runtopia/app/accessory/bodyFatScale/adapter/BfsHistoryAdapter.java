/*
 * Lists stored body-fat-scale records as rows showing score, weight, fat rate and time, with
 * weight in pounds or kilograms per the unit preference. Tapping a row opens its result screen as
 * from home; long-pressing shows a one-action dialog whose item deletes the record through the API
 * and removes the row once the server confirms. Progress is shown through the hosting activity
 * when the context is a BaseCompatActivity.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsResultActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean.BfsHistoryBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.net.BfsApi;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.widget.dialog.ItemsDialog;

import okhttp3.ResponseBody;

public class BfsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied, so addDatas, clearData and deletes change the caller's list.
     */
    public List<BfsHistoryBean> reportList;
    /**
     * True when the unit preference is 1, which switches weight to pounds with the lb label.
     */
    public boolean isEnglish = false;

    public BfsHistoryAdapter(Context context, List<BfsHistoryBean> reportList) {
        this.context = context;
        this.reportList = reportList;
        this.isEnglish = CommonUtil.getUnitPreference(context) == 1;
    }

    /**
     * Appends, re-reads the unit preference so a changed setting applies to every row, then
     * redraws everything.
     */
    public void addDatas(List<BfsHistoryBean> weekReportList){
        reportList.addAll(weekReportList);
        this.isEnglish = CommonUtil.getUnitPreference(context) == 1;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so rows still show until the next notify, for example from
     * addDatas.
     */
    public void clearData() {
        reportList.clear();
    }

    @Override
    public int getItemCount() {
        return reportList == null ? 0 : reportList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BfsHistoryBean historyBean = reportList.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.tvScore.setText(historyBean.getBody_score());
        if (isEnglish) {
            // The pound value comes back as a string, is parsed to a double and then formatted to
            // one decimal again.
            double weightEnglish = Double.parseDouble(CommonUtil.formatPoundsOneDecimal((float) historyBean.getWeight()));
            viewHolder.tvWeight.setText(CalculationUtils.formatOneDecimal(weightEnglish));
            viewHolder.tvWeightUnit.setText("lb");
        } else {
            viewHolder.tvWeight.setText(CalculationUtils.formatOneDecimal(historyBean.getWeight()));
            viewHolder.tvWeightUnit.setText("kg");
        }

        viewHolder.tvFatrate.setText(CalculationUtils.formatOneDecimal(historyBean.getFat_rate()));

        // Multiplying by 1000L keeps the millisecond product in long arithmetic even when
        // update_time is an int, where a present-day seconds count times 1000 would overflow.
        String timeStr = CommonUtil.formatWithPatternLocale(historyBean.getUpdate_time() * 1000L, context.getString(R.string.global_time_to_min));
        viewHolder.tvTime.setText(timeStr);

        ((HistoryViewHolder) holder).layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BfsResultActivity.openActivity(context, historyBean, BfsResultActivity.FROM_HOME);
            }
        });
        ((HistoryViewHolder) holder).layoutContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // One dialog is shared by all rows and built on first use; setData hands it the
                // pressed row's bean, which comes back as data in onItemClick.
                if (itemsDialog == null) {
                    itemsDialog = new ItemsDialog(context, new String[]{context.getString(R.string.dialog_delete_action)});
                    itemsDialog.setItemClickListener(new ItemsDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(int position, Object data) {
                            itemsDialog.dismiss();
                            onDialogItemClick((BfsHistoryBean) data);
                        }
                    });
                }
                itemsDialog.setData(historyBean);
                itemsDialog.show();
                return true;
            }
        });
    }

    public ItemsDialog itemsDialog;

    private void onDialogItemClick(BfsHistoryBean bean) {
        deleteItem(bean);
    }

    private void deleteItem(final BfsHistoryBean weekReportBean) {
        showProgressDialog();
        BfsApi.deleteSingleBfsHistory(weekReportBean.getId(), new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String code, ResponseBody responseBody, String msg) {
                dismissProgressDialog();
                // The index must be taken before removal so notifyItemRemoved targets the right
                // row; on failure the list is left as it was and an error toast is shown.
                int delete_index = reportList.indexOf(weekReportBean);
                reportList.remove(weekReportBean);
                notifyItemRemoved(delete_index);
            }

            @Override
            public void onDataError(String code, Object data, String msg) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.refresh_layout_error_msg);
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.refresh_layout_error_msg);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bfs_history, parent, false);
        return new HistoryViewHolder(view);
    }

    private void showProgressDialog() {
        // With any other context no progress dialog is shown, and dismissProgressDialog does
        // nothing either.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity)context).showProgressDialog(context.getResources().getString(R.string.feed_comments_loading), true);
        }
    }

    private void dismissProgressDialog() {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity)context).dismissProgressDialog();
        }
    }
    class HistoryViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.layout_container)
        public ConstraintLayout layoutContainer;
        @Bind(R.id.tv_time)
        public TextView tvTime;
        @Bind(R.id.tv_score_value)
        public TextView tvScore;
        @Bind(R.id.tv_weight_value)
        public TextView tvWeight;
        @Bind(R.id.tv_weight_unit)
        public TextView tvWeightUnit;
        @Bind(R.id.tv_fatrate_value)
        public TextView tvFatrate;


        /**
         * Binding in the constructor fills the annotated fields, so they are set before
         * onBindViewHolder reads them.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
