/*
 * Runs a reward-invite screen as a scrolling list with one header row (invite-code entry, share
 * button, invited count), one row per invited user, and one footer row holding a collapsible
 * description. In onCreate the activity asks the RewardManager singleton for the user's own invite
 * code and the invited-user log, and registers itself as the callback for both. The code callback
 * only stores the code for the share button. The log callback pushes the list and total into the
 * adapter. The header's visibility rules read the activity's launch extras (jumpFrom, hidden,
 * rewardInfo), so those fields must be set in initView before the header is bound.
 */
package net.tortara.runtopia.app.me.reward;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.me.manager.RewardManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonDialog;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLog;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLogObj;
import net.tortara.runtopia.lib.model.reward.MRewardLog;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the back button and as the callback target for both RewardManager
 * invite-code and invite-log requests.
 */
public class RewardInviteActivity extends BaseCompatActivity implements View.OnClickListener, RewardManager.OnRewardInviteCodeCallBack, RewardManager.OnRewardInviteLogCallBack {
    public static final String TAG = "RewardInviteActivity";
    /**
     * The intent builders below write the literal keys "jumpFrom" and "account_info", which match
     * these constants, while the hide flag is written through IS_HIDE_KEY.
     */
    public static final String JUMP_FROM_KEY = "jumpFrom";
    public static final String ACCOUNT_INFO_KEY = "account_info";
    public static final String IS_HIDE_KEY = "isHide";
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private RewardInviteLogAdapter logAdapter;
    /**
     * Starts empty and is replaced by the log list from onRILogSuccess, after which the adapter
     * holds the same list reference.
     */
    private List<MRewardInvitedLog> invitedLogs = new ArrayList();
    private String inviteCode;
    private InputMethodManager inputMethodManager;
    /**
     * Read by the adapter's header binding rather than the adapter's own copy, and it stays false
     * unless the launch intent carried the hide extra.
     */
    private boolean hidden = false;
    /**
     * Null when the activity was launched through the hide-flag builders, which leaves the
     * header's invite-code layout untouched when jumpFrom names RewardActivity.
     */
    private MRewardInfo rewardInfo;
    private String jumpFrom;

    /**
     * Launch path that carries reward info. The hide flag is then absent, so initView reads it as
     * false.
     */
    public static void startWithAccountInfo(Context context, String jumpFrom, MRewardInfo mRewardInfo) {
        context.startActivity(createAccountInfoIntent(context, jumpFrom, mRewardInfo));
    }

    /**
     * Only jumpFrom and the reward info are written. The header later compares jumpFrom against
     * RewardActivity's class name to choose which visibility rule to apply.
     */
    public static Intent createAccountInfoIntent(Context context, String jumpFrom, MRewardInfo mRewardInfo) {
        Intent intent = new Intent(context, RewardInviteActivity.class);
        intent.putExtra("jumpFrom", jumpFrom);
        intent.putExtra("account_info", mRewardInfo);
        return intent;
    }

    /**
     * Launch path without reward info, so initView fills the header with an empty description and
     * a can-use value of 0.
     */
    public static void startWithHideFlag(Context context, String jumpFrom, boolean hidden) {
        context.startActivity(createHideIntent(context, jumpFrom, hidden));
    }

    public static Intent createHideIntent(Context context, String jumpFrom, boolean hidden) {
        Intent intent = new Intent(context, RewardInviteActivity.class);
        intent.putExtra("jumpFrom", jumpFrom);
        intent.putExtra(IS_HIDE_KEY, hidden);
        return intent;
    }

