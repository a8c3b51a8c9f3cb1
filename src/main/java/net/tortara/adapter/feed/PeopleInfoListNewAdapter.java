/*
 * Adapts one user's profile page to a list. Row 0 is a profile header built from MyHomeInfoBean,
 * and each later row p shows feedList.get(p - 1) as a plain or reblast post. When there are no
 * feeds, a single placeholder row shows either a no-network view or a no-content view. getCount
 * and getItemViewType fix this layout, and getView hands each row to a bind helper, which leaves
 * its result in the shared boundView field. Public setters change homeInfo, feedList or a display
 * flag, then call notifyDataSetChanged so the rows rebind. A follow or unfollow goes through
 * handleFollowClick, which writes the new flag to homeInfo, to every feed and to the button.
 */
package net.tortara.adapter.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.im.activity.ChatActivity;
import net.tortara.runtopia.lib.im.model.base.ChatTransformBean;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.ui.feed.MyFeedNewActivity;
import net.tortara.runtopia.app.me.MyMedalActivity;
import net.tortara.runtopia.app.me.MyPbestActivity;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.view.ReBlastInfoView;

public class PeopleInfoListNewAdapter extends BaseAdapter {

    /**
     * Cast to Activity by the back button, to MyFeedNewActivity by the no-network retry tap and to
     * BaseCompatActivity by showLogoutFailed, so those paths need a context of those types.
     */
    private Context context;
    /**
     * Feed rows sit one position below their list index because position 0 is the header. This may
     * be null until refreshData or appendData creates it. The first constructor stores the
     * caller's list reference, so the in-place edits here change that same list.
     */
    private List<FeedDetail> feedList;
    //个人信息数据
    private MyHomeInfoBean homeInfo;
    /**
     * Created by both constructors; setHomeInfo copies the profile user
     * into it and follow requests read it.
     */
    private FollowUser followUser;
    /**
     * Handed to every feed view in bindFeedDetail.
     */
    private ICallBack callBack;
    /**
     * Facebook callback manager, passed through to every feed view.
     */
    private CallbackManager callbackManager;

    private boolean isLoadingData = false;
    /**
     * Passed to every feed view as its source type.
     */
    private int sourceType;
    /**
     * Passed to feed views through setIsShowImage on every bind. Its setter notifies, so the
     * change shows at once.
     */
    private boolean showImage = true;
    /**
     * The header view from the last time row 0 was bound; it stays null until then. The
     * placeholder row subtracts its height from the screen height to fill the rest of the screen.
     */
    private View topInfoView;
    /**
     * Scratch result that getView returns. getView seeds it with convertView, and the bind helpers
     * replace it only when they inflate or create a new view.
     */
    private View boundView;
    /**
     * When true, the placeholder row shows the no-network layout instead of the no-content layout.
     */
    private boolean noNetwork = false;
    /**
     * Passed to feed views. setNeedPicAnim does not notify, so a change only shows on the next
     * bind.
     */
    private boolean needPicAnim = true;
    /**
     * While true, bindNoContent hides the icon and both texts, leaving a blank full-size row until
     * setIsLoading(false) is called.
     */
    private boolean isLoading = true;//数据是否正在加载,在未加载账户数据空时，要处于Loading状态

    /**
     * getItemViewType only returns 0 (header), 1 (feed) and 2 (placeholder). Every returned value
     * must stay below getViewTypeCount, which is 3.
     */
    private static final int TYPE_INFO_HEAD = 0;//个人信息
    private static final int TYPE_FEED_ITEM = TYPE_INFO_HEAD + 1;//Feed信息
    private static final int TYPE_NO_CONTENT = TYPE_FEED_ITEM + 1;//空或没网
    private static final int TYPE_FOOTER = TYPE_NO_CONTENT + 1;
    /**
     * Indexed by grade - 1, so grades 1 to 7 map to one to seven stars. Grade 0 leaves the star
     * image as it was, so the grade must lie in 0..7.
     */
    private  int[] starResIds = {R.drawable.ic_1stars,
             R.drawable.ic_2stars,
             R.drawable.ic_3stars,
             R.drawable.ic_4stars,
             R.drawable.ic_5stars,
             R.drawable.ic_6stars,
             R.drawable.ic_7stars};

    /**
     * Holds the unfollow confirmation dialog so either button can dismiss it and clear the
     * reference.
     */
    private Dialog dialog;

    /**
     * Set by handleFollowClick to true on follow and false on unfollow. The onSuccess callback
     * built in bindHomeInfo reads it: true adds one to followings, false subtracts one from
     * followers.
     */
    private boolean isFollowing;

    /**
     * Keeps the caller's profile and feed list. myHomeInfo must not be null, because its flag is
     * read for the log line. followUser starts empty and is only filled by setHomeInfo.
     */
    public PeopleInfoListNewAdapter(Context context, MyHomeInfoBean myHomeInfo, List<FeedDetail> mData, int sourceType, ICallBack callBack, PostBlastProgressView progressView, CallbackManager callbackManager) {
        this.context = context;
        this.feedList = mData;
        this.sourceType = sourceType;
        this.callBack = callBack;
        homeInfo = myHomeInfo;
        this.callbackManager = callbackManager;
        followUser = new FollowUser();
        Logger.debug("adapter", "================flag=" + this.homeInfo.getFlag());
    }

