/*
 * Fills the header card of a club page shown in a RecyclerView. The constructor binds the views,
 * styles the member and album rows and sizes the cover image. bindItem takes a ClubHeadItem and
 * writes the club's logo, name, address and description into the views, then passes the review
 * status to applyStatus and the comment list to renderComments; both show or hide sections
 * according to that status code. Click handlers read the club and reviewStatus saved by the latest
 * bindItem call, and they either open another screen or show a toast when there is no network.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.actfrag.ClubAlbumListActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInviteActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubMemberListActivity;
import net.tortara.runtopia.app.me.club.items.ClubHeadItem;
import net.tortara.runtopia.app.me.club.manager.FoldListener;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.lib.common.util.Blur;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.view.ClubCommentItemView;
import net.tortara.runtopia.lib.view.MeChoiceView;
import net.tortara.runtopia.lib.view.widget.WeeklyRandView;

public class ClubHeadHolder extends RecyclerView.ViewHolder {

    /**
     * Replaced on every bindItem call, even when the item is null, and may be null; toggleFold
     * reports each fold change to it.
     */
    public FoldListener foldListener;

    @Bind(R.id.mClubInfoBgIv)
    public ImageView bgImage;
    @Bind(R.id.mClubInfoMaskIv)
    public ImageView maskImage;
    @Bind(R.id.mClubInfoLogoIV)
    public ImageView logoImage;
    @Bind(R.id.mClubInfoNameTv)
    public TextView nameText;
    @Bind(R.id.mClubInfoAddrTv)
    public TextView addrText;
    @Bind(R.id.mClubInfoAboutTipsTv)
    public TextView aboutTipsText;
    @Bind(R.id.mClubInfoDivider1V)
    public View divider1;
    @Bind(R.id.mClubInfoMemberView)
    public MeChoiceView memberView;
    @Bind(R.id.mClubInfoDivider2V)
    public View divider2;
    @Bind(R.id.mClubInfoAlbumView)
    public MeChoiceView albumView;
    @Bind(R.id.mClubItemRLayout)
    public RelativeLayout itemLayout;
    @Bind(R.id.mClubInfoDividerBottomV)
    public View dividerBottom;
    @Bind(R.id.mClubInfoEventTipsTv)
    public TextView eventTipsText;
    @Bind(R.id.mClubInfoStatusTv)
    public TextView statusText;
    @Bind(R.id.mClubInfoInviteTv)
    public TextView inviteText;
    @Bind(R.id.mClubInfoTopDividerV)
    public View dividerTop;
    @Bind(R.id.mClubInfoAboutTv)
    public TextView aboutText;
    @Bind(R.id.mClubInfoCommentsOutLLayout)
    public LinearLayout commentsOutLayout;
    @Bind(R.id.mClubInfoCommentsLLayout)
    public LinearLayout commentsLayout;
    @Bind(R.id.mClubInfoCommentsSeeAllRLayout)
    public RelativeLayout commentsSeeAllLayout;
    @Bind(R.id.mClubInfoCommentsDividerV)
    public View commentsDivider;
    @Bind(R.id.mClubInfoCommentsTitleTv)
    public TextView commentsTitleText;
    @Bind(R.id.week_rank_view)
    public WeeklyRandView weekRankView;

    @Bind(R.id.bottom_layout)
    public View bottomLayout;

    /**
     * Club from the latest bindItem that reached a ClubInfo. It is set to null when that ClubInfo
     * has no club, and left unchanged when the item is null, is not a ClubHeadItem, or has no
     * ClubInfo. Every click handler reads it.
     */
    public ClubBean club;

    public Bitmap blurBitmap;
    /**
     * Radius passed to Blur.blurBitmapWithRadius in applyBlurBackground; the cover blur in
     * loadClubLogo passes its own literal 20 instead of this field.
     */
    public float blurRadius = 20F;
    /**
     * True means the next toggleFold removes the line limit on the description. toggleFold sets it
     * to false after expanding and back to true after clamping the text to two lines.
     */
    public boolean expanded = true;
    //审核状态 0:待审核，1:审核失败
    public int reviewStatus;
    /**
     * Copied in bindItem before the null check and read only by applyMemberVisibility to show or
     * hide eventTipsText.
     */
    public boolean eventTipsVisible;

    public int screenWidth;
    /**
     * With screenWidth, this caps the size of the cover image: the full screen width, and a height
     * taken from the common_250 dimension.
     */
    public int maxImageHeight;
    public int clubId;
    public int extraCount;

    /**
     * ButterKnife.bind has to run first, because every later line dereferences bound view fields
     * that are null until then. The member and album rows get the same left and right padding, 14
     * title text and arrow icon, so they look alike.
     */
    public ClubHeadHolder(View v,int clubId) {
        super(v);
        ButterKnife.bind(this,v);
        this.clubId = clubId;
        memberView.setPaddings(v.getResources().getDimensionPixelSize(R.dimen.common_12), 0, v.getResources().getDimensionPixelSize(R.dimen.common_20), 0);
        memberView.setTitleStyle(14, R.color.c0c0f0f);
        memberView.setArrowResource(R.drawable.view_all_arrow);

        albumView.setPaddings(v.getResources().getDimensionPixelSize(R.dimen.common_12), 0, v.getResources().getDimensionPixelSize(R.dimen.common_20), 0);
        albumView.setTitleStyle(14, R.color.c0c0f0f);
        albumView.setArrowResource(R.drawable.view_all_arrow);

        screenWidth = CommonUtil.getScreenWidth(v.getContext());
        maxImageHeight = v.getResources().getDimensionPixelSize(R.dimen.common_250);
        bgImage.setMaxWidth(screenWidth);
        bgImage.setMaxHeight(maxImageHeight);

        // This is the only place the week ranking view receives a club id, so it keeps the id
        // given at construction for the holder's whole life.
        weekRankView.setClubId(clubId);
    }

    public void bindItem(final BaseExploreItem item, int mExtracount, int reviewStatus, boolean eventTipsVisible, FoldListener listener) {
        foldListener = listener;
        this.eventTipsVisible = eventTipsVisible;
        if (item == null)
            return;

        // reviewStatus is stored only after the null check, so a null item leaves the status of
        // the previous bind in place for openComments.
        this.reviewStatus = reviewStatus;

        if (item instanceof ClubHeadItem) {
            ClubInfo clubInfo = ((ClubHeadItem) item).getInfo();

            if (clubInfo != null) {

                // club is overwritten before the null check, so a ClubInfo without a club leaves
                // club null. The views then keep whatever an earlier bind wrote into this recycled
                // holder.
                club = clubInfo.getClub();
                if (club == null) {
                    return;
                }
                loadLogo(club.getIcon(), logoImage);

                String name = club.getName();
                // Name and description are written only when non-empty, so an empty value leaves
                // the text from a previous bind on screen.
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                }

                // Example: city "Lyon" and country "France" give "Lyon, France", and only a city
                // gives "Lyon". With neither, the empty string is still set, which clears any
                // older address.
                StringBuffer addrBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(club.getCity())) {
                    addrBuffer.append(club.getCity());
                }
                if (!TextUtils.isEmpty(club.getCity()) && !TextUtils.isEmpty(club.getCountry())) {
                    addrBuffer.append(", ");
                }
                if (!TextUtils.isEmpty(club.getCountry())) {
                    addrBuffer.append(club.getCountry());
                }

                addrText.setText(addrBuffer.toString());

                String clubDesc = club.getDesc();
                if (!TextUtils.isEmpty(clubDesc)) {
                    aboutTipsText.setText(clubDesc);
                }
                //根据状态切换

                applyStatus(reviewStatus, club.getMem_count(), club.getAlbum_count());

                //评论列表
                    List<NewsCommentDetailBean> commentList = clubInfo.getComments();
                    // Called even when the list is null; renderComments decides by reviewStatus
                    // whether to show the placeholder.
                    renderComments(commentList, reviewStatus);
            }
        }

    }

    /**
     * Shows the comments section as a title with an arrow and no rows, hiding both the list and
     * the see-all row. On API 21 and later the theme-aware getDrawable overload is used, and the
     * single-argument form on older releases.
     */
    private void showCommentsPlaceholder() {
        commentsLayout.setVisibility(View.GONE);
        commentsSeeAllLayout.setVisibility(View.GONE);
        commentsDivider.setVisibility(View.VISIBLE);
        commentsTitleText.setVisibility(View.VISIBLE);
        commentsOutLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 21) {
            commentsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.getResources().getDrawable(R.drawable.view_all_arrow, null), null);
        } else {
            commentsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.getResources().getDrawable(R.drawable.view_all_arrow), null);
        }
    }

    /**
     * A null list shows the placeholder only for statuses 4 to 6 and otherwise leaves visibility
     * unchanged. An empty list shows the placeholder for any status outside 0 to 3 and hides the
     * whole section for 0 to 3. A non-empty list shows up to three rows.
     */
    private void renderComments(List<NewsCommentDetailBean> commentList, int reviewStatus) {
        if (commentList == null) {
            if (reviewStatus == 6 || reviewStatus == 5 || reviewStatus == 4) {
                showCommentsPlaceholder();
            }
            return;
        }

        final int count = commentList.size();
        if (count == 0) {//没有评论，显示发表评论tips
            if (reviewStatus != 0 && reviewStatus != 2 && reviewStatus != 3 && reviewStatus != 1) {
                showCommentsPlaceholder();
            } else {
                commentsOutLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                commentsSeeAllLayout.setVisibility(View.GONE);
                commentsDivider.setVisibility(View.GONE);
                commentsTitleText.setVisibility(View.GONE);
            }
        } else if (count > 0) {
            // The null checks on these fields have no effect after a successful bind, because bind
            // guarantees that every field is non-null.
            if (commentsOutLayout != null) {
                commentsOutLayout.setVisibility(View.VISIBLE);
            }
            commentsDivider.setVisibility(View.VISIBLE);
            commentsTitleText.setVisibility(View.VISIBLE);
            if (commentsLayout != null) {
                commentsLayout.setVisibility(View.VISIBLE);

                // Holders are reused for other items, so old rows must be removed first; otherwise
                // each rebind would append three more.
                if (commentsLayout.getChildCount() > 0) {
                    commentsLayout.removeAllViews();
                }

                // Example: 5 comments give renderCount 3 and 2 comments give 2. The last row added
                // is flagged with setBottom(true).
                int renderCount = count >= 3 ? 3 : count;
                for (int i = 0; i < renderCount; i++) {
                    ClubCommentItemView view = new ClubCommentItemView(itemView.getContext());
                    if (i == renderCount - 1) {
                        view.setBottom(true);
                    }
                    view.bindData(commentList.get(i), i);
                    commentsLayout.addView(view);
                }

                // Review statuses 0 to 3 hide the see-all row, matching openComments, which
                // ignores taps for those statuses.
                if (reviewStatus != 0 && reviewStatus != 2 && reviewStatus != 3 && reviewStatus != 1) {
                    commentsSeeAllLayout.setVisibility(View.VISIBLE);
                } else {
                    commentsSeeAllLayout.setVisibility(View.GONE);
                }
                // Clears the arrow that showCommentsPlaceholder may have put on the title during
                // an earlier bind.
                commentsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Statuses 0 and 1 show the rows, the counts and a colored status label. Statuses 2 and 3 hide
     * the rows and the label. Statuses 4 to 6 also show the invite entry. Any other value matches
     * no case and leaves every view as the previous bind set it.
     */
    private void applyStatus(int status, int numOfMembers, int numOfAlbums) {
        switch (status) {
            case 0:
            case 1:
                setInviteVisibility(View.GONE);
                applyMemberVisibility(View.VISIBLE);
                updateCounts(numOfMembers, numOfAlbums);
                statusText.setVisibility(View.VISIBLE);
                if (status == 0) {
                    statusText.setTextColor(itemView.getResources().getColor(R.color.A1A1B5));
                    statusText.setText(R.string.club_review);
                } else if (status == 1) {
                    statusText.setTextColor(itemView.getResources().getColor(R.color.ff5252));
                    statusText.setText(R.string.Club_review_fail);
                }
                break;
            case 2:
            case 3:
                setInviteVisibility(View.GONE);
                applyMemberVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
            case 6:
                setInviteVisibility(View.VISIBLE);
                applyMemberVisibility(View.VISIBLE);
                updateCounts(numOfMembers, numOfAlbums);
                statusText.setVisibility(View.GONE);
                break;
        }
    }

    //圈子成员和相册相关
    private void applyMemberVisibility(int visibility) {
        // Also moves the bottom section: addRule with BELOW replaces the earlier anchor, and
        // setLayoutParams makes the view lay out again with the new rule.
        memberView.setVisibility(visibility);
        albumView.setVisibility(visibility);
        divider1.setVisibility(visibility);
        divider2.setVisibility(visibility);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // With the member and album rows gone, bottomLayout is anchored under the description
        // tips; otherwise it sits under the album row.
        if(visibility == View.GONE){
            lp.addRule(RelativeLayout.BELOW, R.id.mClubInfoAboutTipsTv);
        }else{
            lp.addRule(RelativeLayout.BELOW, R.id.mClubInfoAlbumView);
        }
        bottomLayout.setLayoutParams(lp);

        // Every applyStatus case calls this, so the bottom divider is always shown for statuses 0
        // to 6 and the event tips follow eventTipsVisible.
        dividerBottom.setVisibility(View.VISIBLE);
        if (eventTipsVisible) {
            eventTipsText.setVisibility(View.VISIBLE);
        } else {
            eventTipsText.setVisibility(View.GONE);
        }
    }

    //圈子成员和相册更新数量
    private void updateCounts(int numOfMembers, int numOfAlbums) {
        // Counts are shown as plain decimal text next to the localized titles, for example 12
        // members shown as "12".
        memberView.setItem(itemView.getResources().getString(R.string.Members), String.valueOf(numOfMembers), R.drawable.club_member);
        albumView.setItem(itemView.getResources().getString(R.string.Photo_Albums), String.valueOf(numOfAlbums), R.drawable.club_album);

        // The album row stays enabled for any non-negative count; openAlbums handles a zero count
        // by showing the No_Albums toast.
        if (numOfAlbums == 0) {
            albumView.setEnabled(true);
        } else if (numOfAlbums > 0) {
            albumView.setEnabled(true);
        }
        // The member row is disabled when there are no members. A negative count leaves its
        // enabled state as it was.
        if(numOfMembers == 0){
            memberView.setEnabled(false);
        } else if(numOfMembers > 0){
            memberView.setEnabled(true);
        }
    }

    //邀请好友可见性
    private void setInviteVisibility(int visibility) {
        // The divider above the description is shown or hidden together with the invite entry.
        inviteText.setVisibility(visibility);
        dividerTop.setVisibility(visibility);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aboutText.getLayoutParams();

        // With the invite entry hidden, the description is anchored under the mask image instead
        // of under the invite text, so it leaves no gap.
        if(visibility == View.GONE){
            lp.addRule(RelativeLayout.BELOW, R.id.mClubInfoMaskIv);
        }else{
            lp.addRule(RelativeLayout.BELOW, R.id.mClubInfoInviteTv);
        }
        aboutText.setLayoutParams(lp);

    }

    /***********圈子封面-start******************************************/
    private void applyBlurBackground(final String url) {
        //高斯模糊
        if (Build.VERSION.SDK_INT > 19) {
            // The blur input is the pixels currently drawn in logoImage, not the downloaded file,
            // so the logo must already be drawn. A null capture returns early and leaves the
            // background as it was.
            Bitmap bitmap = GlideLoaderUtil.captureView(logoImage);
            if (bitmap == null)
                return;

            Logger.error("ClubHeadHolder", "Blur start");
            blurBitmap = Blur.blurBitmapWithRadius(itemView.getContext(), bitmap, blurRadius);
            bgImage.setImageBitmap(blurBitmap);
            Logger.error("ClubHeadHolder", "Blur  end");
        } else {//显示logo
            // API 19 and lower get no blur; the unblurred logo URL is loaded into the background
            // instead.
            loadPlainLogo(url, bgImage);
        }
    }

    /**
     * A non-empty icon path is converted by toImageUri before loading. A null or empty path shows
     * the placeholder shape stretched with FIT_XY, and in that case the background image is not
     * touched.
     */
    public void loadLogo(String url, ImageView view) {
        if (url != null && url.length() > 0) {
            url = CommonUtil.toImageUri(url);

            loadClubLogo(url, view);

        } else {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(R.drawable.shape_club_logo);
        }
    }

    private void loadPlainLogo(String url, ImageView view) {
        Glide.with(itemView.getContext()).load(url)
                .placeholder(R.drawable.shape_club_logo)
                .error( R.drawable.shape_club_logo).into(view);
    }

    private void loadClubLogo(String url, ImageView view) {
        // Center crop is applied before rounding the corners with the common_3 radius, so the
        // corners are cut from the cropped square. DiskCacheStrategy.SOURCE stores the original
        // download on disk.
        Glide.with(itemView.getContext()).load(url)
                .bitmapTransform(new CenterCrop(itemView.getContext()),
                        new RoundedCornersTransformation(itemView.getContext(),itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_3),0))
                .placeholder(R.drawable.shape_club_logo)
                .error( R.drawable.shape_club_logo)
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);

        // The same URL is loaded a second time, cropped and blurred with radius 20, into the cover
        // background, so the logo and the cover always come from one image.
        GlideLoaderUtil.getInstance().loadCroppedBlur(itemView.getContext(), 20, url, bgImage);
    }
    /***********圈子封面-end******************************************/


    @OnClick(R.id.mClubInfoAboutTipsTv)
    public void toggleFold() {
        // Expanding removes both the line limit and the ellipsis; collapsing restores two lines
        // ending in an ellipsis.
        if (expanded) {
            aboutTipsText.setMaxLines(Integer.MAX_VALUE);
            aboutTipsText.setEllipsize(null);
            expanded = false;
        } else {
            aboutTipsText.setMaxLines(2);
            aboutTipsText.setEllipsize(TextUtils.TruncateAt.END);
            expanded = true;
        }

        // The height is read right away, before the view is laid out again, so it is the height
        // from the previous layout pass, not the new one.
        int height = aboutTipsText.getHeight();
        if (foldListener != null) {
            foldListener.onFold(expanded, height);
        }
    }

    @OnClick(R.id.mClubInfoInviteTv)
    public void inviteMembers() {
        //邀请好友
        if(club == null){
            return;
        }
        // Falls back to UserUtil when the application holds no current user.
        UserInfo userInfo = MyApplication.getUserInfo();
        if(userInfo == null){
            userInfo = UserUtil.getUserInfo();
        }
        ClubInviteActivity.startForClub(itemView.getContext(), userInfo.getUser_id(), userInfo.getNick(), club.getClub_id());
    }//end 邀请好友-----------------------------------------------

    @OnClick(R.id.mClubInfoLogoIV)
    public void previewLogo(){
        // Reads club without a null check, so a tap before any bind that set club fails. The icon
        // is split on spaces with limit -1, so "a.jpg b.jpg" gives two URLs and trailing empty
        // entries are kept. The logo's on-screen x and y and its measured size go to
        // ShowImageActivity.
        if (!TextUtils.isEmpty(club.getIcon())) {
            String[] imgurls = club.getIcon().split(" ", -1);
            int position[] = new int[2];
            logoImage.getLocationOnScreen(position);
            if(imgurls != null && imgurls.length > 0){
                ShowImageActivity.start(itemView.getContext(), imgurls, false,position[0],position[1],logoImage.getMeasuredWidth(),logoImage.getMeasuredHeight());
            }
        }
    }//end 大图预览-----------------------------------------------

    @OnClick({R.id.mClubInfoCommentsLLayout, R.id.mClubInfoCommentsSeeAllRLayout, R.id.mClubInfoCommentsTitleTv})
    public void openComments() {
        // Taps are ignored for review statuses 0 to 3, the same statuses for which renderComments
        // hides the see-all row.
        if (reviewStatus == 0 || reviewStatus == 2 || reviewStatus == 3 || reviewStatus == 1) {
            return;
        }

        if (NetUtil.isNetworkAvailable(itemView.getContext())) {
            // Sends the "Discussion" category with a fixed label through trackEvent before the
            // network and club checks open the comment screen.
            trackEvent(itemView.getContext(), "Discussion", "\u70b9\u51fb\u8bc4\u8bba\u6846");
            if (club != null) {
                NewsCommentAct.start(itemView.getContext(), club.getClub_id(), 3);
            }
        } else {
            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
        }
    }//end 评论列表-----------------------------------------------

    /**
     * An activity context built on BaseCompatActivity records the actions through its own
     * trackAction. Any other context, such as an application context, sends them straight to the
     * flavor's analytics service.
     */
    public void trackEvent(Context ctx, String... actions) {
        if (ctx instanceof BaseCompatActivity) {
            ((BaseCompatActivity) ctx).trackAction(actions);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(actions);
        }
    }

    @OnClick(R.id.mClubInfoAlbumView)
    public void openAlbums() {//进入相片墙
        if(NetUtil.isNetworkAvailable(itemView.getContext())){
            if(club != null ) {
                // A zero album count shows a toast instead of opening an empty album list.
                if (club.getAlbum_count() == 0) {
                    ToastUtils.showResourceToast(itemView.getContext(), R.string.No_Albums);
                } else {
                    ClubAlbumListActivity.start(itemView.getContext(), club.getClub_id());
                }
            }
        } else {
            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
        }
    }//end 进入相片墙-----------------------------------------------

    @OnClick(R.id.mClubInfoMemberView)
    public void openMemberList() {
        // Checks the network before the club, so offline users see the no-network toast even when
        // club is null.
        if(NetUtil.isNetworkAvailable(itemView.getContext())) {
            if (club != null) {
                ClubMemberListActivity.start(itemView.getContext(), club.getClub_id());
            }
        } else {
            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
        }
    }
}
