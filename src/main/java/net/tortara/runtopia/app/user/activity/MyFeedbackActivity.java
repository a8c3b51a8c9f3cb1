/*
 * Shows the user's feedback threads in a fully expanded list and lets them reply to an uploaded
 * thread through a bottom emoji input bar. onCreate binds the views, sets up the toolbar action
 * and builds the adapter in initView, then calls loadFeedbacks, which either takes a list passed
 * in the intent or fetches one from the server. Tapping a thread row or a reply row stores that
 * thread in selectedFeedback and opens the input bar. Sending posts the text through
 * FeedbackManager and, on success, inserts a local reply at the top of that thread. A soft
 * keyboard watcher keeps keyboardOpened current so that taps don't toggle a keyboard that is
 * already open.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.manager.SoftKeyboardStateWatcher;
import net.tortara.runtopia.app.user.manager.FeedbackManager;
import net.tortara.runtopia.lib.common.adapter.user.MyFeedbackAdapterNew;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.FeedbackReply;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

public class MyFeedbackActivity extends BaseActivityFragment {

    /**
     * Intent extra key for the caller's origin; loadFeedbacks compares it with
     * PostFeedbackActivity's class name to decide whether to fetch.
     */
    public static final String EXTRA_FROM = "from";
    public String TAG = MyFeedbackActivity.class.getSimpleName();
    @Bind(2131297767)
    public Toolbar toolbar;
    @Bind(R.id.refresh)
    public SwipyRefreshLayout refreshLayout;
    @Bind(R.id.container)
    public ExpandableListView listView;
    public Intent intent;
    /**
     * List shown by the adapter; it stays null until loadFeedbacks assigns a passed or fetched
     * list.
     */
    public ArrayList<Feedback> feedbacks;
    public MyFeedbackAdapterNew adapter;
    public SweetAlertDialog loadingDialog;
    public CustomEmojiToolView emojiToolbar;
    /**
     * Set by the soft keyboard watcher in initView and read by both tap handlers.
     */
    public boolean keyboardOpened;
    /**
     * Thread that the next sent reply goes to, set by the group and child tap handlers.
     */
    public Feedback selectedFeedback;

    /**
     * Emoji fragments are added into the emojicons container, and the send action posts a reply to
     * selectedFeedback.
     */
    private void initEmojiToolbar() {
        emojiToolbar = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolbar.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.emojicons, fragment)
                        .commit();
            }
        });
        emojiToolbar.setSendMode(1);
        emojiToolbar.setBackKeyToGoneToolView(true);
        emojiToolbar.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text returns before anything changes, so the bar stays open.
                final String content = emojiToolbar.editText.getText().toString();
                if (content.isEmpty()) {
                    return;
                }
                emojiToolbar.editText.clearFocus();
                emojiToolbar.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(MyFeedbackActivity.this);
                // The bar is closed and the keyboard hidden before the network and upload checks,
                // so when a check fails the typed text is still in the hidden field.
                if (NetUtil.checkNetwork(MyFeedbackActivity.this)) {
                    if (selectedFeedback.getIsUpload() == 1) {
                        showLoadingDialog(true);
                        // Held in a final local so the success callback updates the thread that
                        // was replied to, even if another row is tapped while the request runs.
                        final Feedback target = selectedFeedback;
                        FeedbackManager.replyFeedback(MyFeedbackActivity.this, target.getId(), content, new ICallBack() {
                            @Override
                            public <T> void onDataError(T object, String msg) {
                                dismissLoadingDialog();
                                ToastUtils.showToastText(MyFeedbackActivity.this, msg);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                dismissLoadingDialog();
                                ToastUtils.showToastText(MyFeedbackActivity.this, error.toString());
                            }

                            @Override
                            public <T> void onSuccess(T object, String url) {
                                dismissLoadingDialog();
                                // The input is cleared only on success; after either error
                                // callback the text stays for another attempt.
                                emojiToolbar.editText.setText("");
                                List<FeedbackReply> comments = target.getReplys();
                                // When the thread has no reply list, nothing is inserted and the
                                // list view is left as it was.
                                if (comments != null) {
                                    // Show the new reply locally at the top of the list
                                    FeedbackReply comment = new FeedbackReply();
                                    // The local reply is stamped one second before the current
                                    // clock, in milliseconds, and carries the logged-in user's id.
                                    comment.setCreate_time(System.currentTimeMillis() - 1000L);
                                    comment.setContent(content);
                                    comment.setUser_id(MyApplication.getUserInfo().getUser_id());
                                    comments.add(0, comment);

                                    int position = feedbacks.indexOf(target);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        ToastUtils.showResourceTextToast(MyFeedbackActivity.this, R.string.feedback_tip_cannot_reply_unupload);
                    }
                } else {
                    ToastUtils.showResourceTextToast(MyFeedbackActivity.this, R.string.feedback_fail_submit);
                }

            }
        });
    }

    /**
     * Sends an origin but no data extra, so every branch of loadFeedbacks ends in a server fetch.
     */
    public static void startActivity(Context context, String from) {
        Intent intent = createIntentFrom(context, from);
        context.startActivity(intent);
    }

    /**
     * Passes this class's own name as the origin, which is neither empty nor
     * PostFeedbackActivity's name, so loadFeedbacks shows the passed list without fetching; a null
     * list still falls back to a fetch.
     */
    public static void startWithFeedbacks(Context context, ArrayList<Feedback> feedbacks) {
        Intent intent = createIntentWithData(context, MyFeedbackActivity.class.getName(), feedbacks);
        context.startActivity(intent);
    }

    public static Intent createIntentFrom(Context context, String from) {
        Intent intent = genIntent(context);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    /**
     * The list goes in as a Serializable extra under the data key, which is the key loadFeedbacks
     * reads back.
     */
    public static Intent createIntentWithData(Context context, String from, ArrayList<Feedback> feedbacks) {
        Intent intent = createIntentFrom(context, from);
        intent.putExtra("data", feedbacks);
        return intent;
    }

    public static Intent genIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyFeedbackActivity.class);
        return intent;
    }

    /**
     * Must run before loadFeedbacks, which calls setFeedbacks on the adapter created here.
     */
    private void initView() {
        initEmojiToolbar();
        // Watches the feedback container for the keyboard opening and closing, and keeps
        // keyboardOpened in step with it.
        new SoftKeyboardStateWatcher(findViewById(R.id.feedback_container))
                .addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        keyboardOpened = true;
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        keyboardOpened = false;
                    }
                });
        // On a thread that isn't uploaded a tap only shows a tip. Otherwise the bar is shown and
        // the keyboard is toggled only while it is closed and the emoji panel is hidden, then the
        // thread becomes selectedFeedback.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                if (feedbacks.get(groupPosition).getIsUpload() != 1) {
                    ToastUtils.showResourceTextToast(MyFeedbackActivity.this, R.string.feedback_tip_cannot_reply_unupload);
                    return true;
                }
                if (!emojiToolbar.isShown()) {
                    emojiToolbar.setVisibility(View.VISIBLE);
                }
                if (!keyboardOpened) {
                    if (!emojiToolbar.isEmojiShown())
                        KeyboardUtil.toggleKeyboard(emojiToolbar.editText,MyFeedbackActivity.this);
                }
                emojiToolbar.editText.requestFocus();
                selectedFeedback = feedbacks.get(groupPosition);
                // Returning true consumes the tap, so ExpandableListView doesn't collapse the
                // group that loadFeedbacks expanded.
                return true;
            }
        });
        // A tap on a reply row follows the same rules, looking up the thread by the row's group
        // position.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                if (feedbacks.get(groupPosition).getIsUpload() != 1) {
                    ToastUtils.showResourceTextToast(MyFeedbackActivity.this, R.string.feedback_tip_cannot_reply_unupload);
                    return true;
                }
                if (!emojiToolbar.isShown()) {
                    emojiToolbar.setVisibility(View.VISIBLE);
                }
                if (!keyboardOpened) {
                    if (!emojiToolbar.isEmojiShown())
                    KeyboardUtil.toggleKeyboard(emojiToolbar.editText,MyFeedbackActivity.this);
                }
                emojiToolbar.editText.requestFocus();
                selectedFeedback = feedbacks.get(groupPosition);
                return true;
            }
        });
        // Pull-to-refresh is off; the list only reloads through loadFeedbacks.
        refreshLayout.setEnabled(false);

        // feedbacks is still null on the first pass from onCreate; loadFeedbacks gives the adapter
        // the real list later.
        adapter = new MyFeedbackAdapterNew(this, feedbacks);
        listView.setAdapter(adapter);
        intent = getIntent();
    }

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        // Only event type 48 is handled: its timestamp goes to markUploaded on the adapter. The
        // null check covers events that arrive before initView has built the adapter.
        switch (userEvent.getType()) {
            case 48:
                long ts = userEvent.getTimestamp();
                if (adapter != null) {
                    adapter.markUploaded(ts);
                }
                break;
        }
    }

    /**
     * Picks the list source from the current intent. An empty origin, or PostFeedbackActivity's
     * name ignoring case, means fetch; any other origin reads the data extra and fetches when it
     * is absent. Example: startWithFeedbacks with a three-item list shows and expands those three
     * groups with no request.
     */
    private void loadFeedbacks() {
        // Starts from the current list, so with a null intent that list is shown again and not
        // refetched.
        ArrayList<Feedback> data = feedbacks;
        if (intent != null) {
            if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_FROM))) {
                data = null;
            } else if (intent.getStringExtra(EXTRA_FROM).equalsIgnoreCase(PostFeedbackActivity.class.getName())) {
                data = null;
            } else {
                data = (ArrayList<Feedback>) intent.getSerializableExtra("data");
            }
        }
        if (data != null) {
            feedbacks = data;
            adapter.setFeedbacks(feedbacks);
            // Every group is expanded because the tap handlers consume clicks, so groups can't be
            // opened by hand.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }

        // No feedback passed in: load it from the server
        if (data == null) {
            FeedbackManager.fetchFeedbacks(this, new ICallBack() {
                @Override
                public <T> void onSuccess(T object, String url) {
                    ArrayList<Feedback> result = (ArrayList<Feedback>) object;
                    // A null result keeps the previous list. Error callbacks only show a toast.
                    if (result == null)
                        return;
                    feedbacks = result;
                    adapter.setFeedbacks(feedbacks);
                    // The response arrives asynchronously, so listView is checked before the
                    // groups are expanded.
                    if (listView != null) {
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                }

                @Override
                public <T> void onDataError(T object, String url) {
                    // The second argument, named url, is what the toast shows.
                    ToastUtils.showToastText(MyFeedbackActivity.this, url);
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastText(MyFeedbackActivity.this, error.toString());
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView so that the bound views exist.
        setContentView(R.layout.activity_my_feedback);
        ButterKnife.bind(this);
        // Forces the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        intent = getIntent();
        // The right toolbar action closes the input bar before it opens PostFeedbackActivity.
        initRightImageActionBar(getString(R.string.feed_back), R.drawable.btn_addfeedback_normal, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEmojiToolbar();
                CommonUtil.startActivityOfClass(MyFeedbackActivity.this, PostFeedbackActivity.class);
            }
        });
        initView();
        loadFeedbacks();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open input bar along with its emoji panel and
        // keyboard; the next press leaves the screen.
        if (emojiToolbar != null && emojiToolbar.isShown()) {
            emojiToolbar.hideEmojiPanel();
            emojiToolbar.setVisibility(View.GONE);
            emojiToolbar.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same closing steps as onBackPressed but never leaves the screen; does nothing when the bar
     * is absent or hidden.
     */
    public void hideEmojiToolbar() {
        if (emojiToolbar != null && emojiToolbar.isShown()) {
            emojiToolbar.hideEmojiPanel();
            emojiToolbar.setVisibility(View.GONE);
            emojiToolbar.hideKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error(TAG, "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.error(TAG, "onStart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error(TAG, "onNewIntent");
        // Replaces the stored intent so that loadFeedbacks reads the new extras, because
        // getIntent() still returns the launching intent.
        this.intent = intent;
        loadFeedbacks();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.error(TAG, "onRestart");
    }

    /**
     * Each call builds a new dialog and overwrites loadingDialog, so only the latest one can be
     * dismissed; drag sets both back-button and outside-touch cancelling.
     */
    public void showLoadingDialog(boolean drag) {
        loadingDialog = new SweetAlertDialog(this, 5);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#ff5e00"));
        loadingDialog.setTitleText("");
        loadingDialog.setCancelable(drag);
        loadingDialog.setCanceledOnTouchOutside(drag);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so the reply callbacks can
     * call it without checking.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }
}