    /**
     * Copies the profile user's fields into the existing followUser object instead of replacing
     * it, so follow requests and reblast views bound later see this user. A null info makes
     * getCount return 0, which hides every row.
     */
    public void setHomeInfo(MyHomeInfoBean info) {
        this.homeInfo = info;
        if (homeInfo != null && homeInfo.getUser() != null) {
            this.followUser.setUser_id(homeInfo.getUser().getUser_id());
            this.followUser.setNick(homeInfo.getUser().getNick());
            this.followUser.setAvatar(homeInfo.getUser().getAvatar());
            this.followUser.setGender(homeInfo.getUser().getGender());
            this.followUser.setBack_ground(homeInfo.getUser().getBack_ground());
        }
        notifyDataSetChanged();
    }

    /** get follow background by status(follow, following...) */
    public static int getFollowBgRes(int status) {
        // Flags 1 and 3 get the chat selector. Every other value keeps the follow selector,
        // including 0 and 2, which handleFollowClick treats as not yet followed. For example, 2
        // gives selector_people_follow.
        int followBg = R.drawable.selector_people_follow;
        Logger.debug("view", "follow 状态背景图：" + status + " follow:2130837701 following:2130837704");
        switch (status) {
            case 1:
                followBg = R.drawable.selector_people_chat;
                break;
            case 3:
                followBg = R.drawable.selector_people_chat;
                break;
        }
        return followBg;
    }

