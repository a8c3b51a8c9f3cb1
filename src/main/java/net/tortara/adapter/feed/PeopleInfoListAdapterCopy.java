/*
 * Drives a RecyclerView for one person's profile page. Position 0 is always a header that shows
 * the profile (background, avatar, stats, and the follow, chat and block controls). Later
 * positions show that person's feeds, or one placeholder row when there are none. getItemViewType
 * picks a type from each feed's reblast and show_type, onCreateViewHolder builds the matching
 * holder, and bindItem sends each holder to its own bind method. The shared state is homeInfo,
 * feedList, blockStatus, the background-upload flags and the follow flag kept on homeInfo. It is
 * changed by the public update methods, most of which end with a notify call so the rows rebind.
 * The header's view is kept in lastItemView so that placeholder rows bound later can size
 * themselves against it.
 */
package net.tortara.adapter.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.activity.ChatActivity;
import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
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
import net.tortara.view.ReBlastInfoView;
import net.tortara.view.SportMedalFeedInfoView;

/**
 * Casts context to MyFeedActivity for background and retry taps and to Activity for the back
 * button, so it must be created with such an activity.
 */
public class PeopleInfoListAdapterCopy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder. The three sport-medal values
     * build the same holder class, but as distinct types each gets its own RecyclerView recycle
     * pool.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_REBLAST = 1;
    private static final int VIEW_TYPE_BLAST = 2;
    private static final int VIEW_TYPE_SPORT_MEDAL = 3;
    private static final int VIEW_TYPE_SPORT_MEDAL_2 = 4;
    private static final int VIEW_TYPE_SPORT_MEDAL_3 = 5;
    private static final int VIEW_TYPE_EMPTY = 6;
    private static final int VIEW_TYPE_COUNT = 7;
    /**
     * One header row comes before the feeds, which is why the feed at list index i appears at
     * adapter position i + 1 throughout this class.
     */
    private static final int HEADER_COUNT = 1;
    private Context context;
    private MyHomeInfoBean homeInfo;
    private boolean isFollow;
    /**
     * Defaults to 0 until setBlockStatus is called, so the header starts with the not-blocked
     * controls.
     */
    private int blockStatus; //0:无关系   -1不显示关系  1:拉黑
    /**
     * Feeds in display order, where the feed at index i is shown at adapter position i + 1. It
     * starts empty and is filled through addFeeds and refreshFeeds.
     */
    private List<FeedDetail> feedList = new ArrayList<>();
    /**
     * Holds the profile owner's id, nick, avatar, gender and background, copied in by setHomeInfo.
     * It is passed to FeedManager follow and unfollow and to reblast rows as the current page
     * user.
     */
    private FollowUser followUser;
    private Drawable defaultDrawable;
    private Drawable followDrawable;
    private Drawable chatDrawable;
    private Drawable blockDrawable;

    /**
     * Recomputed from NetUtil at construction, at every bind and when an empty row is created.
     * Click handlers read whatever value the latest bind left here, not a fresh check.
     */
    private boolean noNetwork = false;
    /**
     * The unfollow confirmation currently shown. Both of its buttons dismiss it and reset this to
     * null, so a second dismiss is skipped.
     */
    private Dialog dialog;
    /**
     * Passed unchanged to every feed view bind as its detail style.
     */
    private int detailStyle = 2;
    private boolean isLoadingFlag = false;
    /**
     * Passed to every feed view at bind time to decide whether images are shown.
     */
    private boolean isShowImage = true;
    /**
     * When true, the no-content row hides its texts and icon entirely.
     */
    private boolean isHideFooter = false;
    /**
     * While true, the header shows its progress bar and ignores taps on the background. It is
     * cleared by updateUserInfo, by setBgUploading(false) or by the first image load after
     * updateBackground.
     */
    private boolean isUploadingBg = false;
    /**
     * Set by updateBackground so that the header's next successful background load also ends the
     * upload state.
     */
    private boolean isBgUpdated = false;

    /**
     * Indexed with grade - 1 in bindInfoHead, so grade 1 shows the one-star image and grade 7 the
     * seven-star image. Grade 0 shows a text label instead.
     */
    private int[] starResIds =
            {R.drawable.ic_level_1stars, R.drawable.ic_level_2stars, R.drawable.ic_level_3stars,
                    R.drawable.ic_level_4stars, R.drawable.ic_level_5stars, R.drawable.ic_level_6stars,
                    R.drawable.ic_level_7stars};

    /**
     * Forwarded to each feed view at bind time. It is null until setCallbackManager is called, so
     * holders bound earlier received null.
     */
    private CallbackManager callbackManager;
    private boolean isPicAnim = true;//图片是否显示动画
    /**
     * Built once in the constructor and shared by every feed row. On success it shows a toast and
     * removes the returned feed from the list.
     */
    private ICallBack deleteCallback;
    /**
     * Read once in the constructor. Header holders created while it is below 720 get smaller
     * button text and extra padding.
     */
    int screenWidth;

    /**
     * Stores the context and drawables, takes the first network state and the screen width, and
     * builds the shared delete callback before any row can be bound.
     */
    public PeopleInfoListAdapterCopy(Context context, Drawable defaultDrawable, Drawable followDrawable, Drawable chatDrawable, Drawable blockDrawable) {
        this.context = context;
        this.defaultDrawable = defaultDrawable;
        this.followDrawable = followDrawable;
        this.chatDrawable = chatDrawable;
        this.blockDrawable = blockDrawable;
        followUser = new FollowUser();
        noNetwork = !NetUtil.isNetworkAvailable(this.context);
        initDeleteCallback();
        screenWidth = CommonUtil.getScreenWidth(this.context);
    }


    /**
     * Has no notify call, so only rows bound after this call receive the new manager.
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    /**
     * Has no notify call, so the new setting is read the next time a feed row binds.
     */
    public void setPicAnimEnabled(boolean isPicAnim) {
        this.isPicAnim = isPicAnim;
    }

    /**
     * Copies the owner's fields into followUser so that follow, unfollow and reblast rows act on
     * this profile. A null bean or a bean without a user leaves followUser as it was, but the list
     * still rebinds.
     */
    public void setHomeInfo(MyHomeInfoBean homeInfo) {
        this.homeInfo = homeInfo;

        // The parameter and the field are the same reference here, so both null checks test the
        // same object.
        if (homeInfo != null && this.homeInfo.getUser() != null) {
            followUser.setUser_id(this.homeInfo.getUser().getUser_id());
            followUser.setNick(this.homeInfo.getUser().getNick());
            followUser.setAvatar(this.homeInfo.getUser().getAvatar());
            followUser.setGender(this.homeInfo.getUser().getGender());
            followUser.setBack_ground((this.homeInfo.getUser().getBack_ground()));
        }
        notifyDataSetChanged();
    }

    /**
     * Counts rows as feeds plus the header, or 2 (the header plus one more row) when there is no
     * profile info or no feed.
     */
    @Override
    public int getItemCount() {
        //返回总数据长度
        if (homeInfo != null && feedList != null && feedList.size() > 0) {
            // For example, 3 feeds give 4 rows: the header at 0 and the feeds at 1 to 3.
            return feedList.size() + 1;
        } else {
            // When feeds exist but homeInfo is null, the count is still 2 and getItemViewType
            // makes position 1 the first feed rather than the placeholder.
            return 2;
        }
    }


    /**
     * Position 0 is the header. For other positions, the feed at position - 1 decides the type. A
     * reblast with a positive blast_id wins first. Otherwise show_type 1, 2 and 3 map to
     * SPORT_MEDAL_2, SPORT_MEDAL and SPORT_MEDAL_3, and any other value gives a plain blast. For
     * example, position 3 reads feedList.get(2), and a show_type of 2 there gives SPORT_MEDAL. An
     * empty list turns position 1 into the empty-state row.
     */
    @Override
    public int getItemViewType(int position) {

        int type = VIEW_TYPE_HEADER;
        if (position == 0) {
            type = VIEW_TYPE_HEADER;
        } else {
            Logger.debug("myFeed", " mData=" + feedList + " position=" + position);
            if (feedList != null && feedList.size() > 0 && position > 0) {
                FeedDetail rFeedDetail = feedList.get(position - 1);
                if ((rFeedDetail.getReblast() != null) && (rFeedDetail.getReblast().getBlast_id() > 0)) {
                    type = VIEW_TYPE_REBLAST;
                } else {
                    if (rFeedDetail.getShow_type() == 1) {
                        type = VIEW_TYPE_SPORT_MEDAL_2;
                    } else if (rFeedDetail.getShow_type() == 2) {
                        type = VIEW_TYPE_SPORT_MEDAL;
                    } else if (rFeedDetail.getShow_type() == 3) {
                        type = VIEW_TYPE_SPORT_MEDAL_3;
                    } else {
                        type = VIEW_TYPE_BLAST;
                    }
                }
            } else {
                type = VIEW_TYPE_EMPTY;
            }
        }

        return type;
    }

    /**
     * Feed rows are custom views built directly from context. The header and the placeholders
     * inflate layouts against the parent without attaching them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        if (i == VIEW_TYPE_BLAST) {
            viewHolder = new BlastViewHolder(new BlastInfoView(context));
        } else if (i == VIEW_TYPE_REBLAST) {
            viewHolder = new ReBlastViewHolder(new ReBlastInfoView(context));
        } else if (i == VIEW_TYPE_SPORT_MEDAL) {
            viewHolder = new SportMedalViewHolder(new SportMedalFeedInfoView(context));
        } else if (i == VIEW_TYPE_SPORT_MEDAL_2) {
            viewHolder = new SportMedalViewHolder(new SportMedalFeedInfoView(context));
        } else if (i == VIEW_TYPE_SPORT_MEDAL_3) {
            viewHolder = new SportMedalViewHolder(new SportMedalFeedInfoView(context));
        } else if (i == VIEW_TYPE_HEADER) {
            viewHolder = new InfoHeadViewHold(LayoutInflater.from(context).inflate(R.layout.adapter_my_blast_top_info, viewGroup, false));
        } else if (i == VIEW_TYPE_EMPTY) {
            // Network state is checked when the empty row is created, not when it is bound. A
            // recycled placeholder therefore keeps its no-network or no-content variant, because
            // both share one view type.
            noNetwork = !NetUtil.isNetworkAvailable(context);
            if (noNetwork) {
                viewHolder = new NoNetViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_network, viewGroup, false));
            } else {
                viewHolder = new NoContentViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_content, viewGroup, false));
            }
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        bindItem(viewHolder, i);

    }

    /**
     * Refreshes noNetwork first, so the header and the click handlers it sets see the current
     * state. Position i gets feedList.get(i - 1). The header at i = 0 and any position with an
     * empty list get null. Dispatch goes by holder class rather than view type, which is how the
     * two placeholder classes that share VIEW_TYPE_EMPTY are told apart.
     */
    private void bindItem(final RecyclerView.ViewHolder holder, int i) {
        noNetwork = !NetUtil.isNetworkAvailable(context);
        FeedDetail bean = null;
        if (i >= 1 && feedList != null && feedList.size() > 0) {
            bean = feedList.get(i - 1);
        }

        if (holder instanceof BlastViewHolder) {
            bindBlast((BlastViewHolder) holder, bean);
        } else if (holder instanceof ReBlastViewHolder) {
            bindReBlast((ReBlastViewHolder) holder, bean);
        } else if (holder instanceof SportMedalViewHolder) {
            bindSportMedal((SportMedalViewHolder) holder, bean);
        } else if (holder instanceof InfoHeadViewHold) {

            bindInfoHead((InfoHeadViewHold) holder, homeInfo);

        } else if (holder instanceof NoContentViewHold) {
            bindNoContent((NoContentViewHold) holder);
        } else if (holder instanceof NoNetViewHold) {
            bindNoNet((NoNetViewHold) holder);
        }

    }

    /**
     * Binds only when a feed exists for the position; otherwise the view keeps its previous
     * content.
     */
    private void bindBlast(BlastViewHolder holder, FeedDetail mCurrentBean) {
        if (mCurrentBean != null) {
            holder.bind(mCurrentBean);
        }
    }

    private void bindReBlast(ReBlastViewHolder holder, FeedDetail mCurrentBean) {
        if (mCurrentBean != null) {
            holder.bind(mCurrentBean);
        }
    }

    private void bindSportMedal(SportMedalViewHolder holder, FeedDetail mCurrentBean) {
        if (mCurrentBean != null) {
            holder.bind(mCurrentBean);
        }
    }

    /**
     * Fills the header from the profile bean and sets all of its click handlers. Each handler
     * captures the user and holder from this bind, so a later rebind replaces them. When the
     * follow flag is -1, the method returns early, after hiding the chat and follow bar. That
     * early return skips setting the follow listener and updating lastItemView.
     */
    private void bindInfoHead(final InfoHeadViewHold holder, final MyHomeInfoBean bean) {

        // The spinner follows isUploadingBg on every bind, so setBgUploading and the load callback
        // below control it.
        if (isUploadingBg) {
            holder.bgProgress.setVisibility(View.VISIBLE);
        } else {
            holder.bgProgress.setVisibility(View.GONE);
        }

        if (bean != null) {
            final PeopleIdBean user = bean.getUser();
            if (user != null) {

                Logger.info("背景", "user bg=" + user.getBack_ground());
                // Opens the cover options on the hosting activity with the owner's id and current
                // background, but only while no upload is running.
                holder.bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isUploadingBg) {
                            ((MyFeedActivity) context).showCoverOptions(user.getUser_id(), user.getBack_ground());
                        }
                    }
                });

                String bg = user.getBack_ground();
                // A value starting with http is loaded asynchronously at the top layer's size. Any
                // other non-empty value is treated as a local file and decoded with sampling. An
                // empty value falls back to the bundled background image.
                if (!android.text.TextUtils.isEmpty(bg)) {
                    // size[0] is the width and size[1] is the height of the top layer, as measured
                    // at this bind.
                    int[] size = CommonUtil.getViewSize(holder.topLayer);
                    ViewGroup.LayoutParams params = holder.bgView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(size[0], size[1]);
                    } else {
                        params.width = size[0];
                        params.height = size[1];
                    }
                    if (bg.startsWith("http")) {
                        Logger.info("背景", "url=" + bg);
                        // Only a non-null bitmap is applied. When updateBackground has just set a
                        // new background, the first successful load here also clears both flags
                        // and hides the spinner, so the spinner stays up until the new image is on
                        // screen.
                        ImageLoaderUtil.displayImageSized(bg, size[0], size[1], new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Logger.info("背景", "loadedImage=" + loadedImage);
                                if (loadedImage != null) {
                                    if (isBgUpdated) {
                                        isBgUpdated = false;
                                        if (isUploadingBg) {
                                            isUploadingBg = false;
                                            holder.bgProgress.setVisibility(View.GONE);
                                        }
                                    }

                                    holder.bgView.setImageBitmap(loadedImage);
                                }
                            }
                        });
                    } else {
                        Logger.info("图片", "背景图片高：" + holder.bgView.getMeasuredHeight());
                        // Decodes to a target width of 480 and the background view's measured
                        // height at this moment.
                        holder.bgView.setImageBitmap(BitmapUtil.decodeSampledFile(bg, 480, holder.bgView.getMeasuredHeight()));
                    }
                } else {
                    holder.bgView.setImageResource(R.drawable.bg);
                }
            }
            if (user != null) {
                holder.nameView.setText(user.getNick());

            }

            holder.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) (context)).finish();
                }
            });
            // Offline, the block view is hidden. Online, it shows only for a logged-in user
            // looking at someone else's profile. blockStatus -1 hides it, while 1 and 0 show the
            // same icon. Status 1 turns the chat button into an unblock control, and status 0
            // keeps it as a chat button.
            if (noNetwork) {
                holder.blockView.setVisibility(View.GONE);
            } else {
                // 游客模式下不显示拉黑按钮
                if (!CommonUtil.isVisitor()) {

                    //不是自己的时候 才显示拉黑按钮
                    if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != user.getUser_id()) {

                        //状态为 -1 时不显示拉黑按钮
                        if (-1 == blockStatus) {

                            holder.blockView.setVisibility(View.GONE);
                        } else {
                            // 1 表示已拉黑
                            if (1 == blockStatus) {
                                // Status 1: the chat button becomes an unblock control using the
                                // same block listener.
                                holder.blockView.setImageResource(R.drawable.icon_block_page);
                                bindBlockButton(holder, user);
                                // 0 表示未拉黑
                            } else if (blockStatus == 0) {
                                // Status 0: the chat button opens a chat with this user.
                                holder.blockView.setImageResource(R.drawable.icon_block_page);
                                bindChatButton(holder, user);
                            }
                            // The listener captures blockStatus as it is at this bind. After a
                            // block or unblock request, the new behaviour appears only when
                            // setBlockStatus rebinds the header.
                            holder.blockView.setOnClickListener(createBlockListener(blockStatus, user, holder));
                            holder.blockView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.blockView.setVisibility(View.GONE);
                    }
                } else {
                    //游客模式下显示聊天按钮
                    holder.blockView.setVisibility(View.GONE);
                    // Visitors get a chat button whose tap goes through the login check first.
                    bindChatButton(holder, user);
                }

            }
            // Grade 0 shows the text label. Grades 1 to 7 show the star image at grade - 1; for
            // example, grade 3 shows the three-star image.
            int grade = bean.getGrade();
            if (grade == 0) {
                holder.starText.setVisibility(View.VISIBLE);
                holder.starView.setVisibility(View.GONE);

            } else {
                holder.starView.setVisibility(View.VISIBLE);
                holder.starText.setVisibility(View.GONE);
                holder.starView.setImageResource(starResIds[grade - 1]);
            }
            if (user != null) {
                // The avatar field may hold several URLs separated by spaces. The header shows
                // only the first, so "a.jpg b.jpg" shows a.jpg, while a tap passes every entry to
                // the image viewer.
                String url = user.getAvatar();
                if (url != null) {
                    String avatar = url;
                    if (!TextUtils.isEmpty(avatar)) {
                        if (avatar.split(" ", -1).length > 0) {
                            avatar = avatar.split(" ", -1)[0];
                        }
                    }
                    CommonUtil.displayAvatar(user.getGender(), holder.avatarView, avatar, context);
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 无网络时不显示大图
                            if (!noNetwork) {
                                // Runs only if the latest bind saw a network. Splitting with limit
                                // -1 keeps empty entries, so a trailing space adds an empty URL to
                                // the array.
                                String[] urls = user.getAvatar().split(" ", -1);
                                int[] location = new int[2];
                                // The avatar's screen position and measured size are passed so the
                                // viewer can open from where the avatar sits.
                                holder.avatarView.getLocationOnScreen(location);
                                if (urls != null && urls.length > 0) {
                                    ShowImageActivity.start2(context, urls, false,
                                            location[0], location[1], holder.avatarView.getMeasuredWidth(),
                                            holder.avatarView.getMeasuredHeight());
                                }
                            }
                        }
                    });
                }
            }
            if (user != null) {
                // Gender 2 shows the female icon, 1 the male icon, and any other value the neutral
                // icon.
                if (user.getGender() == 2) {
                    holder.genderView.setImageResource(R.drawable.ic_female);
                } else if (user.getGender() == 1) {
                    holder.genderView.setImageResource(R.drawable.ic_male);
                } else {
                    holder.genderView.setImageResource(R.drawable.ic_whatmale);
                }
            }
            // The distance is formatted in the user's unit, and the unit label is upper-cased. An
            // empty result leaves both views with the text they already had.
            String distance = CommonUtil.formatDistanceByUnit(context,
                    bean.getTotal_distance());

            String language = (CommonUtil.getDistanceUnitLabel(context).toUpperCase());
            Logger.info("", "" + distance);
            if (!distance.isEmpty()) {

                holder.totalRunNumView.setText(distance);

                holder.totalRunUnitView.setText(language);
            }
            // City and country are joined with ", ", so Paris and France give "Paris, France". A
            // city alone gives "Paris, " with the separator kept, a country alone gives "France",
            // and with neither the location line is hidden.
            if (user != null) {
                //拼接城市和国家
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(user.getCity())) {
                    sb.append(user.getCity());
                    sb.append(", ");
                }
                if (!TextUtils.isEmpty(user.getCountry())) {
                    sb.append(user.getCountry());
                }
                String address = sb.toString();
                if (TextUtils.isEmpty(address)) {
                    holder.localView.setVisibility(View.GONE);
                } else {
                    holder.localView.setVisibility(View.VISIBLE);
                    holder.localView.setText(address);
                }
            }
            // Captured at bind time for the click listeners below. Only a negative count stops a
            // tap from opening the list, so zero still opens it.
            final int followings = bean.getFollowings();
            final int followers = bean.getFollowers();

            // These counts pass through formatCount, while later follow updates write the raw
            // number with String.valueOf.
            holder.followingNumView.setText(String.format(context.getString(R.string.blast_following_num), CommonUtil.formatCount(followings)));
            holder.followerNumView.setText(String.format(context.getString(R.string.blast_follower_num), CommonUtil.formatCount(followers)));
            if (user != null) {
                holder.followingNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followings >= 0) {
                            FollowActivity.start(context, false, user.getUser_id());
                        }

                    }
                });
                holder.followerNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followers >= 0) {
                            FollowActivity.start(context, true, user.getUser_id());
                        }

                    }
                });
            }

            //网络连接时才显示个人最佳与奖章
            if (!noNetwork) {
                // 假如为当前登录的自己 隐藏 pb与奖章栏
                if (user != null && MyApplication.getUserInfo() != null && user.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                    // On the user's own profile the personal-best and medal bar is hidden.
                    holder.pbMedalLayout.setVisibility(View.GONE);
                } else {
                    holder.pbMedalLayout.setVisibility(View.VISIBLE);
                    int countOfPbs = bean.getPbs();
                    String numBpsString = String.valueOf(countOfPbs);
                    holder.pbButton.setText(R.string.Personal_Best_page);
                    int countOfMedal = bean.getMedals();
                    String numMedalString = String.valueOf(countOfMedal);
                    // The medal count is formatted into the Medals_page string, while the
                    // personal-best button shows a fixed label.
                    holder.medalButton.setText(String.format(context.getString(R.string.Medals_page), numMedalString));
                    holder.pbButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Logs an analytics event, then opens the personal-best page for this
                            // profile's user id.
                            FlurryTypes.logEvent(context.getString(R.string.Profile_PB));
                            MyPbestActivity.start(context, user.getUser_id());
                        }
                    });

                    holder.medalButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Logs an analytics event, then opens the medal page with the user id
                            // and nick.
                            FlurryTypes.logEvent(context.getString(R.string.Profile_medal));
                            MyMedalActivity.start(context, user.getUser_id(), user.getNick());
                        }
                    });
                }

            }
            //网络连接时才显示关注与聊天按钮
            if (!noNetwork) {
                // 假如为当前登录的自己  不显示关注按钮与聊天按钮
                if (user != null && MyApplication.getUserInfo() != null && user.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                    // On the user's own profile there is nothing to follow or chat with, so the
                    // whole bar is hidden.
                    holder.chatFollowLayout.setVisibility(View.GONE);
                } else {
                    // Flag -1 hides the bar and returns from the whole bind. The follow listener
                    // is then not set, and lastItemView is not updated by this bind.
                    if (-1 == homeInfo.getFlag()) {
                        holder.chatFollowLayout.setVisibility(View.GONE);
                        return;
                    }
                    holder.chatFollowLayout.setVisibility(View.VISIBLE);
                    // Visitors are always shown the not-following state, because the flag on
                    // homeInfo is forced to 0 before the button is drawn.
                    if (CommonUtil.isVisitor()) {
                        homeInfo.setFlag(0);
                    }
                    // getFollowDrawableRes sets one background, then setButtonStyle sets another.
                    // The second call wins, giving pressed for flags 1 and 3 and normal otherwise.
                    holder.followButton.setBackgroundResource(getFollowDrawableRes(homeInfo.getFlag()));
                    Logger.debug("tag", "Falg>>>>" + homeInfo.getFlag());
                    setButtonStyle(homeInfo.getFlag(), holder.followButton);

                }
                // Handed to the unfollow call in toggleFollow. On success, the result is cast to
                // Double, stored as the new flag and used to redraw the button. The follower count
                // in bean rises by one only if the latest toggle was a follow. The new flag is
                // then broadcast through notifyFollowFlagChanged.
                final ICallBack followCallback = new ICallBack() {
                    @Override
                    public <T> void onSuccess(T result, String reason) {
                        Double flag = (Double) (result);
                        homeInfo.setFlag(flag.intValue());
                        holder.followButton.setBackgroundResource(getFollowDrawableRes(homeInfo.getFlag()));
                        Logger.debug("tag", "改变>>>>Flag状态>>>>" + homeInfo.getFlag());
                        if (isFollow) {
                            bean.setFollowers(bean.getFollowers() + 1);
                            //加上关注同时加上个人主页数据中的关注数目
                            homeInfo.setFollowers(homeInfo.getFollowers() + 1);
                            Logger.debug("tag", "改变>>>>Flag状态>>>>isFollow===" + isFollow + ">>>>TopUser=" + bean.getFollowers());
                        } else {
                            Logger.debug("tag", "改变>>>>>Flag状态>>>>isFollow  end===" + isFollow + ">>>>TopUser=" + bean.getFollowers());
                        }
                        holder.followerNumView.setText(String.format(context.getString(R.string.blast_follower_num), String.valueOf(bean.getFollowers())));
                        CommonUtil.notifyFollowFlagChanged(context, user.getUser_id(), flag.intValue());
                    }

                    // Errors change nothing, so the flag and count already set locally by
                    // toggleFollow remain.
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public <T> void onDataError(T result, String reason) {

                    }
                };
                // Sends the tap to toggleFollow with this holder's button and follower view, and
                // with the header bean as the count owner.
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PeopleInfoListAdapterCopy.this.toggleFollow(holder.followButton, followCallback, bean, holder.followerNumView);


                    }
                });
            }
            // Remembers the header view so that placeholder rows bound later can measure against
            // it; bindNoNet uses its height.
            lastItemView = holder.itemView;


        }

    }

    /**
     * For a logged-in, non-visitor user viewing their own profile (ids match), shows the
     * first-post prompt with the bottom text. Every other case, including an unknown owner, shows
     * the no-feeds text with the bottom text hidden.
     */
    private void bindNoContent(NoContentViewHold holder) {
        holder.infoText.setVisibility(View.VISIBLE);


        //非游客模式下查看自己的主页展示 no_content_one，其他情况展示 No_feed_yet
        if (!CommonUtil.isVisitor()) {
            if (homeInfo != null && homeInfo.getUser() != null) {
                if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == homeInfo.getUser().getUser_id()) {
                    holder.infoText.setText(R.string.no_content_one);
                    holder.bottomText.setVisibility(View.VISIBLE);
                } else {
                    holder.infoText.setText(R.string.No_feed_yet);
                    holder.bottomText.setVisibility(View.GONE);
                }
            } else {
                holder.infoText.setText(R.string.No_feed_yet);
                holder.bottomText.setVisibility(View.GONE);
            }

        } else {
            holder.infoText.setText(R.string.No_feed_yet);
            holder.bottomText.setVisibility(View.GONE);
        }
        // isHideFooter hides all three views. Otherwise, the text and icon are shown again only
        // once a header has been bound and lastItemView is set. In that case the row's layout is
        // also reset to full width and wrapped height.
        if (isHideFooter) {
            holder.bottomText.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            if (lastItemView != null) {
                holder.setAnchor(lastItemView);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Passes lastItemView, which stays null until some header bind has run to its end. With null,
     * the row keeps its inflated size.
     */
    private void bindNoNet(NoNetViewHold holder) {
        holder.setAnchor(lastItemView);
    }


    /**
     * Flags 1 and 3 get the pressed background. Flags 0 and 2, which toggleFollow treats as not
     * yet followed, and any other value get the normal background.
     */
    private void setButtonStyle(int flag, Button FollowButton) {
        switch (flag) {
            case 0:
                setFollowButtonNormal(FollowButton);
                break;

            case 1:
                setFollowButtonPressed(FollowButton);
                break;
            case 2:
                setFollowButtonNormal(FollowButton);
                break;
            case 3:
                setFollowButtonPressed(FollowButton);
                break;

            default:
                setFollowButtonNormal(FollowButton);
                break;
        }
    }

    /**
     * Sets the chat icon and replaces the click handler. A tap first goes through the login check.
     * Once the user is not anonymous, it logs an event and opens ChatActivity with the owner's id,
     * nick and avatar under the extra key chatBean.
     */
    private void bindChatButton(final InfoHeadViewHold holder, final PeopleIdBean mUserIdBean) {
        holder.chatButton.setBackgroundResource(R.drawable.icon_chat_selector);
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.Profile_chat__));
                        ImPrivateFrom imPrivateFrom = new ImPrivateFrom(mUserIdBean.getUser_id(), mUserIdBean.getNick(), mUserIdBean.getAvatar());
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatBean", imPrivateFrom);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Reuses the chat button as an unblock control: it gets the block icon and the listener for
     * the current blockStatus.
     */
    private void bindBlockButton(final InfoHeadViewHold holder, final PeopleIdBean mUserIdBean) {
        holder.chatButton.setBackgroundResource(R.drawable.icon_block_selector);
        holder.chatButton.setOnClickListener(createBlockListener(blockStatus, mUserIdBean, holder));
    }

    private void setFollowButtonNormal(Button followButton) {
        followButton.setBackgroundResource(R.drawable.btn_follow_normal_discover);
    }

    private void setFollowButtonPressed(Button followButton) {
        followButton.setBackgroundResource(R.drawable.btn_follow_pressed_discover);
    }

    /**
     * Runs only after the login check passes, and reads homeInfo.getUser(), so the header must
     * carry a user. Flags 0 and 2 follow at once. The flag returned by FeedManager.follow is
     * stored on homeInfo, copied to every feed and drawn on the button, and the follower count
     * goes up by one. Any other flag first asks for confirmation. Confirming calls unfollow with
     * the callback, applies the returned flag the same way and lowers the count by one. Cancelling
     * only closes the dialog.
     */
    private void toggleFollow(final Button button, final ICallBack callback, final MyHomeInfoBean bean, final TextView followCount) {
        CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
                if (0 == homeInfo.getFlag() || 2 == homeInfo.getFlag()) {//未关注
                    isFollow = true;
                    // The count and button change as soon as this call returns, without waiting
                    // for any server answer.
                    int flag = FeedManager.follow(followUser, homeInfo.getFlag(), context);
                    homeInfo.setFlag(flag);
                    setFollowFlagForFeeds(flag);
                    button.setBackgroundResource(getFollowDrawableRes(flag));
                    setButtonStyle(homeInfo.getFlag(), button);
                    updateFollowerCount(bean, followCount, isFollow);

                    FlurryTypes.logEvent(context.getString(R.string.Profile_follow));
                    CommonUtil.notifyFollowFlagChanged(context, homeInfo.getUser().getUser_id(), flag);

                } else {//已关注
                    isFollow = false;
                    String male = context.getString(R.string.his_start);
                    String famale = context.getString(R.string.her_start);
                    // Gender 2 picks the her-form phrase; every other gender uses the his-form
                    // phrase.
                    String msg = homeInfo.getUser().getGender() == 2 ? famale : male;

                    // Kept in the field so that both button handlers can dismiss it and clear the
                    // reference.
                    dialog = DialogUtil.createCancelOkView(context, null, String.format(context.getString(R.string.blast_post_cancel_follow), homeInfo.getUser().getNick(), msg),
                            context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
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
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    int flag = FeedManager.unfollow(context, followUser, homeInfo.getFlag(),
                                            callback);
                                    homeInfo.setFlag(flag);
                                    setFollowFlagForFeeds(flag);
                                    button.setBackgroundResource(getFollowDrawableRes(flag));
                                    setButtonStyle(homeInfo.getFlag(), button);
                                    updateFollowerCount(bean, followCount, isFollow);
                                    FlurryTypes.logEvent(context.getString(R.string.Profile_unfollow));
                                    CommonUtil.notifyFollowFlagChanged(context, homeInfo.getUser().getUser_id(), flag);

                                }
                            });
                    dialog.show();

                }
            }
        });

    }

    /**
     * Moves the bean's follower count by one and writes the raw number into the view. For example,
     * 120 becomes 121 on a follow and 119 on an unfollow.
     */
    private void updateFollowerCount(MyHomeInfoBean bean, TextView followCount, boolean isFollow) {
        Logger.debug("tag", "改变Flag状态>>>>" + homeInfo.getFlag());
        if (isFollow) {
            bean.setFollowers(bean.getFollowers() + 1);
            Logger.debug("tag", "改变Flag状态>>>>isFollow===" + isFollow + ">>>>TopUser=" + bean.getFollowers());
        } else {
            bean.setFollowers(bean.getFollowers() - 1);
            Logger.debug("tag", "改变Flag状态>>>>isFollow  end===" + isFollow + ">>>>TopUser=" + bean.getFollowers());
        }

        int followers = bean.getFollowers();
        followCount.setText(String.format(context.getString(R.string.blast_follower_num), String.valueOf(followers)));
    }

    /**
     * The id is the position, so the id of every later row changes when a feed is removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Appends after the existing feeds. A null list adds nothing but still triggers a full rebind.
     */
    public void addFeeds(List<FeedDetail> feedDetailList) {
        Logger.debug("myFeed", "addData:" + feedDetailList);
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (feedDetailList != null) {
            feedList.addAll(feedDetailList);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents only when a non-null list is given; null keeps the current feeds. An
     * empty list clears them, which brings back the placeholder row.
     */
    public void refreshFeeds(List<FeedDetail> feedDetailList) {
        Logger.debug("myFeed", "刷新数据:" + feedDetailList);
        if (feedList == null) {
            feedList = new ArrayList<>();
        }
        if (feedDetailList != null) {
            feedList.clear();
            feedList.addAll(feedDetailList);
        }
        notifyDataSetChanged();
    }

    /**
     * 头部个人信息视图
     */
    class InfoHeadViewHold extends RecyclerView.ViewHolder {
        /**
         * Header views looked up once in the constructor and reused on every bindInfoHead.
         */
        private ImageView avatarView;    // 头像 mSdvMyBlastAvatar
        private ImageView genderView;    // 性别mIvUserGender
        private LinearLayout topLayer; // 顶部布局 mRlMyBlastTopLayer
        private ImageView bgView;       // 顶部背景图片mIvMyBg
        private ImageButton backButton; // 顶部返回按钮mTvMyBlastBackAction
        private ImageView blockView;      // 顶部黑名单按钮mTvMyBlastBlockAction
        private TextView nameView;       // 顶部name 姓名mTvMyBlastName
        private TextView followingNumView;   //顶部关注人数mTvMyBlastFollowingNum
        private TextView followerNumView;    //顶部粉丝人数mTvMyBlastFollowerNum

        private ProgressBar bgProgress;     // 顶部上传图片进度条mPbUploadBg

        private ImageView starView; //星级图片
        private TextView starText; //等级为0时显示的文字

        private TextView totalRunNumView; //跑步总数
        private TextView totalRunUnitView; //跑步总数的单位
        private TextView localView; //所在地
        private LinearLayout pbMedalLayout; //最佳与奖章栏 mPbAndMedalLLayout
        private Button pbButton; // 最佳 按钮 mPeoplePbBtn
        private Button medalButton; // 奖章 按钮 mPeopleMedalBtn
        private LinearLayout chatFollowLayout; // 聊天和关注布局 mChatAndFollowLLayout
        private Button chatButton; // 聊天按钮 mPeopleChatBtn
        private Button followButton;    //关注Button  mTvMyBlastFollowingAction

        /**
         * Runs once per header holder, so it reads screenWidth as set in the adapter constructor.
         * Below 720, the follow and chat text drops to 11, the personal-best and medal text to 9,
         * and the chat and follow buttons get left padding from dimension resources.
         */
        public InfoHeadViewHold(View itemView) {
            super(itemView);
            // avatar
            this.avatarView = (ImageView) itemView.findViewById(R.id.mSdvMyBlastAvatar);
            genderView = (ImageView) itemView.findViewById(R.id.mIvUserGender);
            // bg
            this.topLayer = (LinearLayout) itemView.findViewById(R.id.mRlMyBlastTopLayer);
            this.bgView = (ImageView) itemView.findViewById(R.id.mIvMyBg);
            this.backButton = (ImageButton) itemView.findViewById(R.id.mTvMyBlastBackAction);
            this.blockView = (ImageView) itemView.findViewById(R.id.mTvMyBlastBlockAction);
            this.nameView = (TextView) itemView.findViewById(R.id.mTvMyBlastName);
            this.followingNumView = (TextView) itemView
                    .findViewById(R.id.mTvMyBlastFollowingNum);
            this.followerNumView = (TextView) itemView.findViewById(R.id.mTvMyBlastFollowerNum);
            this.bgProgress = (ProgressBar) itemView.findViewById(R.id.mPbUploadBg);

            this.starView = (ImageView) itemView.findViewById(R.id.mPeopleInfoStarIv);
            this.starText = (TextView) itemView.findViewById(R.id.mPeopleInfoStarTv);

            this.totalRunNumView = (TextView) itemView.findViewById(R.id.mTotalRunNumTv);
            this.totalRunUnitView = (TextView) itemView.findViewById(R.id.mTotalRunUnitTV);
            this.localView = (TextView) itemView.findViewById(R.id.mPeopleLocalTv);
            this.pbMedalLayout = (LinearLayout) itemView.findViewById(R.id.mPbAndMedalLLayout);
            this.pbButton = (Button) itemView.findViewById(R.id.mPeoplePbBtn);
            this.medalButton = (Button) itemView.findViewById(R.id.mPeopleMedalBtn);
            this.chatFollowLayout = (LinearLayout) itemView.findViewById(R.id.mChatAndFollowLLayout);
            this.chatButton = (Button) itemView.findViewById(R.id.mPeopleChatBtn);
            this.followButton = (Button) itemView.findViewById(R.id.mTvMyBlastFollowingAction);
            //屏幕宽度小于720时缩小字体
            if (screenWidth < 720) {
                followButton.setTextSize(11);
                chatButton.setTextSize(11);
                pbButton.setTextSize(9);
                medalButton.setTextSize(9);
                chatButton.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.common_37), 0, 0, 0);
                followButton.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.common_28), 0, 0, 0);
            }
        }
    }

    /**
     * Set at the end of a full header bind and read by both placeholder holders; it is null until
     * then.
     */
    private View lastItemView;

    /**
     * Pushes a user's new profile into every feed written or reblasted by that user, matching by
     * user id. It assumes each feed and reblast carries a user and that the new avatar is
     * non-null. The avatar is cut to its first space-separated URL, nick is copied only when
     * non-null, and gender and background are always copied. isUploadingBg is cleared whenever the
     * list exists, so the header spinner disappears at the next bind.
     */
    public void updateUserInfo(UserInfo user) {
        if (feedList != null) {
            isUploadingBg = false;
            if (user != null) {
                Logger.debug("avatar", "url=" + user.getAvatar());
                String userAvatar = user.getAvatar().split(" ", -1)[0];
                int uid = user.getUser_id();
                for (FeedDetail bean : feedList) {
                    if (bean.getUser().getUser_id() == uid) {
                        bean.getUser().setAvatar(userAvatar);
                        if (user.getNick() != null) {
                            bean.getUser().setNick(user.getNick());
                        }
                        bean.getUser().setGender(user.getGender());
                        bean.getUser().setBack_ground(user.getBack_ground());
                    }
                    if (bean.getReblast() != null) {
                        if (bean.getReblast().getUser().getUser_id() == uid) {
                            bean.getReblast().getUser().setAvatar(userAvatar);
                            if (user.getNick() != null) {
                                bean.getReblast().getUser().setNick(user.getNick());
                            }
                            bean.getReblast().getUser().setGender(user.getGender());
                            bean.getReblast().getUser().setBack_ground(user.getBack_ground());
                        }
                    }
                    Logger.debug("follow", "更新头像");
                }
            }
        }
        //更新头像显示
        if (user != null && homeInfo != null && homeInfo.getUser() != null && homeInfo.getUser().getUser_id() == user.getUser_id()) {
            // When the user owns the header, the header keeps the full avatar string, because
            // bindInfoHead splits it itself.
            homeInfo.getUser().setAvatar(user.getAvatar());
            homeInfo.getUser().setNick(user.getNick());
            homeInfo.getUser().setGender(user.getGender());
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a follow flag received from elsewhere to the header and every feed, then rebinds. It
     * is ignored before setHomeInfo.
     */
    public void setHomeFlag(int flag) {
        if (homeInfo != null) {
            homeInfo.setFlag(flag);
            setFollowFlagForFeeds(flag);
            notifyDataSetChanged();
        }
    }

    /**
     * Writes the same flag into every feed. It has no notify call, so callers that need rows
     * redrawn must notify afterwards, as setHomeFlag does.
     */
    public void setFollowFlagForFeeds(int flag) {
        if (feedList != null && feedList.size() > 0) {
            for (FeedDetail bean : feedList) {
                bean.setFollow_flag(flag);
            }
        }
    }

    /**
     * Flags 1 and 3 map to the chat selector, and every other flag to the follow selector. Being
     * static, it can be called without an adapter.
     */
    public static int getFollowDrawableRes(int flag) {
        int resId;
        switch (flag) {
            case 1:
            case 3:
                resId = R.drawable.selector_people_chat;
                break;
            default:
                resId = R.drawable.selector_people_follow;
                break;
        }

        return resId;
    }

    /**
     * The header reads -1, 0 and 1. Any other value leaves the block view visible with a listener
     * that reacts to neither status.
     */
    public void setBlockStatus(int status) {
        this.blockStatus = status;
        notifyDataSetChanged();
    }

    //拉黑/解除拉黑按钮的点击处理
    private View.OnClickListener createBlockListener(final int isBlock, final PeopleIdBean bean, final InfoHeadViewHold holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Logger.debug("block", "isBlock=" + isBlock);

                final String cancel = context.getString(R.string.dialog_cancel);
                //拉黑的时候文案
                final String block = context.getString(R.string.Block);

                if (1 == isBlock) { // 1 为已拉黑状态
                    DialogUtil.showSheetDialog(context, context.getString(R.string.Unblock),
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Disabling the view at once stops further taps from starting
                                    // another request.
                                    v.setEnabled(false);
                                    FlurryTypes.logEvent(context.getString(R.string.Profile_unblock));
                                    FeedListManager.unblockUser(context, bean.getUser_id(), v);
                                }
                            });

                } else if (isBlock == 0) { // 0 为未拉黑状态
                    DialogUtil.showSheetDialog(context, context.getString(R.string.Block),
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The cancel button gets a null listener, so only the confirm
                                    // button runs code.
                                    DialogUtil.createCancelOkView(context, null
                                            , context.getString(R.string.Block_dialog_tips), cancel,
                                            block, null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    v.setEnabled(false);
                                                    FlurryTypes.logEvent(context.getString(R.string.Profile_block));
                                                    FeedListManager.blockUser(context, bean.getUser_id(), v);
                                                }
                                            }).show();
                                }
                            });
                }
            }
        };
    }

    /**
     * 更新当前的blastid和上传标记位
     */
    public void updateBlastId(FeedDetail feed) {
        // Matches feeds by local id and copies the server blast id and upload marker into each
        // match, rebinding after every match.
        if (feedList != null) {
            for (FeedDetail bean : feedList) {
                if (bean.getId() == feed.getId()) {
                    bean.setBlast_id(feed.getBlast_id());
                    bean.setIsUpload(feed.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Starts or stops the header spinner and, with it, whether background taps are accepted.
     */
    public void setBgUploading(boolean isUploading) {
        isUploadingBg = isUploading;
        notifyDataSetChanged();
    }

    /**
     * Matches by blast_id and updates only the first matching feed's comment count, praise count
     * and praised state, then rebinds and stops.
     */
    public void updateFeedCounts(FeedDetail feed) {
        if (feedList != null) {
            for (FeedDetail bean : feedList) {
                if (bean.getBlast_id() == feed.getBlast_id()) {
                    bean.setComment_num(feed.getComment_num());
                    bean.setPraise_num(feed.getPraise_num());
                    bean.setIs_praised(feed.getIs_praised());
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Requires homeInfo with a user. It stores the new background and marks it updated, so the
     * header's next successful load ends the upload state.
     */
    public void updateBackground(String url) {
        Logger.info("背景", "更新adpter url=" + url);
        homeInfo.getUser().setBack_ground(url);
        Logger.info("背景", "更新adpter url muser" + homeInfo.getUser().getBack_ground());
        isBgUpdated = true;
        notifyDataSetChanged();
    }

    /**
     * Looks the feed up with indexOf, so a match follows FeedDetail.equals.
     */
    public void removeFeed(final FeedDetail feed) {
        int removePos = feedList.indexOf(feed);
        // Adding 1 skips the header, so a feed at index 2 is adapter position 3. A feed not in the
        // list changes nothing.
        if (removePos < 0) {
            return;
        }
        int notifyPos = removePos + 1;
        feedList.remove(feed);
        // Removing the last feed changes the row count's rule, not just its size, so a full rebind
        // is used.
        if (feedList.isEmpty()) {
            // The row count stays 2 and position 1 becomes the placeholder.
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(notifyPos);
        // Rebinds the rows from the removed position onward so their holders read the shifted
        // feeds.
        notifyItemRangeChanged(notifyPos, feedList.size());
    }


    /**
     * Expects the success result to be the deleted FeedDetail; it shows a toast and removes that
     * feed. Both error callbacks do nothing.
     */
    private void initDeleteCallback() {
        deleteCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T bean, String reason) {
                ToastUtils.showResourceToast(context, R.string.delete_feed_success);
                removeFeed((FeedDetail) bean);
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T result, String reason) {

            }
        };
    }
    /**
     * 设置正常视图
     */
    class BlastViewHolder extends RecyclerView.ViewHolder {
        private FeedDetail feed;
        private BlastInfoView blastView;

        public BlastViewHolder(View itemView) {
            super(itemView);
            blastView = (BlastInfoView) itemView;
        }

        /**
         * Binds null data first, then sets the animation, picture-label and show-image flags. It
         * ends by binding the feed with the logged-in user, detail style, shared delete callback
         * and callback manager.
         */
        public void bind(FeedDetail feed) {
            this.feed = feed;
            blastView.bindFeed((FeedDetail) null, (String) null);
            blastView.setIsNeedPicAnim(isPicAnim);
            blastView.setIsPicLabel(feed.getPic_link());
            blastView.setIsShowImage(isShowImage);
            blastView.bindFeedWithCallBack(feed, MyApplication.getUserInfo(),
                    detailStyle, deleteCallback, callbackManager, null);
        }

    }

    /**
     * 设置转发视图
     */
    class ReBlastViewHolder extends RecyclerView.ViewHolder {
        private FeedDetail feed;
        private ReBlastInfoView reBlastView;

        public ReBlastViewHolder(View itemView) {
            super(itemView);
            reBlastView = (ReBlastInfoView) itemView;
        }

        /**
         * Takes the picture label from the reblasted original when one exists. It passes
         * followUser as the page owner before binding the feed with the shared delete callback.
         */
        public void bind(FeedDetail feed) {
            this.feed = feed;
            reBlastView.bindData((FeedDetail) null, (String) null);
            reBlastView.setIsNeedPicAnim(isPicAnim);
            if (feed.getReblast() != null) {
                reBlastView.setIsPicLabel(feed.getReblast().getPic_link());
            }
            reBlastView.setIsShowImage(isShowImage);

            reBlastView.setCurrentPageUser(followUser);
            reBlastView.setData(feed, MyApplication.getUserInfo(), detailStyle, deleteCallback, null, callbackManager, null);
        }
    }

    /**
     * 设置运动奖章Feed视图
     */
    class SportMedalViewHolder extends RecyclerView.ViewHolder {
        private FeedDetail feed;
        private SportMedalFeedInfoView medalView;

        public SportMedalViewHolder(View itemView) {
            super(itemView);
            medalView = (SportMedalFeedInfoView) itemView;
        }

        /**
         * Sets the show-image flag, then binds the feed with the logged-in user, detail style,
         * shared delete callback and callback manager, with true for the boolean argument.
         */
        public void bind(FeedDetail feed) {
            this.feed = feed;
            medalView.setIsShowImage(isShowImage);
            medalView.bindFeedDefault(feed, MyApplication.getUserInfo(), detailStyle, deleteCallback, callbackManager, true, null);
        }
    }

    /**
     * Placeholder for a profile with no feeds, created only when the network was available as the
     * row was made.
     */
    class NoContentViewHold extends RecyclerView.ViewHolder {
        private View anchorView;
        private TextView bottomText;
        private TextView infoText;
        private ImageView iconView;

        public NoContentViewHold(View itemView) {
            super(itemView);
            bottomText = ((TextView) itemView.findViewById(R.id.mTvViewNoContentBottomText));
            infoText = ((TextView) itemView.findViewById(R.id.mTvViewNoContentInfo));
            iconView = (ImageView) itemView.findViewById(R.id.mIvIcon);
        }

        /**
         * A non-null anchor resets the row to full width and wrapped height; null leaves the
         * layout as inflated.
         */
        public void setAnchor(View anchorView) {
            this.anchorView = anchorView;
            if (anchorView != null) {
                itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Placeholder for the offline case. Tapping it asks the hosting MyFeedActivity to load the
     * list again with false and 0, so context must be that activity.
     */
    class NoNetViewHold extends RecyclerView.ViewHolder {
        private View anchorView;

        public NoNetViewHold(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyFeedActivity) context).loadBlastList(false, 0);
                }
            });
        }

        /**
         * With an anchor, the height is the screen height minus the header's height. For example,
         * a 1920-pixel screen with a 600-pixel header gives 1320. The height is read from
         * lastItemView itself rather than from the parameter.
         */
        public void setAnchor(View anchorView) {
            this.anchorView = anchorView;
            if (anchorView != null) {
                // 填满头部以下的剩余屏幕高度
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - lastItemView.getHeight()));
            }
        }
    }

}
