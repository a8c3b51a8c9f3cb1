/*
 * Lists the signed-in user's blocked users and lets each one be unblocked or have their feed
 * opened. On creation, blockUsers is seeded from BlockManager's local list. loadBlockList then
 * requests the server list and installs a listener that fills the adapter. A broadcast receiver
 * calls loadBlockList again whenever a block or unblock success action arrives. Network state and
 * blockUsers decide which of three views shows: the no-network layout, the no-data text, or the
 * list. Unblocking a row calls FeedListManager, removes the row, deletes the user from
 * BlockManager's cache and sends a broadcast.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.user.manager.BlockManager;
import net.tortara.runtopia.lib.model.BlockUserBean;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

/**
 * Block list
 */
public class BlockedListActivity extends BaseCompatActivity {

    /**
     * The layout and views below are set in onCreate and initViews. blockReceiver is registered in
     * applyLocale and unregistered in onDestroy.
     */
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private BlockUserAdapter adapter;
    private RelativeLayout noNetLayout;
    private TextView noDataTv;
    private BroadcastReceiver blockReceiver;

    /**
     * The Feedback list goes in as a Serializable extra, so its elements must be serializable when
     * the intent is sent. The "from" extra is set to an empty string.
     */
    public static void launchWithData(Context context, ArrayList<Feedback> mData) {
        Intent intent = new Intent();
        intent.setClass(context, BlockedListActivity.class);
        intent.putExtra("data", mData);
        intent.putExtra(FROM_KEY, "");
        context.startActivity(intent);
    }

    private static final String FROM_KEY = "from";
    /**
     * Passes only the "from" extra, with no data list.
     */
    public static void launchWithFrom(Context context, String from) {
        Intent intent = new Intent();
        intent.setClass(context, BlockedListActivity.class);
        intent.putExtra(FROM_KEY, from);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BlockedListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as launch.
     */
    public static void startActivity(Context context) {
        launch(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_block_list);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.Block_list), toolbar);