    /**
     * Wires the list and then copies the launch extras into both the activity fields and the
     * adapter header state. It must run before any header is bound, because updateHeaderVisibility
     * reads those activity fields.
     */
    public void initView() {
        // "input_method" is the Context.INPUT_METHOD_SERVICE name. The manager is used later to
        // hide the keyboard after a code is submitted.
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        this.backButton = (ImageButton) findViewById(R.id.mBackButton);
        this.backButton.setOnClickListener(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.mRewardInvite_RecyclerView);
        this.logAdapter = new RewardInviteLogAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.logAdapter);
        if (getIntent() != null) {
            this.jumpFrom = getIntent().getStringExtra("jumpFrom");
            this.rewardInfo = (MRewardInfo) getIntent().getSerializableExtra("account_info");
            this.hidden = getIntent().getBooleanExtra(IS_HIDE_KEY, false);
            // Without reward info the header gets an empty description and 0, so the footer
            // description text is left unchanged.
            if (this.rewardInfo != null) {
                this.logAdapter.setHeaderInfo(this.jumpFrom, this.rewardInfo.getInvite_desc(), this.rewardInfo.getCan_use_invitecode(), this.hidden);
            } else {
                this.logAdapter.setHeaderInfo(this.jumpFrom, "", 0, this.hidden);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mBackButton) {
            finish();
        }
    }

    /**
     * Order matters here: the log callback writes into logAdapter, so registerLogCallback runs
     * only after initView has created the adapter.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reward_invite);
        registerCodeCallback();
        initView();
        registerLogCallback();
    }

    /**
     * Writes the package name of each activity that accepts a plain-text share to the log.
     */
    private void logSharePackages() {
        for (ResolveInfo resolveInfo : queryShareTargets(this)) {
            Logger.info(TAG, resolveInfo.activityInfo.packageName);
        }
    }

    /**
     * Lays out rows as header at position 0, one item per invited log at positions 1..n, and the
     * footer at n+1. For example, 3 logs give 5 rows, and item position 2 shows log index 1.
     */
    private class RewardInviteLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_FOOTER = 2;
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        /**
         * Holds header state set through setHeaderInfo. updateHeaderVisibility reads the
         * activity's fields instead of these.
         */
        private int canUseInviteCode;
        private String inviteDesc;
        private String jumpFrom;
        private List<MRewardInvitedLog> invitedLogs = new ArrayList();
        private boolean hidden = false;
        /**
         * Total number of invitations reported by the server. It is shown in the header and can
         * differ from the size of the list in invitedLogs.
         */
        private int invitedCount = 0;

        public void setLogs(List<MRewardInvitedLog> list) {
            this.invitedLogs = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The extra two rows are the header and the footer, so an empty log list still shows
            // both.
            return this.invitedLogs.size() + 2;
        }

        @Override
        public int getItemViewType(int i) {
            if (i == 0) {
                return 0;
            }
            // With an empty list the footer sits at position 1, right after the header. Any other
            // position between them is an item.
            return i == this.invitedLogs.size() + 1 ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder(viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                return new RewardInviteItemViewHolder(LayoutInflater.from(RewardInviteActivity.this).inflate(R.layout.adapter_reward_invited_item, viewGroup, false));
            }
            if (i == 0) {
                return new RewardInviteHeadViewHolder(LayoutInflater.from(RewardInviteActivity.this).inflate(R.layout.adapter_reward_invited_header, viewGroup, false));
            }
            if (i == 2) {
                return new RewardInviteFooterViewHolder(LayoutInflater.from(RewardInviteActivity.this).inflate(R.layout.adapter_reward_invited_footer, viewGroup, false));
            }
            // Reached only for a view type this adapter never returns from getItemViewType.
            return null;
        }

        /**
         * Used by the log callback so that the header count shows the reported total rather than
         * the list size.
         */
        public void setLogsAndTotal(List<MRewardInvitedLog> list, int i) {
            this.invitedLogs = list;
            this.invitedCount = i;
            notifyDataSetChanged();
        }

        /**
         * Each call rebinds every row, including the header, so visibility and description changes
         * take effect right away.
         */
        public void setHeaderInfo(String jumpFrom, String inviteDesc, int canUseInviteCode, boolean hidden) {
            this.jumpFrom = jumpFrom;
            this.inviteDesc = inviteDesc;
            this.canUseInviteCode = canUseInviteCode;
            this.hidden = hidden;
            notifyDataSetChanged();
        }

