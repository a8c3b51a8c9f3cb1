/*
 * Renders a sport summary poster: the app-wide user's avatar and nickname, the start time, and the
 * total distance with its unit. It also shows three two-line stats for average pace, duration and
 * calories, each a styled value over a smaller label. The constructor sizes the background image
 * from the screen width and applies the decorated state. bindData later fills the text from the
 * PosterSportItem's history list.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CustomFontTextView;

public class PosterOneHolder extends BasePosterHolder {
    @Bind(R.id.mPosterOneAvatarIv)
    public ImageView avatarIv;
    @Bind(R.id.mPosterOneNameTv)
    public TextView nameTv;
    @Bind(R.id.mPosterOneTimeTv)
    public TextView timeTv;
    @Bind(R.id.mPosterOneDistanceUnitTv)
    public CustomFontTextView distanceUnitTv;
    @Bind(R.id.mPosterOneDistanceTv)
    public CustomFontTextView distanceTv;
    @Bind(R.id.mPosterOneUserRLayout)
    public RelativeLayout userLayout;
    @Bind(R.id.mPosterOneDividerV)
    public View dividerV;
    @Bind(R.id.mPosterAvgTv)
    public TextView avgPaceTv;
    @Bind(R.id.mPosterDurationTv)
    public TextView durationTv;
    @Bind(R.id.mPosterCalorieTv)
    public TextView calorieTv;
    @Bind(R.id.mPosterRLayout)
    public RelativeLayout posterLayout;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveIv;
    @Bind(R.id.mPosterOneLogoIv)
    public ImageView logoIv;
    @Bind(R.id.mPosterBgIv)
    public ImageView bgIv;

    public int imageWidth;
    public int imageHeight;
    public float aspectRatio;
    public int mImageRadius;
    public Context mContext;
    public HistoryList historyList;

    public PosterOneHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mContext = view.getContext();
        // The image spans the screen width less a common_17_5 margin on each side, and its height
        // keeps an 11:17 ratio. For example, 1080 px with 52 px margins gives 976 px, and 976 ×
        // 11/17 = 631.53 truncates to 631 px.
        imageWidth = CommonUtil.getScreenWidth(view.getContext())- view.getResources().getDimensionPixelSize(R.dimen.common_17_5)*2;
        aspectRatio = 11*1.00f/17;
        imageHeight = (int)(imageWidth*aspectRatio);
        // Fresh RelativeLayout.LayoutParams carry no layout rules, so any positioning given to
        // bgIv in the layout is replaced here.
        bgIv.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);
        //poster layout
        view.getLayoutParams().height = imageWidth;
        // Setting the root height to imageWidth needs the view to already carry layout params.
        // originalUI runs after binding, so saveIv, bgIv and posterLayout are set.
        originalUI(true);
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {

    }

    /**
     * A null or empty start time clears the text, so a reused holder does not keep an earlier
     * record's time. Otherwise the ISO date is parsed to seconds, and the long multiplier turns it
     * into milliseconds.
     */
    private void setStartTime(String startTime, TextView timeTv) {
        if(!TextUtils.isEmpty(startTime)){
            long timeMillis = CommonUtil.parseIsoDateToSeconds(startTime) * 1000L;
            timeTv.setText(CommonUtil.formatMonthDayYearTimeSpaced(timeMillis));
        }else {
            timeTv.setText("");
        }
    }

    @Override
    public void originalUI(boolean isShow) {
        // The decorated state shows the save icon over a top-rounded image background. The plain
        // state hides the icon and uses plain white, and posterLayout follows the same flag.
        if(isShow){
            saveIv.setVisibility(View.VISIBLE);
            showTopRoundOrNot(isShow, bgIv, R.drawable.shape_poster_image_top_bg);
        }else {
            saveIv.setVisibility(View.GONE);
            showTopRoundOrNot(isShow, bgIv, R.color.white);
        }
        showRoundOrNotLayout(isShow, posterLayout);

    }

    /**
     * Returns at once for a null model. For other item types, a missing history list or no user
     * info, the affected views keep their previous content.
     */
    public void bindData(BaseExploreItem model, Typeface typeface, int adapterPosition) {
        if(model == null){
            return;
        }
        mPosition = adapterPosition;
        if(model instanceof PosterSportItem){
            historyList = ((PosterSportItem) model).getHistoryList();
            if(historyList != null){
                UserInfo userInfo = MyApplication.getUserInfo();
                if(userInfo != null){
                    loadAvatar(userInfo.getAvatar(), userInfo.getGender(), avatarIv);
                    setTextNoLineBreaks(userInfo.getNick(), nameTv);
                }
                setStartTime(historyList.getStart_time(), timeTv);

                String distanceStr = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unitStr = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                distanceUnitTv.setText(unitStr);
                distanceTv.setText(distanceStr);
                //格式化平均配速
                String avgPace;
                // A unit preference of 0 keeps the stored pace. Any other value divides by
                // 0.62137, the miles in a kilometre, turning a per-kilometre pace into a per-mile
                // one; 300 becomes 482.8, and the cast truncates it to 482.
                if(CommonUtil.getUnitPreference(mContext) == 0){
                    avgPace = CommonUtil.formatPaceMinSecAlt(historyList.getAverage_pace());
                }else {
                    double dou = historyList.getAverage_pace()/0.62137;
                    avgPace = CommonUtil.formatPaceMinSecAlt((long) dou);
                }
                // Each stat is value, newline, label. The value must lead, because
                // setSpannableText styles exactly the first resultText.length() characters.
                String avgPaceStr = avgPace+"\n"+ mContext.getString(R.string.avg_pace);
                setSpannableText(avgPaceTv,avgPace,avgPaceStr,typeface);
                //格式化时长
                String durationStatsStr = CommonUtil.formatElapsedHms(historyList.getTotal_time());
                String durationStr = durationStatsStr+"\n"+ mContext.getString(R.string.duration);
                setSpannableText(durationTv,durationStatsStr,durationStr,typeface);
                //卡路里
                String calorieStr = String.valueOf(Math.abs(CommonUtil.roundToInt(historyList.getTotal_calories())));
                String calorieStatsStr = calorieStr+"\n"+ mContext.getString(R.string.Calories);
                setSpannableText(calorieTv,calorieStr,calorieStatsStr,typeface);
            }
        }
    }

    /**
     * 设置带字体的文字及多行样式
     */
    private void setSpannableText(TextView textView, String resultText, String text, Typeface typeface) {
        // resultText must be no longer than text, or setSpan throws. With "12" and "Calories", the
        // string "12\nCalories" gets value styling on 0–2 and tip styling on 2–11, newline
        // included.
        SpannableString stats = new SpannableString(text);
        int resultTextLength = resultText.length();
        int length = stats.length();
        CustomFontSpan tiroFaceSpan = new CustomFontSpan("Condensed", typeface);

        stats.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceStyle), 0, resultTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stats.setSpan(tiroFaceSpan, 0, resultTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stats.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceTipsStyle), resultTextLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second CustomFontSpan is created because setting an already attached span object again
        // only moves it to the new range.
        stats.setSpan(new CustomFontSpan("Condensed", typeface), resultTextLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stats, TextView.BufferType.SPANNABLE);
        textView.setLineSpacing(3,1f);
    }

    /**
     * 设置头像
     */
    private void loadAvatar(String url,int gender,ImageView imageView) {
        String avatarName = null;
        // A null or empty url passes a null name to the loader. Otherwise only the text before the
        // first space is kept, so "a.jpg 200" yields "a.jpg".
        if ((url == null) || (TextUtils.isEmpty(url)) || (url.split(" ", -1) == null) || (url.split(" ", -1).length <= 0)) {
            avatarName = null;
        } else {
            avatarName = url.split(" ", -1)[0];
        }
        CommonUtil.loadAvatarImage(gender, imageView, avatarName, mContext);
    }

    /**
     * 去除\n \r
     */
    private void setTextNoLineBreaks(String text, TextView textView) {
        // Carriage returns and newlines each become a space, so "\r\n" turns into two spaces and
        // the nickname stays on one line. A null nickname clears the view.
        if (null != text) {
            text = text.replace("\r", " ");
            text = text.replace("\n", " ");
            textView.setText(text);
        } else {
            textView.setText("");
        }

    }


}
