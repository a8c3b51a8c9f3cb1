/*
 * Shows the user's feedback threads in an expandable list with every group kept expanded, and lets
 * them reply to feedback whose upload flag is 1. loadFeedbacks either takes a ready list from the
 * intent's "data" extra or fetches from the server through FeedbackManager, depending on the
 * "from" extra. A group or child tap stores selectedFeedback and opens the emoji toolbar. Its send
 * button then posts the reply, and on success a local reply is added to that feedback.
 * keyboardOpen, updated by a keyboard watcher, decides whether a tap toggles the keyboard, and
 * applyLocale closes the loading dialog after every reply outcome.
 */
package net.tortara.ui.user;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.user.MyFeedbackAdapterNew;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedbackManager;
import net.tortara.modle.Feedback;
import net.tortara.modle.FeedbackReply;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.ui.history.SoftKeyboardStateWatcher;
import net.tortara.util.CommonUtil;
import net.tortara.util.KeyboardUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.common.CustomEmojiToolView;
import net.tortara.view.swipy.SwipyRefreshLayout;

/**
 * 应用内意见反馈——回到页
 */
public class MyFeedbackActivity extends BaseFragment {
    /**
     * Holds the intent last delivered; onNewIntent replaces it, and loadFeedbacks reads its "from"
     * and "data" extras.
     */
    private Intent intent;
    private static final String EXTRA_FROM="from";
    private Toolbar toolbar;
    private ExpandableListView expandableList;
    /**
     * Serves both as the adapter's data and as the source for position lookups in the click
     * handlers; null until a list arrives.
     */
    private ArrayList<Feedback> feedbacks;
    private MyFeedbackAdapterNew adapter;
    /**
     * Set by a group or child tap and read by the send button, so a reply always goes to the most
     * recently tapped thread.
     */
    private Feedback selectedFeedback;
    private boolean keyboardOpen = false;
    private SwipyRefreshLayout refreshLayout;
    private SweetAlertDialog dialog;

    private String className = getClass().getSimpleName();
    private int selectedIndex = 0;


    /**
     * Sets "from" to this class's name, which loadFeedbacks treats as "use the data extra" instead
     * of fetching. The list travels as a Serializable, so every Feedback in it must be
     * serializable.
     */
    public static void startWithFeedbacks(Context ctx, ArrayList<Feedback> feedbacks){
        Intent intent = new Intent();
        intent.setClass(ctx, MyFeedbackActivity.class);
        intent.putExtra("data", feedbacks);
        intent.putExtra(EXTRA_FROM, MyFeedbackActivity.class.getName());
        ctx.startActivity(intent);
    }