    /**
     * Chooses a bind helper by row type. A type with no branch returns convertView unchanged
     * through boundView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Logger.debug("type", "type==" + type);
        // Must come before the helpers. bindInfoHead only overwrites boundView when it inflates,
        // so a recycled header returns convertView itself.
        boundView = convertView;
        if (type == TYPE_INFO_HEAD) {
            bindInfoHead(convertView);
            // Saved after binding so the placeholder row can size itself from the header height.
            // The header is row 0 and the placeholder is row 1.
            topInfoView = boundView;
        } else if (type == TYPE_FEED_ITEM) {
            bindFeedItem(convertView, position, type);
        } else if (type == TYPE_NO_CONTENT) {
            showEmptyView(convertView);
        }
        return boundView;
    }

    /**
     * The no-network branch inflates a fresh layout on every call and ignores convertView. Its
     * height is the screen height minus the header height: a 1920 px screen with a 600 px header
     * gives 1320 px. Tapping it asks MyFeedNewActivity.loadData(false, 0L) to reload.
     */
    private void showEmptyView(View convertView) {
        Logger.debug("list", "没数据或没有网");
        if (noNetwork) {//没有网络
            View layout = LayoutInflater.from(context).inflate(R.layout.view_no_network, null);
            if (topInfoView != null) {
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - topInfoView.getHeight()));
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyFeedNewActivity) context).loadData(false, 0L);
                }
            });
            boundView = layout;
        } else {//没数据
            Logger.debug("myFeed", "isLoading=" + isLoading);
            NoContentViewHold noContentHold;
            // Standard holder pattern: the no-content views are looked up once, cached in the
            // view's tag, and read back from the tag when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_no_content, null);
                noContentHold = new NoContentViewHold();
                noContentHold.bottomTextView = (TextView) convertView.findViewById(R.id.mTvViewNoContentBottomText);
                noContentHold.infoView = (TextView) convertView.findViewById(R.id.mTvViewNoContentInfo);
                noContentHold.iconView = (ImageView) convertView.findViewById(R.id.mIvIcon);
                convertView.setTag(noContentHold);
            } else {
                noContentHold = (NoContentViewHold) convertView.getTag();
            }
            bindNoContent(convertView, noContentHold);
            boundView = convertView;
        }
    }

    /**
     * Row position p maps to feed index p - 1, so position 1 shows the first feed. Plain posts and
     * reblasts share one view type. A recycled view is therefore reused only when it is the
     * matching class; otherwise a new view of the right class is built.
     */
    private void bindFeedItem(View convertView, int position, int type) {
        BlastInfoView bView = null;
        ReBlastInfoView rView = null;
        FeedDetail feed = feedList.get(position - 1);
        Logger.debug("myblast", " adatpter type=" + type + " postion=" + position + " blastId =" + feed.getBlast_id() + " id=" + feed.getId() + " convertView=" + convertView);
        // A reblast needs both a non-null inner post and an inner blast id above zero. An inner
        // post with blast_id 0 is shown as a plain post.
        if (feed.getReblast() != null&&feed.getReblast().getBlast_id()>0) { //是转发
            if (convertView != null && convertView instanceof ReBlastInfoView) {
                rView = (ReBlastInfoView) convertView;
            } else {
                rView = new ReBlastInfoView(context);
            }
        } else { //不是转发
            if (convertView != null && convertView instanceof BlastInfoView) {
                bView = (BlastInfoView) convertView;
            } else {
                bView = new BlastInfoView(context);
            }
        }
        bindFeedDetail(feed, rView, bView);
        // Exactly one of the two views is non-null here, so this picks the one that was bound.
        boundView = rView != null ? rView : bView;
    }

    /** bind the Feed info*/
    private void bindFeedDetail(FeedDetail feed, ReBlastInfoView rView, BlastInfoView bView) {
        // Both branches follow the same order: bind with null feed and text, set the animation,
        // picture-label and image flags, then bind the real feed with the current login user.
        Logger.debug("myblast", "bview=" + bView + " rView=" + rView);
        if (bView != null) {//不是转发
            bView.bindFeed((FeedDetail) null, (String)null);
            bView.setIsNeedPicAnim(needPicAnim);
            bView.setIsPicLabel(feed.getPic_link());
            bView.setIsShowImage(showImage);
            bView.bindFeedWithCallBack(feed, MyApplication.getUserInfo(), sourceType, callBack, callbackManager, null);
        } else if (rView != null) {//是转发
            rView.bindData((FeedDetail) null, (String)null);
            rView.setIsNeedPicAnim(needPicAnim);
            // For a reblast, the picture label comes from the inner reblasted post, not the outer
            // wrapper. The reblast view also gets followUser as the page's user.
            rView.setIsPicLabel(feed.getReblast().getPic_link());
            rView.setIsShowImage(showImage);
            rView.setCurrentPageUser(followUser);
            rView.setData(feed, MyApplication.getUserInfo(), sourceType, callBack, null, callbackManager, null);
        }
        Logger.debug("list", "================================create_time=" + feed.getCreate_time());
    }

    /** bind info head*/
    private void bindInfoHead(View convertView) {
        InfoHeadViewHold hold;
        // A new header is inflated once and its child views are cached in the tag. A recycled
        // header reuses that holder. Either way bindHomeInfo rebinds every field from homeInfo.
        if (convertView == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_my_blast_top_info, null);
            hold = new InfoHeadViewHold();
            hold.avatarView = (ImageView) contentView.findViewById(R.id.mSdvMyBlastAvatar);
            hold.genderView = (ImageView) contentView.findViewById(R.id.mIvUserGender);
            hold.topLayer = (LinearLayout) contentView.findViewById(R.id.mRlMyBlastTopLayer);
            hold.bgImageView = (ImageView) contentView.findViewById(R.id.mIvMyBg);
            hold.backButton = (ImageButton) contentView.findViewById(R.id.mTvMyBlastBackAction);
            hold.blockButton = (ImageView) contentView.findViewById(R.id.mTvMyBlastBlockAction);
            hold.nameView = (TextView) contentView.findViewById(R.id.mTvMyBlastName);
            hold.followingNumView = (TextView) contentView.findViewById(R.id.mTvMyBlastFollowingNum);
            hold.followerNumView = (TextView) contentView.findViewById(R.id.mTvMyBlastFollowerNum);
            hold.bgProgress = (ProgressBar) contentView.findViewById(R.id.mPbUploadBg);
            hold.starView = (ImageView) contentView.findViewById(R.id.mPeopleInfoStarIv);

            hold.totalRunNumView = (TextView) contentView.findViewById(R.id.mTotalRunNumTv);
            hold.totalRunUnitView = (TextView) contentView.findViewById(R.id.mTotalRunUnitTV);
            hold.localView = (TextView) contentView.findViewById(R.id.mPeopleLocalTv);
            hold.localView = (TextView) contentView.findViewById(R.id.mPeopleLocalTv);
            hold.pbMedalLayout = (LinearLayout) contentView.findViewById(R.id.mPbAndMedalLLayout);
            hold.pbButton = (Button) contentView.findViewById(R.id.mPeoplePbBtn);
            hold.medalButton = (Button) contentView.findViewById(R.id.mPeopleMedalBtn);
            hold.chatFollowLayout = (LinearLayout) contentView.findViewById(R.id.mChatAndFollowLLayout);
            hold.chatButton = (Button) contentView.findViewById(R.id.mPeopleChatBtn);
            hold.followButton = (Button) contentView.findViewById(R.id.mTvMyBlastFollowingAction);
            contentView.setTag(hold);
            // This is the only place the header changes boundView. On reuse, the convertView
            // seeded by getView is returned.
            boundView = contentView;
        } else {
            hold = (InfoHeadViewHold) convertView.getTag();
        }
        bindHomeInfo(hold, homeInfo);
    }

    /**
     * The row is first sized to fill its parent, with both texts shown. While isLoading is true,
     * all three views are hidden. Once loading is done and the header is known, the row height
     * becomes screen height minus header height and all three views show. If the header is still
     * unknown, the icon keeps its earlier visibility.
     */
    private void bindNoContent(View convertView, NoContentViewHold noContentHold) {
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));//do this to fill the view
        noContentHold.bottomTextView.setVisibility(View.VISIBLE);
        noContentHold.infoView.setVisibility(View.VISIBLE);
        noContentHold.infoView.setText(R.string.no_content_one);
        if (isLoading) {
            noContentHold.bottomTextView.setVisibility(View.GONE);
            noContentHold.infoView.setVisibility(View.GONE);
            noContentHold.iconView.setVisibility(View.GONE);
        } else {//加载完成了
            if (topInfoView != null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - topInfoView.getHeight()));
                noContentHold.bottomTextView.setVisibility(View.VISIBLE);
                noContentHold.infoView.setVisibility(View.VISIBLE);
                noContentHold.iconView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Drives the header's background progress bar on every bind. It is cleared by
     * setShowBgProgress(false), by applyUserInfo when a feed list exists, or when an updated
     * background finishes loading.
     */
    private boolean showBgProgress = false;
    /**
     * Set by updateBackground and consumed by the next successful URL load of the background. This
     * way the progress bar is hidden only after the new image has arrived.
     */
    private boolean bgUpdated=false;
    /**
     * Caches the header's child views in the header view's tag so a recycled header skips
     * findViewById.
     */
    class InfoHeadViewHold {
        private ImageView avatarView;
        private ImageView genderView;
        private LinearLayout topLayer;
        private ImageView bgImageView;
        private ImageButton backButton;
        private ImageView blockButton;
        private TextView nameView;
        private TextView followingNumView;
        private TextView followerNumView;
        private ProgressBar bgProgress;
        private ImageView starView;
        private TextView totalRunNumView;
        private TextView totalRunUnitView;
        private TextView localView;
        private LinearLayout pbMedalLayout;
        private Button pbButton;
        private Button medalButton;
        private LinearLayout chatFollowLayout;
        private Button chatButton;
        private Button followButton;

    }

    /**
     * Caches the no-content row's two texts and icon.
     */
    class NoContentViewHold {
        private TextView bottomTextView;
        private TextView infoView;
        private ImageView iconView;

    }
    /**
     * Rebinds the whole header from info on each call, replacing every click listener, so recycled
     * headers never keep an earlier user's handlers. bindInfoHead always passes homeInfo, so info
     * and homeInfo are the same object here.
     */
    private void bindHomeInfo(InfoHeadViewHold hold, MyHomeInfoBean info) {
        if (showBgProgress) {
            hold.bgProgress.setVisibility(View.VISIBLE);
        } else {
            hold.bgProgress.setVisibility(View.GONE);
        }
        if (info != null) {
            PeopleIdBean user = info.getUser();
            if (user != null){
                Logger.info("背景","user bg="+user.getBack_ground());
                hold.bgImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!showBgProgress ){
                        }
                    }
                });
                String backImage = user.getBack_ground();
                if (!TextUtils.isEmpty(backImage)) {//有背景图片
                    // Index 0 is the top layer's width and index 1 its height, matching the
                    // LayoutParams constructor arguments. The image request asks for that same
                    // size.
                    int[] sizes = CommonUtil.getViewSize(hold.topLayer);
                    ViewGroup.LayoutParams params = hold.bgImageView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(sizes[0], sizes[1]);
                    } else {
                        params.width = sizes[0];
                        params.height = sizes[1];
                    }
                    // Any value starting with http, https included, loads asynchronously through
                    // the image loader. Anything else is read as a local file path and decoded
                    // with 480 and the view's measured height.
                    if (backImage.startsWith("http")) {
                        Logger.info("背景","url="+backImage);
                        ImageLoaderUtil.displayImageSized(backImage, sizes[0], sizes[1], new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Logger.info("背景","loadedImage="+loadedImage);
                                if (loadedImage != null) {
                                    // The listener keeps hold, so it updates the header it was
                                    // started for. Only the first load after updateBackground
                                    // clears bgUpdated and hides the progress bar; later loads
                                    // just set the bitmap.
                                    if (bgUpdated) {
                                        bgUpdated = false;
                                        if (showBgProgress){
                                            showBgProgress = false;
                                            hold.bgProgress.setVisibility(View.GONE);
                                        }
                                    }
                                    hold.bgImageView.setImageBitmap(loadedImage);
                                }
                            }
                        });
                    } else {
                        Logger.info("图片","背景图片高："+hold.bgImageView.getMeasuredHeight());
                        hold.bgImageView.setImageBitmap(BitmapUtil.decodeSampledFile(backImage, 480
                                , hold.bgImageView.getMeasuredHeight()));
                    }
                } else {
                    // An empty or null background falls back to the bundled R.drawable.bg.
                    hold.bgImageView.setImageResource(R.drawable.bg);
                }
            }
            if (user != null) {
                hold.nameView.setText(user.getNick());
            }
            hold.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });//返回退出当前Activity

            // The block button shows only when the viewer is logged in, the page belongs to
            // someone else, and blockStatus is not -1. Status 1 turns the chat button into the
            // blocked label, and status 0 makes it a chat button.
            if (!CommonUtil.isAnonymous()) {//已登录
                if (user != null && MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != user.getUser_id()) {
                    if (-1 == blockStatus) {//不用显示
                        hold.blockButton.setVisibility(View.GONE);
                    } else {
                        //0表示没有对黑名单进行过任何操作 1代表已经添加
                        View.OnClickListener l;
                        if (1 == blockStatus) {
                            hold.blockButton.setImageResource(R.drawable.icon_block_page);
                            bindBlockedButton(hold);
                        } else if (0 == blockStatus) {
                            hold.blockButton.setImageResource(R.drawable.icon_block_page);
                            bindChatButton(hold, user);
                        }
                        // The listener captures blockStatus as it is now, so after a block or
                        // unblock, setBlockStatus must rebind the header for the next tap to offer
                        // the other action.
                        l = createBlockListener(blockStatus, user, hold);
                        hold.blockButton.setOnClickListener(l);
                        hold.blockButton.setVisibility(View.VISIBLE);
                    }
                } else {//自己的主页不显示
                    hold.blockButton.setVisibility(View.GONE);
                }
            } else {//未登录不显示
                hold.blockButton.setVisibility(View.GONE);
            }

            // Grade n shows starResIds[n - 1]; grade 3, for example, shows ic_3stars.
            if (info.getGrade() != 0){
                hold.starView.setImageResource(starResIds[info.getGrade() - 1]);
            }

            if (user != null) {
                String avatar = user.getAvatar();
                if (avatar != null) {
                    // The avatar string can hold several images separated by spaces. The header
                    // shows the first, and a tap opens all of them in ShowImageActivity from the
                    // avatar's on-screen position. For "a.jpg b.jpg" the header shows a.jpg and
                    // the viewer gets both. The limit of -1 keeps trailing empty parts, so "a.jpg
                    // " gives ["a.jpg", ""].
                    String initAvatar = avatar;
                    if (!TextUtils.isEmpty(initAvatar) && initAvatar.split(" ", -1).length > 0)
                        initAvatar = initAvatar.split(" ", -1)[0];
                    CommonUtil.displayAvatar(user.getGender(), hold.avatarView, initAvatar, context);
                    hold.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] allIcons = user.getAvatar().split(" ",-1);
                            int[] location = new int[2];
                            hold.avatarView.getLocationOnScreen(location);
                            if (allIcons != null && allIcons.length > 0) {
                                ShowImageActivity.start2(context, allIcons, false, location[0], location[1], hold.avatarView.getMeasuredWidth(),hold.avatarView.getMeasuredHeight());
                            }
                        }
                    });
                }
            }
            if (user != null) {
                // Gender 2 shows the female icon, 1 the male icon, and any other value the unknown
                // icon.
                if (user.getGender() == 2) {
                    hold.genderView.setImageResource(R.drawable.ic_female);
                } else if (user.getGender() == 1) {
                    hold.genderView.setImageResource(R.drawable.ic_male);
                } else {
                    hold.genderView.setImageResource(R.drawable.ic_whatmale);
                }
            }
            // The distance and its unit are only written when the formatted distance is non-empty.
            // Otherwise a recycled header keeps its earlier text.
            String distance = CommonUtil.formatDistanceByUnit(context, info.getTotal_distance());
            String distanceUnit = CommonUtil.getDistanceUnitLabel(context).toUpperCase();
            Logger.info("","" + distance);
            if (!distance.isEmpty()) {
                hold.totalRunNumView.setText(distance);
                hold.totalRunUnitView.setText(distanceUnit);
            }
            if (user != null) {
                StringBuffer cityCountry = new StringBuffer();
                // Shows city, a space, then country. StringBuffer writes a null part as the four
                // letters null.
                cityCountry.append(user.getCity()).append(" ").append(user.getCountry());
                hold.localView.setText(cityCountry.toString());
            }

            // The counts are copied into locals when the header binds. The two listeners open
            // FollowActivity only when the copied count is above zero, with false for the
            // followings list and true for the followers list. Later count changes need a rebind
            // to reach these listeners.
            int followingNum = info.getFollowings();
            int followerNum = info.getFollowers();
            hold.followingNumView.setText(String.format(context.getString(R.string.blast_following_num), CommonUtil.formatCount(followingNum)));
            hold.followerNumView.setText(String.format(context.getString(R.string.blast_follower_num), CommonUtil.formatCount(followerNum)));
            if (user != null) {
                hold.followingNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followingNum>0){
                            FollowActivity.start(context, false, user.getUser_id());
                        }
                    }
                });
                hold.followerNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followerNum>0){
                            FollowActivity.start(context, true, user.getUser_id());
                        }
                    }
                });
            }
            String pbNum = String.valueOf(info.getPbs());
            hold.pbButton.setText(R.string.Personal_Best_page);
            String medalNum = String.valueOf(info.getMedals());
            // The medal count is formatted into the Medals_page string, while the personal-best
            // button gets a fixed label.
            hold.medalButton.setText(String.format(context.getString(R.string.Medals_page),medalNum));
            hold.pbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPbestActivity.start(context, user.getUser_id());
                }
            });
            hold.medalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyMedalActivity.start(context, user.getUser_id(), user.getNick());
                }
            });

            // On your own profile the follow button is INVISIBLE, so it keeps its layout space.
            // For anonymous viewers the flag is forced to 0, which shows the follow selector;
            // tapping then goes through the login prompt in handleFollowClick.
            if (user != null && MyApplication.getUserInfo() != null && user.getUser_id() == MyApplication.getUserInfo().getUser_id()) {//自己的Feed
                hold.followButton.setVisibility(View.INVISIBLE);
            } else {
                if (CommonUtil.isAnonymous()) {//未登录时把flag置为0，以显示Follow按钮
                    info.setFlag(0);
                    homeInfo.setFlag(0);
                }
                hold.followButton.setVisibility(View.VISIBLE);
                hold.followButton.setBackgroundResource(getFollowBgRes(info.getFlag()));
            }
            // Handed to cancelFollow. onSuccess expects a Double flag in data and stores it in
            // homeInfo, then redraws the button and adjusts the counts according to isFollowing.
            // The follower text is rewritten with String.valueOf rather than formatCount; for
            // example, 10 followers become 9 after an unfollow. It then broadcasts the new flag.
            final ICallBack back = new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String tag) {
                    Double flag = (Double) data;
                    homeInfo.setFlag(flag.intValue());
                    hold.followButton.setBackgroundResource(getFollowBgRes(info.getFlag()));
                    if (isFollowing){
                        info.setFollowings(info.getFollowings() + 1);
                    } else {
                        info.setFollowers(info.getFollowers() - 1);
                    }
                    hold.followerNumView.setText(String.format(context.getString(R.string.blast_follower_num), String.valueOf(info.getFollowers())));
                    CommonUtil.sendFollowBroadcast(context, user.getUser_id(), flag.intValue());
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public <T> void onDataError(T data, String tag) {
                }
            };
            // The listener passes the callback above so that a confirmed unfollow can update the
            // header when the server replies.
            hold.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFollowClick(hold.followButton, back);
                }
            });
        }
    }

    /**
     * setCompoundDrawables only draws a drawable that has bounds, so the bounds are set to its
     * minimum size first. Tapping starts ChatActivity with a ChatTransformBean under the
     * "chatBean" extra.
     */
    private void bindChatButton(InfoHeadViewHold hold, final PeopleIdBean user) {
        chatDrawable.setBounds(0, 0, chatDrawable.getMinimumWidth(), chatDrawable.getMinimumHeight());
        hold.chatButton.setCompoundDrawables(chatDrawable, null, null, null);
        hold.chatButton.setText(context.getString(R.string.Chat));
        hold.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatTransformBean chatTransformBean = new ChatTransformBean(user.getUser_id(), user.getNick(), user.getAvatar());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatBean", chatTransformBean);
                context.startActivity(intent);
            }
        });
    }
    /**
     * Left icon for the chat button when the user is blocked. Supplied only by the second
     * constructor.
     */
    private Drawable blockedDrawable;
    /**
     * Left icon for the chat button when the user is not blocked. Supplied only by the second
     * constructor.
     */
    private Drawable chatDrawable;
    /**
     * Turns the chat button into a Blocked label. The empty listener replaces any chat listener,
     * so a recycled header cannot start a chat with a blocked user.
     */
    private void bindBlockedButton(InfoHeadViewHold hold) {
        blockedDrawable.setBounds(0, 0, blockedDrawable.getMinimumWidth(), blockedDrawable.getMinimumHeight());
        hold.chatButton.setCompoundDrawables(blockedDrawable, null, null, null);
        hold.chatButton.setText(context.getString(R.string.Blocked));
        hold.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Starts with no profile and no feed list, so getCount returns 0 until setHomeInfo is called.
     * refreshData or appendData then creates the list.
     */
    public PeopleInfoListNewAdapter(Context context, int sourceType, ICallBack callBack, CallbackManager callbackManager, int blockStatus, Drawable blockedDrawable, Drawable chatDrawable) {
        this.context = context;
        this.sourceType = sourceType;
        this.callBack = callBack;
        this.blockStatus = blockStatus;
        followUser = new FollowUser();
        this.callbackManager = callbackManager;
        this.chatDrawable = chatDrawable;
        this.blockedDrawable = blockedDrawable;
    }

    /**
     * The body runs inside CommonUtil.showLoginInfoDialog's OnUnAnonymous callback. Flags 0 and 2
     * follow at once. Any other flag first asks for confirmation, then unfollows. Both paths use
     * followUser, so setHomeInfo must have filled it. Each path applies the returned flag to
     * homeInfo, to every feed and to the button, then broadcasts it with the profile user's id.
     */
    private void handleFollowClick(final TextView followBtn, final ICallBack back) {
        CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
                if (homeInfo.getFlag() == 0 || 2 == homeInfo.getFlag()) { //Follow the user
                    isFollowing = true;
                    int flag = FeedManager.follow(followUser, homeInfo.getFlag(), context);
                    homeInfo.setFlag(flag);
                    setAllFollowFlags(flag);
                    followBtn.setBackgroundResource(getFollowBgRes(flag));
                    CommonUtil.sendFollowBroadcast(context, homeInfo.getUser().getUser_id(), flag);
                } else {
                    isFollowing = false;
                    String his = context.getString(R.string.his_start);
                    // Gender 2 uses the her_start text and every other gender the his_start text.
                    // The tip is formatted with the nickname first, then that text.
                    if (homeInfo.getUser().getGender() == 2) {
                        his = context.getString(R.string.her_start);
                    }
                    String nick = homeInfo.getUser().getNick();
                    String tips = String.format(context.getString(R.string.blast_post_cancel_follow), nick, his);
                    // Kept in the field so the two button handlers below can dismiss it.
                    dialog = DialogUtil.createCancelOkView(context, null, tips, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (null != dialog) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {//cancel follow
                                    if (null != dialog) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    // The flag returned here is applied at once. The back callback
                                    // sets the flag again from the response when its onSuccess
                                    // runs.
                                    int flag = FeedManager.cancelFollow(context, followUser, homeInfo.getFlag(), back);
                                    homeInfo.setFlag(flag);
                                    setAllFollowFlags(flag);
                                    followBtn.setBackgroundResource(getFollowBgRes(flag));
                                    CommonUtil.sendFollowBroadcast(context, homeInfo.getUser().getUser_id(), flag);
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public Object getItem(int position) {
        // Position 0 (the header) and positions past the list return null. Positions 1 to size map
        // to index position - 1.
        if (feedList != null && position > 0 && position <= feedList.size())
            return feedList.get(position - 1);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // This is just the row position, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public int getCount() {
        // A null profile gives 0 rows. Five feeds give 6 rows (header plus five). A null or empty
        // list gives 2 rows: the header and the placeholder.
        if (homeInfo == null) {
            return 0;
        } else if (feedList != null && feedList.size() > 0) {
            return feedList.size() + 1;
        } else {//空的feed
            return 2;
        }
    }

    /**
     * Replaces the contents in place with clear then addAll, keeping the same list object the
     * callers hold. Null data leaves the list untouched but still notifies.
     */
    public void refreshData(List<FeedDetail> data) {
        Logger.debug("myFeed", "刷新数据:" + data);
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (data != null) {
            feedList.clear();
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of the list. Null data adds nothing but still notifies.
     */
    public void appendData(List<FeedDetail> data) {
        Logger.debug("myFeed", "addData:" + data);
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (data != null)
            feedList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that FeedDetail.equals matches, then notifies even if nothing was
     * removed.
     */
    public void removeFeed(FeedDetail feed) {
        if (feedList != null)
            feedList.remove(feed);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the three row types 0 to 2 returned by getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first. With a null profile, position 0 falls through and becomes
        // a placeholder, though getCount is 0 then. With a profile and an empty list, position 1
        // is the placeholder.
        if (homeInfo != null && position == 0) {
            return TYPE_INFO_HEAD;
        } else {
            Logger.debug("myFeed", " mData=" + feedList + " position=" + position);
            if (feedList == null || feedList.size() <= 0 || position <= 0) {
                return TYPE_NO_CONTENT;
            } else {
                return TYPE_FEED_ITEM;
            }
        }
    }

    /**
     * Applies a follow state set elsewhere to the header flag and to every feed, then rebinds.
     */
    public void setFollowFlag(int flag) {
        if (homeInfo != null) {
            homeInfo.setFlag(flag);
            setAllFollowFlags(flag);
            notifyDataSetChanged();
        }
    }

    /**
     * The count is an absolute value, not a delta. add true replaces followings and false replaces
     * followers.
     */
    public void updateFollowCount(boolean add, int count) {
        if (homeInfo != null) {
            if (add) {
                homeInfo.setFollowings(count);
            } else {
                homeInfo.setFollowers(count);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces both absolute counts at once. The header texts refresh on the next bind.
     */
    public void updateFollowNumbers(int followNum, int erNum) {
        Logger.debug("myblast adapter", "更新数量：followNum="+followNum+"  er num="+erNum);
        if (homeInfo != null) {
            homeInfo.setFollowings(followNum);
            homeInfo.setFollowers(erNum);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the last feed in list order, or null when the list is null or empty.
     */
    public FeedDetail getLastFeed() {
        if (feedList != null && feedList.size() > 0) {
            return feedList.get(feedList.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, not a copy, the same object as getFeeds.
     */
    public List<FeedDetail> getFeedList() {
        return feedList;
    }

    /**
     * Needs a BaseCompatActivity context to hide its loading indicator before the toast.
     */
    public void showLogoutFailed() {
        ((BaseCompatActivity) context).hideLoading();
        ToastUtils.showResourceToast(context, R.string.logout_fail);
    }

    public void setLoading(boolean loading) {
        isLoadingData = loading;
        notifyDataSetChanged();
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        notifyDataSetChanged();
    }

    /**
     * Overwrites the header user's avatar, gender and nick. homeInfo.getUser() must not be null.
     */
    public void updateUserInfo(BlastUserInfo info) {
        if (homeInfo != null) {
            homeInfo.getUser().setAvatar(info.getAvatar());
            homeInfo.getUser().setGender(info.getGender());
            homeInfo.getUser().setNick(info.getNick());
            notifyDataSetChanged();
        }
    }

    /**
     * Converts the profile fields, with their user id, into a UserInfo so applyUserInfo can match
     * them by id.
     */
    public void syncUserInfo(BlastUserInfo userInfo) {
        if (userInfo != null) {
            UserInfo info = new UserInfo();
            info.setNick(userInfo.getNick());
            info.setAvatar(userInfo.getAvatar());
            info.setGender(userInfo.getGender());
            info.setUser_id(userInfo.getUser_id());
            applyUserInfo(info);
        }
    }

    /**
     * Every feed, and every reblast inner post, whose author id matches info gets the first avatar
     * of the space-separated list. Nick and background are copied only when non-null; gender is
     * always copied. A matching header user gets the whole avatar string: for "x.jpg y.jpg" feeds
     * show x.jpg while the header viewer opens both.
     */
    public void applyUserInfo(UserInfo info) {
        if (feedList != null) {
            showBgProgress = false;
            for (FeedDetail feed : feedList) {
                if (info != null) {
                    Logger.debug("avatar", "url=" + info.getAvatar());
                    String trueAvatar = info.getAvatar();
                    if (trueAvatar != null && trueAvatar.split(" ", -1).length > 0)
                        trueAvatar = trueAvatar.split(" ", -1)[0];
                    if (feed.getUser().getUser_id() == info.getUser_id()) {
                        feed.getUser().setAvatar(trueAvatar);
                        if (info.getNick() != null)
                            feed.getUser().setNick(info.getNick());
                        feed.getUser().setGender(info.getGender());
                        if (info.getBack_ground() != null)
                            feed.getUser().setBack_ground(info.getBack_ground());
                    }
                    if (feed.getReblast() != null && feed.getReblast().getUser().getUser_id() == info.getUser_id()) {
                        feed.getReblast().getUser().setAvatar(trueAvatar);
                        if (info.getNick() != null)
                            feed.getReblast().getUser().setNick(info.getNick());
                        feed.getReblast().getUser().setGender(info.getGender());
                        if (info.getBack_ground() != null)
                            feed.getReblast().getUser().setBack_ground(info.getBack_ground());
                    }
                    Logger.debug("follow", "更新头像");
                }
            }
        }
        if (info != null && homeInfo != null && homeInfo.getUser() != null && homeInfo.getUser().getUser_id() == info.getUser_id()) {
            homeInfo.getUser().setAvatar(info.getAvatar());
            homeInfo.getUser().setNick(info.getNick());
            homeInfo.getUser().setGender(info.getGender());
        }
        notifyDataSetChanged();
    }

    /**
     * Selects which placeholder layout showEmptyView builds on the next bind.
     */
    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
        notifyDataSetChanged();
    }

    /**
     * Sets the same flag on every feed, whatever its author. It does not notify, so callers that
     * need a redraw call notifyDataSetChanged themselves or redraw the button directly.
     */
    public void setAllFollowFlags(int flag) {
        if (feedList == null || feedList.size() <= 0) {
            return;
        }
        for (FeedDetail feedDetail : feedList) {
            feedDetail.setFollow_flag(flag);
        }
    }

    /**
     * homeInfo and its user must not be null. Setting bgUpdated lets the next successful URL load
     * of this background hide the progress bar.
     */
    public void updateBackground(String backgroundUrl) {
        Logger.info("背景", "更新adpter url=" + backgroundUrl);
        homeInfo.getUser().setBack_ground(backgroundUrl);
        Logger.info("背景", "更新adpter url muser"+homeInfo.getUser().getBack_ground());
        bgUpdated = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the shared object that setHomeInfo fills, not a copy.
     */
    public FollowUser getFollowUser() {
        return followUser;
    }

    public List<FeedDetail> getFeeds() {
        return feedList;
    }
    /**
     * -1 hides the block button, 0 means not blocked and 1 means blocked, as bindHomeInfo reads
     * it. It stays 0 unless the second constructor or setBlockStatus sets it.
     */
    private int blockStatus;

    /**
     * Rebinds so the header rebuilds the block listener and the chat button for the new status.
     */
    public void setBlockStatus(int blockType) {
        blockStatus = blockType;
        notifyDataSetChanged();
    }

    /** @param isBlock 0表示未拉黑，1表示已在黑名单 */
    private View.OnClickListener createBlockListener(final int isBlock, final PeopleIdBean user, final InfoHeadViewHold hold) {
        // Status 1 offers an Unblock sheet. Status 0 offers a Block sheet, followed by a
        // confirmation dialog. Before the request starts, the tapped view is disabled so it cannot
        // fire twice, and it is handed to FeedListManager. Any other status does nothing on tap.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("block", "isBlock=" + isBlock);
                final String cancelText = context.getString(R.string.dialog_cancel);
                final String blockText = context.getString(R.string.Block);
                if (1 == isBlock) {
                    DialogUtil.showSheetDialog(context, context.getString(R.string.Unblock), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            v.setEnabled(false);
                            FeedListManager.unblockUser(context, user.getUser_id(), v);
                        }
                    });
                } else if (0 == isBlock) {
                    DialogUtil.showSheetDialog(context, context.getString(R.string.Block), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            // A null cancel listener means the cancel button takes no action of
                            // its own.
                            DialogUtil.createCancelOkView(context, null, context.getString(R.string.Block_dialog_tips), cancelText, blockText,
                                    null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            v.setEnabled(false);
                                            FeedListManager.blockUser(context, user.getUser_id(), v);
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        };
    }

    /**
     * Rebinds so the header progress bar follows the new value.
     */
    public void setShowBgProgress(boolean showBgProgress) {
        this.showBgProgress = showBgProgress;
        notifyDataSetChanged();
    }

    /**
     * Matches by local id and copies the server blast id and upload state. The loop does not stop
     * at a match and notifies once per match.
     */
    public void updateFeedBlastInfo(FeedDetail info) {
        if (feedList != null) {
            for (FeedDetail detail : feedList) {
                if (detail.getId() == info.getId()) {
                    detail.setBlast_id(info.getBlast_id());
                    detail.setIsUpload(info.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Takes effect on the next bind, because it does not notify.
     */
    public void setNeedPicAnim(boolean needPic) {
        needPicAnim = needPic;
    }

    /**
     * Rebinds so the placeholder switches between its blank loading state and its filled state.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    /**
     * Matches by blast id and copies the comment count, praise count and praised state. It stops
     * at the first match and notifies only when one is found.
     */
    public void updateFeedCounts(FeedDetail detail) {
        if (feedList != null) {
            for (FeedDetail info : feedList) {
                if (info.getBlast_id() == detail.getBlast_id()) {
                    info.setComment_num(detail.getComment_num());
                    info.setPraise_num(detail.getPraise_num());
                    info.setIs_praised(detail.getIs_praised());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
