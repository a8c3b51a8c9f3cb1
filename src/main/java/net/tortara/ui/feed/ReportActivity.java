/*
 * Shows the list of report reasons for one feed item and looks up the block status of that item's
 * author for the list adapter. launch packs the item and an own-feed flag into the intent.
 * onCreate sets up the toolbar, then initData reads both extras, starts the block-status request
 * and builds the adapter.
 */
package net.tortara.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.adapter.feed.ReportAdapter;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedListManager;
import net.tortara.modle.FeedDetail;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;

public class ReportActivity extends BaseCompatActivity {
    private FeedDetail feedDetail;
    private Toolbar toolbar;
    private ReportAdapter reportAdapter;
    private ListView reasonList;//举报列表
    /**
     * Holds -1 until the block-status request succeeds, and stays -1 if it fails, because both
     * error callbacks are empty.
     */
    private int blockStatus = -1;
    private boolean isMyFeed = false;

    public static void launch(Context activity, FeedDetail bean) {
        Intent intent = new Intent(activity, ReportActivity.class);
        // True only when the caller is itself a MyFeedActivity; any other Context sends false.
        intent.putExtra("isMyFeed", activity instanceof MyFeedActivity);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.report_activity_title), toolbar);
        initData();
    }

    private void initData() {
        feedDetail = (FeedDetail) getIntent().getSerializableExtra("bean");
        isMyFeed = getIntent().getBooleanExtra("isMyFeed", false);
        // With no item in the intent, neither the request nor the adapter is set up, so the list
        // stays empty.
        if (feedDetail != null) {
            FeedListManager.blockUserCallback(this, feedDetail.getUser().getUser_id(), new ICallBack() {
                @Override
                public <T> void onDataError(T iXmdError, String errorMessage) {
                }

                @Override
                public <T> void onSuccess(T t, String url) {
                    Double status = (Double) t;
                    Logger.log("block", "status =" + status);
                    // Truncates the numeric result, so 1.0 becomes 1.
                    blockStatus = status.intValue();
                    // The adapter starts with -1, so a later success must push the new status into
                    // it; the null check covers a result that arrives before the adapter exists.
                    if (reportAdapter != null) {
                        reportAdapter.setBlockStatus(blockStatus);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
            reasonList = (ListView) findViewById(R.id.mLvReportReason);
            reportAdapter = new ReportAdapter(this, getResources().getStringArray(R.array.report_reason), feedDetail, blockStatus, isMyFeed);
            reasonList.setAdapter(reportAdapter);
        }
    }
}