    /**
     * No "data" extra is put here, so loadFeedbacks always ends up fetching. An empty source or
     * the post screen's name gives null directly, and any other source reads an absent extra,
     * which also gives null.
     */
    public static void startFromSource(Context ctx, String source){
        Intent intent = new Intent();
        intent.setClass(ctx, MyFeedbackActivity.class);
        intent.putExtra(EXTRA_FROM, source);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_feedback);

        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        toolbar = (Toolbar)findViewById(R.id.mCommonToolbar);
        intent=getIntent();
        initTitleBarWithIcon(getString(R.string.feed_back), R.drawable.btn_addfeedback_normal, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLoadingDialog();
                CommonUtil.launchActivity(MyFeedbackActivity.this, PostFeedbackActivity.class);
            }
        });
        // initViews must run first, because loadFeedbacks uses the adapter and list view it
        // creates.
        initViews();
        loadFeedbacks();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("MyFeedbackActivity", "onNewIntent");
        // The new intent replaces the stored one, so the reload follows its extras.
        this.intent=intent;
        loadFeedbacks();
    }

    private void loadFeedbacks() {
        // Kept so that a failed fetch restores the list shown before. A successful fetch that
        // returns null data leaves feedbacks null.
        final ArrayList<Feedback> previous = feedbacks;
        // When the intent is null, feedbacks keeps its current value. Otherwise an empty "from" or
        // the post screen's class name forces a fetch, and any other value reads "data".
        if (intent != null) {
            if(TextUtils.isEmpty(intent.getStringExtra(EXTRA_FROM))) {
                feedbacks = null;
            } else if(intent.getStringExtra(EXTRA_FROM).equalsIgnoreCase(PostFeedbackActivity.class.getName())){
                feedbacks = null;
            } else {
                feedbacks = (ArrayList<Feedback>) intent.getSerializableExtra("data");
            }
        }
        // Groups are expanded one by one after the data is set. Once expanded they stay open,
        // because the group click listener consumes taps.
        if (feedbacks != null) {
            adapter.setFeedbacks(feedbacks);
            // 展开所有反馈意见
            for(int i = 0; i < adapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
            }
        }
        if (feedbacks == null) {
            // The fetch is asynchronous, so the callback checks the list view again before
            // expanding.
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
                    feedbacks = previous;
                }

                @Override
                public void onError(VolleyError error) {
                    feedbacks = previous;
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        initEmojiToolbar();
        // The watcher keeps keyboardOpen current, and the click handlers read it before toggling
        // the keyboard.
        new SoftKeyboardStateWatcher(findViewById(R.id.feedback_container)).addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                keyboardOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                keyboardOpen = false;
            }
        });

        refreshLayout = (SwipyRefreshLayout)findViewById(R.id.refresh);
        expandableList = (ExpandableListView)findViewById(R.id.container);
        // Passing null removes the default expand and collapse arrow.
        expandableList.setGroupIndicator(null);
        // Returning true consumes the tap, so the list never collapses the group. For feedback
        // whose upload flag is not 1, the tap only shows a toast and does not change
        // selectedFeedback.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Feedback feedback=feedbacks.get(groupPosition);
                if (feedback.getIsUpload() != 1){
                    ToastUtils.showToastRes(MyFeedbackActivity.this, R.string.feedback_tip_cannot_reply_unupload);
                }else {
                    if(!emojiToolbar.isShown()){
                        emojiToolbar.setVisibility(View.VISIBLE);
                    }
                    // The keyboard is toggled only when the watcher reports it closed and the
                    // emoji panel is hidden.
                    if(!keyboardOpen && !emojiToolbar.isEmojiFrameShown()) {
                        KeyboardUtil.toggleKeyboard(emojiToolbar.editText, MyFeedbackActivity.this);
                    }
                    emojiToolbar.editText.requestFocus();
                    selectedFeedback=feedbacks.get(groupPosition);
                }
                return true;
            }
        });
        // A tap on a reply row runs the same flow as a group tap, so the reply targets the parent
        // feedback.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Feedback feedback=feedbacks.get(groupPosition);
                if (feedback.getIsUpload() != 1){
                    ToastUtils.showToastRes(MyFeedbackActivity.this, R.string.feedback_tip_cannot_reply_unupload);
                }else {
                    if (!emojiToolbar.isShown()) {
                        emojiToolbar.setVisibility(View.VISIBLE);
                    }
                    if (!keyboardOpen && !emojiToolbar.isEmojiFrameShown()) {
                        KeyboardUtil.toggleKeyboard(emojiToolbar.editText, MyFeedbackActivity.this);
                    }
                    emojiToolbar.editText.requestFocus();
                    selectedFeedback = feedbacks.get(groupPosition);
                }
                return true;
            }
        });
        // Pull-to-refresh is turned off; data reloads only through loadFeedbacks.
        refreshLayout.setEnabled(false);
        // On first creation feedbacks is still null here, and the data arrives later through
        // setFeedbacks.
        adapter = new MyFeedbackAdapterNew(this, feedbacks);
        expandableList.setAdapter(adapter);
        intent=getIntent();
    }

    private void initEmojiToolbar(){
        emojiToolbar = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);

        emojiToolbar.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojiFragment) {
                // Places the emoji fragment in the emojicons container inside this activity.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
            }
        });
        emojiToolbar.initEmojiView(1);
        emojiToolbar.setBackKeyToGoneToolView(true);

        emojiToolbar.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = emojiToolbar.editText.getText().toString();
                // Empty text is ignored and the toolbar stays open. Otherwise the toolbar and
                // keyboard close before the network check, so they close even when nothing is
                // sent.
                if (!content.isEmpty()) {
                    emojiToolbar.editText.clearFocus();
                    emojiToolbar.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(MyFeedbackActivity.this);
                    if(NetUtil.isNetworkConnectedOrToast(MyFeedbackActivity.this)) {
                        // The upload flag is checked again, because this runs against whichever
                        // feedback was tapped last.
                        if (selectedFeedback.getIsUpload() == 1) {
                            showLoading(true);
                            FeedbackManager.replyFeedback(MyFeedbackActivity.this, selectedFeedback.getId(), content, new ICallBack() {
                                @Override
                                public <T> void onSuccess(T data, String msg) {
                                    // Every callback outcome calls applyLocale first to dismiss
                                    // the loading dialog opened by showLoading.
                                    applyLocale();
                                    emojiToolbar.editText.setText("");
                                    // Updates the screen locally instead of refetching. A reply is
                                    // built from the sent text and the current user id, stamped
                                    // one second before now, placed at the head of the reply list,
                                    // and the adapter is notified. If getReplys returns null,
                                    // nothing is added and only the input is cleared.
                                    List<FeedbackReply> replys = selectedFeedback.getReplys();
                                    if (replys != null) {
                                        FeedbackReply reply = new FeedbackReply();
                                        reply.setCreate_time(System.currentTimeMillis() - 1000);
                                        reply.setContent(content);
                                        reply.setUser_id(MyApplication.getUserInfo().getUser_id());
                                        replys.add(0, reply);
                                        int index = feedbacks.indexOf(selectedFeedback);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public <T> void onDataError(T data, String error) {
                                    applyLocale();
                                    ToastUtils.showToast(MyFeedbackActivity.this, error);
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    applyLocale();
                                    ToastUtils.showToast(MyFeedbackActivity.this, error.toString());
                                }
                            });
                        } else {
                            ToastUtils.showToastRes(MyFeedbackActivity.this, R.string.feedback_tip_cannot_reply_unupload);
                        }
                    }else {
                        ToastUtils.showToastRes(MyFeedbackActivity.this, R.string.feedback_fail_submit);
                    }
                }

            }
        });
    }

    /**
     * The existing comment gives the type; cancelable controls both back-button and outside-touch
     * dismissal. It is called with true.
     */
    public void showLoading(boolean cancelable) {
        // 5: progress dialog type
        dialog= new SweetAlertDialog(MyFeedbackActivity.this, 5);
        dialog.a_9().c(Color.parseColor("#ff5e00"));
        dialog.a("");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Cancels the dialog only while it is showing, and does nothing if showLoading has never run.
     */
    public void applyLocale() {
        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        if(emojiToolbar != null && emojiToolbar.isShown()){
            emojiToolbar.hideEmojiFrame();
            emojiToolbar.setVisibility(View.GONE);
            emojiToolbar.hideKeyboard();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Creates no dialog. It only closes the emoji toolbar, panel and keyboard when the toolbar is
     * shown, and the title icon calls it before opening the post screen.
     */
    public void createLoadingDialog() {
        if(emojiToolbar != null && emojiToolbar.isShown()) {
            emojiToolbar.hideEmojiFrame();
            emojiToolbar.setVisibility(View.GONE);
            emojiToolbar.hideKeyboard();
        }
    }
}