        initViews();
        // Seeding from the local cache gives onResume's updateEmptyState a list before the server
        // answers. initViews must run first because loadBlockList touches the views.
        blockUsers = BlockManager.getInstance().getLocalList();
        loadBlockList();
        // The receiver is registered after the first load, so a block broadcast triggers a second
        // loadBlockList.
        applyLocale();
    }

    private void applyLocale(){
        // 注册BroadcastReceiver
        blockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter admits only the two actions below, so action is never null here.
                onBlockActionReceived(action);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.block.user.success.action");
        intentFilter.addAction("net.blast.app.unblock.user.success.action");
        registerReceiver(blockReceiver, intentFilter);
    }

    /**
     * Both actions do the same full reload. Each reload shows the progress dialog again and
     * installs a new listener.
     */
    private void onBlockActionReceived(String action) {
        if (action.equals("net.blast.app.block.user.success.action")) {
            loadBlockList();
        }
        if (action.equals("net.blast.app.unblock.user.success.action")) {
            loadBlockList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("BlockedListActivity", "onNewIntent");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, the view choice comes from the cached list. The server reply in the
        // listener overrides it later.
        updateEmptyState();
    }

    @Override
    public void onDestroy() {
        if (blockReceiver != null) {
            unregisterReceiver(blockReceiver);
        }
        // Detaches the listener installed by loadBlockList, so BlockManager no longer holds
        // callbacks into this activity's views.
        BlockManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Offline shows only the no-network layout. Online, a null or empty blockUsers shows the
     * no-data text, and a non-empty one shows the list. For example, with 2 users online, the list
     * is visible and the no-data text is hidden.
     */
    private void updateEmptyState() {
        if (NetUtil.isNetworkConnected(this)) {
            // isShown is true only when the view and all its ancestors are visible, so a layout
            // that is already hidden is left alone.
            if (noNetLayout.isShown()) {
                noNetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (noDataTv.isShown()) {
                noDataTv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (blockUsers != null) {
                if (blockUsers.size() > 0) {
                    noDataTv.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataTv.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                noDataTv.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.mBlockListRecyclerView);
        noNetLayout = (RelativeLayout) findViewById(R.id.mBlockListNoNet);
        noDataTv = (TextView) findViewById(R.id.mBlockNoDataTv);
        // The adapter starts with an empty list until onBlockSuccess calls setItems.
        adapter = new BlockUserAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    /**
     * Source of truth for the empty state. It holds the local cache, then a server
     * result, then the adapter's own list after an unblock.
     */
    private List<BlockUserBean> blockUsers;
    /** Request block list */
    private void loadBlockList() {
        // Without user info, no request is sent. Only the views are reset for the online case.
        UserInfo userInfo = MyApplication.getUserInfo();

        if (NetUtil.isNetworkConnected(this)) {
            if (noNetLayout.isShown()) {
                noNetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (noDataTv.isShown()) {
                noDataTv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (userInfo != null) {
                // Each of the four listener callbacks dismisses this dialog.
                this.showProgreessDialog("Block Loading", false);
                BlockManager.getInstance().requestBlockList(this, userInfo.getUser_id());
                BlockManager.getInstance().setListener(new BlockManager.OnBlockListener() {

                    @Override
                    public void onBlockSuccess(List<BlockUserBean> items, String from) {
                        dismissProgressDialog();
                        // A null reply shows the no-data text but leaves blockUsers and the
                        // adapter rows as they were.
                        if (items != null) {
                            // An empty server reply shows the no-data text and clears blockUsers
                            // and the adapter's rows.
                            if (items.size() > 0) {
                                noDataTv.setVisibility(View.GONE);
                                // blockUsers and the adapter now share one list object. Later
                                // removals through removeItem show up in both.
                                blockUsers = items;
                                adapter.setItems(items);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                blockUsers = items;
                                adapter.setItems(items);
                                noDataTv.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            noDataTv.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNoNet(String msg) {
                        dismissProgressDialog();
                        noNetLayout.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBlockError(RetrofitError error) {
                        dismissProgressDialog();
                        // The toast uses a generic network string, and it appears only when the
                        // error carries a non-empty message.
                        if (!TextUtils.isEmpty(error.getLocalizedMessage())) {
                            ToastUtils.showToastFromRes(BlockedListActivity.this, R.string.Network_anomaly);
                        }
                    }

                    @Override
                    public <T> void onBlockDataError(T rawData, String errMsg) {
                        dismissProgressDialog();
                        // A data error shows the server's own message text, when there is one.
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showToastText(BlockedListActivity.this, errMsg);
                        }
                    }
                });
            }

        } else {
            // Offline, no request is sent. Only the no-network layout is shown.
            noNetLayout.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows come from items, which setItems replaces by reference. insertItem and removeItem change
     * that same list in place, so it must be mutable.
     */
    class BlockUserAdapter extends RecyclerView.Adapter{
        private List<BlockUserBean> items = new ArrayList<>();
        public void setItems(List<BlockUserBean> users){
            this.items = users;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list from setItems counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlockItemViewHolder(LayoutInflater.from(BlockedListActivity.this).
                    inflate(R.layout.adapter_block_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        private void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BlockItemViewHolder) {
                BlockItemViewHolder itemViewHolder = (BlockItemViewHolder)holder;
                if (!items.isEmpty()) {
                    bindUser(itemViewHolder, items.get(position));

                    // The last row hides its divider. With 3 items, positions 0 and 1 show theirs
                    // and position 2 hides it.
                    if (position == items.size() - 1) {
                        itemViewHolder.divider.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        private void bindUser(BlockItemViewHolder holder, BlockUserBean blockUser) {
            if (blockUser != null) {
                ImageLoaderUtil.displayImageWithOptionsAndListener(blockUser.getAvatar(), holder.avatarIv, ImageLoaderUtil.avatarOptions, null);
                holder.nameTv.setText(blockUser.getNick());
                // Stores the bean for the click handlers and builds the FollowUser that openFeed
                // passes on.
                holder.bindData(blockUser);
            }
        }


        public void insertItem(BlockUserBean user, int pos) {
            items.add(pos, user);
            notifyItemInserted(pos);
        }

        public void removeItem(BlockUserBean user) {
            // The position is found with indexOf, which compares BlockUserBean with equals.
            int pos = items.indexOf(user);
            items.remove(pos);
            notifyItemRemoved(pos);
        }

        public class BlockItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private final View divider;
            RelativeLayout itemLayout;
            ImageView avatarIv;
            TextView nameTv;

            /**
             * user is set by bindData on each bind. followUser is a copy of its id, nick, avatar,
             * gender and background, made for MyFeedActivity.
             */
            BlockUserBean user;
            FollowUser followUser;

            public BlockItemViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.block_divider);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.mBlockItemRLayout);
                avatarIv = (ImageView) itemView.findViewById(R.id.mBlockItemAvatarIv);
                nameTv = (TextView) itemView.findViewById(R.id.mBlockItemNameTv);

                itemLayout.setOnClickListener(this);
                avatarIv.setOnClickListener(this);
                nameTv.setOnClickListener(this);
            }

            public void bindData(BlockUserBean blockUser) {
                this.user = blockUser;
                if (user != null) {
                    followUser = new FollowUser();
                    followUser.setUser_id(user.getUser_id());
                    followUser.setNick(user.getNick());
                    followUser.setAvatar(user.getAvatar());
                    followUser.setGender(user.getGender());
                    followUser.setBack_ground(user.getBack_ground());
                }
            }

            @Override
            public void onClick(View v) {
                // The row and the name open the unblock sheet. The avatar opens the feed directly.
                switch (v.getId()){
                    case R.id.mBlockItemRLayout://unblock event
                    case R.id.mBlockItemNameTv:
                        showUnblockDialog(user.getNick());
                        break;
                    case R.id.mBlockItemAvatarIv://enter into feed
                        openFeed();
                        break;
                }
            }

            private void showUnblockDialog(String name) {
                /**
                 *  cut super long name
                 */
                String subAccountName = name;
                // Names over 16 characters are cut to 16 and get "..." added. A 20-character name
                // becomes 19 characters. Shorter names are unchanged.
                if(name.length()>16){
                    subAccountName=name.substring(0,16);
                    StringBuffer accountName=new StringBuffer().append(subAccountName).append("...");
                    subAccountName= accountName.toString();
                }

                // Gender 2 picks the her_start string, and any other value picks his_start. The
                // first sheet item unblocks the user and the second opens their feed.
                DialogUtil.showTwoItemActionSheet(BlockedListActivity.this, getString(R.string.Unblock), getString(R.string.block_profile, (user.getGender() == 2? getString(R.string.her_start):getString(R.string.his_start))),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                unblockUser(user);
                            }
                        }, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openFeed();
                            }
                        });
            }

            private void openFeed(){
                if (followUser != null)
                    MyFeedActivity.start(BlockedListActivity.this, followUser);
            }

            private void unblockUser(final BlockUserBean user) {
                // The user id is narrowed to int for this request, while the calls in onSuccess
                // take the full id.
                FeedListManager.unblockUserWithCallback(BlockedListActivity.this, (int) user.getUser_id(), new ICallBack() {
                    @Override
                    public <T> void onSuccess(T rawData, String descr) {
                        ToastUtils.showToastFromRes(BlockedListActivity.this, R.string.unblock_success);
                        // On success the block status is cleared in FeedListManager and a
                        // broadcast goes out. The row is then removed locally and from
                        // BlockManager's cache.
                        FeedListManager.updateBlockStatus(user.getUser_id(), false);
                        CommonUtil.sendUnblockUserBroadcast(BlockedListActivity.this, user.getUser_id());
                        Logger.info("blockUserBean", "block");
                        removeItem(user);
                        BlockManager.getInstance().deleteOne(user.getUser_id());
                        // Points blockUsers at the adapter's list so that updateEmptyState sees
                        // the removal.
                        blockUsers = items;
                        // Only the removal of the last row switches the screen to the no-data
                        // text.
                        if(items.size() == 0){
                            updateEmptyState();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Both failure paths show the same toast and keep the row.
                        ToastUtils.showToastFromRes(BlockedListActivity.this, R.string.unblock_fail);
                    }

                    @Override
                    public <T> void onDataError(T rawData, String from) {
                        ToastUtils.showToastFromRes(BlockedListActivity.this, R.string.unblock_fail);
                    }
                });
            }
        }
    }
}
