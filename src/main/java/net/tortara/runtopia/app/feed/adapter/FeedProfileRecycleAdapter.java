/*
 * Drives a profile feed list. Row 0 holds an info header (view type 201), followed by feed rows,
 * an optional footer (10) and, when there are no feeds, a placeholder row: 202 for an empty,
 * offline or failed load, 203 for a private profile. setPeopleInfo stores the profile, refreshes
 * the header and either inserts a placeholder or hands the feed beans to refreshData or addData,
 * which turn each bean into a row through viewTypeOf. onCreateViewHolder picks a holder per view
 * type, and the inner holders read adapter state such as homeInfo, blockState, isLoading and
 * headerView when they bind. Following or unfollowing changes homeInfo's flag, every feed row and
 * the follower count, then sends a follow-change broadcast.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elmetra.videolist.visibility.items.ListItem;
import com.elmetra.videolist.visibility.scroll.ItemsProvider;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.holder.BaseCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.FeedCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.FootCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.MedalViewHolder;
import net.tortara.runtopia.app.feed.holder.PicRunViewHolder;
import net.tortara.runtopia.app.feed.holder.PicViewHolder;
import net.tortara.runtopia.app.feed.holder.SportViewHolder;
import net.tortara.runtopia.app.feed.holder.VideoCommonViewHolder;
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.view.FeedCommonView;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.activity.ChatActivity;
import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.HonorItemWidget;
import net.tortara.runtopia.lib.view.MeHistoryCardView;

public class FeedProfileRecycleAdapter extends RecyclerView.Adapter<BaseCommonViewHolder> implements ItemsProvider {

    public Context context;
    /**
     * Used only by getListItem to find laid-out holders; while it is null, every lookup returns
     * null.
     */
    public RecyclerView recyclerView;
    /**
     * Shows a toast on successful deletion; it is built once by initCallback in the constructor.
     */
    public ICallBack deleteCallback;
    /**
     * Row models in display order. The constructor puts the header at index 0, and prependFeedItem
     * and the placeholder inserts in setPeopleInfo rely on that by writing at index 1.
     */
    public List<BaseItem> items = new ArrayList<>();
    /**
     * Copied into every feed holder as mPageFlag on each bind.
     */
    public int pageFlag = 2;
    public boolean isRefreshing = false;
    /**
     * Profile shown in the header; null until setPeopleInfo, setHomeInfo or updateHomeInfo
     * supplies one. Its flag drives the follow button: 0 and 2 mean not following, 1 and 3 mean
     * following, and -1 hides the button.
     */
    public MyHomeInfoBean homeInfo;
    /**
     * Target of the follow and unfollow calls; setPeopleInfo and setHomeInfo fill it from the
     * profile user.
     */
    public FollowUser followUser;
    public boolean showImage = true;
    /**
     * The open unfollow confirmation, kept so that either of its buttons can dismiss it and clear
     * this field.
     */
    public Dialog unfollowDialog;
    public CallbackManager callbackManager;
    /**
     * Result of the last follow or unfollow call; it is passed on to the feed rows, the follower
     * count and the broadcast.
     */
    public boolean isFollowed;
    /**
     * Stays -1 until setBlockState runs, and while it is -1 the header leaves the chat/block
     * button untouched; 1 shows the block action and 0 the chat action.
     */
    public int blockState = -1;
    /**
     * When true, the no-content row hides its icon and both texts and is not resized.
     */
    public boolean isLocked = false;
    /**
     * True while a background upload runs: the header shows its progress bar and ignores taps on
     * the background.
     */
    public boolean isLoading = false;
    /**
     * Set by setBackground. The next background image Glide delivers clears it and, if loading is
     * still on, hides the progress bar.
     */
    public boolean isBgUpdated = false;
    /**
     * screenWidth and bgHeight are the pixel size of the Glide target for the background image;
     * bgHeight comes from the common_130 dimension.
     */
    public int screenWidth;
    public int bgHeight;
    /**
     * Copied into each feed holder as isNeedAnim on each bind.
     */
    public boolean needAnim = true;
    /**
     * View of the header row, stored on each header bind that has non-null info. Placeholder rows
     * subtract its height from the screen height, and they skip resizing while it is null.
     */
    public View headerView;
    /**
     * For a 202 row created while online, true gives the load-failure view and false the
     * no-content view; setPeopleInfo resets it to false.
     */
    public boolean loadFailed = false;
    /**
     * Notified when the header's post count is tapped; may be null.
     */
    public OnPostViewClickListener postClickListener;
    /**
     * When true, addData appends no footer. setPeopleInfo sets it whenever it inserts a
     * placeholder row.
     */
    public boolean isBottom = false;
    /**
     * Counts the setPeopleInfo calls that pass the null checks; it is only logged.
     */
    public int infoCount = 0;


    /**
     * The header row (201) is added before anything else so that it sits at index 0, and pageFlag
     * is set to 2 once more. setRecyclerView runs here because getListItem needs the view to find
     * holders.
     */
    public FeedProfileRecycleAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        followUser = new FollowUser();
        initCallback();
        screenWidth = CommonUtil.getScreenWidth(context);
        bgHeight = context.getResources().getDimensionPixelSize(R.dimen.common_130);
        pageFlag = 2;

        //添加信息头
        items.add(new BaseItem(201));
        setRecyclerView(recyclerView);
    }

    /**
     * 设置回调管理
     *
     * @param callbackManager
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    /**
     * 刷新数据
     *
     * @param datas
     */
    public void refreshData(List<FeedItemBean> datas) {
        // Removes only the feed rows. addData then drops the footer and any 202 placeholders, so
        // the header and any 203 row survive a refresh.
        Logger.debug("myFeed", "刷新数据:" + datas);
        clearFeedItems();
        addData(datas);
    }

    /**
     * Appends one row per bean after dropping a trailing footer and every 202 placeholder, then
     * appends a footer when the batch has at least one bean and isBottom is false. Example:
     * [header, feed, footer] plus two beans becomes [header, feed, A, B, footer], with startIndex
     * 2 and endIndex 5. Rows of type 203 are not removed here.
     */
    public void addData(List<FeedItemBean> datas) {

        if (items == null) {
            items = new ArrayList<>();
        } else {
            // size is read before the footer is removed, so when the footer was the only row, the
            // placeholder pass still runs on the now empty list and does nothing.
            final int size = items.size();
            // Only the last row is checked for the footer type.
            if (size > 0 && items.get(size - 1).getViewType() == 10) {
                items.remove(size - 1);
            }
            if (size > 0) {
                removeEmptyPlaceholders();
            }
        }

        // A null batch adds no rows and no footer and leaves startIndex and endIndex at their
        // previous values, but the list is still redrawn.
        if (datas != null) {
            startIndex = items.size();
            for (FeedItemBean feedItem : datas) {
                FeedCommonItem item = new FeedCommonItem(feedItem, viewTypeOf(feedItem));
                items.add(item);
            }
            // An empty batch adds no footer.
            if (datas.size() >= 1 && !isBottom) {
                BaseItem footerItem = new BaseItem(10);
                items.add(footerItem);
            }

            endIndex = getItemCount();
        }
        Logger.error("tatatat>>>startIndex:", startIndex + ",>>>>endIndex:" + endIndex);
        // Both branches redraw every row.
        if (endIndex == 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every 202 row. Removing through the iterator keeps the loop valid while the list
     * shrinks. It notifies nothing, so the caller must redraw.
     */
    private void removeEmptyPlaceholders() {
        List<BaseItem> items = this.items;
        if (items != null && items.size() != 0) {
            for (Iterator<BaseItem> iterator = items.iterator(); iterator.hasNext(); ) {
                BaseItem item = iterator.next();
                if (item.getViewType() == 202) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Clears the bean of every feed row before removing the row, leaving header, footer and
     * placeholder rows in place. It notifies nothing, so the caller must redraw.
     */
    private void clearFeedItems() {
        List<BaseItem> items = this.items;
        if (items != null && items.size() != 0) {
            for (Iterator<BaseItem> iterator = items.iterator(); iterator.hasNext(); ) {
                BaseItem item = iterator.next();
                if (item instanceof FeedCommonItem) {
                    ((FeedCommonItem) item).setFeedItem(null);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Bounds of the last batch from addData: the index of its first row, and the row count
     * afterwards with the footer included. Both are only logged.
     */
    public int startIndex = 0;
    public int endIndex = 0;

    /**
     * Inserts the new feed at index 1, right after the header. A null list or null item is ignored. The final
     * notifyDataSetChanged rebinds every row.
     */
    public void prependFeedItem(FeedItemBean item) {
        if (items == null || item == null) return;
        Logger.debug("添加", "长度：" + items.size());

        FeedCommonItem feedItem = new FeedCommonItem(item, viewTypeOf(item));
        // With rows present, the feed goes right after the header at index 1.
        if (items.size() > 0) {
            items.add(1, feedItem);
        } else {
            // An empty list is replaced by one that holds only the new feed, without a header row.
            items = new ArrayList<>();
            items.add(feedItem);
        }
        Logger.debug("添加", "添加之后长度：" + items.size());
        notifyItemChanged(0);
        notifyItemInserted(1);
        notifyDataSetChanged();
    }

    /**
     * Removes any footer without notifying, then appends a new one only when at least five rows
     * remain, counting the header and placeholders. Example: a header plus three feeds is four
     * rows, so the list ends without a footer and is not redrawn.
     */
    public void addFooter() {
        removeFooter(false);
        if (items.size() >= 5) {
            BaseItem footerItem = new BaseItem(10);
            items.add(footerItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first footer row found. With needRefresh, the removal is notified at the
     * footer's current index, which is taken before the iterator removes it; without it, the
     * caller must redraw.
     */
    public void removeFooter(boolean needRefresh) {
        List<BaseItem> list = items;
        if (list == null) {
            return;
        }
        for (Iterator<BaseItem> iterator = list.iterator(); iterator.hasNext(); ) {
            BaseItem item = iterator.next();
            if (item.getViewType() == 10) {
                if (needRefresh) {
                    notifyItemRemoved(items.indexOf(item));
                }
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Removes the first feed row whose bean equals item, notifies the removal at its index and
     * shows the delete-success toast. When no row matches, nothing changes and no toast appears.
     */
    public void removeFeedItem(FeedItemBean item) {
        if (items == null) {
            return;
        }
        for (ListIterator<BaseItem> it = items.listIterator(); it.hasNext(); ) {
            // Calling nextIndex before next gives the index of the row that next returns.
            int position = it.nextIndex();
            BaseItem baseItem = it.next();
            if (!(baseItem instanceof FeedCommonItem)) {
                continue;
            }
            FeedItemBean curFeedItem = ((FeedCommonItem) baseItem).getFeedItem();
            if (curFeedItem != null && curFeedItem.equals(item)) {
                notifyItemRemoved(position);
                it.remove();
                ToastUtils.showResourceToast(context, R.string.delete_suc);
                break;
            }
        }
    }

    /**
     * Feed types 3, 7, 8, 9, 11, 15 and 16 get a holder wrapping a new FeedCommonView. Types 201,
     * 203 and 10 inflate the header, private and footer layouts against parent without attaching
     * them. Any other type returns null.
     */
    @Override
    public BaseCommonViewHolder<? extends BaseItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new PicViewHolder(new FeedCommonView(context));
        } else if (viewType == 15 || viewType == 16) {
            return new PicRunViewHolder(new FeedCommonView(context));
        } else if (viewType == 7 || viewType == 8) {
            return new SportViewHolder(new FeedCommonView(context));
        } else if (viewType == 9) {
            return new MedalViewHolder(new FeedCommonView(context));
        }else if(viewType==11){
            return new VideoCommonViewHolder(new FeedCommonView(context));
        } else if (viewType == 201) {
            return new InfoHeadViewHold(LayoutInflater.from(context).inflate(R.layout.adapter_my_blast_top_info, parent, false));
        } else if (viewType == 203) {
            return new LockedPrivateViewHold(LayoutInflater.from(context).inflate(R.layout.view_private_locked, parent, false));
        } else if (viewType == 10) {
            return new FootCommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        } else if (202 == viewType) {
            // For 202, the kind of placeholder is fixed when the holder is created: no network
            // gives the offline view, and otherwise loadFailed chooses between load failure and no
            // content.
            if (!NetUtil.isNetEnable(context)) {
                return new NoNetViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_network, parent, false));
            } else {
                if (loadFailed) {
                    return new LoadFailViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_load_fail, parent, false));
                } else {
                    return new NoContentViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_content, parent, false));
                }
            }
        }
        return null;
    }

    /**
     * Feed holders get the adapter's animation flag, image flag, callback manager, page flag and
     * current user id copied in before onBind. A change to those fields therefore reaches a row
     * only on its next bind.
     */
    @Override
    public void onBindViewHolder(BaseCommonViewHolder holder, int position) {
        BaseItem baseItem = items.get(position);
        if (holder instanceof FeedCommonViewHolder) {
            FeedCommonViewHolder feedHolder = (FeedCommonViewHolder) holder;
            feedHolder.isNeedAnim = needAnim;
            feedHolder.mIsShowImage = showImage;
            feedHolder.mCallbackManager = callbackManager;
            feedHolder.mPageFlag = pageFlag;
            feedHolder.mUserId = MyApplication.getUserId();
            // A feed holder sitting on a row that is not a feed item gets the fields but is not
            // bound.
            if (baseItem instanceof FeedCommonItem) {
                feedHolder.onBind(position, (FeedCommonItem) baseItem);
            }
        } else {
            // Other holders bind from the row item; the header ignores the item and reads homeInfo
            // instead.
            holder.onBind(position, baseItem);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list reports the 202 placeholder type instead of indexing into the
        // list.
        if (isEmpty()) {
            return 202;
        }
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    /**
     * With needRefresh false, the new value is dropped rather than stored; only a refreshing call
     * changes loadFailed.
     */
    public void setLoadFailed(boolean loadFailed, boolean needRefresh) {
        if (needRefresh) {
            this.loadFailed = loadFailed;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds row 0, the header, which reads blockState when it binds the chat/block button.
     */
    public void setBlockState(int state) {
        blockState = state;
        notifyItemChanged(0);
    }


    /**
     * Returns the laid-out holder at position when it implements ListItem, and null otherwise.
     * Positions that are not laid out give null, because findViewHolderForAdapterPosition only
     * sees laid-out holders.
     */
    @Override
    public ListItem getListItem(int position) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
        return (vh instanceof ListItem) ? (ListItem) vh : null;
    }

    @Override
    public int listItemSize() {
        // Every row counts, including the header, footer and placeholders.
        return getItemCount();
    }


    /**
     * Fired by a tap on the header's post count, once bindStats has set that listener.
     */
    public interface OnPostViewClickListener {
        void onPostClick();
    }

    public void setPostClickListener(OnPostViewClickListener listener) {
        this.postClickListener = listener;

    }

    /**
     * Holds the profile header. Its views are looked up once by id in the constructor. Each bind
     * reads the adapter's homeInfo instead of the row item and calls the adapter's bind helpers.
     */
    class InfoHeadViewHold extends BaseCommonViewHolder {
        public ImageView avatarView;         //头像
        public ImageView genderView;         //性别
        public LinearLayout topLayer;        //顶部浮层
        public ImageView bgView;             //背景
        public TextView nameView;            //名称
        public TextView followingNumView;    //关注数量
        public TextView followerNumView;     //粉丝数量
        public ProgressBar uploadProgress;   //背景加载进度

        public ImageView starIcon;           //等级图标
        public TextView starText;            //等级文字
        public TextView locationView;      //地点
        public LinearLayout chatFollowLayout;   //关注、留言容器
        public Button chatButton;              //聊天/屏蔽按钮
        public Button followButton;             //关注按钮
        public TextView postNumView;         //发布数量

        public RelativeLayout socialLayout;  //社交布局
        public View dividerView;             //官方账号分割线
        public MeHistoryCardView historyCard; //历史数据卡片
        public LinearLayout honorLayout;      //勋章容器
        public TextView feedIdView;          //ID

        public InfoHeadViewHold(@NonNull View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.mSdvMyBlastAvatar);
            genderView = (ImageView) itemView.findViewById(R.id.mIvUserGender);
            topLayer = (LinearLayout) itemView.findViewById(R.id.mRlMyBlastTopLayer);
            bgView = (ImageView) itemView.findViewById(R.id.mIvMyBg);
            nameView = (TextView) itemView.findViewById(R.id.mTvMyBlastName);
            followingNumView = (TextView) itemView.findViewById(R.id.mTvMyBlastFollowingNum);
            followerNumView = (TextView) itemView.findViewById(R.id.mTvMyBlastFollowerNum);
            uploadProgress = (ProgressBar) itemView.findViewById(R.id.mPbUploadBg);

            starIcon = (ImageView) itemView.findViewById(R.id.mPeopleInfoStarIv);
            starText = (TextView) itemView.findViewById(R.id.mPeopleInfoStarTv);
            locationView = (TextView) itemView.findViewById(R.id.mPeopleLocalTv);
            chatFollowLayout = (LinearLayout) itemView.findViewById(R.id.mChatAndFollowLLayout);
            chatButton = (Button) itemView.findViewById(R.id.mPeopleChatBtn);
            followButton = (Button) itemView.findViewById(R.id.mTvMyBlastFollowingAction);

            postNumView = (TextView) itemView.findViewById(R.id.mPostNumTv);

            socialLayout = (RelativeLayout) itemView.findViewById(R.id.mProfileSocialRLayout);
            dividerView = itemView.findViewById(R.id.mProfileOfficeDividerV);
            historyCard = (MeHistoryCardView) itemView.findViewById(R.id.mProfileHistoryCardV);
            honorLayout = (LinearLayout) itemView.findViewById(R.id.mHonorLLayout);
            feedIdView = (TextView) itemView.findViewById(R.id.myFeedIDTv);
            //窄屏时缩小按钮文字
            if (screenWidth < 720) {
                followButton.setTextSize(11);
                chatButton.setTextSize(11);
            }
        }

        @Override
        public void onBind(int position, BaseItem item) {
            // Network state is sampled at bind time, and it decides which parts of the header are
            // refreshed.
            bindHead(homeInfo, NetUtil.isNetEnable(context));
        }

        private void bindHead(final MyHomeInfoBean info, boolean isNetEnable) {

            //添加进度条 更新背景
            if (isLoading) {
                // isLoading is set by setLoadingStatus and cleared by setBackground,
                // updateUserInfo and the background image callback.
                uploadProgress.setVisibility(View.VISIBLE);
            } else {
                uploadProgress.setVisibility(View.GONE);
            }
            //不为空的时候
            if (info != null) {
                // With null info, only the progress bar changes and headerView keeps its old
                // value.
                final PeopleIdBean bean = info.getUser();

                // These five helpers run both online and offline; the ones below run only online.
                bindFollowButton(bean, this, info, isNetEnable);
                bindNick(bean, this);
                bindRuntopiaId(bean);
                bindLocation(bean, this);
                bindHonors(bean, this);

                // Offline, the background, buttons, grade, avatar, gender, counts and history card
                // keep whatever this holder last showed, and the divider is shown instead.
                if (isNetEnable) {
                    dividerView.setVisibility(View.GONE);
                    bindBackground(bean, this);
                    bindActionButtons(bean, this, isNetEnable);
                    bindGradeIcon(starText, starIcon, bean);
                    bindAvatar(bean, this);
                    bindGender(bean, this);
                    bindOfficialState(bean, this, info);
                    bindHistoryCard(bean, this, info, isNetEnable);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                // Published so that placeholder rows can size themselves to the space below the
                // header.
                headerView = itemView;
            }

        }

        /**
         * Formats the ID string resource with the id. A null or empty id leaves the previous text
         * in place.
         */
        private void bindRuntopiaId(PeopleIdBean bean) {
            if (bean != null) {
                String runtopiaId = bean.getRuntopia_id();
                if (!TextUtils.isEmpty(runtopiaId)) {
                    feedIdView.setText(context.getString(R.string.ID, runtopiaId));
                }
            }

        }
    }

    /**
     * Offline placeholder for a 202 row. The context must be a MyFeedActivity, because a tap while
     * online casts it to reload the user info, the feed list from 0 and the block status.
     */
    class NoNetViewHold extends BaseCommonViewHolder {
        @Bind(R.id.mNoNetWorkLLayout)
        public LinearLayout noNetLayout;
        public View holderView;

        public NoNetViewHold(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setBackgroundResource(R.color.white);
        }

        /**
         * Centres the message and makes the row as tall as the screen minus the header. Unlike the
         * no-content and private rows, no minimum applies: for example, a 1920 px screen and a
         * 1000 px header give 920 px.
         */
        private void setupLayout(View view) {

            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                noNetLayout.setLayoutParams(layoutParams);
                //重设父布局的高度
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - headerView.getHeight());
                itemView.setLayoutParams(lp);

            }
        }

        @Override
        public void onBind(int position, BaseItem item) {
            // The listener is replaced on every bind, and a tap while offline only logs.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isNetEnable = NetUtil.isNetEnable(context);
                    Logger.error("MyFeedActivity", "isNetEnable>>>>>" + isNetEnable);
                    if (isNetEnable) {
                        Logger.error("MyFeedActivity", "2    isNetEnable>>>>>" + isNetEnable);
                        ((MyFeedActivity) context).loadUserInfo();
                        ((MyFeedActivity) context).loadFeedList(false, 0L);
                        ((MyFeedActivity) context).loadBlockStatus();
                    }
                }
            });
            setupLayout(headerView);
        }
    }

    /**
     * Failed-load placeholder for a 202 row created online while loadFailed was true. Taps behave
     * like the offline row and carry the same MyFeedActivity requirement.
     */
    class LoadFailViewHold extends BaseCommonViewHolder {
        @Bind(R.id.mNoLoadLLayout)
        public LinearLayout loadFailLayout;
        public View holderView;

        public LoadFailViewHold(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setBackgroundResource(R.color.white);
        }

        /**
         * Sized like the offline row, as screen height minus header height with no minimum; the
         * passed view is also kept in holderView.
         */
        private void setupLayout(View view) {
            this.holderView = view;

            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                loadFailLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - headerView.getHeight());
                itemView.setLayoutParams(lp);
            }

        }

        @Override
        public void onBind(int position, BaseItem item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isNetEnable = NetUtil.isNetEnable(context);
                    Logger.error("MyFeedActivity  LoadFailViewHold", "isNetEnable>>>>>" + isNetEnable);
                    if (isNetEnable) {
                        Logger.error("MyFeedActivity   LoadFailViewHold", "2    isNetEnable>>>>>" + isNetEnable);
                        ((MyFeedActivity) context).loadUserInfo();
                        ((MyFeedActivity) context).loadFeedList(false, 0L);
                        ((MyFeedActivity) context).loadBlockStatus();
                    }
                }
            });
            setupLayout(headerView);
        }
    }

    /**
     * Empty-feed placeholder. On the viewer's own profile it shows the no_content_one text plus
     * the bottom hint; otherwise it shows the No_feed_yet text alone.
     */
    class NoContentViewHold extends BaseCommonViewHolder {

        @Bind(R.id.mTvViewNoContentBottomText)
        public TextView bottomTextView;
        @Bind(R.id.mTvViewNoContentInfo)
        public TextView infoTextView;
        @Bind(R.id.mIvIcon)
        public ImageView iconView;
        @Bind(R.id.mNoContentLLayout)
        public LinearLayout contentLayout;

        public View holderView;

        public NoContentViewHold(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setBackgroundResource(R.color.white);
            // The bottom hint starts hidden, and only a bind for the viewer's own profile shows
            // it.
            bottomTextView.setVisibility(View.GONE);
        }

        /**
         * Applies the same rules as onBind to the given holder.
         */
        private void bindState(NoContentViewHold holder) {
            holder.infoTextView.setVisibility(View.VISIBLE);

            if (homeInfo != null && homeInfo.getUser() != null && MyApplication.getUserInfo() != null
                    && MyApplication.getUserInfo().getUser_id() == homeInfo.getUser().getUser_id()) {
                holder.infoTextView.setText(R.string.no_content_one);
                holder.bottomTextView.setVisibility(View.VISIBLE);
            } else {
                holder.infoTextView.setText(R.string.No_feed_yet);
                holder.bottomTextView.setVisibility(View.GONE);
            }
            if (isLocked) {
                holder.bottomTextView.setVisibility(View.GONE);
                holder.infoTextView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
            } else {

                if (headerView != null) {
                    holder.setupLayout(headerView);
                    holder.infoTextView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
            }
        }


        @Override
        public void onBind(int position, BaseItem item) {
            infoTextView.setVisibility(View.VISIBLE);

            // Own profile means the logged-in user id equals the header user's id. Any null along
            // the way counts as another user's profile.
            if (homeInfo != null && homeInfo.getUser() != null && MyApplication.getUserInfo() != null
                    && MyApplication.getUserInfo().getUser_id() == homeInfo.getUser().getUser_id()) {
                infoTextView.setText(R.string.no_content_one);
                bottomTextView.setVisibility(View.VISIBLE);
            } else {
                infoTextView.setText(R.string.No_feed_yet);
                bottomTextView.setVisibility(View.GONE);
            }
            // isLocked wins over the text choice: the icon and both texts are hidden and the row
            // keeps its size.
            if (isLocked) {
                bottomTextView.setVisibility(View.GONE);
                infoTextView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            } else {

                // setupLayout runs after the text is chosen, because it reads that text to pick
                // the minimum height. Without a header, it is skipped.
                if (headerView != null) {
                    setupLayout(headerView);
                    infoTextView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                }
            }

        }


        /**
         * Height is the screen height minus the header height, raised to a minimum: the common_230
         * dimension when the own-profile text shows, common_190 otherwise. The text is compared
         * with the no_content_one string, ignoring case. Example: 100 px left below the header and
         * a 300 px minimum give a 300 px row.
         */
        public void setupLayout(View view) {
            this.holderView = view;

            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contentLayout.setLayoutParams(layoutParams);
                int screenHeight = CommonUtil.getScreenHeight(context) - headerView.getHeight();
                int defaultHeight;
                if (infoTextView.getText().toString().equalsIgnoreCase(infoTextView.getResources().getString(R.string.no_content_one))) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.common_230);
                } else {
                    defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.common_190);
                }
                if (screenHeight <= defaultHeight) {
                    screenHeight = defaultHeight;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
                itemView.setLayoutParams(lp);
            }

        }
    }


    /**
     * Placeholder for a 203 row, which setPeopleInfo adds when another user's profile has
     * community content hidden.
     */
    class LockedPrivateViewHold extends BaseCommonViewHolder {

        @Bind(R.id.mPrivateLLayout)
        public LinearLayout privateLayout;

        public View holderView;

        public LockedPrivateViewHold(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setBackgroundResource(R.color.white);
        }


        @Override
        public void onBind(int position, BaseItem item) {
            setupLayout(headerView);
        }

        /**
         * Sized like the no-content row, but with the common_136 dimension as its only minimum.
         * Without a header, nothing changes.
         */
        private void setupLayout(View view) {
            this.holderView = view;

            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                privateLayout.setLayoutParams(layoutParams);
                int screenHeight = CommonUtil.getScreenHeight(context) - headerView.getHeight();
                int default_height = context.getResources().getDimensionPixelSize(R.dimen.common_136);
                if (screenHeight <= default_height) {
                    screenHeight = default_height;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
                itemView.setLayoutParams(lp);
            }

        }
    }


    /**
     * 更改对用户的关注状态
     *
     * @param flag
     */
    public void changeFollowState(boolean flag) {
        // Writes only 1 or 0 to the flag, never 2 or 3, then marks every feed row and redraws all
        // rows. Before homeInfo is set, nothing happens.
        if (homeInfo != null) {
            if(flag){
                homeInfo.setFlag(1);
            }else{
                homeInfo.setFlag(0);
            }
            //还要更新已有列表中的用户的关注状态
            updateFollowedItems(flag);

            notifyDataSetChanged();
        }
    }

    /**
     * Sets is_followed on every feed bean in the list, whoever its author is, skipping rows
     * without a bean. It does not redraw.
     */
    public void updateFollowedItems(boolean isFollowed) {
        if (isEmpty()) {
            return;
        }
        for (BaseItem item : items) {
            if (item instanceof FeedCommonItem) {
                FeedItemBean feed = ((FeedCommonItem) item).getFeedItem();
                if (feed != null) {
                    feed.setIs_followed(isFollowed);
                }
            }
        }
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    /**
     * Requires homeInfo and its user to be set. Stores the new URL on the user, ends the loading
     * state and sets isBgUpdated, then rebinds the header so that it loads the new background.
     */
    public void setBackground(String url) {
        Logger.info("背景", "更新adpter url=" + url);
        homeInfo.getUser().setBack_ground(url);
        Logger.info("背景", "更新adpter url muser" + homeInfo.getUser().getBack_ground());
        isLoading = false;
        isBgUpdated = true;
        notifyItemChanged(0);
    }

    /**
     * Ignores null and does not redraw; the header picks up the new info on its next bind.
     */
    public void updateHomeInfo(MyHomeInfoBean info) {
        if (info != null) {
            homeInfo = info;
        }
    }

    /**
     * Online only. Official accounts (isofficial 1) hide the card; other accounts show it, filled
     * from info.
     */
    private void bindHistoryCard(PeopleIdBean bean, InfoHeadViewHold holder, MyHomeInfoBean info, boolean isNetEnable) {
        if (isNetEnable && bean != null) {
            if (bean.getIsofficial() == 1) {
                holder.historyCard.setVisibility(View.GONE);
            } else {
                holder.historyCard.setVisibility(View.VISIBLE);
                holder.historyCard.setData(info,1);
            }
        }
    }

    /**
     * Official accounts hide the following, follower and post counts and show the divider. Other
     * accounts show the counts through bindStats and hide the divider.
     */
    private void bindOfficialState(PeopleIdBean bean, InfoHeadViewHold holder, MyHomeInfoBean info) {

        if (bean != null) {
            if (bean.getIsofficial() == 1) {
                holder.socialLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.socialLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                bindStats(bean, holder, info);
            }
        }
    }

    /**
     * info must not be null, since its counts are read before any check. The listeners capture the
     * counts and the user at bind time, so a later change reaches them only after a rebind.
     */
    private void bindStats(final PeopleIdBean bean, InfoHeadViewHold holder, final MyHomeInfoBean info) {
        final int followings = info.getFollowings();
        final int followers = info.getFollowers();
        int posts = info.getPosts();

        setCountText(holder.followingNumView, followings, context.getString(R.string.blast_following_num));
        setCountText(holder.followerNumView, followers, context.getString(R.string.blast_follower_num));
        setCountText(holder.postNumView, posts, context.getString(R.string.blast_post_num));

        if (bean != null) {
            holder.followingNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any count of zero or more passes, so the check blocks only negative counts.
                    if (followings >= 0)
                        FollowActivity.start(context, false, bean.getUser_id());
                }
            });

            holder.followerNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followers >= 0) {
                        FollowActivity.start(context, true, bean.getUser_id());
                    }
                }
            });

            holder.postNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post count only forwards the tap, and it does nothing while no listener
                    // is set.
                    if (postClickListener != null) {
                        postClickListener.onPostClick();
                    }
                }
            });
        }
    }

    /**
     * Does nothing offline. Online, it hides the chat/follow area on the viewer's own profile,
     * when the flag is -1 and for official accounts; otherwise it shows the area styled for the
     * flag.
     */
    private void bindFollowButton(PeopleIdBean bean, final InfoHeadViewHold holder, final MyHomeInfoBean info, boolean isNetEnable) {
        if (isNetEnable) {
            if (bean != null && MyApplication.getUserInfo() != null && bean.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                holder.chatFollowLayout.setVisibility(View.GONE);
            } else {
                if (homeInfo.getFlag() == -1) {
                    holder.chatFollowLayout.setVisibility(View.GONE);
                    return;
                }
                if (bean != null && bean.getIsofficial() == 1) {
                    holder.chatFollowLayout.setVisibility(View.GONE);
                    return;
                }
                holder.chatFollowLayout.setVisibility(View.VISIBLE);
                holder.followButton.setBackgroundResource(getFollowDrawable(homeInfo.getFlag()));
                Logger.error("tag", "Falg>>>>" + homeInfo.getFlag());
                // updateFollowButton sets its own background, so the one getFollowDrawable set
                // just before does not remain.
                updateFollowButton(homeInfo.getFlag(), holder.followButton);
            }

            // Also reached on the viewer's own profile; the -1 and official cases return before
            // any listener is set. toggleFollow reads the adapter's homeInfo, not info.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow(holder.followButton, null, info, holder.followerNumView);
                }
            });
        }
    }

    private void bindNick(PeopleIdBean bean, InfoHeadViewHold holder) {
        if (bean != null) {
            holder.nameView.setText(bean.getNick());
        }
    }

    /**
     * Joins city and country as "city, country". With only a city, the text ends in ", "; with
     * neither, it shows Location_unknown. Example: a city set and an empty country give "city, ".
     */
    private void bindLocation(PeopleIdBean bean, InfoHeadViewHold holder) {
        if (bean != null) {
            StringBuffer location = new StringBuffer();
            if (!TextUtils.isEmpty(bean.getCity())) {
                location.append(bean.getCity());
                location.append(", ");
            }
            if (!TextUtils.isEmpty(bean.getCountry())) {
                location.append(bean.getCountry());
            }
            String text = location.toString();
            if (TextUtils.isEmpty(text)) {
                holder.locationView.setText(R.string.Location_unknown);
            } else {
                holder.locationView.setText(text);
            }
        }
    }

    /**
     * With a user present, first clears the honor row so widgets do not pile up across rebinds.
     * Then, for non-official users with honors, it adds one HonorItemWidget per honor in list
     * order.
     */
    private void bindHonors(PeopleIdBean user, InfoHeadViewHold holder) {
        if (user != null) {
            if (user.getIsofficial() == 1 || user.getHonors() == null || user.getHonors().size() <= 0) {
                if (holder.honorLayout.getChildCount() > 0) {
                    holder.honorLayout.removeAllViews();
                }
            } else {
                if (holder.honorLayout.getChildCount() > 0) {
                    holder.honorLayout.removeAllViews();
                }
                for (int i = 0, size = user.getHonors().size(); i < size; i++) {
                    HonorItemWidget honorView = new HonorItemWidget(context, user.getHonors().get(i));
                    holder.honorLayout.addView(honorView);
                }
            }
        }

    }

    /**
     * Needs to be online, a non-official user, a known block state and someone else's profile.
     * Then state 1 puts the block action and state 0 the chat action on the same button; any other
     * case leaves the button as it was.
     */
    private void bindActionButtons(PeopleIdBean bean, InfoHeadViewHold holder, boolean isNetEnable) {
        if (isNetEnable && (bean == null || bean.getIsofficial() != 1)) {
            if (blockState != -1 && null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() != bean.getUser_id()) {
                if (-1 != blockState) {
                    if (blockState == 1) {
                        //显示屏蔽按钮
                        bindBlockButton(holder, bean);
                    } else if (blockState == 0) {
                        //显示聊天按钮
                        bindChatButton(holder, bean);
                    }
                }
            }
        }
    }

    /**
     * Tapping opens ChatActivity with an ImPrivateFrom built from the user's id, nick and avatar,
     * under the extra key chatBean.
     */
    private void bindChatButton(InfoHeadViewHold holder, final PeopleIdBean bean) {
        holder.chatButton.setBackgroundResource(R.drawable.icon_chat_selector);
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImPrivateFrom chatUser = new ImPrivateFrom(bean.getUser_id(), bean.getNick(), bean.getAvatar());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatBean", chatUser);
                context.startActivity(intent);
            }
        });
    }


    /**
     * The block state is captured when the listener is made, so a new state applies only after the
     * header rebinds. State 1 offers Unblock in an action sheet; state 0 offers Block and then a
     * confirmation dialog. In both cases the button is disabled before the manager call, which
     * receives the button view.
     */
    private View.OnClickListener blockClickListener(final int blockState, final PeopleIdBean bean, InfoHeadViewHold holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int isBlock = blockState;
                Logger.debug("block", "isBlock=" + isBlock);
                final String dialogText = context.getString(R.string.dialog_cancel);
                // Used as the label of the confirm button in the block dialog.
                final String unBlockText = context.getString(R.string.Block);
                if (1 == isBlock) {

                    DialogUtil.showActionSheet(context, context.getString(R.string.Unblock), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            v.setEnabled(false);
                            FeedListManager.unblockUserWithView(context, bean.getUser_id(), v);


                        }
                    });
                } else if (0 == isBlock) {
                    DialogUtil.showActionSheet(context, context.getString(R.string.Block), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.Block_dialog_tips), dialogText, unBlockText, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    v.setEnabled(false);
                                    FeedListManager.blockUserWithView(context, bean.getUser_id(), v);
                                }
                            }).show();
                        }
                    });

                }
            }
        };
    }

    /**
     * Uses the same button as chat, with the block drawable and a listener for the current
     * blockState.
     */
    private void bindBlockButton(InfoHeadViewHold holder, PeopleIdBean bean) {
        holder.chatButton.setBackgroundResource(R.drawable.icon_block_selector);
        holder.chatButton.setOnClickListener(blockClickListener(blockState, bean, holder));
    }

    /**
     * Tapping opens MyFeedActivity's picker with the user's id and current background, unless an
     * upload is running. Values starting with http load through Glide, sized screenWidth by
     * bgHeight. Other non-empty values are decoded as a local file. Empty values, or ones
     * containing the none string, show the default drawable.
     */
    private void bindBackground(final PeopleIdBean bean, final InfoHeadViewHold holder) {
        if (bean != null) {
            Logger.info("PeopleInfoListAdapter 背景", "user bg=" + bean.getBack_ground());
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLoading)
                        ((MyFeedActivity)context).showAvatarPicker(bean.getUser_id(), bean.getBack_ground());
                }
            });
            final String backGround = bean.getBack_ground();

            if (!TextUtils.isEmpty(backGround) && !backGround.contains(context.getString(R.string.none))) {
                if (backGround.startsWith("http")) {
                    Logger.info("背景", "url=" + backGround);
                    // The tag records the requested URL, and the callback draws only if the tag
                    // still matches, so a late result for an older URL cannot replace a newer one
                    // on a reused view.
                    holder.bgView.setTag(backGround);
                    GlideLoaderUtil.loadSizedTarget(backGround, context, R.drawable.bg, screenWidth, bgHeight, new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            Logger.info("背景", "loadedImage=>>" + resource);
                            if (resource != null) {
                                // After setBackground, the first image delivered clears
                                // isBgUpdated and, if loading is still on, hides the progress bar.
                                if (isBgUpdated) {
                                    isBgUpdated = false;
                                    if (isLoading) {
                                        isLoading = false;
                                        holder.uploadProgress.setVisibility(View.GONE);
                                    }
                                }
                                if (TextUtils.equals((String) holder.bgView.getTag(), backGround)) {
                                    holder.bgView.setImageDrawable(resource);
                                }

                            }
                        }
                    });

                } else {
                    Logger.info("图片", "背景图片高：" + holder.bgView.getMeasuredHeight());
                    Bitmap bitmap = BitmapUtil.decodeSampledFile(backGround, 480, holder.bgView.getMeasuredHeight());
                    holder.bgView.setImageBitmap(bitmap);
                }


            } else {
                holder.bgView.setImageResource(R.drawable.bg);
            }
        }
    }

    /**
     * Gender 2 shows the female icon and 1 the male icon; any other value hides the icon.
     */
    private void bindGender(PeopleIdBean bean, InfoHeadViewHold infoHolder) {
        if (bean != null) {
            if (bean.getGender() == 2) {
                infoHolder.genderView.setVisibility(View.VISIBLE);
                infoHolder.genderView.setImageResource(R.drawable.ic_female);
            } else if (bean.getGender() == 1) {
                infoHolder.genderView.setVisibility(View.VISIBLE);
                infoHolder.genderView.setImageResource(R.drawable.ic_male);
            } else {
                infoHolder.genderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null avatar loads nothing and sets no listener. Otherwise only the first space-separated
     * entry is loaded, so "a.jpg b.jpg" loads a.jpg. A tap while online opens ShowImageActivity
     * with every entry plus the avatar's screen position and measured size.
     */
    private void bindAvatar(final PeopleIdBean bean, final InfoHeadViewHold holder) {
        if (bean != null) {
            String avatar = bean.getAvatar();
            String mAvatarUrl = null;
            if (avatar != null) {
                if (TextUtils.isEmpty(avatar) || !(avatar.split(" ", -1).length > 0)) {
                    mAvatarUrl = avatar;
                } else {
                    String[] avatars = avatar.split(" ", -1);
                    mAvatarUrl = avatars[0];
                }

                CommonUtil.loadAvatarImage(bean.getGender(), holder.avatarView, mAvatarUrl, context);

                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetUtil.isNetEnable(context)) {
                            // Split again at tap time, so the list reflects the user's avatar at
                            // that moment rather than at bind.
                            String[] avatarList = bean.getAvatar().split(" ", -1);
                            int[] location = new int[2];
                            holder.avatarView.getLocationOnScreen(location);

                            if (avatarList != null && avatarList.length > 0) {
                                ShowImageActivity.start(context, avatarList, false, location[0], location[1], holder.avatarView.getMeasuredWidth(), holder.avatarView.getMeasuredHeight());
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Maps show_type to view type: 0→3, 1→8, 2→7, 3 and 7→9, 4→11, 5→15, 6→16. Any other show_type
     * falls back to 3, the picture holder. Each result must be a type that onCreateViewHolder
     * handles.
     */
    private int viewTypeOf(@NonNull FeedItemBean item) {

        if (item.getShow_type() == 0) {
            return 3;
        } else if (item.getShow_type() == 1) {
            return 8;
        } else if (item.getShow_type() == 2) {
            return 7;
        } else if (item.getShow_type() == 3) {
            return 9;
        } else if (item.getShow_type() == 7) {
            return 9;
        } else if (item.getShow_type() == 4) {
            return 11;
        } else if (item.getShow_type() == 5) {
            return 15;
        } else if (item.getShow_type() == 6) {
            return 16;
        }
        return 3;
    }

    /**
     * 初始化回调
     */
    private void initCallback() {
        // Only success shows a toast; data errors and network errors are ignored.
        deleteCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                ToastUtils.showResourceToast(context, R.string.delete_feed_success);
            }

            @Override
            public <T> void onDataError(T data, String message) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        };
    }


    /**
     * Affects only later addData calls and redraws nothing.
     */
    public void setBottom(boolean isBottom) {
        Logger.error("PeopleInfoListAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    /**
     * 更新关注等的数量
     *
     * @param info      关注等的数据
     * @param textView  对应的控件
     * @param isAttator 判断加一还是减一
     */
    private void updateFollowerCount(MyHomeInfoBean info, TextView textView, boolean isAttator) {
        // homeInfo must be non-null, since it is logged first. Adds one to info's followers when
        // isAttator is true and subtracts one otherwise, then rewrites the text; for example, 41
        // followers and a follow give 42. The count is not clamped at zero.
        Logger.error("tag", "改变Flag状态>>>>" + homeInfo.getFlag());
        if (isAttator) {
            info.setFollowers(info.getFollowers() + 1);
            Logger.error("tag", "改变Flag状态>>>>isFollow===" + isAttator + ">>>>TopUser=" + info.getFollowers());
        } else {
            info.setFollowers(info.getFollowers() - 1);
            Logger.error("tag", "改变Flag状态>>>>isFollow  end===" + isAttator + ">>>>TopUser=" + info.getFollowers());
        }

        setCountText(textView, info.getFollowers(), context.getString(R.string.blast_follower_num));
    }

    /**
     * Flags 1 and 3 give the chat selector; 0, 2 and any other value give the follow selector.
     */
    public static int getFollowDrawable(int flag) {
        switch (flag) {
            case 0:
                return R.drawable.selector_people_follow;
            case 1:
                return R.drawable.selector_people_chat;
            case 2:
                return R.drawable.selector_people_follow;
            case 3:
                return R.drawable.selector_people_chat;
            default:
                return R.drawable.selector_people_follow;
        }
    }

    /**
     * 设置文字数量和后缀
     *
     * @param textView 对应的控件
     * @param number   数量
     * @param content  后缀
     */
    private void setCountText(TextView textView, int number, String content) {
        String numberStr = new String();
        // Counts above 100000 show as 99999+, while exactly 100000 prints as 100000.
        if (number > 100000) {
            numberStr = "99999+";
        } else {
            numberStr = String.valueOf(number);
        }


        // content is a format string that takes the number as a string. The spans below assume the
        // number opens the result, since they cover characters 0 to the number's length.
        String content_str = String.format(content, numberStr);

        SpannableString spanText = new SpannableString(content_str);


        // Example: 42 gives numberEnd 2, so characters 0 to 2 get the number style and font, and
        // the rest gets the tips style.
        int numberEnd = numberStr.length();
        int textEnd = spanText.length();
        //设置字体

        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Runtopia00.ttf");
        // The typeface is read from assets on every call.
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", type);

        TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.meFollowNoStyle);
        spanText.setSpan(span, 0, numberEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(fontSpan, 0, numberEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan span2 = new TextAppearanceSpan(context, R.style.meFollowTipsStyle);
        spanText.setSpan(span2, numberEnd, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText, TextView.BufferType.SPANNABLE);
        textView.setLineSpacing(3, 1f);

    }

    /**
     * Ignores null info or a null user. Stores the info, resets loadFailed, copies the user into
     * followUser for follow calls and rebinds the header. When only the header is present, another
     * user's private profile gets a 203 row and an empty batch gets a 202 row; both set isBottom
     * and skip the data. Otherwise the batch is appended for loadMore or replaces the feed rows.
     */
    public void setPeopleInfo(MyHomeInfoBean homeInfo, List<FeedItemBean> datas, boolean loadMore) {
        if (homeInfo == null) {
            return;
        }
        PeopleIdBean bean = homeInfo.getUser();
        if (bean == null) {
            return;
        }

        Logger.error("MyFeedActivity", "setPeopleInfo>>" + infoCount);
        loadFailed = false;
        infoCount++;
        this.homeInfo = homeInfo;
        followUser.setUser_id(bean.getUser_id());
        followUser.setNick(bean.getNick());
        followUser.setAvatar(bean.getAvatar());
        followUser.setGender(bean.getGender());
        followUser.setBack_ground(bean.getBack_ground());
        followUser.setNew_grade(bean.getNew_grade());

        //更新头部
        notifyItemChanged(0);
        //隐私锁定页面
        if (bean.isInvisible_community() && MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != bean.getUser_id()) {

            // A size below 2 means only the header is present. With more rows already shown, a
            // private profile falls through to the data path instead.
            if (items != null && items.size() < 2) {
                items.add(new BaseItem(203));
                notifyItemInserted(1);
                isBottom = true;
                return;
            }
        }
        // When other rows exist, an empty refresh goes to refreshData, and [header, feed, footer]
        // then ends as [header] with no placeholder.
        if (datas == null || datas.size() == 0) {
            if (items != null && items.size() < 2) {
                items.add(new BaseItem(202));
                notifyItemInserted(1);
                isBottom = true;
                return;
            }
        }


        if (loadMore) {
            addData(datas);
        } else {
            refreshData(datas);
        }

    }

    /**
     * Unlike setPeopleInfo, it clears the avatar on the stored user, so the header's bindAvatar
     * loads nothing. followUser gets no avatar and takes its grade from info rather than from the
     * user. Redraws every row.
     */
    public void setHomeInfo(MyHomeInfoBean homeInfo) {
        if (homeInfo == null) {
            return;
        }
        this.homeInfo = homeInfo;
        if (homeInfo != null && homeInfo.getUser() != null) {
            homeInfo.getUser().setAvatar(null);
        }
        final PeopleIdBean homeInfoBean = homeInfo.getUser();
        if (homeInfoBean == null) {
            return;
        }
        followUser.setUser_id(homeInfoBean.getUser_id());
        followUser.setNick(homeInfoBean.getNick());
        followUser.setGender(homeInfoBean.getGender());
        followUser.setBack_ground(homeInfoBean.getBack_ground());
        followUser.setNew_grade(homeInfo.getNew_grade());
        notifyDataSetChanged();
    }

    /**
     * 用户信息改变之后，通知信息流更新相关数据
     *
     * @param userInfo 用户信息的对象
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Needs a non-null avatar, and a bean with a user on every feed row. Ends the loading
        // state, updates matching feed authors, updates the header's user when the ids match, then
        // redraws every row.
        if (items == null || items.size() == 0 || userInfo == null) {
            return;
        }
        isLoading = false;

        Logger.debug("avatar", "url=" + userInfo.getAvatar());
        // Feed rows keep only the first space-separated entry, so "a.jpg b.jpg" becomes a.jpg. The
        // header user below keeps the whole string, which bindAvatar splits itself.
        String avatar = userInfo.getAvatar().split(" ", -1)[0];
        long userID = userInfo.getUser_id();

        for (BaseItem item : items) {
            if (item instanceof FeedCommonItem) {
                FeedItemBean bean = ((FeedCommonItem) item).getFeedItem();
                if (bean.getUser().getUser_id() == userID) {
                    bean.getUser().setAvatar(avatar);
                    if (userInfo.getNick() != null) {
                        bean.getUser().setNick(userInfo.getNick());
                    }
                    bean.getUser().setGender(userInfo.getGender());
                    bean.getUser().setBack_ground(userInfo.getBack_ground());
                }
                Logger.debug("follow", "更新头像");
            }
        }
        if (homeInfo != null && homeInfo.getUser() != null && homeInfo.getUser().getUser_id() == userInfo.getUser_id()) {
            homeInfo.getUser().setAvatar(userInfo.getAvatar());
            // The header takes the nick even when it is null, unlike the feed rows.
            homeInfo.getUser().setNick(userInfo.getNick());
            homeInfo.getUser().setGender(userInfo.getGender());
        }

        notifyDataSetChanged();


    }


    /**
     * Rebinds the header so that its progress bar matches the new state.
     */
    public void setLoadingStatus(boolean isLoading) {
        this.isLoading = isLoading;
        Logger.error("背景", ">>>>updateLoadingStatus :" + this.isLoading);
        notifyItemChanged(0);


    }

    /**
     * The id is the position, so it does not follow a row when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The title text is hidden in every case. For user ids other than 0 and 1 the level icon is
     * shown; for those two it is hidden, though its image is still set.
     */
    private void bindGradeIcon(TextView titleView, ImageView icon, PeopleIdBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getUser_id() != 0 && bean.getUser_id() != 1) {
            titleView.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(CommonUtil.getLevelImageRes(bean.getNew_grade(), 0));
        } else {
            titleView.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            icon.setImageResource(CommonUtil.getLevelImageRes(bean.getNew_grade(), 0));
        }
    }

    /**
     * Matches the first feed row by feed_id, copies the comment count, praise count and praised
     * state, then redraws every row. item must be non-null, and so must every feed bean checked
     * before the match.
     */
    public void updateFeedCounts(FeedItemBean item) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (BaseItem baseItem : items) {
            if (baseItem instanceof FeedCommonItem) {
                FeedItemBean itemBean = ((FeedCommonItem) baseItem).getFeedItem();
                if (itemBean.getFeed_id() == item.getFeed_id()) {
                    itemBean.setComment_num(item.getComment_num());
                    itemBean.setPraise_num(item.getPraise_num());
                    itemBean.setIs_praised(item.isIs_praised());
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Matches by getId, not feed_id, and skips rows without a bean. Copies the feed_id and upload
     * state into the first match and rebinds only that row.
     */
    public void updateFeedItem(FeedItemBean item) {

        if (isEmpty()) {
            return;
        }
        if (item == null) {
            return;
        }
        for (ListIterator<BaseItem> it = items.listIterator(); it.hasNext(); ) {
            int position = it.nextIndex();
            BaseItem baseItem = it.next();
            if (!(baseItem instanceof FeedCommonItem)) {
                continue;
            }
            FeedItemBean curFeedItem = ((FeedCommonItem) baseItem).getFeedItem();
            if (curFeedItem == null) {
                continue;
            }
            if (curFeedItem.getId() == item.getId()) {
                curFeedItem.setFeed_id(item.getFeed_id());
                curFeedItem.setIsUpload(item.getIsUpload());
                notifyItemChanged(position);
                break;
            }
        }
    }


    private void setFollowingStyle(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_following_selector_2_0);
    }

    /**
     * 关注或取消关注好友的操作
     *
     * @param followBtn
     */
    private void toggleFollow(final Button followBtn, final ICallBack callback, final MyHomeInfoBean info, final TextView followerView) {
        // homeInfo and its user must be set. Flags 0 and 2 follow at once: 0 becomes 1 and 2
        // becomes 3, and the feed rows, button, follower count and broadcast are updated. Any
        // other flag opens a confirmation, and confirming unfollows and sets 1 to 0 and any other
        // flag to 2. Example: flag 2 and a tap give flag 3, the following style and one more
        // follower.
        int isFollow = homeInfo.getFlag();
        //当前未关注，执行关注
        if (isFollow == 0 || 2 == homeInfo.getFlag()) {
            isFollowed = true;
            isFollowed = FeedModelManager.followUser(followUser, true, context);
            if (homeInfo.getFlag() == 0) {
                homeInfo.setFlag(1);
            } else {
                homeInfo.setFlag(3);
            }
            updateFollowedItems(isFollowed);
            followBtn.setBackgroundResource(getFollowDrawable(homeInfo.getFlag()));
            updateFollowButton(homeInfo.getFlag(), followBtn);
            updateFollowerCount(info, followerView, isFollowed);
            // This local shadows the field; it is built from the header user and the new state for
            // the broadcast.
            FollowUser followUser = FollowUser.transformFollowBean(homeInfo.getUser(), isFollowed);
            FeedUtils.sendFollowChangeBroadcast(context, followUser, isFollowed);
        } else {
            isFollowed = false;
            String hisStart = context.getString(R.string.his_start);
            String startWord = hisStart;
            // Gender 2 uses the her_start wording in the message; other genders use his_start.
            if (homeInfo.getUser().getGender() == 2) {
                String herStart = context.getString(R.string.her_start);
                startWord = herStart;
            }
            String unMarkFollow = String.format(context.getString(R.string.blast_post_cancel_follow), homeInfo.getUser().getNick(), startWord);
            // Kept in unfollowDialog so that either button can dismiss it and clear the field.
            unfollowDialog = DialogUtil.createTwoButtonAlert(context,
                    null, unMarkFollow, context.getString(R.string.dialog_cancel),
                    context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (unfollowDialog != null) {
                        unfollowDialog.dismiss();
                        unfollowDialog = null;
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (unfollowDialog != null) {
                        unfollowDialog.dismiss();
                        unfollowDialog = null;
                    }
                    // The callback argument is passed through; the header passes null.
                    isFollowed = FeedModelManager.unfollowUser(context, followUser, false, callback);
                    int flag = 2;
                    if (homeInfo.getFlag() == 1) {
                        flag = 0;
                    }
                    homeInfo.setFlag(flag);
                    updateFollowedItems(isFollowed);
                    followBtn.setBackgroundResource(getFollowDrawable(flag));
                    updateFollowButton(homeInfo.getFlag(), followBtn);
                    updateFollowerCount(info, followerView, isFollowed);
                    FollowUser followUser = FollowUser.transformFollowBean(homeInfo.getUser(), isFollowed);
                    FeedUtils.sendFollowChangeBroadcast(context, followUser, isFollowed);
                }
            });
            unfollowDialog.show();
        }

    }

    /**
     * Flags 1 and 3 get the following style and every other flag the follow style; either one
     * replaces the button's current background.
     */
    private void updateFollowButton(int flag, Button btn) {
        switch (flag) {
            case 0:
                setFollowStyle(btn);
                break;
            case 1:
                setFollowingStyle(btn);
                break;
            case 2:
                setFollowStyle(btn);
                break;
            case 3:
                setFollowingStyle(btn);
                break;
            default:
                setFollowStyle(btn);
                break;
        }

    }

    private void setFollowStyle(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_follow_selector_2_0);
    }

    /**
     * getListItem needs this view; without it, every lookup returns null.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


}
