/*
 * Shows the user's feedback threads read-only in an expandable list with every group expanded. It
 * uses the same launch helpers and list-choosing rules as MyFeedbackActivity, but it has no reply
 * input and group taps do nothing. applyLocale either takes the list from the "data" extra or
 * fetches it through FeedbackManager, then expands all groups. A failed fetch is ignored.
 */
package net.tortara.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.adapter.user.MyFeedbackAdapterNew;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedbackManager;
import net.tortara.modle.Feedback;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.view.swipy.SwipyRefreshLayout;

/**
 * 应用内意见反馈——回到页
 */
public class MyFeedbackActivityCopy extends BaseCompatActivity {
    private Intent intent;
    private static final String EXTRA_FROM="from";
    private Toolbar toolbar;
    private ExpandableListView expandableList;
    private ArrayList<Feedback> feedbacks;
    private MyFeedbackAdapterNew adapter;
    private SwipyRefreshLayout refreshLayout;


    /**
     * Sets "from" to this class's name, so applyLocale uses the passed list instead of fetching.
     */
    public static void startWithFeedbacks(Context ctx, ArrayList<Feedback> feedbacks){
        Intent intent = new Intent();
        intent.setClass(ctx, MyFeedbackActivityCopy.class);
        intent.putExtra("data", feedbacks);
        intent.putExtra(EXTRA_FROM, MyFeedbackActivityCopy.class.getName());
        ctx.startActivity(intent);
    }

    /**
     * No "data" extra is set, so applyLocale always fetches, whatever the source is.
     */
    public static void startFromSource(Context ctx, String source){
        Intent intent = new Intent();
        intent.setClass(ctx, MyFeedbackActivityCopy.class);
        intent.putExtra(EXTRA_FROM, source);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_my_feedback);
        toolbar = (Toolbar)findViewById(R.id.mCommonToolbar);
        intent=getIntent();
        // The title icon opens PostFeedbackActivity.
        initTitleBarWithIcon(getString(R.string.feed_back), R.drawable.btn_send_feedback_selector, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.launchActivity(MyFeedbackActivityCopy.this, PostFeedbackActivity.class);
            }
        });
        // initViews must run first, because applyLocale needs the adapter and list view.
        initViews();
        applyLocale();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("MyFeedbackActivity", "onNewIntent");
        // The new intent replaces the stored one, and the list is chosen again from its extras.
        this.intent=intent;
        applyLocale();
    }

    private void applyLocale() {
        // When the intent is null, feedbacks keeps its value. Otherwise an empty "from" or the
        // post screen's name forces a fetch, and any other value reads "data".
        if (intent != null) {
            if(TextUtils.isEmpty(intent.getStringExtra(EXTRA_FROM))) {
                feedbacks = null;
            } else if(intent.getStringExtra(EXTRA_FROM).equalsIgnoreCase(PostFeedbackActivity.class.getName())){
                feedbacks = null;
            } else {
                feedbacks = (ArrayList<Feedback>) intent.getSerializableExtra("data");
            }
        }
        if (feedbacks != null) {
            adapter.setFeedbacks(feedbacks);
            // 展开所有反馈意见
            for(int i = 0; i < adapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
            }
        }
        // Both error callbacks are empty, so after a failure feedbacks stays null and the list
        // shows whatever the adapter already had.
        if (feedbacks == null) {
            FeedbackManager.loadFeedbacks(this, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    feedbacks = (ArrayList<Feedback>) data;
                    if (feedbacks != null) {
                        adapter.setFeedbacks(feedbacks);
                        if(expandableList != null) {
                            // 展开所有反馈意见
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                expandableList.expandGroup(i);
                            }
                        }
                    }
                }

                @Override
                public <T> void onDataError(T data, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lifecycle callbacks only log, under the same "MyFeedbackActivity" tag as the reply
        // screen.
        Logger.d("MyFeedbackActivity", "onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("MyFeedbackActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("MyFeedbackActivity", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("MyFeedbackActivity", "onRestart");
    }

    private void initViews(){
        refreshLayout = (SwipyRefreshLayout)findViewById(R.id.refresh);
        expandableList = (ExpandableListView)findViewById(R.id.container);
        expandableList.setGroupIndicator(null);
        // Returning true swallows group taps, so the expanded groups never collapse.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        refreshLayout.setEnabled(false);
        // On first creation feedbacks is still null here, and applyLocale supplies the data
        // afterwards through setFeedbacks.
        adapter = new MyFeedbackAdapterNew(this, feedbacks);
        expandableList.setAdapter(adapter);
        intent=getIntent();
    }

}
