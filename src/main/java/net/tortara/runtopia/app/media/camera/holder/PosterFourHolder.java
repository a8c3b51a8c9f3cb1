/*
 * Fills a square poster card with the signed-in user's avatar and nickname and with one run's
 * start time, distance, average pace, duration and per-unit pace list, and saves the card as an
 * image. The constructor binds the views, sets the card height from the screen width and shows the
 * editing state. bind reads the run from a PosterSportItem into history, builds styled multi-line
 * labels and then builds the pace list. addRemainderPace reads that stored history, so bind must
 * set it before setupPaceList runs. toSavePic2Local hides the save icon while the image is written
 * and then shows it again.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.view.RecyclerSpaceItemDecoration;
import net.tortara.runtopia.app.media.camera.PosterActivity;
import net.tortara.runtopia.app.media.camera.adapter.EveryKmPaceAdapter;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.BetterRecyclerView;

public class PosterFourHolder extends BasePosterHolder {

    @Bind(R.id.mPosterFourLogoIv)
    public ImageView logoIv;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveIv;
    @Bind(R.id.mPosterFourNameTv)
    public TextView nameTv;
    @Bind(R.id.mPosterFourTimeTv)
    public TextView timeTv;
    @Bind(R.id.mPosterFourAvatarIv)
    public ImageView avatarIv;
    @Bind(R.id.mPosterFourBg)
    public ImageView bgIv;
    @Bind(R.id.mPosterPaceRView)
    public BetterRecyclerView paceRecyclerView;
    @Bind(R.id.mPosterDistanceTv)
    public TextView distanceTv;
    @Bind(R.id.mPosterAvgTv)
    public TextView avgTv;
    @Bind(R.id.mPosterDurationTv)
    public TextView durationTv;
    @Bind(R.id.mPosterFourUserRLayout)
    public RelativeLayout userLayout;
    @Bind(R.id.mPosterFourDividerV)
    public View divider;
    @Bind(R.id.mPosterRLayout)
    public FrameLayout posterLayout;

    /**
     * Card height in pixels, computed once in the constructor.
     */
    public int cardSize;
    public Context mContext;
    public String[] paceLabels;
    public float scale;
    public int index;
    public String[] paces;
    public int mImageRadius;
    /**
     * The run set by bind; setupPaceList and addRemainderPace read it, so they need a bind with a
     * non-null history first.
     */
    public HistoryList history;

    public PosterFourHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        mContext=itemView.getContext();
        // Screen width minus two side margins, e.g. 1080 px minus 2 × 35 px gives 1010 px.
        cardSize = CommonUtil.getScreenWidth(itemView.getContext())
                - 2 * itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5);
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);
        // Needs itemView to already carry LayoutParams, which is the case when it was inflated
        // with a parent.
        itemView.getLayoutParams().height = cardSize;
        // Starts in the editing state: save icon visible and the rounded layout on.
        originalUI(true);

    }

    /**
     * The ISO date is parsed to seconds and multiplied by 1000 because the formatter takes
     * milliseconds; a null or empty date clears the label.
     */
    private void setTime(String dateStr, TextView mPosterTimeTv) {
        if (!TextUtils.isEmpty(dateStr)) {
            long currentTime = CommonUtil.parseIsoDateToSeconds(dateStr) * 1000L;
            String displayTime = CommonUtil.formatMonthDayYearTimeSpaced(currentTime);
            mPosterTimeTv.setText(displayTime);
        } else {
            mPosterTimeTv.setText("");
        }
    }

    /**
     * Returns before touching any view when exploreItem is null, or when the run history is null.
     * mPosition is set before the type check, so any other item type only updates the position.
     */
    public void bind(BaseExploreItem exploreItem, Typeface typeface, int position, List<Float> avgSpeedLists, String[] paceLists) {
        if (exploreItem == null) {
            return;
        }
        this.mPosition=position;
        if (exploreItem instanceof PosterSportItem) {
            history = ((PosterSportItem) exploreItem).getHistoryList();
            if (history == null) {
                return;
            }
            // When no user info is available, the avatar and name are not updated and keep
            // whatever the recycled card showed before.
            UserInfo userInfo = MyApplication.getUserInfo();
            if (userInfo != null) {
                loadAvatar(userInfo.getAvatar(), userInfo.getGender(), avatarIv);
                setSingleLineText(userInfo.getNick(), nameTv);
            }
            setTime(history.getStart_time(), timeTv);
            String distance = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());
            String kmAndMi = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
            // The label is the number, then the upper-case unit, then a newline and the caption,
            // e.g. "5.20" + "KM" + "\n" + caption, which setThreeLineText styles in three ranges.
            String distanceTip = distance + kmAndMi + "\n" + mContext.getString(R.string.Distance);
            setThreeLineText(distanceTv, distance, kmAndMi, distanceTip, typeface);

            String avgPaceStr;
            // Preference 0 keeps the per-km pace. Otherwise the pace is divided by 0.62137 to give
            // pace per mile, e.g. 300 per km becomes 482.8, which the long cast truncates to 482.
            if (CommonUtil.getUnitPreference(mContext) == 0) {
                avgPaceStr = CommonUtil.formatPaceMinSecAlt(history.getAverage_pace());
            } else { // miles
                double avgPace = history.getAverage_pace();
                avgPace = avgPace / 0.62137;
                avgPaceStr = CommonUtil.formatPaceMinSecAlt((long) avgPace);
            }
            String avgTip = avgPaceStr + "\n" + mContext.getString(R.string.avg_pace);
            setTwoLineText(avgTv, avgPaceStr, avgTip, typeface);

            String durationStr = CommonUtil.formatElapsedHms(history.getTotal_time());
            String durationTip = durationStr + "\n" + mContext.getString(R.string.duration);
            setTwoLineText(durationTv, durationStr, durationTip, typeface);

            // The upper-case unit string is passed on so the pace rows use the same unit text as
            // the distance label.
            setupPaceList(paceLists, avgSpeedLists, kmAndMi);
        }
    }

    /**
     * true shows the save icon and false removes it from layout. The same flag is passed to
     * showRoundOrNotLayout for posterLayout.
     */
    @Override
    public void originalUI(boolean isOriginal) {
        if (isOriginal) {
            saveIv.setVisibility(View.VISIBLE);
        } else {
            saveIv.setVisibility(View.GONE);
        }
        showRoundOrNotLayout(isOriginal, posterLayout);
    }

    /**
     * The order matters: the editing UI is turned off before savePicToLocal so the saved image
     * leaves out the save icon, then turned back on so the card on screen is restored.
     */
    @Override
    public void toSavePic2Local() {
        super.toSavePic2Local();
        originalUI(false);
        savePicToLocal(saveIv);
        originalUI(true);
    }

    /**
     * paceLists must be non-null, because its length is read right after it replaces paces.
     */
    public void setupPaceList(String[] paceLists, List<Float> avgSpeedLists, String kmAndMi) {
        paces = new String[0];
        paces = paceLists;

        // Each call creates a new adapter from the per-unit paces and the run's highest per-km
        // speed.
        EveryKmPaceAdapter mAdapter = new EveryKmPaceAdapter(mContext, paces, history.getHighest_speed_perkm(), kmAndMi);

        // The extra partial-unit row is only considered when at least one whole-unit pace exists.
        if (paces.length > 0) {
            addRemainderPace(paces, mAdapter);
        }

        // The adapter and a vertical LinearLayoutManager are replaced on every bind.
        paceRecyclerView.setAdapter(mAdapter);
        paceRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        //add bottom item decoration
        if (paceRecyclerView.getItemDecorationCount() == 0) {
            // The count check above keeps rebinding from stacking another 6 dp bottom spacing on
            // top of the existing decoration.
            int spacePix = mContext.getResources().getDimensionPixelSize(R.dimen.common_6);
            paceRecyclerView.addItemDecoration(new RecyclerSpaceItemDecoration(spacePix,
                    RecyclerSpaceItemDecoration.SpaceType.BOTTOM, false));
        }
    }

    /**
     * deal with the last km
     *
     * @param paces     not deal with the remainder km, every km paces
     * @param mAdapter  base every km paces to add the last km pace
     */
    public void addRemainderPace(String[] paces, EveryKmPaceAdapter mAdapter) {
        // Total length is divided by 1000 to get km, then converted to miles when the unit
        // preference is 1.
        float km = history.getTotal_length() / 1000f;
        if (CommonUtil.getUnitPreference(mContext) == 1) {
            km = Constans.kmToMiles(km);
        }
        // only when the part after the whole units is more than 0.1
        if (km - (long) (10f * km) / 10L > 0.1) {
            // This runs when the fraction beyond the whole units exceeds 0.1. For 5.25:
            // (long)(52.5) is 52, the integer division 52 / 10 is 5, and 0.25 > 0.1 passes. For
            // 5.08 the remainder is 0.08, so no extra row is added.
            float allPace = 0f;
            // Every non-empty entry must parse as a float, or parseFloat throws a
            // NumberFormatException.
            for (int i = 0; i < paces.length; i++) {
                if (!TextUtils.isEmpty(paces[i])) {
                    allPace += Float.parseFloat(paces[i]);
                }
            }
            // The partial unit's time is the run total minus the whole-unit times, e.g. 1650 −
            // 1500 = 150; zero or a negative result is not passed to the adapter.
            float last = (float) history.getTotal_time() - allPace;
            if (last > 0) {
                mAdapter.setLastKmTime(last);
            }
        }
    }

    /**
     * The first secondLine.length() characters, which are the value, get the large style. The
     * rest, the newline and caption, gets the tips style. For "1:02:03\n" + caption the ranges are
     * 0–7 and 7–end.
     */
    private void setTwoLineText(TextView tv, String secondLine, String distanceTip, Typeface tf) {
        SpannableString ss = new SpannableString(distanceTip);
        int mNum = secondLine.length();
        int mSpellInfoLength = ss.length();
        // Each range gets its own span object, because setting one span object again on a
        // Spannable moves it rather than adding a second range.
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", tf);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceStyle), 0, mNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(fontSpan, 0, mNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceTipsStyle), mNum, mSpellInfoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomFontSpan("Condensed", tf), mNum, mSpellInfoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss, TextView.BufferType.SPANNABLE);
        // Adds 3 px of extra spacing between the value line and the caption line, with the
        // line-height multiplier left at 1.0.
        tv.setLineSpacing(3.0f, 1.0f);
    }

    /**
     * distanceTip must start with firstLine followed by secondLine. For "5.20KM\n" + caption, the
     * number gets range 0–4, the unit gets 4–6 with the center tips style, and the rest gets the
     * tips style.
     */
    private void setThreeLineText(TextView tv, String firstLine, String secondLine, String distanceTip, Typeface tf) {
        SpannableString ss = new SpannableString(distanceTip);
        int mNum = firstLine.length();
        int mUnitCount = secondLine.length();
        int mSpellInfoLength = ss.length();
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", tf);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceStyle), 0, mNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(fontSpan, 0, mNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.posterCenterTipsStyle), mNum, mNum + mUnitCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomFontSpan("Condensed", tf), mNum, mNum + mUnitCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceTipsStyle), mNum + mUnitCount, mSpellInfoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomFontSpan("Condensed", tf), mNum + mUnitCount, mSpellInfoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss, TextView.BufferType.SPANNABLE);
        tv.setLineSpacing(3.0f, 1.0f);
    }

    /**
     * Uses only the text before the first space, e.g. "a b" gives "a". A null or empty avatar
     * passes null, together with the gender, to loadAvatarImage.
     */
    private void loadAvatar(String mAvatar, int mSex, ImageView imageView) {
        String res;
        if (mAvatar != null && !TextUtils.isEmpty(mAvatar)) {
            String[] temp = mAvatar.split(" ", -1);
            if (temp != null && temp.length > 0) {
                res = temp[0];
            } else {
                res = null;
            }
        } else {
            res = null;
        }
        CommonUtil.loadAvatarImage(mSex, imageView, res,mContext);
    }

    /**
     * Carriage returns and line feeds become spaces so the nickname stays on one line; a null
     * nickname clears the label.
     */
    private void setSingleLineText(String nickStr, TextView singTv) {
        if (nickStr != null) {
            singTv.setText(nickStr.replace("\r", " ").replace("\n", " "));
        } else {
            singTv.setText("");
        }
    }

    /**
     * Called through the ViewBinder's save-icon listener. It only acts when the holder's context
     * is a PosterActivity, which is handed this holder to save.
     */
    @OnClick(R.id.mPosterSaveIv)
    public void onSaveClick() {
        if (mContext instanceof PosterActivity){
            ((PosterActivity)mContext).savePoster(this);
        }
    }

}
