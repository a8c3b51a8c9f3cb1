/*
 * Shows the invite-reward screen as one RecyclerView whose adapter lays out a header, a row per
 * invited user and a footer. onCreate asks the RewardManager singleton for the user's invite code
 * and invited-user log, and reads the launch intent into the adapter's header state. Results
 * arrive through the two callbacks this activity implements: the code is cached, and the log list
 * and total are pushed into the adapter. From the header the user can submit a code, which on
 * success shows a dialog that posts a UserEvent and closes the screen, or share an invite through
 * the system chooser. Tapping a row opens that user's feed, and the footer's arrow shows or hides
 * a description.
 */
package net.tortara.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.manager.reward.RewardManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.modle.reward.MRewardInvitedLog;
import net.tortara.modle.reward.MRewardInvitedLogObj;
import net.tortara.modle.reward.MRewardLog;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonDialog;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own click listener for the back button and as the receiver for RewardManager's
 * invite-code and invite-log callbacks.
 */
public class RewardInviteActivity extends BaseCompatActivity implements View.OnClickListener, RewardManager.OnRewardInviteCodeCallBack, RewardManager.OnRewardInviteLogCallBack {
    private static final String TAG = RewardInviteActivity.class.getSimpleName();
    private InputMethodManager inputMethodManager;
    /**
     * Holds the code from the last code callback. It stays null until one arrives, and while it is
     * null the header's share button fetches the code again.
     */
    private String inviteCode;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private RewardInviteLogAdapter logAdapter;
    /**
     * Keeps the last non-empty log list received. An empty response leaves both this field and the
     * adapter as they were.
     */
    private List<MRewardInvitedLog> inviteLogs = new ArrayList<>();
    /**
     * Deserialized from the ACCOUNT_INFO_KEY extra. It is null when the starter passed none, and
     * it is also read by the header's visibility logic.
     */
    private MRewardInfo rewardInfo;

    public static final String ACCOUNT_INFO_KEY = "account_info";
    public static final String JUMP_FROM_KEY = "jumpFrom";
    /**
     * jumpFrom is compared with RewardFragment's class name to choose how the code-entry area is
     * shown. isHidden comes from the "isHide" extra, defaults to false, and matters only when
     * jumpFrom names some other class.
     */
    private String jumpFrom;
    private boolean isHidden = false;

    /**
     * Asks the package manager for every activity in the default category that accepts ACTION_SEND
     * with plain text, which is the set a share chooser draws from.
     */
    private static List<ResolveInfo> queryShareActivities(Context context) {
        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        apps = pManager.queryIntentActivities(intent, 0);
        return apps;
    }

    /**
     * Writes the package name of each share target to the log.
     */
    private void logShareActivities() {
        List<ResolveInfo> apps = queryShareActivities(this);
        for (ResolveInfo info : apps) {
            Logger.log("RewardInviteActivity", info.activityInfo.packageName);
        }
    }

