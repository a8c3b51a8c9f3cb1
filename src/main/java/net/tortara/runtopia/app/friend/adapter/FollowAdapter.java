/*
 * Turns a list of friend items into RecyclerView rows of three kinds: active friends, inactive
 * friends, and a divider that opens the inactive section. Each item's own type picks the row kind.
 * Follow buttons appear on inactive rows, and on active rows only in MODE_FOLLOW. Each button
 * carries its adapter position as a tag. A click passes a login check, then either follows at once
 * or asks for confirmation before unfollowing. Both paths change the flag through
 * FeedModelManager, broadcast the change and hand the result to removeItem, which keeps the row
 * when the user is now followed and removes it otherwise. Static helpers look up contact photos
 * and send SMS invites.
 */
package net.tortara.runtopia.app.friend.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.ActiveFriendItem;
import net.tortara.runtopia.lib.model.discover.ExtUserinfoBean;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * The items list is shared state: it drives getItemCount and getItemViewType, and removeItem edits
 * it in place, so the count and the on-screen rows stay in step only while every change to it goes
 * through this class's notify calls.
 */
public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    /**
     * These values are compared with ActiveFriendItem.getType(); onCreateViewHolder also treats
     * type 0 as an inactive row.
     */
    public static final int TYPE_DIVIDER = 1;
    public static final int TYPE_ACTIVE = 2;
    public static final int TYPE_INACTIVE = 3;

    /**
     * Only MODE_FOLLOW changes how active rows are bound; the one-argument constructor leaves mode
     * at 0, which binds like the other non-follow modes.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_FOLLOW = 2;
    public static final int MODE_OTHER = 3;
    public int mode = 0;

    public noContentListener emptyContentListener;
    public interface noContentListener {
        void onEmptyContent();
    }

    public OnFirstPageListener firstPageListener;

    /**
     * Holds the open unfollow confirmation so its cancel button can dismiss and clear it; each
     * showCancelDialog call replaces it.
     */
    public AlertDialog dialog;

    public List<ActiveFriendItem> items = new ArrayList<ActiveFriendItem>();

    public List<ActiveFriendItem> pendingItems = new ArrayList<ActiveFriendItem>();

    /**
     * Compared with RecommendUserBean.getRemark() in isNotMobileContact.
     */
    public static String mobileContactRemark = "MOBILE_CONTACT";

    // 未活动好友列表当前是否已展开
    public boolean inactiveExpanded = false;

    /**
     * Delegates to the one-argument constructor for the context, then sets the display mode.
     */
    public FollowAdapter(Context context, int mode) {
        this(context);
        this.mode = mode;
    }

    public boolean isInactiveExpanded() {
        return inactiveExpanded;
    }

    public void setInactiveExpanded(boolean inactiveExpanded) {
        this.inactiveExpanded = inactiveExpanded;
    }

    public void setEmptyContentListener(noContentListener emptyContentListener) {
        this.emptyContentListener = emptyContentListener;
    }

    public void setFirstPageListener(OnFirstPageListener firstPageListener) {
        this.firstPageListener = firstPageListener;
    }

    /**
     * Keeps the caller's list itself and sends no change notification, so the caller must refresh
     * the view; later removals also shrink the caller's list.
     */
    public void setItems(List<ActiveFriendItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the item's raw type, so onCreateViewHolder sees whatever type the data carries.
     */
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    public FollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Active and inactive rows inflate the same layout. The holder class alone tells
     * onBindViewHolder which branch to run. Any type other than 0-3 gets no holder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case TYPE_ACTIVE:
                view = LayoutInflater.from(this.context).inflate(R.layout.adapter_active_friends_item, parent, false);
                holder = new ActiveHolder(view);
                break;
            case 0:
            case TYPE_INACTIVE:
                view = LayoutInflater.from(this.context).inflate(R.layout.adapter_active_friends_item, parent, false);
                holder = new InactiveHolder(view);
                break;
            case TYPE_DIVIDER:
                view = LayoutInflater.from(this.context).inflate(R.layout.adapter_active_friends_divider_item, parent, false);
                holder = new DividerHolder(view);
                break;
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry leaves the recycled row showing whatever it was last bound to.
        final ActiveFriendItem data = items.get(position);
        if (data == null) return;

        if (holder instanceof DividerHolder) {
            final DividerHolder h = (DividerHolder) holder;

            // 未活动好友已展开时，分割区域只保留间距
            if (inactiveExpanded) {
                // When expanded, the divider shrinks to an 8dp blank spacer with no text or click,
                // so the inactive rows below follow on directly.
                ViewGroup.LayoutParams param = DividerHolder.getTitleView(h).getLayoutParams();
                param.height = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 8f);
                DividerHolder.getTitleView(h).setLayoutParams(param);
                DividerHolder.getTitleView(h).setText("");
                DividerHolder.getTitleView(h).setOnClickListener(null);
            } else {
                // When collapsed, the divider is a 44dp tappable title that asks the listener to
                // load the inactive section.
                ViewGroup.LayoutParams param = DividerHolder.getTitleView(h).getLayoutParams();
                param.height = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 44f);
                DividerHolder.getTitleView(h).setLayoutParams(param);
                DividerHolder.getTitleView(h).setText(R.string.view_inactive_friend);
                DividerHolder.getTitleView(h).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the tap does nothing and the flag stays false. The
                        // adapter does not rebind the divider itself, so the spacer look appears
                        // only when the row is next bound.
                        if (firstPageListener != null) {
                            firstPageListener.onFirstPageShow();
                            inactiveExpanded = true;
                        }
                    }
                });
            }
        } else if (holder instanceof ActiveHolder) {
            ActiveHolder h = (ActiveHolder) holder;
            // Rows are recycled, so the tag text, button, cover and cover click are reset before
            // this item's values are applied.
            ActiveHolder.getTagView(h).setText("");
            ActiveHolder.getFollowButton(h).setVisibility(View.GONE);
            ActiveHolder.getFeedImage(h).setVisibility(View.GONE);
            ActiveHolder.getFeedImage(h).setOnClickListener(null);

            String nick = TextUtils.isEmpty(data.getNick()) ? "" : data.getNick();
            ActiveHolder.getNickView(h).setText(nick);
            ActiveHolder.getRootView(h).setTag(data);
            ActiveHolder.getRootView(h).setOnClickListener(profileClickListener);
            CommonUtil.loadAvatarImage(3, ActiveHolder.getAvatarView(h), data.getAvatar(), context);

            // 空跑记录不展示跑动相关信息
            if (data.getLast_run_length() == 0) {
                ActiveHolder.getTagView(h).setVisibility(View.GONE);
            } else {
                ActiveHolder.getTagView(h).setVisibility(View.VISIBLE);

                // The start time is in seconds and the formatter takes milliseconds; 90 becomes
                // 90000. The 1000L literal forces long arithmetic so large second counts cannot
                // overflow int.
                String time = CommonUtil.formatWithPattern(data.getLast_run_start_time() * 1000L, this.context.getResources().getString(R.string.MMM_D_YYYY_time_format));
                ActiveHolder.getTagView(h).setText(time);
            }

            if (mode == MODE_FOLLOW) {
                // 展示关注信息即关注、取消关注按钮，不展示运动记录
                ActiveHolder.getFeedImage(h).setVisibility(View.GONE);
                ActiveHolder.getFollowButton(h).setVisibility(View.VISIBLE);
                ActiveHolder.getFollowButton(h).setText("");
                // The flag means the user is already followed: show the following style and route
                // the click to the unfollow confirmation; otherwise show the follow style and
                // follow directly.
                if (data.getFlag()) {
                    ActiveHolder.getFollowButton(h).setBackgroundResource(R.drawable.btn_following_selector_2_0);
                    // The position stored here is read back by the click listeners. removeItem's
                    // range refresh rebinds later rows so their tags match the shifted positions.
                    ActiveHolder.getFollowButton(h).setTag(position);
                    ActiveHolder.getFollowButton(h).setOnClickListener(unfollowClickListener);
                } else {
                    ActiveHolder.getFollowButton(h).setBackgroundResource(R.drawable.btn_follow_selector_2_0);
                    ActiveHolder.getFollowButton(h).setTag(position);
                    ActiveHolder.getFollowButton(h).setOnClickListener(followClickListener);
                }
            } else {
                // 非纯关注模式，不展示关注、取关按钮，展示对应的运动记录封面
                ActiveHolder.getFollowButton(h).setVisibility(View.GONE);
                ActiveHolder.getFeedImage(h).setVisibility(View.VISIBLE);
                // The item is stored under a keyed tag so it stays apart from the plain tag set on
                // the root view; feedClickListener reads the same key.
                ActiveHolder.getFeedImage(h).setTag(R.id.id_dir_item_name, data);
                ActiveHolder.getFeedImage(h).setOnClickListener(feedClickListener);
                final String url = data.getLast_feed_pic();
                // With no cover URL the image is cleared, so a recycled row does not keep another
                // friend's cover.
                if (!TextUtils.isEmpty(url)) {
                    GlideLoaderUtil.loadDefaultImage(url, ActiveHolder.getFeedImage(h), context);
                } else {
                    ActiveHolder.getFeedImage(h).setImageDrawable(null);
                }
            }
        } else if (holder instanceof InactiveHolder) {
            // 当前已处于展示未活动好友状态
            inactiveExpanded = true;

            InactiveHolder h = (InactiveHolder) holder;
            InactiveHolder.getTagView(h).setText("");
            InactiveHolder.getFollowButton(h).setVisibility(View.GONE);
            InactiveHolder.getFeedImage(h).setVisibility(View.GONE);

            String nick = TextUtils.isEmpty(data.getNick()) ? "" : data.getNick();
            InactiveHolder.getNickView(h).setText(nick);
            InactiveHolder.getRootView(h).setTag(data);
            InactiveHolder.getRootView(h).setOnClickListener(profileClickListener);
            CommonUtil.loadAvatarImage(3, InactiveHolder.getAvatarView(h), data.getAvatar(), context);

            // 空跑记录不展示跑动相关信息
            if (data.getLast_run_length() == 0) {
                InactiveHolder.getTagView(h).setVisibility(View.GONE);
            } else {
                InactiveHolder.getTagView(h).setVisibility(View.VISIBLE);

                String time = CommonUtil.formatWithPattern(data.getLast_run_start_time() * 1000L, this.context.getResources().getString(R.string.MMM_D_YYYY_time_format));
                InactiveHolder.getTagView(h).setText(time);
            }

            // Inactive rows show the follow button in every mode and never show a feed cover.
            InactiveHolder.getFeedImage(h).setVisibility(View.GONE);
            InactiveHolder.getFollowButton(h).setVisibility(View.VISIBLE);
            InactiveHolder.getFollowButton(h).setText("");
            if (data.getFlag()) {
                InactiveHolder.getFollowButton(h).setBackgroundResource(R.drawable.btn_following_selector_2_0);
                InactiveHolder.getFollowButton(h).setTag(position);
                InactiveHolder.getFollowButton(h).setOnClickListener(unfollowClickListener);
            } else {
                InactiveHolder.getFollowButton(h).setBackgroundResource(R.drawable.btn_follow_selector_2_0);
                InactiveHolder.getFollowButton(h).setTag(position);
                InactiveHolder.getFollowButton(h).setOnClickListener(followClickListener);
            }
        }
    }

    /**
     * Opens the detail screen of the friend's last feed, using the item stored under the keyed tag
     * at bind time.
     */
    public View.OnClickListener feedClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ActiveFriendItem data = (ActiveFriendItem) v.getTag(R.id.id_dir_item_name);
            FeedDetailActivity.startWithId(FollowAdapter.this.context, data.getLast_feed_id());
        }
    };

    /**
     * Builds a minimal FollowUser (avatar, user id, nick) from the row's item and opens that
     * user's feed page.
     */
    public View.OnClickListener profileClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final ActiveFriendItem data = (ActiveFriendItem) v.getTag();

            FollowUser followUser = new FollowUser();
            followUser.setAvatar(data.getAvatar());
            followUser.setUser_id(data.getUser_id());
            followUser.setNick(data.getNick());
            MyFeedActivity.startWithFollowUser(FollowAdapter.this.context, followUser);
        }
    };

    /**
     * The follow runs only after the login check's callback confirms the user is not anonymous.
     */
    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int position = (Integer) view.getTag();
            CommonUtil.showLoginInfoDialog(FollowAdapter.this.context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    toggleFollow(position);
                }
            });
        }
    };

    /**
     * Unfollowing needs two steps: the login check, then the confirmation dialog from
     * showCancelDialog.
     */
    public View.OnClickListener unfollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int position = (Integer) view.getTag();
            CommonUtil.showLoginInfoDialog(FollowAdapter.this.context, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                    showCancelDialog(position);
                }
            });
        }
    };

    /**
     * The position comes from a tag set at bind time and may be stale after removals, so
     * out-of-range values are ignored. The toggle works on a copy holding id, avatar and nick. Its
     * result is written to both the copy and the list item before the broadcast.
     */
    private void toggleFollow(int position) {
        if (position <= -1 || position >= items.size()) {
            return;
        }
        FollowUser followUser = items.get(position);
        FollowUser temp = new FollowUser();
        temp.setUser_id(followUser.getUser_id());
        temp.setAvatar(followUser.getAvatar());
        temp.setNick(followUser.getNick());

        boolean shouldFollow = FeedModelManager.toggleFollowFlag(temp, temp.getFlag(), context);
        temp.setFlag(shouldFollow);
        followUser.setFlag(shouldFollow);
        FeedUtils.sendFollowChangeBroadcast(this.context, temp, shouldFollow);
        // A true result (now following) keeps the row and only refreshes it; a false result
        // removes it.
        removeItem(position, shouldFollow);
    }


    /**
     * With store_only false, the row at position is removed. Rows from that point on are refreshed
     * so their position tags shift. For example, removing index 2 of 5 leaves 4 items and rebinds
     * indexes 2 and 3. The empty-content listener fires once the list reaches zero. With
     * store_only true, nothing is removed and the rows from position on are only rebound to show
     * the new flag.
     */
    private void removeItem(int position, boolean store_only) {
        if (!store_only) {
            if (position >= 0 && position < items.size()) {
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size());

                if (items.size() == 0) {
                    if (emptyContentListener != null) {
                        emptyContentListener.onEmptyContent();
                    }
                }
            }
        } else {
            notifyItemRangeChanged(position, items.size());
        }
    }

    /**
     * True only for TYPE_DIVIDER and TYPE_INACTIVE; 0 and TYPE_ACTIVE are excluded first.
     */
    private boolean isValidViewType(int viewType) {
        return viewType != 0
                && viewType != TYPE_ACTIVE
                && (viewType == TYPE_DIVIDER || viewType == TYPE_INACTIVE);
    }

    /**
     * Unlike toggleFollow there is no bounds check, so position must still index items. The copy
     * also takes the current flag, which the confirm button passes to toggleFollowFlag.
     */
    private void showCancelDialog(final int position) {
        FollowUser followUser = items.get(position);
        final FollowUser temp = new FollowUser();
        temp.setUser_id(followUser.getUser_id());
        temp.setAvatar(followUser.getAvatar());
        temp.setNick(followUser.getNick());
        temp.setFlag(followUser.getFlag());

        // A gender value of 2 selects the "her" string; any other value selects "his".
        String msg = String.format(this.context.getString(R.string.blast_post_cancel_follow), temp.getNick(), followUser.getGender() == 2 ? this.context.getString(R.string.her_start) : this.context.getString(R.string.his_start));

        dialog = DialogUtil.createTwoButtonAlert(this.context, null, msg, this.context.getString(R.string.dialog_cancel), this.context.getString(R.string.blast_post_cancel_follow_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel only closes and clears the dialog; the follow state is unchanged.
                        if (FollowAdapter.this.dialog != null) {
                            FollowAdapter.this.dialog.dismiss();
                            FollowAdapter.this.dialog = null;
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (temp != null) {
                            // On confirm, only the copy's flag is updated before the broadcast.
                            // The list item's flag is left as is, and removeItem then drops or
                            // refreshes the row according to the result.
                            boolean status = FeedModelManager.toggleFollowFlag(temp, temp.getFlag(), context);
                            temp.setFlag(status);
                            FeedUtils.sendFollowChangeBroadcast(context, temp, status);
                            removeItem(position, status);
                        }
                    }
                });

        dialog.show();
    }

    /**
     * Calling equals on the constant means a null remark counts as not a mobile contact.
     */
    private boolean isNotMobileContact(RecommendUserBean bean) {
        return !mobileContactRemark.equals(bean.getRemark());
    }

    /**
     * Holds the row's subviews, looked up once per inflated view. The static getters are how
     * onBindViewHolder reaches them.
     */
    public class ActiveHolder extends RecyclerView.ViewHolder {
        public final TextView followButton;
        public final TextView nickView;
        public final TextView tagView;
        public final ImageView avatarView;
        public final ImageView feedImage;
        public final LinearLayout rewardLayout;

        public final View rootView;

        public ActiveHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_avatar);
            this.rewardLayout = (LinearLayout) itemView.findViewById(R.id.ll_discover_reward);
            this.nickView = (TextView) itemView.findViewById(R.id.tv_discover_recom_nick);
            this.tagView = (TextView) itemView.findViewById(R.id.tv_discover_recom_tag);
            this.followButton = (TextView) itemView.findViewById(R.id.tv_discover_recom_follow);
            this.feedImage = (ImageView) itemView.findViewById(R.id.iv_follow_feed_item);
        }

        public static View getRootView(ActiveHolder holder) {
            return holder.rootView;
        }

        public static ImageView getAvatarView(ActiveHolder holder) {
            return holder.avatarView;
        }

        public static TextView getNickView(ActiveHolder holder) {
            return holder.nickView;
        }

        public static TextView getTagView(ActiveHolder holder) {
            return holder.tagView;
        }

        public static TextView getFollowButton(ActiveHolder holder) {
            return holder.followButton;
        }

        public static ImageView getFeedImage(ActiveHolder holder) {
            return holder.feedImage;
        }
    }

    /**
     * Same lookups as ActiveHolder; it is a separate class so the binding can pick the inactive
     * branch with instanceof.
     */
    public class InactiveHolder extends RecyclerView.ViewHolder {
        public final TextView followButton;
        public final TextView nickView;
        public final TextView tagView;
        public final ImageView avatarView;
        public final ImageView feedImage;
        public final LinearLayout rewardLayout;

        public final View rootView;

        public InactiveHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_avatar);
            this.rewardLayout = (LinearLayout) itemView.findViewById(R.id.ll_discover_reward);
            this.nickView = (TextView) itemView.findViewById(R.id.tv_discover_recom_nick);
            this.tagView = (TextView) itemView.findViewById(R.id.tv_discover_recom_tag);
            this.followButton = (TextView) itemView.findViewById(R.id.tv_discover_recom_follow);
            this.feedImage = (ImageView) itemView.findViewById(R.id.iv_follow_feed_item);
        }

        public static View getRootView(InactiveHolder holder) {
            return holder.rootView;
        }

        public static ImageView getAvatarView(InactiveHolder holder) {
            return holder.avatarView;
        }

        public static TextView getNickView(InactiveHolder holder) {
            return holder.nickView;
        }

        public static TextView getTagView(InactiveHolder holder) {
            return holder.tagView;
        }

        public static TextView getFollowButton(InactiveHolder holder) {
            return holder.followButton;
        }

        public static ImageView getFeedImage(InactiveHolder holder) {
            return holder.feedImage;
        }
    }

    /**
     * Holds only the title text. Its own onClick is empty, and the real click handler is set on
     * the title during binding.
     */
    private class DividerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView viewInactiveText;

        public DividerHolder(View itemView) {
            super(itemView);
            this.viewInactiveText = (TextView) itemView.findViewById(R.id.tv_view_inactive);
        }

        public static TextView getTitleView(DividerHolder holder) {
            return holder.viewInactiveText;
        }

        @Override
        public void onClick(View v) {}
    }

    /**
     * Removes or refreshes only the first item with a matching id. A zero id or an empty list does
     * nothing. The method returns -1 whether or not a match is found.
     */
    public int removeByUserId(long user_id, boolean store_only) {
        if (0 != user_id && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getUser_id() == user_id) {
                    removeItem(i, store_only);
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Copies id, avatar and nick from the bean into a new FollowUser; the follow flag is not set.
     */
    private FollowUser toFollowUser(ExtUserinfoBean extUserinfoBean) {
        FollowUser temp = new FollowUser();
        temp.setUser_id(extUserinfoBean.getUser_id());
        temp.setAvatar(extUserinfoBean.getAvater());
        temp.setNick(extUserinfoBean.getNick());
        return temp;
    }

    /**
     * get contact photo uri by contact name
     * 1. you should get READ_CONTACTS permission before call this method
     * 2. you should run this method in worker thread
     */
    @Nullable public static Uri getContactPhotoUri(Context context, String contactName) {
        // Matches contacts whose display name equals contactName exactly and reads the photo URI
        // of the first row. It returns null when there is no cursor, no row or an empty URI. The
        // finally block closes the cursor on every path, including the early return.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.PHOTO_URI },
                ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                new String[] { contactName }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String photoUriStr = cursor.getString(0);
                    if (!TextUtils.isEmpty(photoUriStr)) {
                        return Uri.parse(photoUriStr);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Only stored by its setter.
     */
    public OnFollowAllContactListener followAllContactListener;

    public interface OnFollowAllContactListener {
        void onFollowAllAction();
    }

    public void setFollowAllContactListener(OnFollowAllContactListener followAllContactListener) {
        this.followAllContactListener = followAllContactListener;
    }

    /**
     * An empty phone number returns at once. If the current user's runtopia id is empty, a toast
     * is shown and no SMS screen opens. Otherwise the invite text with that id goes in as the SMS
     * body.
     */
    public static void inviteBySms(Context context, String phone) {
        if (TextUtils.isEmpty(phone)){
            return;
        }
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        MyApplication.setUserInfo(null);
        if (TextUtils.isEmpty(MyApplication.getUserInfo().getRuntopia_id())){
            ToastUtils.showToastText(context,"runtopia_id is null");
            return;
        }
        intent.putExtra("sms_body", context.getString(R.string.friend_invite_code_share_text, MyApplication.getUserInfo().getRuntopia_id()));
        context.startActivity(intent);
    }
    /**
     * Events go through the activity's own trackAction when the context is a BaseCompatActivity,
     * and straight to the flavor's analytics service otherwise.
     */
    public void trackEvent(Context context, String... events) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity)context).trackAction(events);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(events);
        }
    }
}