        /**
         * Dispatches on the holder's class instead of the view type, and an item at position i
         * binds log i - 1 to account for the header row.
         */
        private void bindHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (!(viewHolder instanceof RewardInviteItemViewHolder)) {
                if (viewHolder instanceof RewardInviteHeadViewHolder) {
                    bindHeader((RewardInviteHeadViewHolder) viewHolder);
                    return;
                } else if (viewHolder instanceof RewardInviteFooterViewHolder) {
                    RewardInviteFooterViewHolder rewardInviteFooterViewHolder = (RewardInviteFooterViewHolder) viewHolder;
                    List<MRewardInvitedLog> list = this.invitedLogs;
                    // Passing the list size lets the footer collapse its description as soon as at
                    // least one invited user exists.
                    if (list != null) {
                        rewardInviteFooterViewHolder.setCount(list.size());
                    }
                    bindFooter(this.inviteDesc, rewardInviteFooterViewHolder);
                    return;
                } else {
                    return;
                }
            }
            RewardInviteItemViewHolder rewardInviteItemViewHolder = (RewardInviteItemViewHolder) viewHolder;
            // Guards against binding an item row when no logs are loaded.
            if (!this.invitedLogs.isEmpty()) {
                bindItem(rewardInviteItemViewHolder, this.invitedLogs.get(i - 1));
            }
        }

        private void bindHeader(RewardInviteHeadViewHolder rewardInviteHeadViewHolder) {
            updateHeaderVisibility(this.jumpFrom, this.canUseInviteCode, this.hidden, rewardInviteHeadViewHolder);
            // The count is inserted into the reward_invite_count format string as text, so a total
            // of 7 is formatted from "7".
            RewardInviteHeadViewHolder.getInvitedCountView(rewardInviteHeadViewHolder).setText(String.format(RewardInviteActivity.this.getString(R.string.reward_invite_count), String.valueOf(this.invitedCount)));
        }

        private void bindFooter(String desc, RewardInviteFooterViewHolder rewardInviteFooterViewHolder) {
            // An empty or null description keeps whatever text the footer layout already has.
            if (!TextUtils.isEmpty(desc)) {
                rewardInviteFooterViewHolder.descTv.setText(desc);
                Logger.error("refreshFooterUI>>>>>>", desc);
            }
        }

        private void bindItem(RewardInviteItemViewHolder rewardInviteItemViewHolder, MRewardInvitedLog mRewardInvitedLog) {
            if (mRewardInvitedLog != null) {
                ImageLoaderUtil.displayImageWithOptionsAndListener(mRewardInvitedLog.getAvatar(), rewardInviteItemViewHolder.avatarIv, ImageLoaderUtil.avatarOptions, null);
                rewardInviteItemViewHolder.nameTv.setText(mRewardInvitedLog.getNick());
                // Reward values are divided by 100 before formatting, so a reward_value of 250 is
                // formatted from 2.5 and shown after a "$".
                rewardInviteItemViewHolder.valueTv.setText("$" + CommonUtil.formatTwoDecimalsDown(mRewardInvitedLog.getReward_value() / 100.0f));
                rewardInviteItemViewHolder.dateTv.setText(CommonUtil.formatTodayOrDateWithYear(RewardInviteActivity.this, mRewardInvitedLog.getCreate_time()));
                rewardInviteItemViewHolder.setInvitedLog(mRewardInvitedLog);
            }
        }

        /**
         * Keeps the log it was last bound to, so a tap can open that user's feed.
         */
        public class RewardInviteItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView avatarIv;
            TextView dateTv;
            MRewardInvitedLog invitedLog;
            TextView nameTv;
            TextView valueTv;

            public RewardInviteItemViewHolder(View view) {
                super(view);
                this.avatarIv = (ImageView) view.findViewById(R.id.mInviteItemAvatarIv);
                this.nameTv = (TextView) view.findViewById(R.id.mInviteItemNameTv);
                this.dateTv = (TextView) view.findViewById(R.id.mInviteItemDateTv);
                this.valueTv = (TextView) view.findViewById(R.id.mInviteItemValueTv);
                view.setOnClickListener(this);
            }

            public void setInvitedLog(MRewardInvitedLog mRewardInvitedLog) {
                this.invitedLog = mRewardInvitedLog;
            }

            @Override
            public void onClick(View view) {
                if (this.invitedLog != null) {
                    FollowUser followUser = new FollowUser();
                    followUser.setAvatar(this.invitedLog.getAvatar());
                    // people_id is narrowed to int to fit FollowUser's user id.
                    followUser.setUser_id((int) this.invitedLog.getPeople_id());
                    followUser.setFlag(false);
                    followUser.setNick(this.invitedLog.getNick());
                    MyFeedActivity.startWithFollowUser(RewardInviteActivity.this, followUser);
                }
            }
        }

        /**
         * The arrow button toggles the description between shown and hidden, rotating the arrow
         * about its own center.
         */
        class RewardInviteFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageButton arrowButton;
            RotateAnimation collapseAnimation;
            int count = 0;
            TextView descTv;
            RotateAnimation expandAnimation;
            MRewardLog rewardLog;
            TextView titleTv;

            public RewardInviteFooterViewHolder(View view) {
                super(view);
                this.titleTv = (TextView) view.findViewById(R.id.mInviteFooterTitleTv);
                this.arrowButton = (ImageButton) view.findViewById(R.id.mInviteFooterArrowIBtn);
                this.descTv = (TextView) view.findViewById(R.id.mInviteFooterDescTv);
                this.arrowButton.setOnClickListener(this);
                // Pivot type 1 is relative-to-self, and 0.5 centers the pivot. fillAfter keeps the
                // arrow at 180 degrees once the 200 ms turn ends.
                this.expandAnimation = new RotateAnimation(0.0f, 180.0f, 1, 0.5f, 1, 0.5f);
                this.expandAnimation.setDuration(200);
                this.expandAnimation.setFillAfter(true);
                // Turning from 180 to 360 degrees brings the arrow back to the orientation it
                // started in.
                this.collapseAnimation = new RotateAnimation(180.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                this.collapseAnimation.setDuration(200);
                this.collapseAnimation.setFillAfter(true);
            }

            /**
             * Runs on every footer bind. Any count above zero replays the 0-to-180 turn and hides
             * the description, and a count of zero leaves the footer as it is.
             */
            public void setCount(int i) {
                this.count = i;
                Logger.error("RewardInviteFooterViewHolder>>>>>>", "count==" + i);
                if (this.count > 0) {
                    this.arrowButton.startAnimation(this.expandAnimation);
                    this.descTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.mInviteFooterArrowIBtn) {
                    // isShown also depends on parent visibility. A visible description is hidden
                    // with the 0-to-180 turn, and a hidden one is shown with the 180-to-360 turn.
                    if (this.descTv.isShown()) {
                        this.arrowButton.startAnimation(this.expandAnimation);
                        this.descTv.setVisibility(View.GONE);
                        return;
                    }
                    this.arrowButton.startAnimation(this.collapseAnimation);
                    this.descTv.setVisibility(View.VISIBLE);
                }
            }

            public void setRewardLog(MRewardLog mRewardLog) {
                this.rewardLog = mRewardLog;
            }
        }

        /**
         * Handles redeeming someone else's invite code and sharing the user's own code, and
         * receives the redeem result directly from RewardManager.
         */
        class RewardInviteHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RewardManager.OnRewardUseCodeCallBack {
            EditText codeEdit;
            TextView getRewardTv;
            TextView inviteFriendTv;
            TextView invitedCountTv;
            MRewardLog rewardLog;
            RelativeLayout rewardLayout;

            public RewardInviteHeadViewHolder(View view) {
                super(view);
                this.rewardLayout = (RelativeLayout) view.findViewById(R.id.mRewardGetRLayout);
                this.codeEdit = (EditText) view.findViewById(R.id.mCodeViewEdit);
                this.getRewardTv = (TextView) view.findViewById(R.id.mGetRewardTv);
                this.inviteFriendTv = (TextView) view.findViewById(R.id.mInviteFriendTv);
                this.invitedCountTv = (TextView) view.findViewById(R.id.mInvitedCountTv);
                this.getRewardTv.setOnClickListener(this);
                this.inviteFriendTv.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.mGetRewardTv) {
                    submitCode();
                } else if (id == R.id.mInviteFriendTv) {
                    shareOrFetchCode(RewardInviteActivity.this.inviteCode);
                }
            }

            /**
             * Hides the keyboard before validating, so it closes even when the field is empty and
             * only a toast is shown.
             */
            private void submitCode() {
                String code = this.codeEdit.getText().toString();
                if (RewardInviteActivity.this.inputMethodManager.isActive(this.codeEdit)) {
                    hideKeyboard(this.codeEdit);
                }
                if (!TextUtils.isEmpty(code)) {
                    useInviteCode(code);
                } else {
                    ToastUtils.showToastText(RewardInviteActivity.this, RewardInviteActivity.this.getString(R.string.reward_invite_code_edit_tips));
                }
            }

            private void hideKeyboard(View view) {
                RewardInviteActivity.this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Shares right away when the code is known, otherwise fetches it first.
            private void shareOrFetchCode(String code) {
                if (code != null) {
                    shareInviteText(code);
                } else {
                    RewardManager.getInstance().fetchInviteCode(RewardInviteActivity.this);
                    RewardManager.getInstance().setInviteCodeCallBack(new RewardManager.OnRewardInviteCodeCallBack() {
                        @Override
                        public void onRICodeSuccess(String code) {
                            RewardInviteActivity.this.inviteCode = code;
                            RewardInviteHeadViewHolder.this.shareInviteText(code);
                        }
                    });
                }
            }

            /**
             * The shared text comes from a fixed string resource. The code only decides whether
             * the chooser opens, and an empty code opens nothing.
             */
            public void shareInviteText(String code) {
                if (!TextUtils.isEmpty(code)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.TEXT", RewardInviteActivity.this.getString(R.string.reward_invite_code_share_text));
                    intent.setType("text/plain");
                    RewardInviteActivity.this.startActivity(Intent.createChooser(intent, RewardInviteActivity.this.getResources().getString(R.string.complete_activity_share_to_desc)));
                }
            }

            /**
             * Starts the redeem request and then registers this holder to receive its result.
             */
            public void useInviteCode(String code) {
                RewardManager.getInstance().useInviteCode(RewardInviteActivity.this, code);
                RewardManager.getInstance().setUseCodeCallBack(this);
            }

            /**
             * On success the code-entry layout is hidden, so the code cannot be entered again on
             * this screen, and a dialog shows the reward.
             */
            @Override
            public void onRUseCodeSuccess(int i) {
                this.rewardLayout.setVisibility(View.GONE);
                ToastUtils.showToastText(RewardInviteActivity.this, RewardInviteActivity.this.getString(R.string.reward_succeed));
                showRewardDialog(i);
            }

            private void showRewardDialog(int i) {
                // The amount is shown as String.valueOf of the value divided by 100, so 500
                // displays as "5.0".
                new CommonDialog().showSingleButtonDialog(RewardInviteActivity.this, String.valueOf(i / 100.0f), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Posts a UserEvent of type 10 for other subscribers before closing this
                        // screen.
                        EventBus.getDefault().post(new UserEvent(10));
                        RewardInviteActivity.this.finish();
                    }
                });
            }

            public void setRewardLog(MRewardLog mRewardLog) {
                this.rewardLog = mRewardLog;
            }

            /**
             * Static accessors that the adapter uses to reach the header's views.
             */
            public static TextView getInvitedCountView(RewardInviteHeadViewHolder rewardInviteHeadViewHolder) {
                return rewardInviteHeadViewHolder.invitedCountTv;
            }

            public static RelativeLayout getRewardLayout(RewardInviteHeadViewHolder rewardInviteHeadViewHolder) {
                return rewardInviteHeadViewHolder.rewardLayout;
            }
        }

        /**
         * Decides whether the code-entry layout shows, using the activity's jumpFrom, hidden and
         * rewardInfo fields. If jumpFrom is null, visibility is left as inflated.
         */
        private void updateHeaderVisibility(String str, int i, boolean z, RewardInviteHeadViewHolder rewardInviteHeadViewHolder) {
            if (RewardInviteActivity.this.jumpFrom != null) {
                // When the screen was not opened from RewardActivity, the hide extra alone
                // decides, and the layout is shown when hidden is false.
                if (!RewardInviteActivity.this.jumpFrom.equals(RewardActivity.class.getName())) {
                    if (RewardInviteActivity.this.hidden) {
                        RewardInviteHeadViewHolder.getRewardLayout(rewardInviteHeadViewHolder).setVisibility(View.GONE);
                    } else {
                        RewardInviteHeadViewHolder.getRewardLayout(rewardInviteHeadViewHolder).setVisibility(View.VISIBLE);
                    }
                } else if (RewardInviteActivity.this.rewardInfo != null) {
                    Logger.error(RewardInviteActivity.TAG, "getCan_use_invitecode===" + RewardInviteActivity.this.rewardInfo.getCan_use_invitecode());
                    // When opened from RewardActivity, a can-use value of 0 hides the layout and 1
                    // shows it. Any other value, or missing reward info, leaves it unchanged.
                    if (RewardInviteActivity.this.rewardInfo.getCan_use_invitecode() == 0) {
                        RewardInviteHeadViewHolder.getRewardLayout(rewardInviteHeadViewHolder).setVisibility(View.GONE);
                    } else if (RewardInviteActivity.this.rewardInfo.getCan_use_invitecode() == 1) {
                        RewardInviteHeadViewHolder.getRewardLayout(rewardInviteHeadViewHolder).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Asks the package manager for activities that handle a default-category plain-text SEND
     * intent, with no flags.
     */
    public static List<ResolveInfo> queryShareTargets(Context context) {
        List<ResolveInfo> arrayList = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Stores the fetched code so that a later tap on the share button can share without fetching
     * again.
     */
    @Override
    public void onRICodeSuccess(String code) {
        this.inviteCode = code;
    }

    /**
     * Starts the invite-code fetch and makes this activity its callback.
     */
    public void registerCodeCallback() {
        RewardManager.getInstance().fetchInviteCode(this);
        RewardManager.getInstance().setInviteCodeCallBack(this);
    }

    /**
     * Starts the invited-log fetch and makes this activity its callback. The callback writes into
     * logAdapter.
     */
    public void registerLogCallback() {
        RewardManager.getInstance().fetchInvitedLog(this);
        RewardManager.getInstance().setInviteLogCallBack(this);
    }

    @Override
    public void onRILogSuccess(MRewardInvitedLogObj mRewardInvitedLogObj) {
        if (mRewardInvitedLogObj != null) {
            List<MRewardInvitedLog> logs = mRewardInvitedLogObj.getLogs();
            // A null result or an empty log list leaves the adapter showing only the header and
            // footer, with the count still at 0.
            if (!logs.isEmpty()) {
                Logger.error("onRLogSuccess>>>>>", logs.isEmpty() + ">>>>>" + logs.size());
                this.invitedLogs = logs;
                this.logAdapter.setLogsAndTotal(logs, mRewardInvitedLogObj.getTotal_num());
            }
        }
    }
}
