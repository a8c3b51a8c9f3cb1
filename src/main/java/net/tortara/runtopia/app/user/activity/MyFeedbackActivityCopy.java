/*
 * Shows the user's feedback threads in a fully expanded list with no reply input, using either a
 * list passed in the intent or one fetched from the server. Views are looked up by id in onCreate
 * and initView. onCreate then calls loadFeedbacks, which needs the adapter that initView builds.
 * Group taps are consumed, and fetch errors pass without any message.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.user.manager.FeedbackManager;
import net.tortara.runtopia.lib.common.adapter.user.MyFeedbackAdapterNew;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

public class MyFeedbackActivityCopy extends BaseCompatActivity {
    
    public Toolbar toolbar;
    public SwipyRefreshLayout refreshLayout;
    public ExpandableListView listView;
    public Intent intent;
    public ArrayList<Feedback> feedbacks;
    public MyFeedbackAdapterNew adapter;
    /**
     * Intent extra key for the caller's origin, read by loadFeedbacks.
     */
    public static final String EXTRA_FROM = "from";
    
    
    /**
     * Sends an origin with no data extra, so every branch of loadFeedbacks ends in a server fetch.
     */
    public static void startActivity(Context context, String from) {
        Intent intent = new Intent();
        intent.setClass(context, MyFeedbackActivityCopy.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }
    
    /**
     * The origin is this class's name, so loadFeedbacks shows the passed list.
     */
    public static void startWithFeedbacks(Context context, ArrayList<Feedback> feedbacks) {
        Intent intent = new Intent();
        intent.setClass(context, MyFeedbackActivityCopy.class);
        intent.putExtra("data", feedbacks);
        intent.putExtra(EXTRA_FROM, MyFeedbackActivityCopy.class.getName());
        context.startActivity(intent);
    }
    
    private void initView() {
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        listView = (ExpandableListView) findViewById(R.id.container);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consumes every group tap, so groups expanded by loadFeedbacks stay expanded.
                return true;
            }
        });
        refreshLayout.setEnabled(false);
        
        // feedbacks is still null on the first call from onCreate; the real list reaches the
        // adapter through setFeedbacks.
        adapter = new MyFeedbackAdapterNew(this, feedbacks);
        listView.setAdapter(adapter);
        intent = getIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        // The toolbar must be found before initRightImageActionBar, which receives it.
        toolbar = (Toolbar) findViewById(2131297767);
        intent = getIntent();
        initRightImageActionBar(getString(R.string.feed_back), R.drawable.btn_send_feedback_selector, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.startActivityOfClass(MyFeedbackActivityCopy.this, PostFeedbackActivity.class);
            }
        });
        initView();
        loadFeedbacks();
    }

    /**
     * Writes the intent's result straight into feedbacks, so an intent without usable data clears
     * the current list before the fetch starts; with a null intent the current list is shown
     * again.
     */
    private void loadFeedbacks() {
        if(intent != null) {
            if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_FROM))){
                feedbacks = null;
            } else if (intent.getStringExtra(EXTRA_FROM).equalsIgnoreCase(PostFeedbackActivity.class.getName())) {
                feedbacks= null;
            } else {
                feedbacks= (ArrayList<Feedback>) intent.getSerializableExtra("data");
            }
        }
        if (feedbacks != null) {
            adapter.setFeedbacks(feedbacks);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }

        // No feedback passed in: load it from the server
        if (feedbacks == null) {
            FeedbackManager.fetchFeedbacks(this, new ICallBack() {
                @Override
                public <T> void onSuccess(T object, String url) {
                    // A null response leaves feedbacks null while the adapter keeps showing its
                    // previous list.
                    feedbacks = (ArrayList<Feedback>) object;
                    if (feedbacks != null) {
                        adapter.setFeedbacks(feedbacks);
                        if (listView != null) {
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                listView.expandGroup(i);

                            }
                        }
                    }
                }

                // Both error callbacks are empty, so a failed fetch leaves the list unchanged and
                // shows nothing.
                @Override
                public <T> void onDataError(T object, String url) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs under the name MyFeedbackActivity, not this class's name, so these lifecycle lines
        // share a tag with the other feedback screen.
        Logger.error("MyFeedbackActivity", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error("MyFeedbackActivity", "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.error("MyFeedbackActivity", "onStart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error("MyFeedbackActivity", "onNewIntent");
        // Stores the new intent so that loadFeedbacks reads its extras.
        this.intent = intent;
        loadFeedbacks();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.error("MyFeedbackActivity", "onRestart");
    }

}