    /**
     * Steps run in this order: request the invite code, build the list and adapter from the
     * intent, then request the log. The log callback fills the adapter built in the middle step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_invite);
        registerCodeCallback();
        applyLocale();
        registerLogCallback();
    }

    /**
     * Only the back button is routed here, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackButton:
                finish();
                break;
        }
    }

    /**
     * Looks up the input method service used later to hide the keyboard, wires the back button,
     * builds a vertical list with the log adapter and copies the launch extras into the adapter.
     */
    public void applyLocale() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        backButton = (ImageButton) findViewById(R.id.mBackButton);
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.mRewardInvite_RecyclerView);
        logAdapter = new RewardInviteLogAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(logAdapter);

        Intent startIntent = getIntent();
        if (startIntent != null) {
            jumpFrom = startIntent.getStringExtra(JUMP_FROM_KEY);
            rewardInfo = (MRewardInfo) getIntent().getSerializableExtra(ACCOUNT_INFO_KEY);
            isHidden = getIntent().getBooleanExtra("isHide", false);
            // jumpFrom goes in as the adapter's first argument and the invite description as its
            // second, so the adapter stores them as inviteDesc and footerDesc. The footer
            // therefore shows the invite description when it is non-empty.
            if (rewardInfo != null) {
                logAdapter.setHeaderInfo(jumpFrom, rewardInfo.getInvite_desc(), rewardInfo.getCan_use_invitecode(), isHidden);
            }else{
                // Without account info the footer text is empty, so bindFooter leaves the layout's
                // own text. The can-use flag passed here is 0.
                logAdapter.setHeaderInfo(jumpFrom, "", 0, isHidden);
            }
        }
    }

    /**
     * Starts the invite-log request and registers this activity on the singleton to receive the
     * result in onRILogSuccess.
     */
    public void registerLogCallback() {
        RewardManager.getInstance().fetchInviteLogs(this);
        RewardManager.getInstance().setInviteLogCallBack(this);
    }

    @Override
    public void onRILogSuccess(MRewardInvitedLogObj log) {
        if (log != null) {

            List<MRewardInvitedLog> logs = log.getLogs();
            if (!logs.isEmpty()) {
                Logger.d("onRLogSuccess>>>>>", logs.isEmpty() + ">>>>>" + logs.size());
                inviteLogs = logs;
                logAdapter.setLogsWithTotal(logs, log.getTotal_num());
            }
        }
    }

    /**
     * Starts the invite-code request and registers this activity to receive the code in
     * onRICodeSuccess.
     */
    public void registerCodeCallback() {
        RewardManager.getInstance().fetchInviteCode(this);
        RewardManager.getInstance().setInviteCodeCallBack(this);
    }

    @Override
    public void onRICodeSuccess(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Adapter positions run 0 for the header, 1..n for the n log rows and n+1 for the footer. With
     * three logs, getItemCount is 5, positions 1–3 map to logs.get(0..2), and position 4 is the
     * footer.
     */
    class RewardInviteLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;

        /**
         * inviteDesc holds setHeaderInfo's first argument and footerDesc its second.
         * canUseInviteCode and isHidden are stored here, but the header's visibility logic reads
         * the activity's own fields instead.
         */
        private String inviteDesc, footerDesc;
        private int canUseInviteCode;
        private boolean isHidden = false;
        /**
         * Total shown in the header's count. It is set only through setLogsWithTotal and starts at
         * 0.
         */
        private int totalNum = 0;

        private List<MRewardInvitedLog> logs = new ArrayList<>();

        /**
         * Replaces the list reference without copying and redraws everything. totalNum is left
         * unchanged.
         */
        public void setLogs(List<MRewardInvitedLog> logs) {
            this.logs = logs;
            notifyDataSetChanged();
        }

        public void setLogsWithTotal(List<MRewardInvitedLog> logs, int totalNum) {
            this.logs = logs;
            this.totalNum = totalNum;
            notifyDataSetChanged();
        }

        /**
         * Stores the header and footer state and redraws every position.
         */
        public void setHeaderInfo(String inviteDesc, String footerDesc, int canUseInviteCode, boolean isHidden) {
            this.inviteDesc = inviteDesc;
            this.footerDesc = footerDesc;
            this.canUseInviteCode = canUseInviteCode;
            this.isHidden = isHidden;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count is two more than the number of logs, so an empty list still yields a
            // header and a footer.
            return logs.size() + 1/*Header*/ + 1;/*Footer*/
        }

        @Override
        public int getItemViewType(int position) {
            // The footer test uses logs.size() + 1, which is the last index from getItemCount.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == logs.size() + 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each type returned by getItemViewType maps to one of the three holders; any other
            // value returns null.
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_ITEM) {
                holder = new RewardInviteItemViewHolder(LayoutInflater.from(RewardInviteActivity.this).inflate(R.layout.adapter_reward_invited_item, parent, false));
            } else if (viewType == TYPE_HEADER) {
                holder = new RewardInviteHeadViewHolder(LayoutInflater.from(RewardInviteActivity.this).inflate(R.layout.adapter_reward_invited_header, parent, false));
            } else if (viewType == TYPE_FOOTER) {
                holder = new RewardInviteFooterViewHolder(LayoutInflater.from(RewardInviteActivity.this).inflate(R.layout.adapter_reward_invited_footer, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder(holder, position);
        }

        /**
         * Dispatches on the holder's class. For rows, position - 1 turns the adapter position into
         * a list index. The footer gets the current row count on every bind, before its
         * description is set.
         */
        private void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RewardInviteItemViewHolder) {
                RewardInviteItemViewHolder itemViewHolder = (RewardInviteItemViewHolder) holder;
                if (!logs.isEmpty()) {
                    MRewardInvitedLog invitedLog = logs.get(position - 1);
                    bindItem(itemViewHolder, invitedLog);
                }
            } else if (holder instanceof RewardInviteHeadViewHolder) {
                RewardInviteHeadViewHolder headViewHolder = (RewardInviteHeadViewHolder) holder;
                bindHeader(headViewHolder);
            } else if (holder instanceof RewardInviteFooterViewHolder) {
                RewardInviteFooterViewHolder footerViewHolder = (RewardInviteFooterViewHolder) holder;
                if (logs != null)
                    footerViewHolder.setCount(logs.size());
                bindFooter(footerDesc, footerViewHolder);
            }
        }

        /**
         * The count text fills the reward_invite_count resource with totalNum as a string; a total
         * of 7, for example, passes "7".
         */
        private void bindHeader(RewardInviteHeadViewHolder headViewHolder) {
            updateInviteCodeVisibility(inviteDesc, canUseInviteCode, isHidden, headViewHolder);
            headViewHolder.invitedCountText.setText(String.format(getString(R.string.reward_invite_count), String.valueOf(totalNum)));
        }

        /**
         * Only a non-empty description replaces the footer text; otherwise the layout's own text
         * stays.
         */
        private void bindFooter(String description, RewardInviteFooterViewHolder itemViewHolder) {
            if (!TextUtils.isEmpty(description)) {
                itemViewHolder.descText.setText(description);
                Logger.d("refreshFooterUI>>>>>>", description);
            }
        }

        /**
         * reward_value is divided by 100 before it is formatted with a "$" prefix; for example,
         * 250 becomes 2.5f before formatFloatRoundDown. The log is also stored on the holder so
         * that a tap can open that user's feed.
         */
        private void bindItem(RewardInviteItemViewHolder itemViewHolder, MRewardInvitedLog invitedLog) {
            if (invitedLog != null) {
                ImageLoaderUtil.displayImageWithOptionsAndListener(invitedLog.getAvatar(), itemViewHolder.avatarView, ImageLoaderUtil.avatarOptions, null);
                itemViewHolder.nameText.setText(invitedLog.getNick());
                String reward = "$" + CommonUtil.formatFloatRoundDown(invitedLog.getReward_value() / 100f);
                itemViewHolder.valueText.setText(reward);
                String time = CommonUtil.formatRelativeDayWithYear(invitedLog.getCreate_time());
                itemViewHolder.dateText.setText(time);
                itemViewHolder.setInvitedLog(invitedLog);
            }
        }

        /**
         * Header row holding the code-entry area (rewardLayout), the submit and invite-friend
         * buttons and the invited count. It registers itself as the use-code callback each time a
         * code is submitted.
         */
        class RewardInviteHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RewardManager.OnRewardUseCodeCallBack {

            private EditText codeEdit;
            private TextView getRewardText, inviteFriendText, invitedCountText;
            MRewardLog rewardLog;
            private RelativeLayout rewardLayout;

            public RewardInviteHeadViewHolder(View itemView) {
                super(itemView);

                rewardLayout = (RelativeLayout) itemView.findViewById(R.id.mRewardGetRLayout);
                codeEdit = (EditText) itemView.findViewById(R.id.mCodeViewEdit);
                getRewardText = (TextView) itemView.findViewById(R.id.mGetRewardTv);
                inviteFriendText = (TextView) itemView.findViewById(R.id.mInviteFriendTv);
                invitedCountText = (TextView) itemView.findViewById(R.id.mInvitedCountTv);
                getRewardText.setOnClickListener(this);
                inviteFriendText.setOnClickListener(this);
            }

            public void setRewardLog(MRewardLog rewardLog) {
                this.rewardLog = rewardLog;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mGetRewardTv:
                        submitInviteCode();
                        break;
                    case R.id.mInviteFriendTv:
                        shareInviteLink(inviteCode);
                        break;
                }
            }

            /**
             * With a cached code it shares at once. Otherwise it fetches the code and replaces the
             * singleton's code callback with one that caches the result on the activity and then
             * shares, so the activity's own onRICodeSuccess is no longer the registered receiver.
             */
            private void shareInviteLink(String inviteCode) {
                if (inviteCode != null) {
                    shareInvite(inviteCode);
                } else {
                    RewardManager.getInstance().fetchInviteCode(RewardInviteActivity.this);
                    RewardManager.getInstance().setInviteCodeCallBack(new RewardManager.OnRewardInviteCodeCallBack() {
                        @Override
                        public void onRICodeSuccess(String inviteCode) {
                            RewardInviteActivity.this.inviteCode = inviteCode;
                            shareInvite(inviteCode);
                        }
                    });
                }
            }

            /**
             * The typed text is read before the keyboard is hidden. An empty entry shows a hint
             * toast instead of contacting the server.
             */
            private void submitInviteCode() {
                String code = codeEdit.getText().toString();
                if (inputMethodManager.isActive(codeEdit))
                    hideKeyboard(codeEdit);
                if (!TextUtils.isEmpty(code)) {
                    useInviteCode(code);
                } else {
                    ToastUtils.showToast(RewardInviteActivity.this, getString(R.string.reward_invite_code_edit_tips));
                }
            }

            /**
             * Uses the service looked up in applyLocale, so applyLocale must have run before any
             * click reaches here.
             */
            private void hideKeyboard(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            //App提交邀请码领取奖励
            public void useInviteCode(String inviteCode) {
                // The result comes back to onRUseCodeSuccess on this holder, because it registers
                // itself right after the request.
                RewardManager.getInstance().useRewardCode(RewardInviteActivity.this, inviteCode);
                RewardManager.getInstance().setUseCodeCallBack(this);
            }

            //App内分享邀请码
            public void shareInvite(String inviteCode) {
                FlurryTypes.logEvent("R_Invite_Invite friend");

                // The shared text is the fixed resource string. The code only decides whether the
                // chooser opens: a null or empty code shares nothing.
                String text = getString(R.string.reward_invite_code_share_text);
                if (!TextUtils.isEmpty(inviteCode)) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setType("text/plain");
                    startActivity(Intent.createChooser(share, "Share to:"));
                }
            }

            @Override
            public void onRUseCodeSuccess(int reward) {
                rewardLayout.setVisibility(View.GONE);

                ToastUtils.showToast(RewardInviteActivity.this, getString(R.string.reward_succeed));
                showRewardDialog(reward);
            }

            /**
             * 显示领取奖励提示框
             */
            private void showRewardDialog(int amount) {
                // The amount is divided by 100 and printed with String.valueOf, so 500 shows as
                // "5.0". Confirming logs an event, posts UserEvent(10) on the default EventBus and
                // closes the activity.
                new CommonDialog().showSingleButtonDialog(RewardInviteActivity.this, String.valueOf(amount / 100f), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryTypes.logEvent("R_Invite_Get reward");
                        EventBus.getDefault().post(new UserEvent(10));
                        finish();
                    }
                });
            }
        }

        /**
         * Invited-user row. It keeps the bound log so that a tap can open that user's feed.
         */
        public class RewardInviteItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MRewardInvitedLog invitedLog;
            ImageView avatarView;
            TextView nameText, dateText, valueText;

            public RewardInviteItemViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.mInviteItemAvatarIv);
                nameText = (TextView) itemView.findViewById(R.id.mInviteItemNameTv);
                dateText = (TextView) itemView.findViewById(R.id.mInviteItemDateTv);
                valueText = (TextView) itemView.findViewById(R.id.mInviteItemValueTv);
                itemView.setOnClickListener(this);
            }

            public void setInvitedLog(MRewardInvitedLog invitedLog) {
                this.invitedLog = invitedLog;
            }

            @Override
            public void onClick(View view) {
                // Rows bound without a log ignore taps. The people id is narrowed to int for
                // FollowUser, and the flag is set to -1 before MyFeedActivity.start.
                if (invitedLog != null) {
                    FollowUser user = new FollowUser();
                    user.setAvatar(invitedLog.getAvatar());
                    user.setUser_id((int) invitedLog.getPeople_id());
                    user.setFlag(-1);
                    user.setNick(invitedLog.getNick());
                    MyFeedActivity.start(RewardInviteActivity.this, user);
                }
            }
        }

        /**
         * Footer row with a description and an arrow button that rotates as the description is
         * hidden or shown.
         */
        class RewardInviteFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleText, descText;
            ImageButton arrowButton;
            private RotateAnimation expandAnimation, collapseAnimation;
            MRewardLog rewardLog;
            int count = 0;

            public RewardInviteFooterViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.mInviteFooterTitleTv);
                arrowButton = (ImageButton) itemView.findViewById(R.id.mInviteFooterArrowIBtn);
                descText = (TextView) itemView.findViewById(R.id.mInviteFooterDescTv);

                arrowButton.setOnClickListener(this);
                // Expand rotates the arrow 0→180° about its centre and collapse rotates it
                // 180→360°. Both keep their end angle, so each toggle leaves the arrow either
                // flipped or back at its start.
                expandAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
                expandAnimation.setDuration(200);
                expandAnimation.setFillAfter(true);
                collapseAnimation = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                collapseAnimation.setDuration(200);
                collapseAnimation.setFillAfter(true);
            }

            /**
             * Runs on every bind. With at least one log it plays the expand animation and hides
             * the description, so each rebind with rows hides the text again; with zero logs
             * nothing changes.
             */
            public void setCount(int count) {
                this.count = count;
                Logger.d("RewardInviteFooterViewHolder>>>>>>", "count==" + count);
                if (count > 0) {
                    arrowButton.startAnimation(expandAnimation);
                    descText.setVisibility(View.GONE);
                }
            }

            public void setRewardLog(MRewardLog rewardLog) {
                this.rewardLog = rewardLog;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mInviteFooterArrowIBtn:
                        // isShown is true only when the view and all its ancestors are visible.
                        // Visible text is hidden with the expand animation, and hidden text is
                        // shown with the collapse animation.
                        boolean show = descText.isShown();
                        if (show) {
                            arrowButton.startAnimation(expandAnimation);
                            descText.setVisibility(View.GONE);
                        } else {
                            arrowButton.startAnimation(collapseAnimation);
                            descText.setVisibility(View.VISIBLE);
                        }

                        break;
                }
            }
        }

        /**
         * The first three parameters are not read; the decision uses the activity's jumpFrom,
         * rewardInfo and isHidden. A null jumpFrom changes nothing. From RewardFragment, a can-use
         * flag of 0 hides the entry area and 1 shows it, while any other value or missing info
         * leaves it as is. From any other source, isHidden alone decides.
         */
        private void updateInviteCodeVisibility(String jumpFrom, int canUseInviteCode, boolean isHidden, RewardInviteHeadViewHolder headViewHolder) {
            if (RewardInviteActivity.this.jumpFrom != null) {
                if (RewardInviteActivity.this.jumpFrom.equals(RewardFragment.class.getName())) {

                    if (rewardInfo != null) {
                        Logger.d(TAG, "getCan_use_invitecode===" + rewardInfo.getCan_use_invitecode());

                        if (rewardInfo.getCan_use_invitecode() == 0) {
                            headViewHolder.rewardLayout.setVisibility(View.GONE);
                        } else if (rewardInfo.getCan_use_invitecode() == 1) {
                            headViewHolder.rewardLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (RewardInviteActivity.this.isHidden) {
                        headViewHolder.rewardLayout.setVisibility(View.GONE);
                    } else {
                        headViewHolder.rewardLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
