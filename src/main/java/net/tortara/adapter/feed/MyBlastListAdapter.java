package net.tortara.adapter.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.ui.feed.MyFeedNewActivity;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.view.ReBlastInfoView;

public class MyBlastListAdapter extends BaseAdapter {
    private static final int TYPE_USER_INFO = 0;
    private static final int TYPE_BLAST = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_FOOTER = 3;
    private View topView;
    private List<FeedDetail> feedList;
    private Context context;
    private boolean isLoadingMore = false;
    private boolean showImage = true;
    private boolean networkError = false;
    private boolean isFollowing;
    private FollowUser user;
    private ICallBack callBack;
    private int sourceType;
    private boolean needPicAnim = true;
    private int blockState;
    private boolean isLoading = true;
    private boolean isUploading = false;
    private boolean isBackgroundUpdated = false;
    private CallbackManager callbackManager;

    /**
     * The list passed in is kept by reference, not copied, so changes made by the adapter change
     * the caller's list. mUser must be non-null, because its flag is read here.
     */
    public MyBlastListAdapter(Context context, FollowUser mUser, List<FeedDetail> mData, int sourceType, ICallBack callBack, CallbackManager callbackManager, int blockState) {
        this.context = context;
        this.feedList = mData;
        this.sourceType = sourceType;
        this.callBack = callBack;
        this.user = mUser;
        this.blockState = blockState;
        this.callbackManager = callbackManager;
        Logger.info("adapter", "================flag=" + this.user.getFlag());
    }

    private Dialog dialog;

    /**
     * The same rules apply as in the other constructor. blockState stays 0, so other users' pages
     * show the block icon.
     */
    public MyBlastListAdapter(Context context, FollowUser mUser, List<FeedDetail> mData, int sourceType,
                              ICallBack callBack, PostBlastProgressView postBlastProgressView, CallbackManager callbackManager) {
        this.context = context;
        this.feedList = mData;
        this.sourceType = sourceType;
        this.callBack = callBack;
        this.user = mUser;
        this.callbackManager = callbackManager;
        Logger.info("adapter", "================flag=" + this.user.getFlag());
    }

