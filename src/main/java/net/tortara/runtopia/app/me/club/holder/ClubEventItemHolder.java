/*
 * Renders one club event in a RecyclerView list: a cover image, a month/day badge, a title and a
 * line joining the start–end time with city and country, or a reduced cancelled layout when the
 * event's status is 3. bind stores the event in eventBean, picks the normal or cancelled branch,
 * and can also reveal a club row with logo and name. Times are formatted in a zone built from the
 * event's offset when one matches, else the device zone. The click handlers read eventBean later
 * to open the club or event screen.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.items.ClubEventItem;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.view.ClubDateView;

public class ClubEventItemHolder extends RecyclerView.ViewHolder {

    /**
     * Patterns used with the app locale: weekday plus 12-hour time, abbreviated month, unpadded
     * day of month, and 12-hour time alone; bindEvent relies on the weekday being the first
     * space-separated token of FORMAT_WEEKDAY_TIME.
     */
    public static final String FORMAT_WEEKDAY_TIME = "E hh:mm a";
    public static final String FORMAT_MONTH = "MMM";
    public static final String FORMAT_DAY = "d";
    public static final String FORMAT_TIME = "hh:mm a";

    @Bind(R.id.mClubEventItemIV)
    public ImageView mClubEventItemIV;
    @Bind(R.id.mClubEventItemLLayout)
    public LinearLayout mClubEventItemLLayout;
    @Bind(R.id.mClubEventItemLogoIv)
    public ImageView mClubEventItemLogoIv;
    @Bind(R.id.mClubEventItemClubNameTv)
    public TextView mClubEventItemClubNameTv;
    @Bind(R.id.mClubEventItemNameTV)
    public TextView mClubEventItemNameTV;
    @Bind(R.id.mClubEventItemTime2AddrTV)
    public TextView mClubEventItemTime2AddrTV;
    @Bind(R.id.mClubEventItemDateV)
    public ClubDateView mClubEventItemDateV;
    @Bind(R.id.mClubEventItemDividerV)
    public View mClubEventItemDividerV;
    @Bind(R.id.mClubEventItemClubLLayout)
    public LinearLayout mClubEventItemClubLLayout;
    @Bind(R.id.mClubEventItemUseRLayout)
    public RelativeLayout mClubEventItemUseRLayout;
    @Bind(R.id.mClubEventItemCancelLLayout)
    public LinearLayout mClubEventItemCancelLLayout;
    @Bind(R.id.mClubEventItemCancelNameTv)
    public TextView mClubEventItemCancelNameTv;
    @Bind(R.id.mClubEventItemCancelMarkTv)
    public TextView mClubEventItemCancelMarkTv;

    /**
     * The last event bound; the click handlers read it, and it stays null until the first bind
     * with a ClubEventItem.
     */
    public ClubEventBean eventBean;
    public Context context;

    /**
     * Cover width in pixels: screen width minus two side margins.
     */
    public int contentWidth;
    public float imageRatio;
    public int imageHeight;
    public int cornerRadius;
    /**
     * Set on each bind call; here only the visibility of the divider and club row depends on it.
     */
    public boolean showClubInfo = false;

    public ClubEventItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();

        // e.g. a 1080 px screen with 38 px margins gives 1080 - 76 = 1004 px wide, and (int)(1004
        // * 0.52) truncates 522.08 to 522 px tall.
        contentWidth = CommonUtil.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.common_12_5) * 2;
        imageRatio = 0.52f;
        imageHeight = (int) (contentWidth * imageRatio);

        mClubEventItemIV.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, imageHeight));
        // Radius used by loadRoundedImage for the club logo.
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.common_2);

    }


    /**
     * Only the cover and title are filled for a cancelled event; the hidden time, place and date
     * views keep whatever was bound before.
     */
    private void showCancelled(ClubEventBean bean) {
        mClubEventItemUseRLayout.setVisibility(View.GONE);
        mClubEventItemCancelLLayout.setVisibility(View.VISIBLE);
        loadImage(bean.getIcon(), mClubEventItemIV);
        String nameStr = bean.getTitle();
        if (!TextUtils.isEmpty(nameStr))
            mClubEventItemCancelNameTv.setText(nameStr);
        else
            mClubEventItemCancelNameTv.setText("");
    }


    private void bindEvent(ClubEventBean bean) {
        mClubEventItemUseRLayout.setVisibility(View.VISIBLE);
        mClubEventItemCancelLLayout.setVisibility(View.GONE);
        loadImage(bean.getIcon(), mClubEventItemIV);
        String nameStr = bean.getTitle();
        if (!TextUtils.isEmpty(nameStr))
            mClubEventItemNameTV.setText(nameStr);
        else
            mClubEventItemNameTV.setText("");

        StringBuffer timeStr = new StringBuffer();
        // Start, end and offset are seconds, multiplied by 1000L so the millisecond value is
        // computed in long arithmetic.
        String startTime = formatTime(bean.getStart_time() * 1000L, bean.getOffset() * 1000L, FORMAT_WEEKDAY_TIME);
        String endTime = formatTime(bean.getEnd_time() * 1000L, bean.getOffset() * 1000L, FORMAT_WEEKDAY_TIME);
        // e.g. start "Sat 08:00 AM" and end "Sat 11:00 AM" share the first token "Sat", so the end
        // is reformatted as time only, giving "Sat 08:00 AM - 11:00 AM"; different weekdays keep
        // both in full.
        String[] startTimeArray = startTime.split(" ", -1);
        String[] endTimeArray = endTime.split(" ", -1);
        if (startTimeArray[0].equals(endTimeArray[0])) {
            endTime = formatTime(bean.getEnd_time() * 1000L, bean.getOffset() * 1000L, FORMAT_TIME);
        }
        // Each piece and separator is appended only when the parts on both sides are non-empty, so
        // missing parts never leave a dangling " - " or ", ".
        if (!TextUtils.isEmpty(startTime))
            timeStr.append(startTime);
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime))
            timeStr.append(" - ");
        if (!TextUtils.isEmpty(endTime))
            timeStr.append(endTime);
        // A middle dot separates time from place, added only when there is time text and at least
        // one of city or country; e.g. "Sat 08:00 AM - 11:00 AM · Paris, France".
        if (!TextUtils.isEmpty(timeStr) && (!TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getCountry())))
            timeStr.append(" \u00B7 ");
        if (!TextUtils.isEmpty(bean.getCity()))
            timeStr.append(bean.getCity());
        if (!TextUtils.isEmpty(bean.getCity()) && !TextUtils.isEmpty(bean.getCountry()))
            timeStr.append(", ");
        if (!TextUtils.isEmpty(bean.getCountry()))
            timeStr.append(bean.getCountry());

        mClubEventItemTime2AddrTV.setText(timeStr.toString());

        // The badge uses the start time in the same zone as the text line, so month and day match
        // the first weekday shown.
        String monthStr = formatTime(bean.getStart_time() * 1000L, bean.getOffset() * 1000L, FORMAT_MONTH);
        String dayStr = formatTime(bean.getStart_time() * 1000L, bean.getOffset() * 1000L, FORMAT_DAY);
        mClubEventItemDateV.setMonth(monthStr);
        mClubEventItemDateV.setDay(dayStr);
    }

    /**
     * An empty club name is cleared so recycled views do not show another club's name.
     */
    private void bindClub(ClubEventBean bean) {
        String clubNameStr = bean.getClub_name();
        if (!TextUtils.isEmpty(clubNameStr))
            mClubEventItemClubNameTv.setText(clubNameStr);
        else
            mClubEventItemClubNameTv.setText("");
        loadLogo(bean.getClub_icon(), mClubEventItemLogoIv);
    }

    public void bind(BaseExploreItem item, int position, boolean showClubInfo) {

        // Null items and items that are not ClubEventItem leave the view as previously bound.
        if (item == null)
            return;

        if (item instanceof ClubEventItem) {
            eventBean = ((ClubEventItem) item).getEvent();
            if (eventBean == null)
                return;

            // Status 3 selects the cancelled layout; every other status gets the full event
            // presentation.
            if (eventBean.getStatus() == 3) {
                showCancelled(eventBean);
            } else {
                bindEvent(eventBean);
            }

            this.showClubInfo = showClubInfo;
            // The divider and club row are shown or hidden together; club name and logo are loaded
            // only when they are shown.
            if (showClubInfo) {
                mClubEventItemDividerV.setVisibility(View.VISIBLE);
                mClubEventItemClubLLayout.setVisibility(View.VISIBLE);
                bindClub(eventBean);
            } else {
                mClubEventItemDividerV.setVisibility(View.GONE);
                mClubEventItemClubLLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * offset is in milliseconds. getAvailableIDs returns zone IDs whose raw offset equals it; the
     * first one names a SimpleTimeZone with that fixed offset and no daylight-saving rules, and
     * with no match the device default zone is used. E.g. 3600 s becomes 3600000 ms, a zone one
     * hour ahead of UTC.
     */
    public String formatTime(long time, long offset, String formatPattern) {
        Date date = new Date(time);
        SimpleDateFormat f = new SimpleDateFormat(formatPattern, CommonUtil.getAppLocale());
        String id[] = TimeZone.getAvailableIDs((int) offset);
        TimeZone timeZone = null;
        if (id.length != 0)
            timeZone = new SimpleTimeZone((int) offset, id[0]);
        else
            timeZone = TimeZone.getDefault();
        f.setTimeZone(timeZone);

        return f.format(date);
    }

    /**
     * A non-empty URL is converted with toImageUri and loaded through GlideLoaderUtil; with no URL
     * the list placeholder is shown centred instead.
     */
    private void loadImage(String url, ImageView imageView) {

        if (url != null && url.length() > 0) {
            url = CommonUtil.toImageUri(url);

            GlideLoaderUtil.loadDefaultImage(url, imageView, context);


        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.default_list_pic);
        }
    }

    /**
     * ALL rounds every corner with the club-logo shape as placeholder and error image; TOP rounds
     * the top corners with the list placeholder; any other corner type loads nothing. Both keep
     * the memory cache on and store the source image on disk.
     */
    private void loadRoundedImage(String url, ImageView imageView, RoundedCornersTransformation.CornerType type) {
        if (type == RoundedCornersTransformation.CornerType.ALL) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, cornerRadius, 0))
                    .placeholder(R.drawable.shape_club_logo)
                    .error(R.drawable.shape_club_logo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else if (type == RoundedCornersTransformation.CornerType.TOP) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, cornerRadius, 0, type))
                    .placeholder(R.drawable.default_list_pic)
                    .error(R.drawable.default_list_pic)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }

    private void loadLogo(String url, ImageView logoView) {
        if (url != null && url.length() > 0) {
            url = CommonUtil.toImageUri(url);
            loadRoundedImage(url, logoView, RoundedCornersTransformation.CornerType.ALL);
        } else {
            // Without a URL the logo shape is stretched to fill the view with FIT_XY.
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            logoView.setImageResource(R.drawable.shape_club_logo);
        }
    }

    @OnClick({
            R.id.mClubEventItemClubLLayout,
            R.id.mClubEventItemClubNameTv,
            R.id.mClubEventItemLogoIv
    })
    public void onClubInfoClick() {
        // Builds a ClubBean holding only the club id, icon and name carried on the event, and
        // passes it to ClubInfoActivity.start.
        if (eventBean == null)
            return;
        ClubBean clubBean = new ClubBean();
        clubBean.setClub_id(eventBean.getClub_id());
        clubBean.setIcon(eventBean.getClub_icon());
        clubBean.setName(eventBean.getClub_name());
        ClubInfoActivity.start(context, clubBean);
    }

    @OnClick(R.id.mClubEventItemLLayout)
    public void onClubEventClick() {
        // Opens the event details with the event stored by the last bind.
        ClubEventInfoActivity.start(context, eventBean);
    }
}
