/*
 * Shows a list of report reasons for a feed item taken from the launch intent. It also asks the
 * server whether the item's author is blocked and passes that state to the list adapter. start
 * builds the intent and marks whether the caller was MyFeedActivity.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.ReportAdapter;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ReportActivity extends BaseCompatActivity {
    public FeedItemBean feedItem;
    public Toolbar toolbar;
    public ListView reasonListView;
    public ReportAdapter reportAdapter;
    /**
     * Stays -1 until the block state loads, and stays -1 if the request fails, since the error
     * callbacks do nothing.
     */
    public int reportStatus = -1;
    public boolean isMyFeed = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.initActionBar(this.getString(R.string.report_activity_title), this.toolbar);
        initView();
    }

    private void initView() {
        feedItem = (FeedItemBean) getIntent().getSerializableExtra("bean");
        isMyFeed = getIntent().getBooleanExtra("isMyFeed",false);
        // Without a bean neither the request is made nor the list is filled, so the screen stays
        // empty.
        if (feedItem != null) {
            // The adapter gets the current reportStatus when it is built, and the callback pushes
            // the loaded value into it if it exists, so either finishing order reaches the
            // adapter.
            new MeInfoManager().loadFriendBlockState(this, feedItem.getUser().getUser_id(), Double.class, new ICallBack() {
                public <T> void onSuccess(T data, String method) {
                    // The cast holds because Double.class is passed as the expected result type.
                    Double status = (Double) data;

                    Logger.debug("block", "status =" + status);
                    ReportActivity.this.reportStatus = status.intValue();
                    if(reportAdapter != null){
                        reportAdapter.setBlockType(reportStatus);
                    }

                }

                public void onError(VolleyError error) {

                }

                public <T> void onDataError(T data, String message) {

                }
            });
            reasonListView = findViewById(R.id.mLvReportReason);
            reportAdapter = new ReportAdapter(this, getResources().getStringArray(R.array.report_reason), feedItem,reportStatus,isMyFeed);
            reasonListView.setAdapter(reportAdapter);
        }
    }

    public static void start(Context context, FeedItemBean feedItemBean) {
        Intent intent = new Intent(context, ReportActivity.class);
        // The list is told whether the report comes from the user's own feed only by checking what
        // kind of context launched it.
        intent.putExtra("isMyFeed",context instanceof MyFeedActivity);
        intent.putExtra("bean", feedItemBean);
        context.startActivity(intent);
    }
}
