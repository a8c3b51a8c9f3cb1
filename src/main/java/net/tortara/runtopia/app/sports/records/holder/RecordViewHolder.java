/*
 * View holder for one workout record in a history list. onBind fills the item bar and the date
 * line, and shows the month header only when the record is flagged to start a month. A tap on the
 * item bar sends message 30001 with the adapter position minus positionOffset. The trash icon
 * first asks for confirmation and then sends 30002 with the unadjusted adapter position. Both
 * messages go out through the inherited sendMessage.
 */
package net.tortara.runtopia.app.sports.records.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.view.HistorySports.HistoryItemBar;

public class RecordViewHolder extends SimpleDataViewHolder<HistoryList> {

    /**
     * Number of leading adapter rows that are not records. It is subtracted only for the select
     * message and stays 0 until setPositionOffset is called.
     */
    public int positionOffset;

    @Bind(R.id.mTvMonth)
    public TextView monthText;

    @Bind(R.id.mTvMonthDistance)
    public TextView monthDistanceText;

    @Bind(R.id.text_km)
    public TextView kmText;

    @Bind(R.id.mRlMonthTitle)
    public RelativeLayout monthTitleLayout;

    @Bind(R.id.view)
    public View splitterView;

    @Bind(R.id.mHistoryItemBar)
    public HistoryItemBar historyItemBar;

    @Bind(R.id.history_sport_count)
    public TextView sportCountText;

    @Bind(R.id.history_top_separated)
    public View topSeparated;

    @Bind(R.id.mTvDate)
    public TextView dateText;

    public RecordViewHolder(View itemView, Handler dispatcher) {
        super(itemView, dispatcher);
    }

    @OnClick({R.id.mTvMonth, R.id.mTvMonthDistance, R.id.text_km, R.id.mRlMonthTitle, R.id.view, R.id.mHistoryItemBar, R.id.mMsgTrashIv})
    public void onViewClicked(View view) {
        // The item bar opens the record and the trash icon asks to delete it. The other bound views
        // fall through to default.
        switch (view.getId()) {
            case R.id.mHistoryItemBar:
                sendSelectMessage();
                break;
            case R.id.mMsgTrashIv:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBind(int position, HistoryList data) {
        // The ISO start time is parsed to seconds and scaled into milliseconds for the month-year
        // header, e.g. 86,400 s becomes 86,400,000 ms; the L suffix keeps the product in long.
        String str = CommonUtil.formatMonthYear(CommonUtil.parseIsoDateToSeconds(data.getStart_time()) * 1000L);
        historyItemBar.setData(data);
        historyItemBar.setCheat(data.isCheat());

        // The same start time is parsed again with a pattern ending in a numeric zone offset, then
        // formatted with a pattern taken from string resources.
        String strDate = CommonUtil.formatWithPatternLocale(CommonUtil.parseDateToMillis(data.getStart_time(), "yyyy-MM-dd'T'HH:mm:ssZ"),itemView.getResources().getString(R.string.nextplandateformat));
        dateText.setText(strDate);

        if (data.isNeedShowMonth()) {

            monthTitleLayout.setVisibility(View.VISIBLE);
            monthText.setText(str);
            splitterView.setVisibility(View.VISIBLE);
            topSeparated.setVisibility(View.VISIBLE);
        } else {

            // The splitter is shown in both branches; only the top separator and the month header
            // depend on the flag.
            splitterView.setVisibility(View.VISIBLE);
            topSeparated.setVisibility(View.GONE);
            monthTitleLayout.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        Context context = itemView.getContext();
        if (context == null) {
            return;
        }
        DialogUtil.createTwoButtonAlert(context, null, context.getResources().getString(R.string.history_delete), context.getString(R.string.str_no), context.getString(R.string.str_yes), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The position is read when Yes is pressed, not when the dialog opened. For a
                // holder no longer in the adapter, getAdapterPosition returns NO_POSITION, which
                // is -1.
                sendMessage(30002, Integer.valueOf(getAdapterPosition()), 0L);
            }
        });

    }

    private void sendSelectMessage() {
        // For example, with positionOffset 2 a tap on adapter row 5 sends index 3.
        sendMessage(30001, Integer.valueOf(getAdapterPosition() - positionOffset), 0L);
    }

    public void setPositionOffset(int entryEventsOffset) {
        this.positionOffset = entryEventsOffset;
    }
}
