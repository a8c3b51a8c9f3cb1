/*
 * Drives a profile screen list in which row 0 is always a header built from a MyHomeInfoBean. The
 * rows after it are feed items taken from mData with an offset of one, or else a single
 * placeholder row (locked, no network, or no content) when the profile is hidden from the viewer
 * or there is nothing to show. The host pushes data in through setPeopleInfo, setHomeInfo, addData
 * and refreshData, and through status setters such as setBlockStatus and setLoadingStatus. Each of
 * these ends in a notify call, so the next bind re-reads the shared fields. Follow and block
 * clicks change homeInfo's flag and follower count in place. Placeholders size themselves from
 * headerView, which is captured when the header binds, and several click handlers cast context to
 * MyFeedActivity.
 */
package net.tortara.adapter.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;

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
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.view.BlastInfoView;
import net.tortara.view.ReBlastInfoView;
import net.tortara.view.SportMedalFeedInfoView;

/**
 * One RecyclerView adapter serves every row kind. Each row kind has its own inner ViewHolder
 * class, and bindHolder picks the bind routine by checking which holder class it was given.
 */
public class PeopleInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the values getItemViewType returns. TYPE_REBLAST and TYPE_REBLAST_ALIAS both equal
     * 1, so when onCreateViewHolder tests for the alias it matches rows that were typed
     * TYPE_REBLAST.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_REBLAST = 1;
    private static final int TYPE_REBLAST_ALIAS = 1;
    private static final int TYPE_BLAST = 2;
    private static final int TYPE_SPORT_MEDAL_2 = 3;
    private static final int TYPE_SPORT_MEDAL_1 = 4;
    private static final int TYPE_SPORT_MEDAL_3 = 5;
    private static final int TYPE_EMPTY = 6;
    private static final int TYPE_LOCKED_PRIVATE = 7;
    private static final int TYPE_RESERVED = 8;

    /**
     * Used for resources, inflation and starting activities. Click handlers cast it to Activity or
     * to MyFeedActivity, so those handlers only work when the adapter was built with that
     * activity.
     */
    private Context context;
    /**
     * Holds the profile shown in the header. While it is null, getItemCount reports 2 rows: the
     * header plus one placeholder.
     */
    private MyHomeInfoBean homeInfo;
    /**
     * The header's item view, set each time the header binds. The placeholder holders subtract its
     * height from the screen height to fill the rest of the list.
     */
    private View headerView;
    private CallbackManager callbackManager;
    /**
     * onFollowClick sets this before each follow or unfollow. updateFollowerCount and the server
     * callback built in bindFollowAction read it to decide whether to add a follower.
     */
    private boolean isFollow;
    /**
     * The unfollow confirmation dialog. Both of its buttons dismiss it and set this field back to
     * null.
     */
    private Dialog dialog;
    /**
     * Holds the shown user's id, nick, avatar, gender and background. It is passed to the
     * FeedManager follow calls and to reblast views. setHomeInfo and setPeopleInfo refresh it, and
     * each time it is the same instance that gets updated.
     */
    private FollowUser currentPageUser;
    /**
     * The feed items. The item at index i is shown at adapter position i + 1, because position 0
     * is the header.
     */
    private List<FeedDetail> mData = new ArrayList<>();
    /**
     * The current offline state. It is recomputed at the start of every bind, when an empty row's
     * holder is created, and when the no-network row is tapped.
     */
    private boolean isNoNet = false;

    /**
     * Passed unchanged to every feed view bind.
     */
    private int displayMode = 2;

    /**
     * Built in initCallbacks before any row binds. It is handed to each feed view, and when a
     * delete succeeds it removes that feed from the list.
     */
    private ICallBack deleteCallback;

    private boolean isLocked = false;
    private boolean showImage = true;
    /**
     * Only setBlockStatus sets this. At -1 bindBlockButton hides the block button; at 1 or 0 the
     * button and the chat button are wired for unblock or block.
     */
    private int blockStatus = -1;
    /**
     * When true, the no-content row hides its info text, bottom text and icon.
     */
    private boolean isNoContentHidden = false;

    /**
     * While true, the header shows its upload progress bar and tapping the background does
     * nothing. updateUserInfo and updateBackground clear it, and so does a background load that
     * follows an update.
     */
    private boolean loading = false;
    private boolean bgUpdated = false;   // 背景图已经修改 用于隐藏进度

    /**
     * Seven icons indexed by grade - 1 in updateGrade, so grade 1 uses index 0 and grade 7 uses
     * index 6.
     */
    private int[] levelIcons = new int[]{
            R.drawable.ic_level_1stars, R.drawable.ic_level_2stars, R.drawable.ic_level_3stars,
            R.drawable.ic_level_4stars, R.drawable.ic_level_5stars, R.drawable.ic_level_6stars,
            R.drawable.ic_level_7stars,
    };

    /**
     * Passed to blast and reblast views before each bind.
     */
    private boolean needPicAnim = true;

    /**
     * Together with screenWidth this gives the resize target for remote background images. Screens
     * narrower than 720 px also shrink the header's button text.
     */
    int bgHeight;
    int screenWidth;

    /**
     * Checks the network once here and builds deleteCallback, so feed rows always have a delete
     * callback to hand on. It also reads the screen width and the background height once for later
     * binds.
     */
    public PeopleInfoListAdapter(Context context) {
        super();
        this.context = context;
        currentPageUser = new FollowUser();

        isNoNet = !NetUtil.isNetworkConnected(this.context);
        initCallbacks();
        screenWidth = CommonUtil.getScreenWidth(context);
        bgHeight = context.getResources().getDimensionPixelSize(R.dimen.common_130);

        displayMode = 2;
    }

    /**
     * 设置回调管理器
     *
     * @param callbackManager
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setNeedPicAnim(boolean status)
    {
        this.needPicAnim = status;
    }

    /**
     * 设置个人基本信息
     */
    public void setHomeInfo(MyHomeInfoBean homeInfo){
        // Copies the user fields into the existing currentPageUser object, so follow calls target
        // the user now shown. A null bean or a null user leaves the earlier copy unchanged,
        // although homeInfo itself is still replaced.
        this.homeInfo = homeInfo;
        if(this.homeInfo != null && this.homeInfo.getUser() != null ) {
            currentPageUser.setUser_id(this.homeInfo.getUser().getUser_id());
            currentPageUser.setNick(this.homeInfo.getUser().getNick());
            currentPageUser.setAvatar(this.homeInfo.getUser().getAvatar());
            currentPageUser.setGender(this.homeInfo.getUser().getGender());
            currentPageUser.setBack_ground(this.homeInfo.getUser().getBack_ground());
        }

        // Rebinds every row and recomputes the row count, since homeInfo being null or not changes
        // getItemCount.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Gives 2 rows (header plus one placeholder) in two cases. The first is when the profile
        // is invisible to the community and a different logged-in user is viewing it; if no user
        // is logged in, this lock test is false. The second is when homeInfo is null or there are
        // no feeds. Otherwise the count is one per feed plus the header: 5 feeds give 6 rows.
        return (homeInfo != null && homeInfo.getUser() != null
                && homeInfo.getUser().isInvisible_community()
                && (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != homeInfo.getUser().getUser_id()))
                || ( homeInfo == null || mData == null || mData.size() <= 0)
                ? 2 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the header. The lock test below is the same one getItemCount uses, so a
        // locked profile shows exactly one locked row at position 1.
        int mViewType = 0;
        if (position == 0) {
            mViewType = TYPE_HEADER;
        } else {
            if(homeInfo != null && homeInfo.getUser() != null
                    && homeInfo.getUser().isInvisible_community()
                    && (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != homeInfo.getUser().getUser_id())){
                mViewType = TYPE_LOCKED_PRIVATE;
            }
            else if (mData != null && mData.size() > 0 && position > 0) {
                Logger.trace("myFeed", " mData=" + mData.size() + " position=" + position);
                FeedDetail detail = mData.get(position - 1);
                if(detail.getReblast() != null && detail.getReblast().getBlast_id() > 0)
                {
                    mViewType = TYPE_REBLAST ;
                }
                else if( detail.getShow_type() == 1){
                    mViewType = TYPE_SPORT_MEDAL_1;
                }else if( detail.getShow_type() == 2){
                    mViewType = TYPE_SPORT_MEDAL_2;
                }else if( detail.getShow_type() == 3){
                    mViewType = TYPE_SPORT_MEDAL_3;
                }
                else{
                    mViewType = TYPE_BLAST;
                }
            }
            else {
                // Reached when there are no feeds, which gives the single empty-row placeholder.
                mViewType = TYPE_EMPTY;
            }
        }
        return mViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_BLAST){
            // Feed rows are custom views created in code rather than inflated from XML, and each
            // holder keeps its view cast to the matching type.
            holder = new BlastViewHolder (new BlastInfoView(context));
        }else if(viewType == TYPE_REBLAST_ALIAS){
            holder = new ReBlastViewHolder(new ReBlastInfoView(context));
        }
        else if(viewType == TYPE_SPORT_MEDAL_2){
            holder = new SportMedalViewHolder(new SportMedalFeedInfoView(context));
        }
        else if(viewType == TYPE_SPORT_MEDAL_1){
            holder = new SportMedalViewHolder(new SportMedalFeedInfoView(context));
        }
        else if(viewType == TYPE_SPORT_MEDAL_3){
            holder = new SportMedalViewHolder(new SportMedalFeedInfoView(context));
        }
        else if(viewType == TYPE_HEADER){
            // Header, locked and placeholder layouts are inflated against the parent without being
            // attached to it, so their root layout parameters are resolved against the list.
            holder = new InfoHeadViewHold(LayoutInflater.from(context).inflate(R.layout.adapter_my_blast_top_info, viewGroup, false));
        }else if(viewType == TYPE_LOCKED_PRIVATE){
            holder = new LockedPrivateViewHold(LayoutInflater.from(context).inflate(R.layout.view_private_locked,viewGroup,false));
        }
        else if(viewType == TYPE_EMPTY){
            // Which placeholder gets built is decided from the network state at creation time. The
            // holder keeps that class when it is reused for TYPE_EMPTY, because bindHolder
            // dispatches on the holder's class, not on the current network state.
            isNoNet = !NetUtil.isNetworkConnected(this.context);
            holder = isNoNet
                    ? new NoNetViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_network,viewGroup,false))
                    : new NoContentViewHold(LayoutInflater.from(context).inflate(R.layout.view_no_content,viewGroup,false));
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    private void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Refreshing the offline flag before each bind lets the header parts and the avatar tap
        // see the current state.
        isNoNet = !NetUtil.isNetworkConnected(context);
        FeedDetail detail = null;
        // detail stays null for the header and the placeholder rows. The feed bind helpers skip a
        // null detail.
        if (position >= 1 && mData != null && mData.size() > 0) {
            detail = mData.get(position - 1);
        }

        // Dispatches on the holder's class, so a placeholder holder is bound according to the kind
        // it was created as.
        if(viewHolder instanceof BlastViewHolder){
            bindBlast((BlastViewHolder)viewHolder,detail);
        }else if(viewHolder instanceof ReBlastViewHolder){
            bindReBlast((ReBlastViewHolder) viewHolder, detail);
        }else if(viewHolder instanceof SportMedalViewHolder){
            bindSportMedal((SportMedalViewHolder) viewHolder, detail);
        }else if(viewHolder instanceof InfoHeadViewHold){
            bindInfoHead((InfoHeadViewHold)viewHolder,homeInfo,isNoNet);
        }else if(viewHolder instanceof NoContentViewHold){
            bindNoContent((NoContentViewHold)viewHolder);
        }else if(viewHolder instanceof NoNetViewHold){
            bindNoNet((NoNetViewHold) viewHolder);
        }else if(viewHolder instanceof LockedPrivateViewHold) {
            bindLockedPrivate((LockedPrivateViewHold) viewHolder);
        }
    }




    /**
     * The null guard keeps a feed holder from binding when there is no item at its position.
     */
    private void bindBlast(BlastViewHolder holder, FeedDetail detail){
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindReBlast(ReBlastViewHolder holder, FeedDetail detail){
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindSportMedal(SportMedalViewHolder holder, FeedDetail detail){
        if (detail != null) {
            holder.bind(detail);
        }
    }

    private void bindInfoHead(final InfoHeadViewHold holder,MyHomeInfoBean homeInfoBean,boolean isNoNet){
        // The progress bar follows the loading flag. setLoadingStatus sets that flag and then
        // rebinds row 0.
        if (loading) {
            holder.uploadProgress.setVisibility(View.VISIBLE);
        } else {
            holder.uploadProgress.setVisibility(View.GONE);
        }

        // When the bean is null, the header keeps whatever it showed before.
        if (homeInfoBean != null) {
            final PeopleIdBean user = homeInfoBean.getUser();
            /** 设置头部信息部分**/
            bindFollowAction(user,holder,homeInfoBean);
            bindNameAndBack(user,holder);
            bindLocation(user,holder);
            // nonet 现象不能点击查看原头像
            if(!isNoNet) {
                /** 绑定精英跑者**/
                bindTopRunner(user, holder);
                /** 设置背景**/
                bindBackground(user, holder);
                bindBlockButton(user,holder);
                int grade = homeInfoBean.getGrade();
                updateGrade(holder.starText, holder.starView, grade);
                bindAvatar(user,holder);
                bindGender(user, holder);
                updateOfficialStatus(homeInfoBean, user, holder);
                bindFollowVisibility(user, holder, homeInfoBean);
                bindMedalButtons(user, holder, homeInfoBean);
            }
            // Captured here so the placeholders can use its height. Row 0 binds before the
            // placeholder at row 1 in normal layout, so the captured view is normally set by then.
            headerView = holder.itemView;
        }
    }

    /**
     * A null user leaves the elite badge as it was last bound.
     */
    private void bindTopRunner(PeopleIdBean user,final InfoHeadViewHold holder){
        if(user != null) {
            if (user.is_top_runner()) {
                holder.eliteView.setVisibility(View.VISIBLE);
            } else {
                holder.eliteView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Official accounts (getIsofficial() == 1) hide the distance number and unit. Other accounts,
     * and a null user, show them and fill in the total distance.
     */
    private void updateOfficialStatus(MyHomeInfoBean homeInfoBean, PeopleIdBean user,final InfoHeadViewHold holder) {
        if( user != null ){
            if(user.getIsofficial() == 1 ){
                holder.runNumView.setVisibility(View.INVISIBLE);
                holder.runUnitView.setVisibility(View.INVISIBLE);
                return;
            }else{
                holder.runNumView.setVisibility(View.VISIBLE);
                holder.runUnitView.setVisibility(View.VISIBLE);
                bindTotalDistance(homeInfoBean, holder);
            }
        }else {
            holder.runNumView.setVisibility(View.VISIBLE);
            holder.runUnitView.setVisibility(View.VISIBLE);
            bindTotalDistance(homeInfoBean, holder);
        }

    }


    /**
     * Tapping the background opens the cover options in MyFeedActivity, but only while no upload
     * is running.
     */
    private void bindBackground(final PeopleIdBean user, final InfoHeadViewHold holder) {
        if (user != null) {
            Logger.debug("PeopleInfoListAdapter 背景", "user bg=" + user.getBack_ground());
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        ((MyFeedActivity) context).showCoverOptions(user.getUser_id(), user.getBack_ground());
                    }
                }
            });
            final String bg = user.getBack_ground();
            // The background counts as unset when it is empty or contains the localized "none"
            // string. In that case the default bg drawable is shown.
            if (!TextUtils.isEmpty(bg) && !bg.contains(context.getString(R.string.none))) {
                // For an http address, Glide loads the image asynchronously, resized to
                // screenWidth by bgHeight, with R.drawable.bg as the fallback resource.
                if (bg.startsWith("http")) {
                    Logger.debug("背景", "url=" + bg);
                    // The view's tag records which address was requested. A load for an old
                    // address that finishes after the holder was rebound then fails the tag check
                    // and does not replace the newer image.
                    holder.bgView.setTag(bg);
                    final int resId = R.drawable.bg;
                    GlideLoaderUtil.loadResizedTarget(bg, context, resId, screenWidth, bgHeight, new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            onDrawableLoaded((GlideDrawable) resource, glideAnimation);
                        }

                        public void onDrawableLoaded(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            Logger.debug("背景", "loadedImage=>>" + resource);
                            if (resource != null) {
                                // bgUpdated is set by updateBackground. The first successful load
                                // after that clears the flag and, if an upload is still marked as
                                // running, hides the progress bar.
                                if (bgUpdated) {
                                    bgUpdated = false;
                                    if (loading) {
                                        loading = false;
                                        holder.uploadProgress.setVisibility(View.GONE);
                                    }
                                }
                                if (TextUtils.equals((String) holder.bgView.getTag(), bg)) {
                                    holder.bgView.setImageDrawable(resource);
                                }
                            }
                        }
                    });
                } else {
                    // A value that is not an http address is decoded as a local file, downsampled
                    // to 480 wide and to the view's measured height from its last layout pass.
                    Logger.debug("图片","背景图片高："+holder.bgView.getMeasuredHeight());
                    holder.bgView.setImageBitmap(BitmapUtil.decodeSampledFile(bg, 480, holder.bgView.getMeasuredHeight()));
                }
            } else {
                holder.bgView.setImageResource(R.drawable.bg);
            }
        }
    }

    private void bindNameAndBack(PeopleIdBean user, final InfoHeadViewHold holder) {
        if (user != null) {
            // The back button is wired even when user is null, so the header can always be left.
            holder.nameView.setText(user.getNick());
        }
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

    }

    /**
     * Checks run in this order: offline, official account, or blockStatus -1 all hide the button.
     * An anonymous viewer gets no block button, but the chat button is still wired. The viewer's
     * own profile, or an unknown viewer, also hides it. Otherwise status 1 turns the chat button
     * into an unblock button, and status 0 wires it for chat.
     */
    private void bindBlockButton(PeopleIdBean user, final InfoHeadViewHold holder){

        if(isNoNet)
        {
            holder.blockButton.setVisibility(View.GONE);
        }else if ((user != null && user.getIsofficial() == 1) || blockStatus == -1 ) {
            holder.blockButton.setVisibility(View.GONE);
        } else
         {
            holder.blockButton.setVisibility(View.VISIBLE);
            if (!CommonUtil.isAnonymous()) {
                if (MyApplication.getUserInfo() == null || MyApplication.getUserInfo().getUser_id() == user.getUser_id()) {
                    holder.blockButton.setVisibility(View.GONE);
                }
                else {
                    if (-1 == blockStatus) {
                        holder.blockButton.setVisibility(View.GONE);
                    } else {
                        if (1 == blockStatus)    //Blocked
                        {
                            holder.blockButton.setImageResource(R.drawable.btn_toolbar_more_selector);
                            bindUnblockButton(holder, user);
                        } else if (0 == blockStatus)  //UnBlocked
                        {
                            holder.blockButton.setImageResource(R.drawable.btn_toolbar_more_selector);
                            bindChatButton(holder, user);
                        }
                        // The listener captures blockStatus as it is at bind time. setBlockStatus
                        // rebinds everything, so a status change always comes with a fresh
                        // listener.
                        holder.blockButton.setOnClickListener(createBlockListener(blockStatus, user, holder));
                        holder.blockButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.blockButton.setVisibility(View.GONE);
                bindChatButton(holder, user);
            }
        }

    }

    /**
     * Grade 0 shows the text and hides the icon. Grade n shows levelIcons[n - 1], so grade 3 shows
     * ic_level_3stars. The array has seven entries, which covers grades 1 to 7.
     */
    private void updateGrade(TextView starText, ImageView starView, int grade) {
        if (grade == 0) {
            starText.setVisibility(View.VISIBLE);
            starView.setVisibility(View.GONE);
        } else {
            starView.setVisibility(View.VISIBLE);
            starText.setVisibility(View.GONE);
            int gradeIdx = grade - 1;
            starView.setImageResource(levelIcons[gradeIdx]);
        }
    }

    /**
     * Gender 2 shows the female icon and gender 1 the male icon; any other value hides the icon. A
     * null user leaves it unchanged.
     */
    private void bindGender(PeopleIdBean user, InfoHeadViewHold holder) {
        if (user != null) {
            if (user.getGender() == 2) {
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setImageResource(R.drawable.ic_female);
            } else if (user.getGender() == 1) {
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setImageResource(R.drawable.ic_male);
            } else {
                holder.genderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The avatar field can hold several addresses separated by spaces, and only the first is
     * shown. For "a.jpg b.jpg", a.jpg is loaded and the image viewer later receives both
     * addresses.
     */
    private void bindAvatar(PeopleIdBean user, final InfoHeadViewHold holder) {
        if (user != null) {
            final String avatar = user.getAvatar();
            if (avatar != null) {
                String url = avatar;
                if (!TextUtils.isEmpty(url)) {
                    String[] urls = url.split(" ", -1);
                    if (urls.length > 0) {
                        url = urls[0];
                    }
                }
                CommonUtil.loadAvatarImage(user.getGender(), holder.avatarView, url, context);
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The offline check uses the field's value at tap time, not at bind time.
                        // The avatar's on-screen position and size are passed to ShowImageActivity
                        // along with the full address list.
                        if (!isNoNet) {
                            String[] urls = user.getAvatar().split(" ", -1);
                            int[] locations = new int[2];
                            holder.avatarView.getLocationOnScreen(locations);
                            if (urls != null && urls.length > 0) {
                                ShowImageActivity.start2(context, urls, false, locations[0], locations[1], holder.avatarView.getMeasuredWidth(), holder.avatarView.getMeasuredHeight());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds "City, Country", so Paris and France give "Paris, France". A city without a country
     * gives "Paris, " with the separator kept. When both are empty, Location_unknown is shown.
     */
    private void bindLocation(final PeopleIdBean user, InfoHeadViewHold holder) {
        if( user != null){
            StringBuffer location = new StringBuffer();
            if (!TextUtils.isEmpty(user.getCity())) {
                location.append(user.getCity());
                location.append(", ");
            }
            if (!TextUtils.isEmpty(user.getCountry())) {
                location.append(user.getCountry());
            }
            String loc = location.toString();
            if (TextUtils.isEmpty(loc)) {
                holder.locationView.setText(R.string.Location_unknown);
            } else {
                holder.locationView.setText(loc);
            }
        }
    }

    /**
     * The number is formatted in the user's chosen distance unit, and the unit label is
     * upper-cased. An empty number leaves the earlier texts in place.
     */
    private void bindTotalDistance(final MyHomeInfoBean homeInfoBean, InfoHeadViewHold holder) {
        final String number = CommonUtil.formatDistanceByUnit(context, homeInfoBean.getTotal_distance());
        final String unit = CommonUtil.getDistanceUnitLabel(context).toUpperCase();
        Logger.debug("", "" + number);
        if (!number.isEmpty()) {
            holder.runNumView.setText(number);
            holder.runUnitView.setText(unit);
        }
    }

    /**
     * Counts are read once at bind time and captured by the listeners. The following view opens
     * FollowActivity with false and the follower view with true, both for this user's id.
     */
    private void bindFollowCounts( final PeopleIdBean user ,InfoHeadViewHold holder,MyHomeInfoBean homeInfoBean) {
       final int followings = homeInfoBean.getFollowings();
       final int followers = homeInfoBean.getFollowers();
        setCountText(holder.followingNumView, followings,
                context.getString(R.string.blast_following_num));

        setCountText(holder.followerNumView, followers,
                context.getString(R.string.blast_follower_num));
        if( user != null ){
            holder.followingNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (followings >= 0) {
                        FollowActivity.start(context, false, user.getUser_id());
                    }
                }
            });

            holder.followerNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (followers >= 0) {
                        FollowActivity.start(context, true, user.getUser_id());
                    }
                }
            });
        }
    }

    private void bindFollowVisibility(PeopleIdBean user, InfoHeadViewHold holder,MyHomeInfoBean homeInfoBean) {
            // Official accounts hide both counts and skip wiring their clicks.
            if( user != null && user.getIsofficial() == 1){
                holder.followingNumView.setVisibility(View.GONE);
                holder.followerNumView.setVisibility(View.GONE);
            }else{
                holder.followingNumView.setVisibility(View.VISIBLE);
                holder.followerNumView.setVisibility(View.VISIBLE);
                bindFollowCounts(user,holder,homeInfoBean);
            }
    }

    /**
     * The PB and medal buttons are hidden on the viewer's own profile and on official accounts.
     * Otherwise the medal count is formatted into the Medals_page string, and the buttons open the
     * PB and medal screens for this user.
     */
    private void bindMedalButtons(final PeopleIdBean user, InfoHeadViewHold holder,MyHomeInfoBean homeInfoBean){

        if (!isNoNet) {
            if ((user != null && MyApplication.getUserInfo() != null && user.getUser_id() == MyApplication.getUserInfo().getUser_id())
                    || user.getIsofficial() == 1) {
                holder.pbMedalLayout.setVisibility(View.GONE);
            } else {
                holder.pbMedalLayout.setVisibility(View.VISIBLE);
                holder.pbButton.setText(R.string.Personal_Best_page);
                String medals = String.valueOf(homeInfoBean.getMedals());
                holder.medalButton.setText(String.format(context.getString(R.string.Medals_page), medals));
                holder.pbButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryTypes.logEvent(context.getString(R.string.Profile_PB));
                        MyPbestActivity.start(context, user.getUser_id());
                    }
                });
                holder.medalButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryTypes.logEvent(context.getString(R.string.Profile_medal));
                        MyMedalActivity.start(context, user.getUser_id(), user.getNick());
                    }
                });
            }
        }

    }




    /**
     * Offline, the viewer's own profile, flag -1 and official accounts all hide the chat and
     * follow row. The last two return before the follow click is wired. For an anonymous viewer,
     * homeInfo's flag is forced to 0, which changes the shared bean so that later reads see "no
     * relation".
     */
    private void bindFollowAction(final PeopleIdBean user, final InfoHeadViewHold holder,MyHomeInfoBean homeInfoBean) {

        if(isNoNet)
        {
            holder.chatFollowLayout.setVisibility(View.GONE);
        }
        else {
            if( user != null && MyApplication.getUserInfo() != null &&
                    user.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                //本人访问界面
                holder.chatFollowLayout.setVisibility(View.GONE);

            } else {
                //非本人访问界面
                if( homeInfo.getFlag() == -1 ) { //Block状态
                    holder.chatFollowLayout.setVisibility(View.GONE);
                    return;
                }else if ( user != null && user.getIsofficial() == 1) {//官方账号
                    holder.chatFollowLayout.setVisibility(View.GONE);
                    return;
                } else {
                    holder.chatFollowLayout.setVisibility(View.VISIBLE);
                    //未登录，没有关注关系。
                    if (CommonUtil.isAnonymous()) {
                        homeInfo.setFlag(0);
                    }
                    // setFollowStyle runs after this call, so the drawable it chooses is the one
                    // that finally shows.
                    holder.followButton.setBackgroundResource(getFollowIcon(homeInfo.getFlag()));
                    Logger.debug("tag","Falg>>>>"+homeInfo.getFlag());
                    setFollowStyle(homeInfo.getFlag(), holder.followButton);
                }
            }
            // Only onFollowClick's unfollow path receives this callback, through saveUnfollow. On
            // success the returned flag is cast to a Double, stored as an int, applied to the
            // button and broadcast, and the follower text is rewritten.
            final ICallBack back = new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double flag = (Double) data;
                    homeInfo.setFlag(flag.intValue());
                    //更新状态
                    holder.followButton.setBackgroundResource(getFollowIcon(homeInfo.getFlag()));
                    Logger.debug("tag","改变>>>>Flag状态>>>>"+homeInfo.getFlag());
                    if (isFollow) {
                        homeInfoBean.setFollowers(homeInfoBean.getFollowers()+1);
                        homeInfo.setFollowers(homeInfo.getFollowers()+1);
                        Logger.debug("tag","改变>>>>Flag状态>>>>isFollow==="+isFollow +">>>>TopUser="+homeInfoBean.getFollowers());
                    } else {
                        Logger.debug("tag","改变>>>>>Flag状态>>>>isFollow  end==="+isFollow +">>>>TopUser="+homeInfoBean.getFollowers());
                    }

                    setCountText(holder.followerNumView, homeInfoBean.getFollowers(),
                            context.getString(R.string.blast_follower_num));
                    CommonUtil.sendFollowBroadcast(context,user.getUser_id(),flag.intValue());
                }
                // Errors and data errors are ignored, so the state already set in onFollowClick
                // stays as it is.
                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T data, String msg) {
                }
            };
            // Each bind installs a new listener that uses this bind's holder views and callback.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onFollowClick(holder.followButton, back,homeInfoBean,holder.followerNumView);
                }
            });
        }
    }

    /**
     * Counts above 100000 show as "99999+". The first numStr.length() characters get the number
     * style and the rest get the tips style. With count 42 and the format "%s Followers", the
     * output is "42 Followers" and characters 0 to 2 are styled as the number, so the format
     * string must start with the placeholder for the styling to land on it.
     */
    private void setCountText(TextView textView, int count, String showFormat) {
        String numStr = new String();
        if (count > 100000) {
            numStr = "99999+";
        } else {
            numStr = String.valueOf(count);
        }
        SpannableString ss = new SpannableString(String.format(showFormat, numStr));
        int countLength = numStr.length();
        int strLength = ss.length();
        ss.setSpan(new TextAppearanceSpan(context, R.style.meFollowNoStyle), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.meFollowTipsStyle), countLength, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void bindNoContent(NoContentViewHold holder) {
        holder.infoText.setVisibility(View.VISIBLE);
        // A logged-in viewer on their own profile sees no_content_one with the bottom text. Other
        // viewers, and anonymous viewers, see No_feed_yet without it.
        if( !CommonUtil.isAnonymous()) {

            if ( homeInfo != null && homeInfo.getUser() != null && MyApplication.getUserInfo() != null
                    && MyApplication.getUserInfo().getUser_id() == homeInfo.getUser().getUser_id() ) {
                //本人
                holder.infoText.setText(R.string.no_content_one);
                holder.bottomText.setVisibility(View.VISIBLE);
            } else {
                //不是本人
                holder.infoText.setText(R.string.No_feed_yet);
                holder.bottomText.setVisibility(View.GONE);
            }
        }else {
            //未登录
            holder.infoText.setText(R.string.No_feed_yet);
            holder.bottomText.setVisibility(View.GONE);
        }

        // The hidden flag takes precedence over everything. Otherwise, once the header has been
        // bound, the row is sized to fill the space below it and the text and icon are shown.
        if (isNoContentHidden) {
            holder.bottomText.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        }
        else if (null != headerView) {
            holder.bind(headerView);
            holder.infoText.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
        }
    }

    private void bindNoNet(NoNetViewHold holder) {
        // Sizing only happens when a header view exists. The row's click listener was set when the
        // holder was built.
        holder.bind(headerView);
    }

    private void bindLockedPrivate(LockedPrivateViewHold holder){
        holder.bind(headerView);
    }

    /**
     * Flags 1 and 3 use the following style. Flags -1, 0, 2 and any unknown value use the follow
     * style.
     */
    private void setFollowStyle(int status, Button followButton) {
        switch (status) {
            case -1: {//Blocked
                setFollowBackground(followButton);
                break;
            }
            case 0: {  //没有关系
                setFollowBackground(followButton);
                break;
            }
            case 1: {  //自己设置过免费关注
                setFollowingBackground(followButton);
                break;
            }
            case 2: {  //对方设置过免费关注
                setFollowBackground(followButton);
                break;
            }
            case 3: {  //互相关注
                setFollowingBackground(followButton);
                break;
            }
            default: {
                setFollowBackground(followButton);
                break;
            }
        }
    }

    /**
     * Chat only starts inside CommonUtil.checkLoginForFacebook's doWhenUnAnonymous callback. It
     * opens ChatActivity with the user's id, nick and avatar wrapped in an ImPrivateFrom under the
     * "chatBean" extra.
     */
    private void bindChatButton(InfoHeadViewHold holder,final PeopleIdBean user)
    {
        holder.chatButton.setBackgroundResource(R.drawable.icon_chat_selector);
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {

                        FlurryTypes.logEvent(context.getString(R.string.Profile_chat__));

                        ImPrivateFrom imPrivateFrom = new ImPrivateFrom(
                                user.getUser_id(),
                                user.getNick(),
                                user.getAvatar());
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatBean", imPrivateFrom);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Reuses the chat button as an unblock button and gives it the same listener type the block
     * button gets, built from the current blockStatus.
     */
    private void bindUnblockButton(InfoHeadViewHold holder,final PeopleIdBean user)
    {
        holder.chatButton.setBackgroundResource(R.drawable.icon_block_selector);
        holder.chatButton.setOnClickListener(createBlockListener(blockStatus, user, holder));
    }

    private void setFollowBackground(Button followButton){
        followButton.setBackgroundResource(R.drawable.btn_follow_selector_2_0);
    }

    private void setFollowingBackground(Button followButton){
        followButton.setBackgroundResource(R.drawable.btn_following_selector_2_0);
    }

    /**
     * Flag 0 or 2 means the viewer does not follow. saveFollow returns the new flag right away,
     * and that flag is applied to homeInfo, every feed item and the button, with the follower
     * count going up by one. Any other flag asks for confirmation first; the wording uses
     * her_start when gender is 2 and his_start otherwise.
     */
    private void onFollowClick(final Button followButton, final ICallBack back, final MyHomeInfoBean homeInfoBean , final TextView followerVolume) {
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
                if (homeInfo.getFlag() == 0 || 2 == homeInfo.getFlag()) {
                    isFollow = true;
                    int follow_flag =
                            FeedManager.saveFollow(currentPageUser, homeInfo.getFlag(), context);
                    homeInfo.setFlag(follow_flag);
                    //设置跟随状态，对页面下所有信息更新为此状态值。
                    updateFollowFlag(follow_flag);
                    followButton.setBackgroundResource(getFollowIcon(follow_flag));
                    // Runs after setBackgroundResource, so the follow-style drawable is the one
                    // left on the button.
                    setFollowStyle(homeInfo.getFlag(), followButton);
                    //刷新增加后的数据。
                    updateFollowerCount(homeInfoBean,followerVolume,isFollow);
                    FlurryTypes.logEvent(context.getString(R.string.Profile_follow));

                    // Broadcasts the new flag so other screens can update this user's follow
                    // state.
                    CommonUtil.sendFollowBroadcast(context, homeInfo.getUser().getUser_id(), follow_flag);

                } else {
                    isFollow = false;
                    String start = context.getString(R.string.his_start);
                    if(homeInfo.getUser().getGender() == 2) {
                        start = context.getString(R.string.her_start);
                    }
                    final String message = String.format(context.getString(R.string.blast_post_cancel_follow),
                            homeInfo.getUser().getNick(), start);
                    dialog = DialogUtil
                            .createCancelOkView(context,
                                    null,
                                    message,
                                    context.getString(R.string.dialog_cancel),
                                    context.getString(R.string.blast_post_cancel_follow_sure),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (PeopleInfoListAdapter.this.dialog != null) {
                                                PeopleInfoListAdapter.this.dialog.dismiss();
                                                PeopleInfoListAdapter.this.dialog = null;
                                            }
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (PeopleInfoListAdapter.this.dialog != null) {
                                                PeopleInfoListAdapter.this.dialog.dismiss();
                                                PeopleInfoListAdapter.this.dialog = null;
                                            }
                                            // The flag returned here is applied immediately and
                                            // the count goes down by one. The same values are
                                            // applied again if the callback succeeds later.
                                            int follow_flag =
                                                    FeedManager.saveUnfollow(context, currentPageUser, homeInfo.getFlag(), back);
                                            homeInfo.setFlag(follow_flag);
                                            updateFollowFlag(follow_flag);
                                            followButton.setBackgroundResource(getFollowIcon(follow_flag));
                                            setFollowStyle(homeInfo.getFlag(), followButton);
                                            updateFollowerCount(homeInfoBean,followerVolume,isFollow);
                                            FlurryTypes.logEvent(context.getString(R.string.Profile_unfollow));
                                            CommonUtil.sendFollowBroadcast(context, homeInfo.getUser().getUser_id(),follow_flag);
                                        }
                                    });
                    // The dialog is kept in the field so that either button can dismiss it and
                    // clear the reference.
                    dialog.show();
                }
            }
        });
    }

    /**
     * Adds or removes one follower on the given bean and redraws the count, so 10 followers become
     * 11 after a follow or 9 after an unfollow.
     */
    private void updateFollowerCount(MyHomeInfoBean homeInfoBean, TextView followerVolume ,boolean isFollow){

        Logger.debug("tag","改变Flag状态>>>>"+homeInfo.getFlag());
        if (isFollow) {
            homeInfoBean.setFollowers(homeInfoBean.getFollowers() + 1);
            Logger.debug("tag","改变Flag状态>>>>isFollow==="+isFollow +">>>>TopUser="+homeInfoBean.getFollowers());
        } else {
            homeInfoBean.setFollowers(homeInfoBean.getFollowers() - 1);
            Logger.debug("tag","改变Flag状态>>>>isFollow  end==="+isFollow +">>>>TopUser="+homeInfoBean.getFollowers());
        }
        setCountText(followerVolume, homeInfoBean.getFollowers(),
                context.getString(R.string.blast_follower_num));

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow rows rather than feeds.
        return position;
    }

    /**
     * 不管是刷新还是加添新的数据都不应该判断是否不为0 为0就不刷新界面了
     * */
    public void addData(List<FeedDetail> data) {
        // Appends to the current list. Null input still triggers a full refresh, so the header and
        // the placeholder update.
        Logger.trace("myFeed", "addData:" + data);
        if (mData == null) {
            mData = new ArrayList<FeedDetail>();
        }

        if ( data != null) {   //  这里不用判断是否为0
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list. Null input keeps the old items but still refreshes.
     */
    public void refreshData(List<FeedDetail> data) {
        Logger.trace("myFeed", "刷新数据:" + data);
        // The count is taken before the list changes so the empty case can be detected.
        int oldCount = getItemCount();
        if (mData == null) {
            mData = new ArrayList<FeedDetail>();
        }

        if ( data != null) {
            mData.clear();
            mData.addAll(data);
        }
        //空数据时只刷新头部和空界面
        if(mData.size() == 0 && oldCount == getItemCount())
        {
            notifyItemChanged(0);
            notifyItemChanged(1);
        }
        else
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Status 1 offers Unblock, and choosing it disables the tapped view and calls unblockUser with
     * it. Status 0 offers Block, then asks for confirmation before disabling the view and calling
     * blockUserView. Any other status does nothing on tap.
     */
    private View.OnClickListener createBlockListener(final int status, final PeopleIdBean user, final InfoHeadViewHold holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Logger.trace("block","isBlock="+status);
                final String cancel = context.getString(R.string.dialog_cancel);
                final String block = context.getString(R.string.Block);
                if (1 == status)       //Blocked
                {
                    DialogUtil.showSheetDialog(context, context.getString(R.string.Unblock), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            v.setEnabled(false);
                            FlurryTypes.logEvent(context.getString(R.string.Profile_unblock));
                            FeedListManager.unblockUser(context, user.getUser_id(), v);
                        }
                    });
                }
                else if (0 == status)   //UnBlocked
                {
                    DialogUtil.showSheetDialog(context, context.getString(R.string.Block), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            DialogUtil.createCancelOkView(context, null, context.getString(R.string.Block_dialog_tips),
                                    cancel, block, null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            v.setEnabled(false);
                                            FlurryTypes.logEvent(context.getString(R.string.Profile_block));
                                            FeedListManager.blockUserView(context, user.getUser_id(), v);
                                        }
                                    }).show();
                        }
                    });
                }
            }
        };
    }

    /**
     * Flags 1 and 3 map to the chat selector. Every other value, including unknown ones, keeps the
     * follow selector.
     */
    public static int getFollowIcon(int status) {
        int resIcon = R.drawable.selector_people_follow;
        switch (status) {
            case -1: {
                break;
            }
            case 0: {
                break;
            }
            case 1: {
                resIcon = R.drawable.selector_people_chat;
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                resIcon = R.drawable.selector_people_chat;
                break;
            }
        }
        return resIcon;
    }


    /**
     * Clears loading, then walks every item. When a feed author or a reblast author has the given
     * user id, the first avatar address is copied over, the nick only if it is not null, and the
     * gender and background. The header user keeps the full avatar string, which bindAvatar splits
     * when it shows it.
     */
    public void updateUserInfo(UserInfo info) {
        if (mData != null) {
            loading = false;
            if (info != null) {
                Logger.trace("avatar", "url=" + info.getAvatar());
                String url = info.getAvatar();
                // The avatar is cut at the first space, so "a.jpg b.jpg" stores a.jpg on the feed
                // items.
                String[] urls = url.split(" ", -1);
                url = urls[0];
                int userId = info.getUser_id();
                for (FeedDetail detail : mData) {
                    if (detail.getUser().getUser_id() == userId) {
                        detail.getUser().setAvatar(url);
                        if (info.getNick() != null) {
                            detail.getUser().setNick(info.getNick());
                        }
                        detail.getUser().setGender(info.getGender());

                        detail.getUser().setBack_ground(info.getBack_ground());
                    }
                    // Reblasts carry their own inner author, which is checked separately because
                    // it can match even when the outer author does not.
                    if (detail.getReblast() != null && detail.getReblast().getUser().getUser_id() == userId) {
                        detail.getReblast().getUser().setAvatar(url);
                        if (info.getNick() != null) {
                            detail.getReblast().getUser().setNick(info.getNick());
                        }
                        detail.getReblast().getUser().setGender(info.getGender());
                        detail.getReblast().getUser().setBack_ground(info.getBack_ground());
                    }

                    Logger.trace("follow", "更新头像");
                }
            }
        }
        // The header is only changed when the update belongs to the shown user.
        if (info != null && homeInfo != null && homeInfo.getUser() != null
                && homeInfo.getUser().getUser_id() == info.getUser_id()) {
            homeInfo.getUser().setAvatar(info.getAvatar());
            homeInfo.getUser().setNick(info.getNick());
            homeInfo.getUser().setGender(info.getGender());
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on the header and on every item, then rebinds. It does nothing while homeInfo
     * is null.
     */
    public void setFollowFlag(int flag) {
        if (homeInfo != null) {
            homeInfo.setFlag(flag);
            updateFollowFlag(flag);
            notifyDataSetChanged();
        }
    }

    public void updateFollowFlag(int flag) {
        // Gives every item the same flag, with no check on each item's author.
        if (mData != null && mData.size() > 0) {
            for (FeedDetail detail : mData) {
                detail.setFollow_flag(flag);
            }
        }
    }

    public void setBlockStatus(int status)
    {
        // The full rebind that follows gives the block and chat buttons listeners built from the
        // new status.
        blockStatus = status;
        notifyDataSetChanged();
    }

    public void removeFeed(FeedDetail detail) {
        // The adapter position is taken before the removal, while the index is still valid. The +1
        // accounts for the header row. A detail not in the list gives indexOf -1, so the position
        // is 0 and no row of its own is removed.
        int position = mData.indexOf(detail) + 1;
        if (mData != null) {
            mData.remove(detail);
            // After the removal, this looks for another entry with the same blast id and id. When
            // the removed detail's id is 0, any entry with the same blast id counts. The last
            // match in the list wins.
            FeedDetail reblastFeed = null;
            for (FeedDetail feedDetail : mData) {
                if (feedDetail.getBlast_id() == detail.getBlast_id() && feedDetail.getId() == detail.getId()) {
                    reblastFeed = feedDetail;
                }
                else if (0 == detail.getId() && (feedDetail.getBlast_id() == detail.getBlast_id())){
                    reblastFeed = feedDetail;
                }
            }
            // With no match, reblastFeed is null, indexOf gives -1, and remove(null) changes
            // nothing in a list without null entries.
            int reblastPosition = mData.indexOf(reblastFeed) + 1;
            mData.remove(reblastFeed);
            if (mData.isEmpty() || position == 0) {
                // The row count stays 2 once the last feed is gone, so the rows are rebound.
                notifyDataSetChanged();
                return;
            }

            // Removes the detail's row and then the matching row's row. The range change
            // afterwards rebinds the rows that shifted up.
            notifyItemRemoved(position);
            if (reblastFeed != null) {
                notifyItemRemoved(reblastPosition);
            }
            notifyItemRangeChanged(position, mData.size());
        }
    }

    private void initCallbacks() {
        // On success the data is the deleted FeedDetail, which is shown in a toast and removed
        // from the list.
        deleteCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                ToastUtils.showResourceToast(context, R.string.delete_feed_success);
                removeFeed((FeedDetail) data);
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onDataError(T data, String message) {
            }
        };
    }

    /**
     * Counts setPeopleInfo calls and is only used in the log line.
     */
    private int refreshCount = 0;

    /**
     * Sets homeInfo and currentPageUser the same way setHomeInfo does. edit true appends through
     * addData, and false replaces through refreshData, which also sends the notify.
     */
    public void setPeopleInfo(MyHomeInfoBean homeInfo, List<FeedDetail> data, boolean edit) {
        Logger.debug("MyFeedActivity", "setPeopleInfo>>"+refreshCount);
        refreshCount++;
        this.homeInfo = homeInfo;
        if (this.homeInfo != null && this.homeInfo.getUser() != null) {
            currentPageUser.setUser_id(this.homeInfo.getUser().getUser_id());
            currentPageUser.setNick(this.homeInfo.getUser().getNick());
            currentPageUser.setAvatar(this.homeInfo.getUser().getAvatar());
            currentPageUser.setGender(this.homeInfo.getUser().getGender());
            currentPageUser.setBack_ground(this.homeInfo.getUser().getBack_ground());
        }
        if (edit) {
            addData(data);
        } else {
            refreshData(data);
        }

    }

    public void setLoadingStatus(boolean status) {
        // Only row 0 is rebound, since only the header shows the loading state.
        this.loading = status;
        Logger.debug("背景", ">>>>updateLoadingStatus :" + this.loading);
        notifyItemChanged(0);
    }

    /**
     * Stops at the first item with the same blast id. It copies the comment count, praise count
     * and praised state, then rebinds everything.
     */
    public void updatePraiseInfo(final FeedDetail detail) {
        if (mData != null) {
            for (FeedDetail data : mData) {
                if (data.getBlast_id() == detail.getBlast_id()) {
                    data.setComment_num(detail.getComment_num());
                    data.setPraise_num(detail.getPraise_num());
                    data.setIs_praised(detail.getIs_praised());
                     notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * homeInfo and its user must already be set. loading is cleared here, and bgUpdated makes the
     * next successful load in bindBackground clear bgUpdated itself.
     */
    public void updateBackground(String url) {
        Logger.debug("背景", "更新adpter url=" + url);
        homeInfo.getUser().setBack_ground(url);
        Logger.debug("背景", "更新adpter url muser" + homeInfo.getUser().getBack_ground());
        loading = false;
        bgUpdated = true;
        notifyItemChanged(0);
    }

    /**
     * Matches items by local id and copies the blast id and upload state, so a finished upload
     * takes its server blast id. It rebinds once per match and does not stop after the first.
     */
    public void updateBlastInfo(FeedDetail detail) {
        if (mData != null) {
            for (FeedDetail data : mData) {
                if (data.getId() == detail.getId()) {
                    data.setBlast_id(detail.getBlast_id());
                    data.setIsUpload(detail.getIsUpload());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 绑定头部信息的holder
     */
    class InfoHeadViewHold extends RecyclerView.ViewHolder{

        //用户头像
        private ImageView avatarView;
        //性别
        private ImageView genderView;
        //用户背景层
        private LinearLayout topLayer;
        //用户背景
        private ImageView bgView;
        //返回按钮
        private ImageButton backButton;
        //用户名
        private TextView nameView;

        //屏蔽按钮
        private ImageView blockButton;

        //关注的人数
        private TextView followingNumView;
        //粉丝的数量
        private TextView followerNumView;

        //bg图片更换进度条
        private ProgressBar uploadProgress;

        //显示星星
        private ImageView starView;
        //无星级时显示的文字
        private TextView starText;
        //跑步数
        private TextView runNumView;
        //跑步数单位
        private TextView runUnitView;
        //标注人所在的位置
        private TextView locationView;
        //Best 和 medals
        private LinearLayout pbMedalLayout;
        //个人最佳 按钮
        private Button pbButton;
        //奖牌 按钮
        private Button medalButton;

        //聊天和Follow布局
        private LinearLayout chatFollowLayout;
        //聊天按钮
        private Button chatButton;
        //Follow按钮
        private Button followButton;

        //精英跑者
        private TextView eliteView;

        /**
         * Finds every header view once. On screens narrower than 720 px it shrinks the follow and
         * chat text to 11 and the PB and medal text to 9, in sp units. It reads the adapter's
         * screenWidth, which the adapter's constructor has already set.
         */
        public InfoHeadViewHold(View view){
            super(view);

            avatarView = (ImageView)view.findViewById(R.id.mSdvMyBlastAvatar);
            genderView = (ImageView)view.findViewById(R.id.mIvUserGender);
            topLayer = (LinearLayout)view.findViewById(R.id.mRlMyBlastTopLayer);
            bgView = (ImageView)view.findViewById(R.id.mIvMyBg);
            backButton = (ImageButton)view.findViewById(R.id.mTvMyBlastBackAction);
            blockButton = (ImageView) view.findViewById(R.id.mTvMyBlastBlockAction);
            nameView = (TextView)view.findViewById(R.id.mTvMyBlastName);
            followingNumView = (TextView)view.findViewById(R.id.mTvMyBlastFollowingNum);
            followerNumView = (TextView)view.findViewById(R.id.mTvMyBlastFollowerNum);
            uploadProgress = (ProgressBar)view.findViewById(R.id.mPbUploadBg);


            starView = (ImageView)view.findViewById(R.id.mPeopleInfoStarIv);
            starText = (TextView)view.findViewById(R.id.mPeopleInfoStarTv);
            runNumView = (TextView)view.findViewById(R.id.mTotalRunNumTv);
            runUnitView = (TextView)view.findViewById(R.id.mTotalRunUnitTV);
            locationView = (TextView)view.findViewById(R.id.mPeopleLocalTv);
            pbMedalLayout = (LinearLayout)view.findViewById(R.id.mPbAndMedalLLayout);
            pbButton = (Button)view.findViewById(R.id.mPeoplePbBtn);
            medalButton = (Button)view.findViewById(R.id.mPeopleMedalBtn);

            chatFollowLayout = (LinearLayout)view.findViewById(R.id.mChatAndFollowLLayout);
            chatButton = (Button)view.findViewById(R.id.mPeopleChatBtn);


            eliteView = (TextView)view.findViewById(R.id.mEliteRunnerTv);
            followButton = (Button) view.findViewById(R.id.mTvMyBlastFollowingAction);

            if (screenWidth < 720) {
                followButton.setTextSize(11);
                chatButton.setTextSize(11);
                pbButton.setTextSize(9);
                medalButton.setTextSize(9);
            }
        }
    }



    class NoContentViewHold extends RecyclerView.ViewHolder{
        private LinearLayout contentLayout;
        private ImageView iconView;
        private TextView infoText;
        private TextView bottomText;

        private View headerView;
        public NoContentViewHold(View view){
            super(view);
            contentLayout = (LinearLayout)view.findViewById(R.id.mNoContentLLayout);
            bottomText = (TextView)view.findViewById(R.id.mTvViewNoContentBottomText);
            infoText = (TextView)view.findViewById(R.id.mTvViewNoContentInfo);
            iconView = (ImageView)view.findViewById(R.id.mIvIcon);
        }
        /**
         * Centers the content and sets the row height to the screen height minus the header's
         * height and the common_25 dimension. For example, a 1920 screen and a 600 header give
         * 1320 minus common_25. The height comes from the adapter's headerView, which is 0 high
         * until it has been laid out.
         */
        public void bind(View view){
            headerView = view;
            if (view != null) {
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                contentLayout.setLayoutParams(contentParams);
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - PeopleInfoListAdapter.this.headerView.getHeight() -
                        context.getResources().getDimensionPixelSize(R.dimen.common_25)
                ));
            }
        }
    }


    class NoNetViewHold extends RecyclerView.ViewHolder{
        private LinearLayout noNetLayout;
        private View headerView;
        public NoNetViewHold(View view){
            super(view);
            noNetLayout = (LinearLayout)view.findViewById(R.id.mNoNetWorkLLayout);
            // A tap checks the network again. Once connected it asks MyFeedActivity to reload the
            // user info, reload the blast list from the start with loadBlastList(false, 0L), and
            // reapply the locale.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNoNet = !NetUtil.isNetworkConnected(context);
                    Logger.debug("MyFeedActivity","mIsNoNet>>>>>"+isNoNet);
                    if (!isNoNet) {
                        Logger.debug("MyFeedActivity","2    mIsNoNet>>>>>"+isNoNet);
                        ((MyFeedActivity) context).loadUserInfo();
                        ((MyFeedActivity) context).loadBlastList(false, 0L);
                        ((MyFeedActivity) context).applyLocale();
                    }
                }
            });
        }

        /**
         * Uses the same sizing as the no-content row: the screen height minus the header height
         * minus common_25.
         */
        public void bind(View view){
            headerView = view;
            if (view != null) {
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                noNetLayout.setLayoutParams(contentParams);
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) - PeopleInfoListAdapter.this.headerView.getHeight() -
                        context.getResources().getDimensionPixelSize(R.dimen.common_25)
                ));
            }
        }
    }

    class LockedPrivateViewHold extends RecyclerView.ViewHolder {
        private View headerView;
        public LockedPrivateViewHold(View view){
            super(view);
        }

        /**
         * Fills the screen height minus the header height, without the common_25 subtraction the
         * other placeholders use.
         */
        public void bind(View view) {
            headerView = view;
            if(headerView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.getScreenHeight(context) - PeopleInfoListAdapter.this.headerView.getHeight());
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    class BlastViewHolder extends RecyclerView.ViewHolder{
        private FeedDetail feedDetail;
        private BlastInfoView feedView;

        public BlastViewHolder(View view){
            super(view);
            feedView = (BlastInfoView)view;
        }

        /**
         * First calls bindFeed with nulls, then applies the animation, picture label and
         * show-image flags, and finally binds the detail with the current user, display mode,
         * delete callback and callback manager.
         */
        public void bind(FeedDetail detail){
            this.feedDetail = detail;
            feedView.bindFeed((FeedDetail)null,(String)null);
            feedView.setIsNeedPicAnim(needPicAnim);
            feedView.setIsPicLabel(detail.getPic_link());
            feedView.setIsShowImage(showImage);
            feedView.bindFeedWithCallBack(detail, MyApplication.getUserInfo(), displayMode,deleteCallback,callbackManager,null);

        }
    }

    class ReBlastViewHolder extends RecyclerView.ViewHolder{
        private FeedDetail feedDetail;
        private ReBlastInfoView feedView;

        public ReBlastViewHolder(View view){
            super(view);
            feedView = (ReBlastInfoView)view;
        }

        /**
         * The picture label comes from the inner reblast, not the outer item. currentPageUser is
         * passed so the view knows whose profile it is on.
         */
        public void bind(FeedDetail detail){
            this.feedDetail = detail;
            feedView.bindData((FeedDetail)null,(String)null);
            feedView.setIsNeedPicAnim(needPicAnim);
            if(detail.getReblast() != null)
            {
                feedView.setIsPicLabel(detail.getReblast().getPic_link());
            }
            feedView.setIsShowImage(showImage);
            feedView.setCurrentPageUser(currentPageUser);
            feedView.setData(detail, MyApplication.getUserInfo(), displayMode,deleteCallback,null,callbackManager,null);
        }
    }

    class SportMedalViewHolder extends RecyclerView.ViewHolder{
        private FeedDetail feedDetail;
        private SportMedalFeedInfoView feedView;

        public SportMedalViewHolder(View view){
            super(view);
            feedView = (SportMedalFeedInfoView)view;
        }

        /**
         * Sets the show-image flag, then binds with the current user, display mode, delete
         * callback and callback manager, passing true for the extra flag.
         */
        public void bind(FeedDetail detail){
            this.feedDetail = detail;
            feedView.setIsShowImage(showImage);
            feedView.bindFeedDefault(detail, MyApplication.getUserInfo(), displayMode, deleteCallback, callbackManager, true, null);

        }
    }

}
