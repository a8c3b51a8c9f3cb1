/*
 * Binds one club event's detail data to a RecyclerView row and handles the taps on that row.
 * bindItem stores the event and works out a role-dependent actionState, then fills the header,
 * time, address, description, attendee avatars, comments and photos; updateButtons turns
 * actionState into the state of the operate, edit and cancel controls. The click handlers read the
 * same stored fields (eventInfo, actionState and the ids), so they act on whichever item was bound
 * last. Network actions go through ClubManager callbacks that change actionState, refresh the
 * buttons and post UserEvent codes on EventBus, and they show a progress dialog only when the
 * row's context is a BaseCompatActivity.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.actfrag.ClubAlbumPhotosActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventCreateEditGuideActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventMemberListActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.adapter.GridViewAddImagesAdapter;
import net.tortara.runtopia.app.me.club.items.ClubEventInfoItem;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubApplyParseBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;
import net.tortara.runtopia.app.me.club.model.ClubMember;
import net.tortara.runtopia.app.me.club.model.ClubPhotoBean;
import net.tortara.runtopia.app.me.club.view.MeasureGridView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.ClubCommentItemView;
import net.tortara.runtopia.lib.view.ClubDateView;

import org.greenrobot.eventbus.EventBus;

/**
 * The per-item state below is overwritten by each bindItem. The click timestamps and the
 * submitting flag persist across rebinds of a recycled holder.
 */
