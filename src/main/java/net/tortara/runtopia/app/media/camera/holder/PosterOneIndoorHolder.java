/*
 * Renders an indoor-run poster card. The constructor sizes the card and its background image from
 * the screen width. bind fills the user header, start time, distance, average pace, duration,
 * calories and an optional curve from the item's HistoryList. ButterKnife.bind must run before any
 * bound field is touched, which is why it comes first in the constructor. originalUI switches
 * between the on-screen look and the capture look; toSavePic2Local moves to the capture look,
 * calls savePicToLocal, then restores the on-screen look.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.PosterActivity;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CustomFontTextView;
import net.tortara.runtopia.lib.view.MileageCurveView;

public class PosterOneIndoorHolder extends BasePosterHolder {

    @Bind(R.id.mPosterRLayout)
    public RelativeLayout posterLayout;
    @Bind(R.id.mPosterBgIv)
    public ImageView backgroundImage;
    @Bind(R.id.mPosterOneLogoIv)
    public ImageView logoImage;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveImage;
    @Bind(R.id.mPosterOneUserRLayout)
    public RelativeLayout userLayout;
    @Bind(R.id.mPosterOneAvatarIv)
    public ImageView avatarImage;
    @Bind(R.id.mPosterOneNameTv)
    public TextView nameText;
    @Bind(R.id.mPosterOneTimeTv)
    public TextView timeText;
    @Bind(R.id.mPosterOneDistanceTv)
    public CustomFontTextView distanceText;
    @Bind(R.id.mPosterOneDistanceUnitTv)
    public CustomFontTextView distanceUnitText;

    @Bind(R.id.mPosterOneDividerV)
    public View dividerView;

    @Bind(R.id.mPosterAvgTv)
    public TextView avgPaceText;
    @Bind(R.id.mPosterDurationTv)
    public TextView durationText;
    @Bind(R.id.mPosterCalorieTv)
    public TextView calorieText;

    @Bind(R.id.mPosterStepCurveView)
    public MileageCurveView curveView;

    /**
     * HistoryList from the latest bind of a PosterSportItem; a bind with any other item type
     * leaves the previous value in place.
     */
    public HistoryList history;

    public Context mContext;
    /**
     * Background height divided by content width, set once in the constructor.
     */
    public float aspectRatio;
    public int imageHeight;
    public int contentWidth;
    public int mImageRadius;

    public PosterOneIndoorHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // Content width is the screen width minus the common_17_5 margin on each side; a 1080 px
        // screen with a 35 px margin gives 1010.
        contentWidth = CommonUtil.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;

        // background image height is 330/510 of the content width
        aspectRatio = 330f / 510;
        // With a width of 1010 the height is 1010 × 330/510 = 653.5, which the int cast truncates
        // to 653.
        imageHeight = (int) (contentWidth * aspectRatio);
        // A fresh RelativeLayout.LayoutParams carries no positioning rules, so any rules the
        // layout file gave this image are dropped here.
        backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, imageHeight));
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);

        // The item view must already have layout params (inflated with a parent), or lp is null;
        // only the height is changed, in place, giving a card as tall as the content is wide.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = contentWidth;
        originalUI(true);
    }

    /**
     * Parses the ISO start time to seconds and multiplies by 1000L, so the millisecond product is
     * computed as a long before formatting. A null or empty string clears the text.
     */
    private void setFormattedTime(String lastUpdate, TextView timeText) {
        if (!TextUtils.isEmpty(lastUpdate)) {
            long t = CommonUtil.parseIsoDateToSeconds(lastUpdate) * 1000L;
            timeText.setText(CommonUtil.formatMonthDayYearTimeSpaced(t));
        } else {
            timeText.setText("");
        }
    }

    /**
     * Stores position even when the item is null, then returns before touching any view. A
     * non-sport item, or a sport item with no history, skips every text update and only resets the
     * on-screen look.
     */
    public void bind(BaseExploreItem exploreItem, Typeface typeface, int position, long[] curveDatas) {
        mPosition = position;
        if (exploreItem == null) {
            return;
        }

        if (exploreItem instanceof PosterSportItem) {
            history = ((PosterSportItem) exploreItem).getHistoryList();
            if (history != null) {
                // The header comes from the logged-in user, not from the history; if there is no
                // user info, avatar and name keep whatever an earlier bind set.
                UserInfo userInfo = MyApplication.getUserInfo();
                if (userInfo != null) {
                    loadAvatar(userInfo.getAvatar(), userInfo.getGender(), avatarImage);
                    setSingleLineText(userInfo.getNick(), nameText);
                }


                setFormattedTime(history.getStart_time(), timeText);

                String distanceStr = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());

                // The unit label is fetched in lower case and shown in upper case.
                String kmmi = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                distanceUnitText.setText(kmmi);
                distanceText.setText(distanceStr);

                String avgPaceStr;
                // Preference 0 shows the stored pace as is. Otherwise it is divided by 0.62137,
                // the miles per kilometre, so 300 becomes 482.8, truncated to 482 by the cast.
                if (CommonUtil.getUnitPreference(mContext) == 0) {
                    avgPaceStr = CommonUtil.formatPaceMinSecAlt(history.getAverage_pace());
                } else {
                    avgPaceStr = CommonUtil.formatPaceMinSecAlt((long) (history.getAverage_pace() / 0.62137));
                }
                String tips = mContext.getString(R.string.avg_pace);
                // Each stat view shows its value, a newline, then the label; the value is the
                // styled prefix.
                setStyledValueText(avgPaceText, avgPaceStr, avgPaceStr + "\n" + tips, typeface);

                String totalTimeStr = CommonUtil.formatElapsedHms(history.getTotal_time());
                tips = mContext.getString(R.string.duration);
                setStyledValueText(durationText, totalTimeStr, totalTimeStr + "\n" + tips, typeface);

                // The rounded calorie count is shown as an absolute value, so a negative total
                // appears without its sign.
                String calorieStr = String.valueOf(Math.abs(CommonUtil.roundToInt(history.getTotal_calories())));
                tips = mContext.getString(R.string.Calories);
                setStyledValueText(calorieText, calorieStr, calorieStr + "\n" + tips, typeface);

                drawCurve(curveDatas);
            }
        }
        // Runs for every non-null item, so a rebind always ends in the on-screen look.
        originalUI(true);
    }

    @Override
    public void originalUI(boolean isSelected) {
        if (isSelected) {
            saveImage.setVisibility(View.VISIBLE);
        } else {
            saveImage.setVisibility(View.GONE);
        }
        showTopRoundOrNot(isSelected, backgroundImage, R.drawable.shape_poster_image_top_bg_black);
        showRoundOrNotLayout(isSelected, posterLayout);
    }

    @Override
    public void toSavePic2Local() {
        super.toSavePic2Local();
        originalUI(false);
        savePicToLocal(saveImage);
        originalUI(true);
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {
        if (mContext instanceof PosterActivity) {
            ((PosterActivity) mContext).savePoster(this);
        }
    }

    /**
     * A curve needs at least two points. A null array, or one with zero or one value, makes the
     * view INVISIBLE, which keeps its layout space rather than collapsing it.
     */
    private void drawCurve(long[] curveDatas) {
        if (curveDatas != null && curveDatas.length > 1) {
            curveView.setVisibility(View.VISIBLE);
            curveView.setLongData(curveDatas, false);
            curveView.setdrawbg(false);
            curveView.setIsdrawGradient(true);
            curveView.isHideY = true;
        } else {
            curveView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * primary must be a prefix of textContent. For "00:45:12\nDuration", chars 0–8 get the value
     * style and chars 8 to the end, including the newline, get the label style. Both ranges also
     * get the condensed custom font.
     */
    private void setStyledValueText(TextView textView, String primary, String textContent, Typeface typeface) {

        SpannableString spannableString = new SpannableString(textContent);
        int primaryEnd = primary.length();
        int textEnd = spannableString.length();
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", typeface);
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceStyle), 0, primaryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(fontSpan, 0, primaryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceTipsStyle), primaryEnd, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new CustomFontSpan is created rather than reusing fontSpan, because setting a span
        // object that is already attached moves it instead of adding a second range.
        spannableString.setSpan(new CustomFontSpan("Condensed", typeface), primaryEnd, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Adds 3 px between the value line and the label line while keeping the normal line-height
        // multiplier.
        textView.setLineSpacing(3.0f, 1.0f);
    }

    /**
     * Uses only the first space-separated token of photo, so "a.jpg b.jpg" loads "a.jpg". A null
     * or empty value passes a null name to the loader along with the gender.
     */
    private void loadAvatar(String photo, int gender, ImageView imageView) {
        String photoName = null;
        if (photo != null && !TextUtils.isEmpty(photo)) {
            String[] names = photo.split(" ", -1);
            if (names != null && names.length > 0) {
                photoName = names[0];
            }
        }
        CommonUtil.loadAvatarImage(gender, imageView, photoName, mContext);
    }

    /**
     * Each CR and each LF becomes one space, so "A\r\nB" is shown as "A  B" with two spaces; null
     * clears the view.
     */
    private void setSingleLineText(String content, TextView textView) {
        if (content != null) {
            content = content.replace("\r", " ").replace("\n", " ");
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }

}
