/*
 * Fills a RecyclerView with club invite rows, loaded page by page through ClubManager and ended by
 * a footer row while more pages may follow. startLoad or reload asks for page 1 and loadNextPage
 * asks for later pages. The shared netCallback passes each result to handleResult, which sets
 * isBottom from the page size, then either rebuilds the list with refreshData or appends to it
 * with addData, and reports to the two host callbacks. Each FollowItemHolder draws one invite and
 * sends an invite request through the same ClubManager from its button, marking the row checked on
 * success. release drops the callbacks, list and context and resets the ClubManager instance.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.items.ClubInviteItem;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubCommonBean;
import net.tortara.runtopia.app.me.club.model.ClubInvite;
import net.tortara.runtopia.lib.common.callback.LoadFinishCallBack;
import net.tortara.runtopia.lib.common.callback.LoadResultCallBack;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class InviteUserRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows of view type 1008 (invites) and a footer of type 5; refreshData, addData and addFooter
     * each remove the old footer before adding one, so these paths keep at most one footer.
     */
    public List<BaseExploreItem> items = new ArrayList<>();
    public LoadFinishCallBack finishCallback;
    public boolean firstLoad = true;
    public LoadResultCallBack resultCallback;
    /**
     * A page with fewer rows than this is taken as the last page.
     */
    public int pageSize = 20;
    public ClubManager clubManager;
    public NetStatusRespCallback<List<ClubInvite>> netCallback;
    public AlertDialog dialog;
    public boolean noMoreData = false;
    public boolean loadingMore = false;
    /**
     * The page number sent with each request starts at 1; reload resets it to 1, and loadNextPage
     * increments it before sending.
     */
    public int page = 1;
    /**
     * Once set, loadNextPage does nothing and no new footer is appended.
     */
    public boolean isBottom = false;
    public long userId;
    public Context context;
    /**
     * When true, requests go to the pending-invites call and startLoad shows no progress dialog.
     */
    public boolean selfList;
    /**
     * Index of the first row appended by the latest addData.
     */
    public int rangeStart = 0;
    /**
     * Set by addData to the total item count after the append, not to the number of new rows. For
     * example, 20 invites plus a footer, then 5 more with isBottom true: the footer goes (20),
     * rangeStart becomes 20, and rangeCount becomes 25.
     */
    public int rangeCount = 0;
    /**
     * Sent with every page request and with the invite action; set it with setClubId before
     * startLoad, or requests carry 0.
     */
    public long clubId;

    /**
     * The callback must exist before any load, so initCallback runs here; ClubManager is the
     * shared instance that release resets.
     */
    public InviteUserRecyclerAdapter(Context context, boolean selfList, long userId, LoadFinishCallBack finishCallback, LoadResultCallBack resultCallback) {
        this.context = context;
        this.selfList = selfList;
        this.userId = userId;
        this.finishCallback = finishCallback;
        this.resultCallback = resultCallback;
        clubManager = ClubManager.getInstance();
        initCallback();
    }

    /**
     * One callback object serves every page request, so both first-page and load-more results
     * arrive here.
     */
    private void initCallback() {
        netCallback = new NetStatusRespCallback<List<ClubInvite>>() {
            @Override
            public void onSuccessArray(String requestType, List<ClubInvite> object, String msg, boolean isAll) {
                // resultCallback is null after release, so a late response is dropped here.
                if (resultCallback == null) {
                    return;
                }
                if (context instanceof BaseCompatActivity) {
                    ((BaseCompatActivity) context).dismissProgressDialog();
                }
                handleResult(object, isAll);
            }

            // Logs the error and hides the dialog; neither host callback is told.
            @Override
            public void onDataError(String requestType, Object object, String msg) {
                Logger.debug("follower", "onDataError:msg=" + msg);
                if (context instanceof BaseCompatActivity) {
                    ((BaseCompatActivity) context).dismissProgressDialog();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                Logger.debug("follower", "onError:msg=" + error.getMessage());
                if (resultCallback == null) {
                    return;
                }
                if (context instanceof BaseCompatActivity) {
                    ((BaseCompatActivity) context).dismissProgressDialog();
                }
                // Reports code 1003, with 1 as the last argument for a load-more failure and 0 for
                // the first page, then tells finishCallback that loading has ended.
                resultCallback.onError(1003, error.getMessage(), loadingMore ? 1 : 0);
                finishCallback.loadFinish(null);
            }

            @Override
            public void onNoNet() {
                if (context instanceof BaseCompatActivity) {
                    ((BaseCompatActivity) context).dismissProgressDialog();
                }
                // Reports code 1004 to the host.
                resultCallback.onNoNet(1004);
            }
        };
    }

    /**
     * refresh new data
     */
    public void refreshData(List<ClubInvite> data) {
        // Replaces all rows. A footer is added only for more than one invite while more pages may
        // follow: 20 invites with isBottom false give 21 items, and a single invite gives 1 item
        // and no footer.
        if (items == null) {
            items = new ArrayList<>();
        }
        //remove footer
        items.clear();

        // With null data the list is left empty and refreshed.
        if (data != null) {
            for (ClubInvite invite : data) {
                // 1008: invite item view type
                ClubInviteItem item = new ClubInviteItem(invite, 1008);
                items.add(item);
            }
            if (data.size() > 1) {
                if (!isBottom) {
                    // 5: footer view type
                    BaseExploreItem footerItem = new BaseExploreItem(5);
                    items.add(footerItem);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * add more data
     */
    public void addData(List<ClubInvite> data) {
        // Appends one page of invites after the existing rows.
        if (items == null) {
            items = new ArrayList<>();
        }
        //remove footer
        if (data != null) {
            // With data, the footer leaves without notification because notifyDataSetChanged
            // follows below; with null data it is removed with notification and nothing else
            // changes.
            removeFooter(false);
        } else {
            removeFooter(true);
        }


        if (data != null) {
            rangeStart = items.size();
            for (ClubInvite invite : data) {
                ClubInviteItem item = new ClubInviteItem(invite, 1008);
                items.add(item);
            }
            // Unlike refreshData, a single new invite is enough for a footer here.
            if (data.size() >= 1) {
                if (!isBottom) {
                    BaseExploreItem footerItem = new BaseExploreItem(5);
                    items.add(footerItem);
                }
            }
            rangeCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Moves the footer to the end, notifying both the removal and the insert, but only once the
     * list holds at least 5 items after the old footer is gone.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 5) {
            BaseExploreItem footerItem = new BaseExploreItem(5);
            items.add(footerItem);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * remove footer
     */
    public void removeFooter(boolean notify) {
        if (items == null) {
            return;
        }
        // nextIndex is read before next, so index is the position of the item just returned; only
        // the first footer found is removed, and the removal is notified before the row leaves the
        // list.
        ListIterator<BaseExploreItem> bindex = items.listIterator();
        while (bindex.hasNext()) {
            int index = bindex.nextIndex();
            BaseExploreItem item = bindex.next();
            if (item.getViewType() == 5) {
                if (notify) {
                    notifyItemRemoved(index);
                }
                bindex.remove();
                break;
            }
        }
    }

    /**set club id*/
    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    /**
     * show the first data load
     */
    public void startLoad() {
        // Runs only until a first page has loaded, because handleResult clears firstLoad.
        if (firstLoad) {
            if (context instanceof BaseCompatActivity && !selfList) {
                ((BaseCompatActivity) context).showProgreessDialog("News", true);
            }
            reload();
        }
    }


    /**
     * reload data from server
     */
    public void reload() {
        // Starts over from page 1; the result replaces the list through refreshData.
        loadingMore = false;
        page = 1;
        requestData(loadingMore);
    }

    public void loadNextPage() {
        // Stops when the previous page was the last one.
        if (isBottom) {
            return;
        }
        loadingMore = true;
        page++;
        requestData(loadingMore);
    }

    private void requestData(boolean loadingMore) {
        // After release there is nowhere to report, so no request is sent.
        if (resultCallback == null) {
            return;
        }
        // The load-more flag is set on the shared callback before each request, since that one
        // object serves both kinds of load.
        netCallback.setIsLoadMore(loadingMore);
        if (selfList) {
            clubManager.getPendingClubInvites(context, clubId, page, netCallback);
        } else {
            clubManager.getClubInvites(context, clubId, page, netCallback);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a row's id changes whenever rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have no data to bind.
        if (!(holder instanceof FooterView)) {
            bindItem(holder, position);
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof FollowItemHolder) {
            ((FollowItemHolder) holder).bind(items.get(pos), pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 1008 and 5 get a holder; the footer is inflated from the adapter's
        // context, invite rows from the parent's.
        if (viewType == 1008) {
            return new FollowItemHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inivite_list, parent, false));
        } else if (viewType == 5) {
            return new FooterView(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }


    class FooterView extends RecyclerView.ViewHolder {
        public FooterView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Decides the end of the list from the page size, then updates rows and callbacks. With
     * pageSize 20, a page of 20 keeps isBottom false, while a page of 7 or a null list sets it
     * true, so no footer is added and loadNextPage stops.
     */
    private void handleResult(List<ClubInvite> list, boolean isAll) {
        if (list != null && list.size() >= pageSize) {
            noMoreData = false;
        } else {
            noMoreData = true;
        }
        setIsBottom(noMoreData);
        if (isAll) {//load more
            addData(list);
        } else {//first load
            refreshData(list);
            // A null first page clears the list, reports code 1002 and returns before onSuccess
            // and loadFinish; firstLoad stays true, so startLoad will load again. A non-null empty
            // page takes the success path.
            if (list == null) {
                resultCallback.onNoneData(1002);
                return;
            }
            firstLoad = false;
        }
        // Code 1001 is reported for both first-page and load-more results.
        resultCallback.onSuccess(1001, null);
        finishCallback.loadFinish(null);
    }

    /**
     * Copies the new avatar and nick into the first invite row whose user id matches and redraws
     * only that row.
     */
    public void updateUser(UserInfo info) {
        if (items == null) {
            return;
        }
        ListIterator<BaseExploreItem> itr = items.listIterator();
        while (itr.hasNext()) {
            int pos = itr.nextIndex();
            BaseExploreItem item = itr.next();
            if (item.getViewType() != 1008) {
                continue;
            }
            ClubInviteItem inviteItem = (ClubInviteItem) item;
            ClubInvite invite = inviteItem.getInvite();
            if (invite.getUser_id() != info.getUser_id()) {
                continue;
            }

            invite.setAvatar(info.getAvatar());
            invite.setNick(info.getNick());
            inviteItem.setInvite(invite);
            itr.set(inviteItem);
            notifyItemChanged(pos);
            break;
        }
    }

    private void insertInvite(ClubInvite invite, int pos, int endPos) {
        ClubInviteItem item = new ClubInviteItem(invite, 1008);
        // Clamps the position to the list's end. For example, pos 12 with 10 rows inserts at 10.
        if (pos > endPos) {
            pos = endPos;
        }
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    /**
     * With checked true, adds the invite as the first row; otherwise removes the first invite row
     * with the same user id.
     */
    public void updateInvite(ClubInvite invite, boolean checked) {
        if (items == null)
            return;
        if (invite == null)
            return;
        long inviteid = invite.getUser_id();
        // A user id of 0 cannot match a row, so the call is ignored.
        if (0 == inviteid)
            return;
        ListIterator<BaseExploreItem> itr;
        if (checked) {//insert
            // Rows are inserted only when the adapter was built for the signed-in user;
            // insertInvite with position 0 puts the row at the top.
            if (MyApplication.getUserInfo() == null || userId != MyApplication.getUserInfo().getUser_id()) {
                return;
            }
            insertInvite(invite, 0, items.size());
        } else {//remove
            itr = items.listIterator();
            while (itr.hasNext()) {
                int pos = itr.nextIndex();
                BaseExploreItem item = itr.next();
                if (item.getViewType() != 1008) {
                    continue;
                }
                ClubInviteItem inviteItem = (ClubInviteItem) item;
                ClubInvite inv = inviteItem.getInvite();
                if (inv.getUser_id() != inviteid) {
                    continue;
                }
                if (!checked) {
                    itr.remove();
                    notifyItemRemoved(pos);
                }
                break;
            }
        }
    }

    public int getSize() {
        return items.size();
    }

    public void setIsBottom(boolean isBottom) {
        Logger.error("ClubEventListRecycleAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    /**
     * Inner class, so it reads the adapter's items, clubManager, clubId and getSize.
     */
    public class FollowItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.mSdvFollowAdapterAvatar)
        public ImageView avatarView;//avatar
        @Bind(R.id.mTvFollowAdpterName)
        public TextView nameView;//name
        @Bind(R.id.mTvFollowAdapterTime)
        public TextView timeView;//time
        @Bind(R.id.mTvFollowAdapterFollowAction)
        public TextView followActionView;
        @Bind(R.id.v_divider)
        public View divider;
        @Bind(R.id.mFollowOutLLayout)
        public LinearLayout outLayout;

        /**
         * Mirrors the checked state of the bound item; when true, the invite button is disabled.
         */
        public boolean following = false;
        public ClubInvite invite;
        public Context context;
        public NetStatusRespCallback<ClubCommonBean> followCallback;
        /**
         * Position given to bind, used by followCallback to write the updated item back into
         * items.
         */
        public int mPosition;
        public ClubInviteItem inviteItem;

        public FollowItemHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the fields before the listeners are set; row and avatar clicks
            // always open the feed, while the invite button gets its listener in
            // updateFollowAction.
            ButterKnife.bind(this, itemView);
            this.context = itemView.getContext();
            outLayout.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        /**
         * Takes the invite and checked state from the item, then draws avatar, name, distance
         * line, button and divider.
         */
        public void bind(BaseExploreItem item, int pos) {
            if (item == null) {
                return;
            }
            // A fresh followCallback is created on each bind.
            initCallback();
            if (item instanceof ClubInviteItem) {
                ClubInviteItem followItem = (ClubInviteItem) item;
                this.inviteItem = followItem;
                this.invite = followItem.getInvite();
                this.following = followItem.isChecked();
                if (invite != null) {
                    loadAvatar(invite);
                    nameView.setText(invite.getNick());
                    updateTimeView(invite);
                    updateFollowAction(invite, following);
                    mPosition = pos;
                    // no divider under the last item
                    if (pos == getSize() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mFollowOutLLayout:
                case R.id.mSdvFollowAdapterAvatar:
                    openFeed();
                    break;
                case R.id.mTvFollowAdapterFollowAction:
                    follow();
                    break;
            }
        }

        /**
         * Shows a dialog that cannot be cancelled, then sends the invite for this row's user in
         * the adapter's club; followCallback handles the reply.
         */
        private void follow() {
            if (inviteItem == null) {
                return;
            }
            if (inviteItem.getInvite() == null) {
                return;
            }
            showProgress(context, true, false);
            clubManager.getClubCommon(context, clubId, inviteItem.getInvite().getUser_id(), followCallback);
        }

        /**
         * Opens the user's feed from the invite's id, avatar and nick.
         */
        private void openFeed() {
            if (invite != null) {
                FollowUser user = new FollowUser();
                user.setUser_id(invite.getUser_id());
                user.setAvatar(invite.getAvatar());
                user.setNick(invite.getNick());
                MyFeedActivity.startWithFollowUser(context, user);
            }
        }


        /**
         * update time
         *
         * @param invite the invite to show
         */
        private void updateTimeView(ClubInvite invite) {
            // The last run value is divided by 1000 and formatted with up to two decimals: 1234
            // gives "1.23". 0, or any value under 5 (for example 4 gives 0.004), formats to "0.0",
            // which hides the time line and centres the name vertically.
            DecimalFormat myformatter = new DecimalFormat("#0.0#");
            String str = myformatter.format(invite.getLast_run() / 1000.00f);
            if (!str.equals("0.0")) {//show run last time
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.mTvFollowAdapterFollowAction);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.mSdvFollowAdapterAvatar);
                lp.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.common_14), 0, 0);
                nameView.setLayoutParams(lp);
                timeView.setVisibility(View.VISIBLE);
                showLastRunTime(invite);
            } else {//do not show run last time
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.mTvFollowAdapterFollowAction);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.mSdvFollowAdapterAvatar);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                nameView.setLayoutParams(lp);
                timeView.setVisibility(View.GONE);
            }
        }

        /**
         * show last run time
         */
        private void showLastRunTime(ClubInvite invite) {
            // Preference 0 shows the value in kilometres; otherwise it is converted to miles and a
            // second text is used.
            if (CommonUtil.getUnitPreference(context) == 0) {
                String lastDists = String.format(context.getString(R.string.blast_follow_list_last_time_run), new DecimalFormat("#0.0#").format(invite.getLast_run() / 1000.00f));
                timeView.setText(lastDists);
            } else {
                float miles2km = Constans.kmToMiles(invite.getLast_run() / 1000.00f);
                String lastDists = String.format(context.getString(R.string.blast_follow_list_last_time_run_en), new DecimalFormat("#0.0#").format(miles2km));
                timeView.setText(lastDists);
            }
        }

        private void updateFollowAction(ClubInvite invite, boolean following) {
            // A club member gets a grey label with no background, padding or click listener;
            // anyone else gets an orange button that is disabled once invited.
            if (invite.isIs_club_member()) {
                followActionView.setText(R.string.club_invite_member_mark);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    followActionView.setBackground(null);
                } else {
                    followActionView.setBackgroundDrawable(null);
                }
                followActionView.setTextColor(context.getResources().getColor(R.color.A1A1B5));
                followActionView.setTextSize(13);
                //padding
                followActionView.setPadding(0, 0, 0, 0);
                followActionView.setOnClickListener(null);
                followActionView.setEnabled(true);
                followActionView.setClickable(false);
            } else {
                followActionView.setText(R.string.discover_recom_fb_contact_invite);
                followActionView.setBackgroundResource(R.drawable.btn_ff993d_selector);
                followActionView.setTextColor(context.getResources().getColor(R.color.white));
                followActionView.setTextSize(14);
                //padding
                followActionView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_11), 0, context.getResources().getDimensionPixelSize(R.dimen.common_11), 0);
                if (following) {
                    followActionView.setEnabled(false);
                } else {
                    followActionView.setEnabled(true);
                }
                followActionView.setOnClickListener(this);
            }
        }

        /**
         * load user avatar
         *
         * @param clubInvite the invite whose avatar is shown
         */
        private void loadAvatar(ClubInvite clubInvite) {
            // Uses the text before the first space as the URL, so "a.jpg b" loads "a.jpg"; a null
            // or empty avatar passes a null URL.
            String avatarUrl = null;
            if (clubInvite != null && clubInvite.getAvatar() != null) {
                if (!TextUtils.isEmpty(clubInvite.getAvatar())) {
                    avatarUrl = clubInvite.getAvatar().split(" ", -1)[0];
                }
            }
            CommonUtil.loadAvatarImage(3, avatarView, avatarUrl, context);
        }

        private void initCallback() {
            followCallback = new NetStatusRespCallback<ClubCommonBean>() {
                @Override
                public void onSuccessArray(String requestType, ClubCommonBean object, String msg, boolean isAll) {
                    showProgress(context, false, true);
                    // A repeated success does nothing once the row is marked.
                    if (!following) {
                        following = true;
                        inviteItem.setChecked(following);
                        // The item is written back into the adapter's list at the bound position
                        // with no change notification; the button is disabled directly instead.
                        items.set(mPosition, inviteItem);
                        followActionView.setEnabled(false);
                    }
                }

                @Override
                public void onDataError(String requestType, Object object, String msg) {
                    // The dialog is closed on every outcome; error outcomes only show a toast and
                    // leave the row unchanged.
                    showProgress(context, false, true);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastText(context, msg);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    showProgress(context, false, true);
                    if (error != null) {
                        ToastUtils.showToastText(context, error.getMessage());
                    }
                }

                @Override
                public void onNoNet() {
                    showProgress(context, false, true);
                    ToastUtils.showResourceToast(context, R.string.no_net);
                }
            };
        }

        /**
         * Does nothing unless the context is a BaseCompatActivity.
         */
        private void showProgress(Context context, boolean isShow, boolean cancelable) {
            if (context instanceof BaseCompatActivity) {
                if (isShow) {
                    ((BaseCompatActivity) context).showProgreessDialog("", cancelable);
                } else {
                    ((BaseCompatActivity) context).dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Drops the host callbacks, manager, list, dialog and context and resets the shared
     * ClubManager, so later responses find resultCallback null and are dropped.
     */
    public void release() {
        finishCallback = null;
        resultCallback = null;
        if (clubManager != null) {
            clubManager = null;
            ClubManager.resetInstance();
        }
        if (netCallback != null) {
            netCallback = null;
        }
        if (items != null) {
            items = null;
        }
        if (dialog != null) {
            dialog = null;
        }
        if (context != null) {
            context = null;
        }
    }
}