public class ClubEventInfoHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.mEventInfoHeadIv)
    public ImageView headImage;
    @Bind(R.id.mEventInfoDateV)
    public ClubDateView dateView;
    @Bind(R.id.mEventInfoTitleTv)
    public TextView titleText;
    @Bind(R.id.mEventInfoClubLogoIv)
    public ImageView clubLogoImage;
    @Bind(R.id.mEventInfoClubNameTv)
    public TextView clubNameText;
    @Bind(R.id.mEventInfoHeadDividerV)
    public View headDividerView;
    @Bind(R.id.mEventInfoHeadRLayout)
    public RelativeLayout headLayout;
    @Bind(R.id.mEventInfoOperateTv)
    public TextView operateText;
    @Bind(R.id.mEventInfoManagerCenterV)
    public View managerCenterView;
    @Bind(R.id.mEventInfoEditTv)
    public TextView editText;
    @Bind(R.id.mEventInfoCancelTv)
    public TextView cancelText;
    @Bind(R.id.mEventInfoManagerRLayout)
    public RelativeLayout managerLayout;
    @Bind(R.id.mEventInfoTimeTv)
    public TextView timeText;
    @Bind(R.id.mEventInfoDividerV)
    public View dividerView;
    @Bind(R.id.mEventInfoAddrTv)
    public TextView addrText;
    @Bind(R.id.mEventInfoDescTitleTv)
    public TextView descTitleText;
    @Bind(R.id.mEventInfoDescTv)
    public TextView descText;
    @Bind(R.id.mEventInfoDescRLayout)
    public RelativeLayout descLayout;
    @Bind(R.id.mEventInfoGoingTitleTv)
    public TextView goingTitleText;
    @Bind(R.id.mEventInfoGoingNumTv)
    public TextView goingNumText;
    @Bind(R.id.mEventInfoGoingAvatarLLayout)
    public LinearLayout goingAvatarLayout;
    @Bind(R.id.mEventInfoGoingRLayout)
    public RelativeLayout goingLayout;
    @Bind(R.id.mEventInfoGoingDividerV)
    public View goingDividerView;
    @Bind(R.id.mEventInfoCommentsTitleTv)
    public TextView commentsTitleText;
    @Bind(R.id.mEventInfoCommentsLLayout)
    public LinearLayout commentsLayout;
    @Bind(R.id.mEventInfoCommentsSeeAllRLayout)
    public RelativeLayout commentsSeeAllLayout;
    @Bind(R.id.mEventInfoPhotosTitleTv)
    public TextView photosTitleText;
    @Bind(R.id.mEventInfoPhotosGridView)
    public MeasureGridView photosGridView;
    @Bind(R.id.mEventInfoPhotosSeeAllRLayout)
    public RelativeLayout photosSeeAllLayout;
    @Bind(R.id.mEventInfoCommentsDividerV)
    public View commentsDividerView;
    @Bind(R.id.mEventInfoPhotosDividerV)
    public View photosDividerView;

    /**
     * Most recently bound event, which the click handlers read at click time. An item with a null
     * event still sets this field to null.
     */
    public ClubEventInfo eventInfo;
    /**
     * True means the next tap on the description expands it. Only onFoldTipsClick changes this
     * flag; bindItem leaves it as it was.
     */
    public boolean descCollapsed = true;
    /**
     * Screen width minus the common_60 dimension. This is the width that the going row's title and
     * avatars share in calcAvatarCount.
     */
    public int availableWidth = 0;

    /**
     * Header image size in pixels: the full screen width, and a height of 13/25 of that width. For
     * example, a width of 1080 gives a height of 561 after truncation.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * avatarWidth is the horizontal slot that calcAvatarCount allows for each avatar; avatarSize
     * is the square size given to each avatar ImageView.
     */
    public int avatarWidth;
    public int avatarSize;

    /**
     * Copy of the event's join count, read by calcAvatarCount. It is refreshed only for roles 3, 4
     * and 5.
     */
    public int joinCount = 0;

    /**
     * The itemView context captured at construction. It is used for toasts and strings, and for
     * the progress dialog when it is a BaseCompatActivity.
     */
    public Context hostContext;

    /**
     * Button state code from computeActionState, or -1 when no case matches. updateButtons and
     * every click handler branch on it, and the network callbacks overwrite it after a successful
     * request.
     */
    public int actionState;
    /**
     * Kept so that network callbacks can call updateButtons(role) after the bind has returned.
     */
    public int role;
    /**
     * Ids copied from the event: clubId is used by requestJoinClub, activityId by the event
     * requests and screens, and albumId by the photo grid and the album screen.
     */
    public long clubId;
    public long activityId;
    public long albumId;

    /**
     * Raw event status, passed on to the member list screen; actionState already takes it into
     * account for the buttons.
     */
    public int activityStatus;

    /**
     * Set by isStartingSoon in bindItem. computeActionState reads it for roles 4 and 5 when the
     * status is 0.
     */
    public boolean startingSoon = false;

    public ClubEventInfoHolder(View itemView) {
        super(itemView);
        // Must run first, because headImage and the other view fields are null until the binder
        // fills them.
        ButterKnife.bind(this, itemView);
        imageWidth = CommonUtil.getScreenWidth(itemView.getContext());
        // imageWidth * 13 is computed as an int and then divided by 25f as a float, so the
        // fraction survives until the int cast truncates it.
        imageHeight = (int) (imageWidth * 13 / 25f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth,
                imageHeight);
        // The header gets new layout params with fixed pixel sizes, which override whatever the
        // layout declared; these are the same sizes later passed to loadHeadImage.
        this.headImage.setLayoutParams(layoutParams);
        availableWidth = CommonUtil.getScreenWidth(itemView.getContext()) - itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.common_60);

        this.avatarWidth = itemView.getResources().getDimensionPixelSize(R.dimen.common_37);
        this.avatarSize = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.common_30);

        hostContext = itemView.getContext();
    }

    /**
     * Minimum gap between accepted cancel or delete submissions, in milliseconds.
     */
    public static final int clickIntervalMs = 1500;
    public static final String timeFormat = "hh:mm a";
    public static final String dayTimeFormat = "E hh:mm a";
    /**
     * Patterns for the date badge: monthFormat gives the short month name in the app locale, and
     * dayFormat gives the day of the month without a leading zero.
     */
    public static final String monthFormat = "MMM";
    public static final String dayFormat = "d";

    /**
     * Items that are not ClubEventInfoItem are ignored. An item whose event is null still sets
     * eventInfo to null before returning, so later clicks see no event.
     */
    public void bindItem(BaseExploreItem item, int position, int role) {
        if (item == null) {
            return;
        }
        if (item instanceof ClubEventInfoItem) {
            eventInfo = ((ClubEventInfoItem) item).getEventInfo();
            if (eventInfo == null) {
                return;
            }

            // The activity must be present here, because its ids are read straight away.
            ClubEventBean eventBean = eventInfo.getActivity();
            this.clubId = eventBean.getClub_id();
            this.activityId = eventBean.getActivity_id();
            this.albumId = eventBean.getAlbum_id();
            this.role = role;
            // Order matters here. startingSoon must be set before computeActionState reads it, and
            // actionState must be set before bindEvent and updatePhotos, which use it.
            startingSoon = isStartingSoon(eventBean.getStart_time());
            actionState = computeActionState(role,
                    eventBean.getStatus(), eventInfo.getClub_member());
            activityStatus = eventBean.getStatus();
            List<NewsCommentDetailBean> comments = eventInfo.getComments();
            List<ClubPhotoBean> photos = eventInfo.getPhotos();

            // These calls fill independent sections. The comment and photo sections are left
            // untouched when their lists are null.
            bindEvent(eventBean, role);
            updateComments(comments, role);
            updatePhotos(photos, role);
        }
    }

    /**
     * 开始时间距现在是否还有至少2小时
     */
    private boolean isStartingSoon(long startTime) {
        // startTime is in epoch seconds, so the current time is divided by 1000 before the
        // subtraction. A start exactly 7200 s ahead gives true, 7199 s ahead gives false, and a
        // start in the past gives a negative gap and false.
        long diffSeconds = startTime - System.currentTimeMillis() / 1000;
        boolean inTwoHours = diffSeconds >= 2 * 60 * 60;
        return inTwoHours;
    }

    /**
     * Maps the role, the event status and the member's join and sign flags to a button state.
     * member is read before the role switch, so it must be non-null even for roles that ignore it.
     * Unmatched roles, statuses or flag values leave -1, which updateButtons treats as no change
     * to labels or enabled states.
     */
    private int computeActionState(int role,
                                   int status, ClubMember member) {
        int actionState = -1;
        int isJoned = member.getIs_join();
        int isSigned = member.getIs_sign();
        switch (role) {
            case 1:
                actionState = 1;
                break;
            case 2://申请加入
                actionState = 2;
                break;
            case 3://普通成员
                // For role 3 the state follows the status and the join flag: 3 or 4 for status 0;
                // 5, 6 or 7 for status 1, where the sign flag separates 6 from 7; and 8 or 9 for
                // status 2. For example, status 1, joined and not signed gives 6.
                switch (status) {
                    case 0:
                        if (isJoned == 0) {
                            actionState = 3;
                        } else if (isJoned == 1) {
                            actionState = 4;
                        }
                        break;
                    case 1:
                        if (isJoned == 0) {
                            actionState = 5;
                        } else if (isJoned == 1) {
                            if (isSigned == 0)
                                actionState = 6;
                            else if (isSigned == 1) {
                                actionState = 7;
                            }
                        }
                        break;
                    case 2:
                        if (isJoned == 0) {
                            actionState = 8;
                        } else if (isJoned == 1) {
                            actionState = 9;
                        }
                        break;
                    // Status 3 gives 13 for role 3 as well as for roles 4 and 5; cancelEvent sets
                    // the same state after a successful cancel.
                    case 3:
                        actionState = 13;
                        break;
                    default:
                        break;
                }
                break;
            case 4://管理员、群主
            case 5:
                switch (status) {
                    case 0:
                        // For roles 4 and 5 with status 0, the state is 10 when isStartingSoon
                        // found the start at least two hours ahead, and 14 otherwise.
                        actionState = startingSoon ? 10 : 14;
                        break;
                    case 1:
                        actionState = 11;
                        break;
                    case 2:
                        actionState = 12;
                        break;
                    case 3:
                        actionState = 13;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return actionState;
    }

    /**
     * The header, the date badge and the time text all use the event's own offset rather than the
     * device time zone. Times and the offset arrive in seconds and are scaled to milliseconds
     * here.
     */
    private void bindEvent(final ClubEventBean eventBean, int role) {
        if (eventBean == null) {
            return;
        }
        loadHeadImage(eventBean.getIcon(), headImage);
        setTextIfNotEmpty(eventBean.getTitle(), titleText);
        String cName = eventBean.getClub_name();
        String clubLogoUrl = eventBean.getClub_icon();
        setTextIfNotEmpty(cName, clubNameText);
        loadClubLogo(clubLogoUrl, clubLogoImage);

        // Example: an offset of 28800 is passed as 28,800,000 ms, so the badge shows the month and
        // day at UTC+8 whatever the device zone is.
        String month = formatTime(Long.valueOf(eventBean.getStart_time() * 1000L),
                Long.valueOf(eventBean.getOffset() * 1000L), monthFormat);
        String day = formatTime(Long.valueOf(eventBean.getStart_time() * 1000L),
                Long.valueOf(eventBean.getOffset() * 1000L), dayFormat);

        dateView.setMonth(month);
        dateView.setDay(day);

        // Start and end are joined with " - " only when both are non-empty; when one is empty, the
        // other appears alone.
        StringBuffer time = new StringBuffer();
        String eventStartTime = formatTime(Long.valueOf(eventBean.getStart_time() * 1000L),
                Long.valueOf(eventBean.getOffset() * 1000L), itemView.getResources().getString(R.string.club_event_time_format));
        String eventEndTime = formatTime(Long.valueOf(eventBean.getEnd_time() * 1000L),
                Long.valueOf(eventBean.getOffset() * 1000L), itemView.getResources().getString(R.string.club_event_time_format));
        if (!TextUtils.isEmpty(eventStartTime)) {
            time.append(eventStartTime);
        }
        if (!TextUtils.isEmpty(eventStartTime) && !TextUtils.isEmpty(eventEndTime)) {
            time.append(" - ");
        }
        if (!TextUtils.isEmpty(eventEndTime)) {
            time.append(eventEndTime);
        }
        timeText.setText(time.toString());
        // An empty address or description leaves the text from the previously bound item in place,
        // because setTextIfNotEmpty skips the call.
        setTextIfNotEmpty(eventBean.getPosition(), addrText);
        setTextIfNotEmpty(eventBean.getDesc(), descText);
        // The going section is shown only for roles 3, 4 and 5. For other roles it is hidden, but
        // its contents, including any earlier avatars, are not cleared.
        if (role == 3
                || role == 4
                || role == 5) {
            goingLayout.setVisibility(View.VISIBLE);
            goingDividerView.setVisibility(View.VISIBLE);
            joinCount = eventBean.getJoin_count();
            // A count of zero hides goingNumText and leaves goingTitleText as it was; a negative
            // count changes neither view.
            if (eventBean.getJoin_count() > 0) {
                setTextIfNotEmpty(hostContext.getString(R.string.Going_num,
                        String.valueOf(eventBean.getJoin_count())), goingTitleText);
                goingNumText.setVisibility(View.VISIBLE);
            } else if (eventBean.getJoin_count() == 0) {
                goingNumText.setVisibility(View.GONE);
            }
            //精确计算头像数量
            List<BlastUserInfo> avatars = eventBean.getJoin_users();
            // The title is measured after it was set above, so the avatar budget is whatever width
            // the final title text leaves.
            Paint textPaint = goingTitleText.getPaint();
            float textPaintWidth = textPaint.measureText(goingTitleText.getText().toString());
            Logger.debug("ClubEventInfoHolder 33333", ">>>>>>>textPaintWidth:" + "width" + textPaintWidth);
            int remainAvatarMaxCount = calcAvatarCount(textPaintWidth);
            if (avatars != null && joinCount > 0 && remainAvatarMaxCount > 0) {
                int actualSize = avatars.size();
                if (goingAvatarLayout != null) {
                    if (goingAvatarLayout.getChildCount() > 0) {
                        goingAvatarLayout.removeAllViews();
                    }
                    // Avatars shown = min(joinCount, number that fit, avatars received). For
                    // example, 10 joined, room for 4 and 6 avatars sent gives 4.
                    int needSize = (joinCount <= remainAvatarMaxCount ?
                            joinCount : remainAvatarMaxCount);
                    needSize = (needSize <= actualSize ? needSize : actualSize);
                    Logger.debug("ClubEventInfoHolder", "needSize:" + needSize
                            + ",mPraiseCount:" + joinCount
                            + ",count:" + remainAvatarMaxCount);
                    // Each avatar is a new square ImageView of avatarSize with a right margin of
                    // common_7, loaded by CommonUtil.loadAvatarImage from the user's gender and
                    // avatar.
                    for (int i = 0; i < needSize; i++) {
                        ImageView imageView = new ImageView(itemView.getContext());
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                        imageParams.setMargins(0, 0, itemView.getResources().getDimensionPixelSize(R.dimen.common_7), 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(imageParams);
                        CommonUtil.loadAvatarImage(avatars.get(i).getGender(), imageView, avatars.get(i).getAvatar(), itemView.getContext());
                        goingAvatarLayout.addView(imageView);
                    }
                }
            } else {
                // When there are no avatars to show, the child views left by a previous bind are
                // removed, so a recycled row shows no earlier avatars.
                if (goingAvatarLayout != null) {
                    if (goingAvatarLayout.getChildCount() > 0) {
                        goingAvatarLayout.removeAllViews();
                    }
                }
            }
        } else {
            goingLayout.setVisibility(View.GONE);
            goingDividerView.setVisibility(View.GONE);
        }
        updateButtons(role);
    }

    /**
     * First chooses between the single operate button and the manager edit and cancel pair, then
     * sets up the control for actionState. Roles 4 and 5 get the manager pair; every other role,
     * including unknown values, gets the operate button. States 1 to 9 touch only operateText and
     * states 10 to 14 touch only editText and cancelText, so the hidden control keeps whatever it
     * had.
     */
    private void updateButtons(int role) {
        if (role != 3
                && role != 4
                && role != 5) {
            setManagerVisible(true);
        } else {
            if (role == 4
                    || role == 5) {
                setManagerVisible(false);
            } else if (role == 3) {
                setManagerVisible(true);
            }
        }
        switch (actionState) {
            case 1:
                operateText.setEnabled(true);
                operateText.setText(R.string.Request_to_Join_the_Club);
                break;
            case 2:
                operateText.setEnabled(false);
                operateText.setText(R.string.Wait_for_the_Administrator);
                break;
            case 3:
                operateText.setEnabled(true);
                operateText.setText(R.string.Going);
                break;
            case 4:
            case 5:
                operateText.setEnabled(false);
                operateText.setText(R.string.Going);
                break;
            case 6:
                operateText.setEnabled(true);
                operateText.setText(R.string.Check_in);
                break;
            case 7:
                operateText.setEnabled(false);
                operateText.setText(R.string.Check_in);
                break;
            case 8:
                operateText.setEnabled(false);
                operateText.setText(R.string.Going);
                break;
            case 9:
                operateText.setEnabled(false);
                operateText.setText(R.string.Check_in);
                break;
            case 10:
                editText.setEnabled(true);
                cancelText.setEnabled(true);
                break;
            case 11:
            case 14:
                editText.setEnabled(false);
                cancelText.setEnabled(false);
                break;
            // Only states 12 and 13 relabel cancelText as the delete action. No other state sets
            // its label, so otherwise it keeps the layout's text or a label set by an earlier
            // state.
            case 12:
                editText.setEnabled(false);
                cancelText.setEnabled(true);
                cancelText.setText(R.string.dialog_delete_action);
                break;
            case 13:
                editText.setEnabled(false);
                cancelText.setEnabled(true);
                cancelText.setText(R.string.dialog_delete_action);
                break;
            default:
                break;
        }
    }

    /**
     * After each call exactly one of operateText and managerLayout is visible.
     */
    private void setManagerVisible(boolean show) {
        if (show) {
            operateText.setVisibility(View.VISIBLE);
            managerLayout.setVisibility(View.GONE);
        } else {
            operateText.setVisibility(View.GONE);
            managerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list leaves the section as the previous bind left it. For an empty list, roles 1 and
     * 2 hide the whole section, and other roles show only the title with a trailing arrow. A
     * non-empty list rebuilds the rows and removes the title arrow.
     */
    private void updateComments(List<NewsCommentDetailBean> comments, int role) {
        if (comments == null) {
            return;
        }
        int actualSize = comments.size();
        if (actualSize == 0) {
            if (role == 1 || role == 2) {
                commentsLayout.setVisibility(View.GONE);
                commentsSeeAllLayout.setVisibility(View.GONE);
                commentsDividerView.setVisibility(View.GONE);
                commentsTitleText.setVisibility(View.GONE);
            } else {
                commentsLayout.setVisibility(View.GONE);
                commentsSeeAllLayout.setVisibility(View.GONE);
                commentsDividerView.setVisibility(View.VISIBLE);
                commentsTitleText.setVisibility(View.VISIBLE);
                // getDrawable(int, Theme) exists from API 21; older releases use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.LOLLIPOP) {
                    commentsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            itemView.getResources().getDrawable(R.drawable.view_all_arrow, null), null);
                } else {
                    commentsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            itemView.getResources().getDrawable(R.drawable.view_all_arrow), null);
                }
            }
        } else if (actualSize > 0) {
            if (commentsLayout != null) {
                commentsLayout.setVisibility(View.VISIBLE);
                if (commentsLayout.getChildCount() > 0) {
                    commentsLayout.removeAllViews();
                }
                // Capped at three rows; for example, 5 comments show only the first 3, and the
                // see-all row leads to the rest.
                int needSize = (actualSize >= 3) ? 3 : actualSize;
                for (int i = 0; i < needSize; i++) {
                    ClubCommentItemView commentItemView = new ClubCommentItemView(itemView.getContext());
                    // Only the last row created gets setBottom(true), for example index 2 when
                    // three rows are shown.
                    if (i == (needSize - 1)) {
                        commentItemView.setBottom(true);
                    }
                    commentItemView.bindData(comments.get(i), i);
                    commentsLayout.addView(commentItemView);
                }
                if (role == 1 || role == 2) {
                    commentsSeeAllLayout.setVisibility(View.GONE);
                } else {
                    commentsSeeAllLayout.setVisibility(View.VISIBLE);
                }
                commentsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }
        }
    }

    /**
     * As in updateComments, a null list leaves the section alone, and roles 1 and 2 lose the
     * section when the list is empty. For other roles, an empty list still shows the grid, with an
     * adapter built from the empty list, actionState and albumId, but no see-all row. A new
     * adapter is created on every bind.
     */
    private void updatePhotos(List<ClubPhotoBean> photos, int role) {
        if (photos == null) {
            return;
        }
        int actualSize = photos.size();

        if (actualSize == 0) {
            if (role == 1 || role == 2) {
                photosGridView.setVisibility(View.GONE);
                photosSeeAllLayout.setVisibility(View.GONE);
                photosDividerView.setVisibility(View.GONE);
                photosTitleText.setVisibility(View.GONE);
            } else {
                photosDividerView.setVisibility(View.VISIBLE);
                photosTitleText.setVisibility(View.VISIBLE);
                photosGridView.setVisibility(View.VISIBLE);
                GridViewAddImagesAdapter imagesAdapter = new GridViewAddImagesAdapter(photos, actionState, itemView.getContext(), albumId);
                photosGridView.setAdapter(imagesAdapter);
                photosSeeAllLayout.setVisibility(View.GONE);
                photosTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }
        } else if (actualSize > 0) {
            photosGridView.setVisibility(View.VISIBLE);
            GridViewAddImagesAdapter imagesAdapter = new GridViewAddImagesAdapter(photos, actionState, itemView.getContext(), albumId);
            photosGridView.setAdapter(imagesAdapter);
            if (role == 1 || role == 2) {
                photosSeeAllLayout.setVisibility(View.GONE);
            } else {
                photosSeeAllLayout.setVisibility(View.VISIBLE);
            }
            photosTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    /**
     * 计算剩余空间能放多少个头像
     */
    private int calcAvatarCount(float textPaintWidth) {
        // Counts how many avatarWidth slots fit beside the title. With no joiners it returns 0
        // without using the width. Otherwise the common_24_5 dimension and the measured text width
        // are subtracted from availableWidth, and the rest is divided by avatarWidth and rounded
        // down. For example, 1000, 70 and 200 px with a 100 px slot gives 730 / 100, which is 7. A
        // negative remainder floors to a negative count, which the caller treats like zero.
        float remainAvatarWidth = 0;
        int count = 0;
        if (joinCount == 0) {
            remainAvatarWidth = availableWidth - textPaintWidth;
            count = 0;
            Logger.debug("ClubEventInfoHolder", "00000>>>>>>>remainWidth:" + remainAvatarWidth
                    + "," + ">>>mImageAvatarWidth:" + avatarWidth + ",>>>count:" + count);

        } else if (joinCount > 0) {
            remainAvatarWidth = availableWidth -
                    itemView.getResources().getDimensionPixelSize(R.dimen.common_24_5)
                    - textPaintWidth;
            float digitalCountF = remainAvatarWidth / avatarWidth;
            //向下取整
            count = (int) Math.floor(digitalCountF);
            Logger.debug("ClubEventInfoHolder", "111111>>>>>>>remainWidth:" + remainAvatarWidth
                    + "," + ">>>mImageAvatarWidth:" + avatarWidth + ",>>>count:" + count);

        }
        return count;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, and in both cases the view keeps its current
     * text.
     */
    private void setTextIfNotEmpty(String content, TextView textView) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * timestamp and offset are both in milliseconds. getAvailableIDs lists the zones whose raw
     * offset matches; the first one only names a SimpleTimeZone with no daylight saving, so the
     * output follows the fixed offset exactly. If no zone matches, the device default zone is
     * used. Month and day names follow CommonUtil.getAppLocale().
     */
    public String formatTime(long timestamp, long offset, String pattern) {
        final Date date = new Date(timestamp);
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern, CommonUtil.getAppLocale());
        int timeOffset = (int) offset;
        String[] ids = TimeZone.getAvailableIDs(timeOffset);
        TimeZone tz = ids.length == 0 ? TimeZone.getDefault() : new SimpleTimeZone(timeOffset, ids[0]);
        formatter.setTimeZone(tz);
        return formatter.format(date);
    }

    /**
     * Time of the last accepted delete attempt in setEventInfo; the initial zero lets the first
     * attempt through.
     */
    public long lastJoinClickTime = 0;

    /**
     * Only states 1, 3 and 6 start a request; every other state does nothing, even if a click gets
     * through.
     */
    @OnClick(R.id.mEventInfoOperateTv)
    public void onOperateClick() {
        switch (actionState) {
            case 1:
                requestJoinClub();
                break;
            case 3:
                joinEvent();
                break;
            case 6:
                checkInEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the editor with the activity bean from the last bind. Without a network connection,
     * only a toast is shown.
     */
    @OnClick(R.id.mEventInfoEditTv)
    public void onEventEdit() {
        if (NetUtil.isNetworkAvailable(itemView.getContext())) {
            trackAction2(itemView.getContext(), "俱乐部活动详情页", "编辑");
            ClubEventCreateEditGuideActivity.startEditActivity(itemView.getContext(), true, eventInfo.getActivity());
        } else {
            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
        }
    }

    /**
     * States 12 and 13 offer the delete action, which leads to setEventInfo. Every other state
     * offers the cancel action, which leads to cancelEvent and is the only path that is tracked.
     */
    @OnClick(R.id.mEventInfoCancelTv)
    public void onCancelEventClick() {
        switch (actionState) {
            case 12:
            case 13:
                DialogUtil.showActionSheet(itemView.getContext(), itemView.getResources().getString(R.string.dialog_delete_action),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (eventInfo != null && eventInfo.getActivity() != null) {
                                    setEventInfo(eventInfo);
                                }
                            }
                        });
                break;
            default:
                trackAction2(itemView.getContext(), "俱乐部活动详情页", "取消活动");
                DialogUtil.showActionSheet(itemView.getContext(), itemView.getResources().getString(R.string.Cancel_the_Event),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                cancelEvent();
                            }
                        });
                break;
        }

    }

    /**
     * Builds a ClubBean from the club name, icon and id carried on the event, and opens
     * ClubInfoActivity with it. Nothing happens before an event with an activity has been bound.
     */
    @OnClick({R.id.mEventInfoClubLogoIv, R.id.mEventInfoClubNameTv})
    public void onJumpToClubClick() {
        if (eventInfo == null) {
            return;
        }
        ClubEventBean eventBean = eventInfo.getActivity();
        if (eventBean == null) {
            return;
        }
        ClubBean cb = new ClubBean();
        cb.setName(eventBean.getClub_name());
        cb.setIcon(eventBean.getClub_icon());
        cb.setClub_id(eventBean.getClub_id());
        ClubInfoActivity.start(itemView.getContext(), cb);
    }

    /**
     * The first sheet item starts navigation using the event's latitude, longitude and position
     * text; the second copies the address as it is shown in addrText.
     */
    @OnClick(R.id.mEventInfoAddrTv)
    public void onLocationGuideClick() {
        trackAction2(itemView.getContext(), "俱乐部活动详情页", "点击地点");
        //弹出dialog
        DialogUtil.showTwoItemActionSheet(itemView.getContext(),
                itemView.getResources().getString(R.string.Open_In_Maps),
                itemView.getResources().getString(R.string.Copy_Address),
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (eventInfo != null) {
                            trackAction2(itemView.getContext(), "俱乐部活动详情页", "导航");
                            MapUtil.openMapNavigation(itemView.getContext(), eventInfo.getActivity().getLat(),
                                    eventInfo.getActivity().getLng(),
                                    eventInfo.getActivity().getPosition());
                        }
                    }
                },
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        copyAddress();
                        trackAction2(itemView.getContext(), "俱乐部活动详情页", "拷贝地址");
                    }
                });

    }

    /**
     * States 1 and 2 ignore taps on all three comment views. Other states open the comment screen
     * for activityId when the device is online.
     */
    @OnClick({R.id.mEventInfoCommentsTitleTv, R.id.mEventInfoCommentsLLayout,
            R.id.mEventInfoCommentsSeeAllRLayout})
    public void onCommentListClick() {
        int showActionState = actionState;
        switch (showActionState) {
            case 1:
            case 2:
                break;
            default:
                if (NetUtil.isNetworkAvailable(itemView.getContext())) {
                    trackAction2(itemView.getContext(), "Discussion", "点击评论框");
                    NewsCommentAct.start(itemView.getContext(), activityId, 2);
                } else {
                    ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
                }
                break;
        }
    }

    /**
     * Besides the state check, it returns early when the bound event has no photos, so an empty
     * album never opens. The album screen is keyed by albumId, not activityId.
     */
    @OnClick({R.id.mEventInfoPhotosTitleTv, R.id.mEventInfoPhotosSeeAllRLayout})
    public void onPhotoListClick() {
        int showActionState = actionState;
        switch (showActionState) {
            case 1:
            case 2:
                break;
            default:
                if (eventInfo != null) {
                    if (eventInfo.getPhotos() == null || (eventInfo.getPhotos() != null && eventInfo.getPhotos().size() == 0)) {
                        return;
                    }
                }
                if (!NetUtil.isNetworkAvailable(itemView.getContext())) {
                    ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
                    return;
                }
                ClubAlbumPhotosActivity.startWithAlbum(itemView.getContext(), albumId, false);
                break;
        }
    }

    /**
     * Opens the member list with no state or network check, passing activityStatus from the last
     * bind.
     */
    @OnClick(R.id.mEventInfoGoingRLayout)
    public void onGoingListClick() {
        ClubEventMemberListActivity.start(itemView.getContext(), activityId, activityStatus);
    }

    /**
     * Glide centre-crops the image and then applies RoundedCornersTransformation with the common_3
     * dimension; the logo shape drawable serves as both the placeholder and the error image.
     */
    private void loadRoundedLogo(String url, ImageView imageView) {
        Glide.with(itemView.getContext()).load(url)
                .bitmapTransform(new CenterCrop(itemView.getContext()),
                        new RoundedCornersTransformation(itemView.getContext(),
                                itemView.getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.common_3), 0))
                .placeholder(R.drawable.shape_club_logo)
                .error(R.drawable.shape_club_logo)
                .into(imageView);
    }

    /**
     * Requests the image at the header's fixed size, with default_list_pic as the fallback.
     */
    private void loadHeadImage(String url, ImageView imageView) {
        GlideLoaderUtil.loadSizedImage(url, imageView, itemView.getContext(), imageWidth, imageHeight,
                R.drawable.default_list_pic);
    }

    /**
     * A null or empty URL skips loading and shows the shape drawable stretched with FIT_XY; any
     * other value goes through CommonUtil.toImageUri first.
     */
    public void loadClubLogo(String imageUrl, ImageView logo) {
        if (imageUrl != null && imageUrl.length() > 0) {
            loadRoundedLogo(CommonUtil.toImageUri(imageUrl), logo);
        } else {
            logo.setScaleType(ImageView.ScaleType.FIT_XY);
            logo.setImageResource(R.drawable.shape_club_logo);
        }
    }

    /**
     * Expanding removes the line limit and the ellipsis; collapsing goes back to five lines with
     * an ellipsis at the end.
     */
    @OnClick(R.id.mEventInfoDescTv)
    public void onFoldTipsClick() {
        trackAction2(itemView.getContext(), "俱乐部活动详情页", "详情");
        if (descCollapsed) {
            descText.setMaxLines(Integer.MAX_VALUE);
            descText.setEllipsize(null);
            descCollapsed = false;
        } else {
            descText.setMaxLines(5);//设置成默认显示
            //截取右边的字符
            descText.setEllipsize(TextUtils.TruncateAt.END);
            descCollapsed = true;
        }
    }

    /**
     * Puts the displayed address text on the clipboard as a plain-text clip labelled "simple
     * text".
     */
    private void copyAddress() {
        ClipboardManager cmb = (ClipboardManager) itemView.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", addrText.getText()));
    }


    /**
     * Accepts at most one request per 1500 ms: a second confirm 1000 ms later is dropped, and one
     * 1600 ms later goes through. cancelText stays unclickable until a callback calls
     * finishCancelEvent, and each of the four callbacks does.
     */
    private void cancelEvent() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCancelClickTime > clickIntervalMs) {
            lastCancelClickTime = currentClickTime;
            trackAction2(itemView.getContext(), "俱乐部活动详情页",
                    "取消活动弹层", "取消活动");
            if (hostContext instanceof BaseCompatActivity) {
                ((BaseCompatActivity) hostContext).showProgreessDialog("", false);
            }
            cancelText.setClickable(false);
            ClubManager.getInstance().getClubApplies(itemView.getContext(), activityId,
                    new NetStatusRespCallback<ClubApplyParseBean>() {
                        // On success the row moves to state 13, and the bound bean itself is set
                        // to status 3, so anything holding the same object sees the change.
                        // UserEvent 39 carries that bean, or null when no activity is bound.
                        @Override
                        public void onSuccessArray(String requestType, ClubApplyParseBean clubApplyParseBean, String desc, boolean b) {
                            finishCancelEvent();
                            actionState = 13;
                            updateButtons(role);
                            if (eventInfo != null && eventInfo.getActivity() != null) {
                                ClubEventBean clubEventBean = eventInfo.getActivity();
                                clubEventBean.setStatus(3);
                                EventBus.getDefault().post(new UserEvent(39, clubEventBean));
                            } else {
                                EventBus.getDefault().post(new UserEvent(39, null));
                            }
                        }

                        @Override
                        public void onNoNet() {
                            finishCancelEvent();
                            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
                        }

                        @Override
                        public void onDataError(String requestType, Object o, String desc) {
                            ToastUtils.showResourceToast(hostContext, R.string.Something_goes_wrong);
                            finishCancelEvent();
                        }

                        @Override
                        public void onError(RetrofitError retrofitError) {
                            ToastUtils.showResourceToast(hostContext, R.string.Something_goes_wrong);
                            finishCancelEvent();
                        }
                    });
        }
    }

    /**
     * Time of the last accepted cancel, compared against clickIntervalMs in cancelEvent.
     */
    public long lastCancelClickTime = 0;

    /**
     * Closes cancelEvent's progress dialog and makes cancelText clickable again.
     */
    private void finishCancelEvent() {
        if (hostContext instanceof BaseCompatActivity) {
            ((BaseCompatActivity) hostContext).dismissProgressDialog();
        }
        cancelText.setClickable(true);
    }

    /**
     * Check-in sends activityId. Only success changes the state, to 7, which disables the check-in
     * button. Data and transport errors are silent, and no progress dialog is shown.
     */
    private void checkInEvent() {
        ClubManager.getInstance().checkClubApply(
                itemView.getContext(), activityId, new NetStatusRespCallback<ClubApplyParseBean>() {
                    @Override
                    public void onNoNet() {
                        ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
                    }

                    @Override
                    public void onDataError(String requestType, Object o, String desc) {
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                    }

                    @Override
                    public void onSuccessArray(String requestType, ClubApplyParseBean clubApplyParseBean, String desc, boolean b) {
                        actionState = 7;
                        updateButtons(role);
                    }
                });
    }

    /**
     * 加入活动
     */
    private void joinEvent() {
        // Success moves the row to state 4, which disables the Going button, and posts UserEvent
        // 40 with no payload. There is no network check before the request; the no-network toast
        // comes only from onNoNet, and other failures are silent.
        trackAction2(itemView.getContext(), "俱乐部活动详情页", "报名");
        ClubManager.getInstance().getClubApply(itemView.getContext(),
                activityId, new NetStatusRespCallback<ClubApplyParseBean>() {
                    @Override
                    public void onNoNet() {
                        ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
                    }

                    @Override
                    public void onDataError(String requestType, Object o, String desc) {
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                    }

                    @Override
                    public void onSuccessArray(String requestType, ClubApplyParseBean clubApplyParseBean, String desc, boolean b) {
                        actionState = 4;
                        updateButtons(role);
                        EventBus.getDefault().post(new UserEvent(40));
                    }
                });
    }

    /**
     * 加入俱乐部
     */
    private void requestJoinClub() {
        // Checks the network before tracking or showing the dialog. The request sends clubId
        // rather than activityId; success moves the row to state 2, which disables the button, and
        // posts UserEvent 46 with clubId.
        if (!NetUtil.isNetworkAvailable(itemView.getContext())) {
            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
            return;
        }
        //添加点击事件
        trackAction2(itemView.getContext(),
                "俱乐部活动详情页", "申请加入俱乐部");
        if (itemView.getContext() instanceof BaseCompatActivity && NetUtil.isNetworkAvailable(itemView.getContext())) {
            ((BaseCompatActivity) itemView.getContext()).showProgreessDialog("", false);
        }
        ClubManager.getInstance().checkClubApply(itemView.getContext(),
                clubId, new RespCallback<ClubApplyParseBean>() {
                    @Override
                    public void onSuccess(String requestType, ClubApplyParseBean clubApplyParseBean, String desc) {
                        // Every callback closes the dialog; only success changes actionState.
                        if (itemView.getContext() instanceof BaseCompatActivity) {
                            ((BaseCompatActivity) itemView.getContext()).dismissProgressDialog();
                        }
                        actionState = 2;
                        updateButtons(role);
                        EventBus.getDefault().post(new UserEvent(46, clubId));
                    }

                    @Override
                    public void onDataError(String requestType, Object o, String desc) {
                        if (itemView.getContext() instanceof BaseCompatActivity) {
                            ((BaseCompatActivity) itemView.getContext()).dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        if (itemView.getContext() instanceof BaseCompatActivity) {
                            ((BaseCompatActivity) itemView.getContext()).dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Sends the strings unchanged, through the activity's trackAction when the context is a
     * BaseCompatActivity, and otherwise straight to the analytics service from FlavorsProxy.
     */
    public void trackAction2(Context context, String... actions) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(actions);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(actions);
        }
    }

    /**
     * Deletes the event through ClubManager.deleteClub with the activity id. Two guards apply: at
     * least 1500 ms since the last accepted attempt, and the submitting flag, which stays true
     * until finishQuitEvent runs. The timestamp is recorded before the submitting check, so a
     * blocked attempt still restarts the 1500 ms window.
     */
    private void setEventInfo(final ClubEventInfo eventInfo) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastJoinClickTime > clickIntervalMs) {
            lastJoinClickTime = currentClickTime;
            if (submitting) {
                return;
            }
            submitting = true;
            // When offline, submitting is reset at once so a later try is not blocked; cancelText
            // was never locked on this path.
            if (NetUtil.isNetworkAvailable(hostContext)) {
                if (hostContext instanceof BaseCompatActivity) {
                    ((BaseCompatActivity) hostContext).showProgreessDialog("", false);
                }
                cancelText.setClickable(false);
                final ClubEventBean activity = eventInfo.getActivity();

                ClubManager.getInstance().deleteClub(hostContext, activity.getActivity_id(), new NetStatusRespCallback<ClubCreateParseBean>() {
                    @Override
                    public void onNoNet() {
                        finishQuitEvent();
                    }

                    @Override
                    public void onDataError(String requestType, Object o, String desc) {
                        ToastUtils.showResourceToast(hostContext, R.string.Something_goes_wrong);
                        finishQuitEvent();
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        ToastUtils.showResourceToast(hostContext, R.string.Something_goes_wrong);
                        finishQuitEvent();
                    }

                    // Success posts UserEvent 53 with the activity bean; the row itself is not
                    // rebound here.
                    @Override
                    public void onSuccessArray(String requestType, ClubCreateParseBean clubCreateParseBean, String desc, boolean b) {
                        finishQuitEvent();
                        EventBus.getDefault().post(new UserEvent(53, activity));
                    }
                });

            } else {
                ToastUtils.showResourceToast(hostContext, R.string.no_net);
                submitting = false;
            }
        }

    }

    /**
     * True while a delete request is outstanding; finishQuitEvent clears it in every callback.
     */
    public boolean submitting = false;

    /**
     * Undoes setEventInfo's setup: closes the dialog, makes cancelText clickable again and
     * releases the submitting guard.
     */
    private void finishQuitEvent() {
        if (hostContext instanceof BaseCompatActivity) {
            ((BaseCompatActivity) hostContext).dismissProgressDialog();
        }
        cancelText.setClickable(true);
        submitting = false;
    }
}