    /**
     * Returns the background of the follow button for the given follow flag.
     */
    public static int getFollowBackground(int flag) {
        int ret = R.drawable.btn_mine_blast_follow_selector;
        Logger.info("view", "follow 状态背景图：" + flag + " follow:" + R.drawable.btn_mine_blast_follow_selector + " following:" + R.drawable.btn_following_selector);
        // Flags 1 and 3 draw the following background. Every other value, unknown ones included,
        // draws the follow background.
        switch (flag) {
            case 1:
                ret = R.drawable.btn_following_selector;
                break;
            case 3:
                ret = R.drawable.btn_following_selector;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public View getView(int position, View mView, ViewGroup viewGroup) {

        final int type = getItemViewType(position);
        Logger.info("type", "type==" + type);
        if (type == TYPE_USER_INFO) {

            // The header is inflated anew on every call and never recycled. Its listeners and
            // images are therefore rebuilt from the current user and flags each time.
            mView = LayoutInflater.from(context).inflate(R.layout.adapter_my_blast_top_info, null);

            final ImageView avatarView = (ImageView) mView.findViewById(R.id.mSdvMyBlastAvatar);
            ImageView mIvUserGene = (ImageView) mView.findViewById(R.id.mIvUserGender);
            LinearLayout bgTop = (LinearLayout) mView.findViewById(R.id.mRlMyBlastTopLayer);
            final ImageView bgView = (ImageView) mView.findViewById(R.id.mIvMyBg);
            TextView followingView = (TextView) mView.findViewById(R.id.mTvMyBlastFollowingNum);
            final TextView followerView = (TextView) mView.findViewById(R.id.mTvMyBlastFollowerNum);
            TextView nameView = (TextView) mView.findViewById(R.id.mTvMyBlastName);
            final Button mTfBtn = (Button) mView.findViewById(R.id.mTvMyBlastFollowingAction);
            final ImageView mBlockBlock = (ImageView) mView.findViewById(R.id.mTvMyBlastBlockAction);
            ImageButton mBtnBackAction = (ImageButton) mView.findViewById(R.id.mTvMyBlastBackAction);
            final ProgressBar pbMyBg = (ProgressBar) mView.findViewById(R.id.mPbUploadBg);
            if (isUploading) {
                pbMyBg.setVisibility(View.VISIBLE);
            } else {
                pbMyBg.setVisibility(View.GONE);
            }
            if (user != null) {
                Logger.error("背景", "user bg=" + user.getBack_ground());
                mView.findViewById(R.id.mIvMyBg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the background does nothing while an upload runs. The context
                        // must be a MyFeedNewActivity here and in the empty row, or the cast
                        // throws.
                        if (!isUploading) {
                            ((MyFeedNewActivity) context).reportPushArrive(user.getUser_id());
                        }
                    }
                });
                // Gender 2 shows the female icon, 1 the male icon, and any other value the neutral
                // icon.
                if (user.getGender() == 2) {
                    mIvUserGene.setImageResource(R.drawable.ic_female);
                } else if (user.getGender() == 1) {
                    mIvUserGene.setImageResource(R.drawable.ic_male);
                } else {
                    mIvUserGene.setImageResource(R.drawable.ic_whatmale);
                }
                followingView.setText(
                        String.format(context.getString(R.string.blast_following_num),
                                CommonUtil.formatCount(user.getFollowing_count())));
                followerView.setText(
                        String.format(context.getString(R.string.blast_follower_num),
                                CommonUtil.formatCount(user.getFollower_count())));
                // A null or empty background falls back to the bundled drawable.
                if (user.getBack_ground() != null && !"".equalsIgnoreCase(user.getBack_ground())) {
                    int[] dismens = CommonUtil.measureView(bgTop);
                    ViewGroup.LayoutParams params = bgView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(dismens[0], dismens[1]);
                    } else {
                        params.width = dismens[0];
                        params.height = dismens[1];
                    }
                    // Values starting with "http" are loaded remotely at the top layer's measured
                    // size. Anything else is decoded as a local file path, 480 wide and as high as
                    // the background view measures.
                    if (user.getBack_ground().startsWith("http")) {
                        Logger.error("背景", "url=" + user.getBack_ground());
                        ImageLoaderUtil.displayImageSized(user.getBack_ground(), dismens[0],
                                dismens[1], new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        Logger.error("背景", "loadedImage=" + loadedImage);
                                        if (loadedImage != null) {
                                            // The upload spinner is hidden only after
                                            // updateBackground has marked a new image and that
                                            // image has actually loaded. A null bitmap leaves both
                                            // the spinner and the old picture in place.
                                            if (isBackgroundUpdated) {
                                                isBackgroundUpdated = false;
                                                if (isUploading) {
                                                    isUploading = false;
                                                    pbMyBg.setVisibility(View.GONE);
                                                }
                                            }

                                            bgView.setImageBitmap(loadedImage);
                                        }
                                    }
                                });
                    } else {
                        Logger.error("图片", "背景图片高：" + bgView.getMeasuredHeight());
                        bgView.setImageBitmap(BitmapUtil.decodeSampledFile(
                                user.getBack_ground(), 480, bgView.getMeasuredHeight()));
                    }
                } else {
                    bgView.setImageResource(R.drawable.bg);
                }
                if (user.getNick() != null) {
                    nameView.setText(user.getNick());
                }
                // The block button is shown only to signed-in users viewing someone else's page.
                // It is also hidden when the current user info is missing.
                if (!CommonUtil.isAnonymous()) {
                    if (MyApplication.getUserInfo() == null || MyApplication.getUserInfo().getUser_id() == user.getUser_id()) {
                        mBlockBlock.setVisibility(View.GONE);
                    } else {
                        // blockState -1 hides the button, 1 shows unblock and 0 shows block. The
                        // listener keeps the state as of this bind; setBlockState redraws the
                        // list, which installs a new listener.
                        if (-1 == blockState) {
                            mBlockBlock.setVisibility(View.GONE);
                        } else {
                            if (1 == blockState) {
                                mBlockBlock.setImageResource(R.drawable.btn_my_blast_unblock_selector);
                            } else if (blockState == 0) {
                                mBlockBlock.setImageResource(R.drawable.btn_my_blast_block_selector);
                            }
                            mBlockBlock.setOnClickListener(createBlockClickListener(blockState));
                            mBlockBlock.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mBlockBlock.setVisibility(View.GONE);
                }

                if (user.getAvatar() != null) {
                    String avatar = null;
                    // The avatar field may hold several space-separated URLs, and the first one is
                    // the thumbnail. For example, "a.jpg b.jpg" shows a.jpg here and opens both on
                    // tap.
                    if (!TextUtils.isEmpty(user.getAvatar()) && user.getAvatar().split(" ", -1).length > 0) {
                        avatar = user.getAvatar().split(" ", -1)[0];
                    }
                    CommonUtil.loadAvatarImage(user.getGender(), avatarView, avatar, context);
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The avatar is split again at tap time, so the viewer gets its value
                            // as of the tap, not as of the bind.
                            String[] strings = user.getAvatar().split(" ", -1);
                            int[] location = new int[2];
                            avatarView.getLocationOnScreen(location);
                            if (strings != null) {
                                if (strings.length > 0) {
                                    ShowImageActivity.start(context, strings, false, location[0], location[1],
                                            avatarView.getMeasuredWidth(), avatarView.getMeasuredHeight());
                                }
                            }
                        }
                    });
                }

                //表示自己
                if (user != null && MyApplication.getUserInfo() != null && user.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                    // On one's own page the button is INVISIBLE rather than GONE, so it keeps its
                    // space in the header layout.
                    mTfBtn.setVisibility(View.INVISIBLE);
                } else {
                    // An anonymous viewer always sees the not-followed state. This also overwrites
                    // the flag stored on the user.
                    if (CommonUtil.isAnonymous()) {
                        user.setFlag(0);
                    }
                    mTfBtn.setVisibility(View.VISIBLE);
                    int flag = user.getFlag();
                    mTfBtn.setBackgroundResource(getFollowBackground(flag));
                }
                final ICallBack followCallBack = new ICallBack() {

                    @Override
                    public <T> void onSuccess(T data, String msg) {
                        // The result must arrive as a Double, or this cast throws. The new flag is
                        // its integer part.
                        Double intValue = (Double) data;
                        int flag = intValue.intValue();
                        user.setFlag(flag);
                        mTfBtn.setBackgroundResource(getFollowBackground(user.getFlag()));
                        // handleFollowClick sets isFollowing before the request. Here it decides
                        // whether the shown follower count goes up or down by one.
                        if (isFollowing) {
                            user.setFollower_count(user.getFollower_count() + 1);
                        } else {
                            user.setFollower_count(user.getFollower_count() - 1);
                        }
                        followerView.setText(
                                String.format(context.getString(R.string.blast_follower_num),
                                        user.getFollower_count()));
                        CommonUtil.sendFollowBroadcast(context, user.getUser_id(), intValue.intValue());
                    }

                    @Override
                    public void onError(VolleyError msg) {

                    }

                    @Override
                    public <T> void onDataError(T data, String msg) {

                    }
                };
                mTfBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleFollowClick(mTfBtn, followCallBack);
                    }
                });
                mBtnBackAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Activity) context).finish();
                    }
                });

                followerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The follower list opens only for a positive count; the following list
                        // below follows the same rule.
                        if (user.getFollower_count() > 0) {
                            FollowActivity.start(context, true, user.getUser_id());
                        }
                    }
                });
                followingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (user.getFollowing_count() > 0) {
                            FollowActivity.start(context, false, user.getUser_id());
                        }
                    }
                });

            }
        } else if (type == TYPE_BLAST) {
            // Row 0 is the header, so the list index is the position minus one. For example,
            // position 3 shows feedList.get(2).
            final FeedDetail model = feedList.get(position - 1);
            Logger.info("myblast", " adatpter type=" + type + " postion=" + position + " blastId =" + model.getBlast_id() + " id=" + model.getId() + " convertView=" + mView);
            {
                BlastInfoView bView = null;
                ReBlastInfoView rView = null;
                // A feed counts as a reblast only when its reblast object exists and has a
                // positive blast id. Anything else is drawn as a plain blast.
                if (model.getReblast() == null || model.getReblast().getBlast_id() <= 0) {
                    // Plain and reblast rows use different view classes, so a recycled view is
                    // reused only when its class matches. Otherwise a new view is built.
                    if (mView != null && mView instanceof BlastInfoView) {
                        bView = (BlastInfoView) mView;
                    } else {
                        bView = new BlastInfoView(context);
                        mView = bView;
                    }
                } else {
                    if (mView != null && mView instanceof ReBlastInfoView) {
                        rView = (ReBlastInfoView) mView;
                    } else {
                        rView = new ReBlastInfoView(context);
                        mView = rView;
                    }

                }
                Logger.info("myblast", "bview=" + bView + " rView=" + rView);
                // Each row view is first bound with nulls, then its flags are set, then the model
                // is bound. That way the flags are already in place when the real bind runs.
                if (bView != null) {
                    bView.bindFeed(null, null);
                    bView.setIsNeedPicAnim(needPicAnim);
                    bView.setIsPicLabel(model.getPic_link());
                    bView.setIsShowImage(showImage);
                    bView.bindFeedWithCallBack(model, MyApplication.getUserInfo(), sourceType, callBack, callbackManager, null);
                } else if (rView != null) {
                    rView.bindData(null, null);
                    rView.setIsNeedPicAnim(needPicAnim);
                    rView.setIsPicLabel(model.getReblast().getPic_link());
                    rView.setIsShowImage(showImage);
                    rView.setCurrentPageUser(user);
                    rView.setData(model, MyApplication.getUserInfo(), sourceType, callBack, null, callbackManager, null);
                }
                Logger.info("list", "================================create_time=" + model.getCreate_time());
            }
        } else if (type == TYPE_EMPTY) {
            Logger.info("list", "没数据或没有网");
            ((MyFeedNewActivity) context).applyLocale();
            // On a network error the empty row shows the no-network layout, and a tap reloads with
            // (false, 0L).
            if (networkError) {
                mView = LayoutInflater.from(context).inflate(R.layout.view_no_network, null);
                if (topView != null) {
                    mView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            CommonUtil.getContentHeight(context) - topView.getHeight()));
                }

                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyFeedNewActivity) context).loadBlasts(false, 0L);
                    }
                });

            } else {
                Logger.info("myFeed", "isLoading=" + isLoading);
                mView = LayoutInflater.from(context).inflate(R.layout.view_no_content, null);
                mView.setLayoutParams(
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.MATCH_PARENT));

                mView.findViewById(R.id.mTvViewNoContentBottomText).setVisibility(View.GONE);
                mView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.mTvViewNoContentInfo)).setText(R.string.no_content_one);
                // While loading, the text and icon are hidden and the row is match-parent. After
                // loading they are shown, with the height sized against the header once it is
                // known.
                if (isLoading) {
                    //如果正在加载中，隐藏这些view
                    mView.findViewById(R.id.mTvViewNoContentBottomText).setVisibility(View.GONE);
                    mView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
                    mView.findViewById(R.id.mIvIcon).setVisibility(View.GONE);
                } else if (topView != null) {
                    mView.setLayoutParams(
                            new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                    CommonUtil.getContentHeight(context) - topView.getHeight()));
                    mView.findViewById(R.id.mTvViewNoContentBottomText).setVisibility(View.GONE);
                    mView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.mIvIcon).setVisibility(View.VISIBLE);
                }
            }
        }
        if (type == TYPE_USER_INFO) {
            // The last header view is kept so the empty-state row can fill the rest of the screen.
            // For example, a content height of 1600 with a 700-high header gives a 900-high row.
            topView = mView;
        }
        return mView;
    }

    private void handleFollowClick(final TextView mTfBtn, final ICallBack callBack) {
        CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
                // Flags 0 and 2 mean not followed, so following happens at once. Any other flag
                // asks for confirmation before unfollowing.
                if (user.getFlag() != 0 && 2 != user.getFlag()) {
                    isFollowing = false;
                    String gender = context.getString(R.string.his_start);
                    if (user.getGender() == 2) {
                        gender = context.getString(R.string.her_start);
                    }
                    String msg = String.format(
                            context.getString(R.string.blast_post_cancel_follow),
                            user.getNick(), gender);
                    dialog = DialogUtil
                            .createCancelOkView(context, null,
                                    msg,
                                    context.getString(R.string.dialog_cancel),
                                    context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Both buttons dismiss and clear the shared dialog
                                            // field. Only the confirm button goes on to unfollow.
                                            if (dialog != null) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                            // The flag returned here is applied at once to the
                                            // user, every feed, the button and the broadcast. None
                                            // of these wait for callBack.
                                            int flag = FeedManager.unfollowUser(context, user, user.getFlag(), callBack);
                                            user.setFlag(flag);
                                            updateFeedFollowFlag(flag);
                                            mTfBtn.setBackgroundResource(getFollowBackground(flag));
                                            CommonUtil.sendFollowBroadcast(context, user.getUser_id(), flag);
                                        }
                                    });
                    dialog.show();
                } else {
                    isFollowing = true;
                    // Following takes no callback; the returned flag is applied everywhere
                    // straight away.
                    int flag = FeedManager.saveFollow(user, user.getFlag(), context);
                    user.setFlag(flag);
                    updateFeedFollowFlag(flag);
                    mTfBtn.setBackgroundResource(getFollowBackground(flag));
                    CommonUtil.sendFollowBroadcast(context, user.getUser_id(), flag);
                }
            }
        });
    }

    @Override
    public Object getItem(int i) {
        if (feedList != null) {
            if (i < feedList.size()) {
                return feedList.get(i);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public int getCount() {
        if (user != null) {
            // Row count is the header plus one row per feed, or the header plus one empty-state
            // row when there are no feeds. For example, 5 feeds give 6 rows and 0 feeds give 2.
            // Without a user there are no rows, so getView never runs with a null user.
            return feedList != null && feedList.size() > 0 ? feedList.size() + 1 : 2;
        } else {
            return 0;
        }
    }

    public void refreshData(List<FeedDetail> data) {
        Logger.info("myFeed", "刷新数据:" + data);
        // The existing list object is cleared and refilled rather than replaced, so references
        // held through getFeeds stay current. A null data list keeps the current items but still
        // redraws.
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (data != null) {
            feedList.clear();
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<FeedDetail> data) {
        Logger.info("myFeed", "addData:" + data);
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (data != null) {
            feedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addFeedToTop(FeedDetail feedDetail) {
        if (feedList != null) {
            // Index 0 in the list is row 1, just under the header.
            feedList.add(0, feedDetail);
        } else {
            feedList = new ArrayList<>();
            feedList.add(feedDetail);
        }
        notifyDataSetChanged();
    }

    public void removeFeed(FeedDetail feedDetail) {
        if (feedList != null) {
            // Removes the first element equal to feedDetail by equals; the list is redrawn even
            // when nothing matched.
            feedList.remove(feedDetail);
        }
        notifyDataSetChanged();
    }

    public void updateFeedUpload(FeedDetail feedDetail) {
        if (feedList != null) {
            for (FeedDetail feed : feedList) {
                // Only feeds with a positive local id can match, and the list is redrawn once per
                // match.
                if (feed.getId() > 0 && feed.getId() == feedDetail.getId()) {
                    feed.setIsUpload(feedDetail.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void removeFeeds(List<FeedDetail> list) {
        if (feedList != null) {
            feedList.removeAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeFeedItem(FeedDetail feedDetail) {
        if (feedList != null) {
            feedList.remove(feedDetail);
        }
        notifyDataSetChanged();
    }

    private void openFeedDetail(FeedDetail feedDetail, boolean isReply) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        // The detail screen receives the blast id and reply flag as the "blastId" and "isReply"
        // extras.
        intent.putExtra("blastId", feedDetail.getBlast_id());
        intent.putExtra("isReply", isReply);
        CommonUtil.startActivityWithIntent(context, intent);
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_BLAST;
        if (user != null && position == 0) {
            type = TYPE_USER_INFO;
        } else {
            Logger.info("myFeed", " mData=" + feedList + " position=" + position);
            // With a user, every position after 0 becomes the empty-state row when the list is
            // null or empty. Otherwise position p shows feed p - 1.
            if (feedList == null || feedList.size() <= 0 || position <= 0) {
                type = TYPE_EMPTY;
            }
        }
        return type;
    }

    public void setUserFollowFlag(int flag) {
        if (user != null) {
            user.setFlag(flag);
            updateFeedFollowFlag(flag);
            this.notifyDataSetChanged();
        }
    }

    public void updateFollowCount(boolean isFollowing, int num) {
        if (user != null) {
            if (isFollowing) {
                user.setFollowing_count(num);
            } else {
                user.setFollower_count(num);
            }
            this.notifyDataSetChanged();
        }
    }

    public void updateFollowCounts(int followingNum, int followerNum) {
        Logger.info("myblast adapter", "更新数量：followNum=" + followingNum + "  er num=" + followerNum);
        if (user != null) {
            user.setFollowing_count(followingNum);
            user.setFollower_count(followerNum);
            this.notifyDataSetChanged();
        }
    }

    public FeedDetail getLastFeed() {
        if (feedList != null && feedList.size() > 0) {
            return feedList.get(feedList.size() - 1);
        }
        return null;
    }

    public List<FeedDetail> getFeeds() {
        return feedList;
    }

    public void showLogoutFailure() {
        ((BaseCompatActivity) context).dismissProgressDialog();
        ToastUtils.showResourceToast(context, R.string.logout_fail);
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        notifyDataSetChanged();
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        notifyDataSetChanged();
    }

    public void updateHeaderUser(BlastUserInfo userInfo) {
        if (user != null) {
            user.setAvatar(userInfo.getAvatar());
            user.setGender(userInfo.getGender());
            user.setNick(userInfo.getNick());
            notifyDataSetChanged();
        }
    }

    public void convertAndUpdateUser(BlastUserInfo user) {
        // The parameter hides the field of the same name. Only nick, avatar, gender and id are
        // copied across.
        if (user != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setNick(user.getNick());
            userInfo.setAvatar(user.getAvatar());
            userInfo.setGender(user.getGender());
            userInfo.setUser_id(user.getUser_id());
            updateUserInfo(userInfo);
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (feedList != null) {
            // The upload flag is cleared even when userInfo is null. userInfo's avatar and each
            // feed's user must be non-null, since both are dereferenced. Feeds store only the
            // first avatar URL, while the header user gets the whole string below.
            isUploading = false;
            for (FeedDetail feedDetail : feedList) {
                if (userInfo != null) {
                    Logger.info("avatar", "url=" + userInfo.getAvatar());
                    String firstAvatar = userInfo.getAvatar().split(" ", -1)[0];
                    if (feedDetail.getUser().getUser_id() == userInfo.getUser_id()) {
                        feedDetail.getUser().setAvatar(firstAvatar);
                        //防止空的情况
                        if (userInfo.getNick() != null) {
                            feedDetail.getUser().setNick(userInfo.getNick());
                        }
                        feedDetail.getUser().setGender(userInfo.getGender());
                        feedDetail.getUser().setBack_ground(userInfo.getBack_ground());
                    }
                    // The reblasted author is updated too when it is the same user.
                    if (feedDetail.getReblast() != null && feedDetail.getReblast().getUser().getUser_id() == userInfo.getUser_id()) {

                        feedDetail.getReblast().getUser().setAvatar(firstAvatar);
                        if (userInfo.getNick() != null) {
                            feedDetail.getReblast().getUser().setNick(userInfo.getNick());
                        }
                        feedDetail.getReblast().getUser().setGender(userInfo.getGender());
                        feedDetail.getReblast().getUser().setBack_ground(userInfo.getBack_ground());
                    }
                    Logger.info("follow", "更新头像");
                }
            }
        }

        // user must be non-null here whenever userInfo is given.
        if (userInfo != null && user.getUser_id() == userInfo.getUser_id()) {
            user.setAvatar(userInfo.getAvatar());
            user.setNick(userInfo.getNick());
            user.setGender(userInfo.getGender());
        }
        notifyDataSetChanged();
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
        notifyDataSetChanged();
    }

    public void updateFeedFollowFlag(int flag) {
        if (feedList != null && feedList.size() > 0) {
            // Every feed in the list receives the same flag, whatever its author.
            for (FeedDetail feedDetail : feedList) {
                feedDetail.setFollow_flag(flag);
            }
        }
    }

    public void updateBackground(String url) {
        Logger.error("背景", "更新adpter url=" + url);
        // user must be non-null. The flag set below lets the header hide the spinner once the new
        // image loads.
        user.setBack_ground(url);
        Logger.error("背景", "更新adpter url muser" + user.getBack_ground());
        isBackgroundUpdated = true;
        notifyDataSetChanged();
    }

    public FollowUser getUser2() {
        return user;
    }

    public List<FeedDetail> getFeedList() {
        return feedList;
    }

    public void setBlockState(int blockState) {
        this.blockState = blockState;
        this.notifyDataSetChanged();
    }

    private View.OnClickListener createBlockClickListener(final int isBlock) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View blockView) {
                Logger.info("block", "isBlock=" + isBlock);
                final String sCancel = context.getString(R.string.dialog_cancel);
                final String sBlock = context.getString(R.string.Block);

                // Unblocking runs at once, while blocking asks for confirmation first. The view is
                // disabled before each request, so further taps are ignored while it runs.
                if (1 == isBlock) {
                    //target = Block; click = UnBlock
                    blockView.setEnabled(false);
                    FeedListManager.unblockUser(context, user.getUser_id(), blockView);
                } else if (0 == isBlock) {
                    //target = unblock ; click = block
                    DialogUtil.createTwoButtonAlert(context, null,
                            context.getString(R.string.Block),
                            sCancel,
                            sBlock, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    blockView.setEnabled(false);
                                    FeedListManager.blockUserView(context, user.getUser_id(), blockView);
                                }
                            }).show();
                }
            }
        };
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
        notifyDataSetChanged();
    }


    public void updateFeedAfterPost(FeedDetail feedDetail) {
        if (feedList != null) {
            for (FeedDetail feed : feedList) {
                // Matching is by local id, with no check that it is positive. The server blast id
                // and upload state are copied onto the local entry.
                if (feed.getId() == feedDetail.getId()) {
                    feed.setBlast_id(feedDetail.getBlast_id());
                    feed.setIsUpload(feedDetail.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setNeedPicAnim(boolean needPicAnim) {
        // No redraw happens here; the value applies only to rows bound from now on.
        this.needPicAnim = needPicAnim;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        notifyDataSetChanged();
    }

    public void updateFeedStats(FeedDetail feedDetail) {
        if (feedList != null) {
            for (FeedDetail feed : feedList) {
                // Matching is by blast id, and only the first match is updated.
                if (feed.getBlast_id() == feedDetail.getBlast_id()) {
                    feed.setComment_num(feedDetail.getComment_num());
                    feed.setPraise_num(feedDetail.getPraise_num());
                    feed.setIs_praised(feedDetail.getIs_praised());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
