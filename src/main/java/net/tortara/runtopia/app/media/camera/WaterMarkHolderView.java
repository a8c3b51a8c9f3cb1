/*
 * Page holder for a ConvenientBanner carousel that shows one WaterMark per page. createView
 * inflates view_water_mark and keeps its child views in fields, and UpdateUI later fills those
 * fields for a given page. The enabled and visible flags of the WaterMark choose what is shown: an
 * icon alone, a distance-and-date block, or a reward image.
 */
package net.tortara.runtopia.app.media.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;

public class WaterMarkHolderView implements CBPageAdapter.Holder<WaterMark> {
    public RelativeLayout kmAndDateLayout;
    public ImageView mRewardIv;
    public TextView mKmText;
    public TextView mKmUnitText;
    public TextView mDateText;
    public View view;
    public ImageView watermark_top;

    public WaterMarkHolderView() {

    }

    @Override
    public View createView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_water_mark, null);
        kmAndDateLayout = (RelativeLayout) view.findViewById(R.id.mRlKmAndDate);
        mRewardIv = (ImageView) view.findViewById(R.id.mRewardTaskIv);
        mKmText = (TextView) view.findViewById(R.id.mTvKm);
        mKmUnitText = (TextView) view.findViewById(R.id.mTvDistanceUnit);
        mDateText = (TextView) view.findViewById(R.id.mTvStartTime);
        watermark_top = (ImageView) view.findViewById(R.id.watermarktop);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, final int position, WaterMark data) {
        Logger.error("dev", "UpdateUI pos:" + position);
        kmAndDateLayout.setTag(position);
        if (data.enabled) {
            watermark_top.setImageResource(data.iconResId);
        } else {
            view.setVisibility(View.VISIBLE);
            if (data.visible) {
                kmAndDateLayout.setVisibility(View.VISIBLE);
                mRewardIv.setImageDrawable(null);

                // 1 selects imperial units
                if (1 == CommonUtil.getUnitPreference(context)) {
                    // data.opacity is divided by 1000 before formatting, and the result is floored
                    // to two decimals; for example 5230 becomes 5.23, converted to miles on this
                    // branch and shown as-is in kilometres on the other.
                    mKmText.setText(CommonUtil.formatTwoDecimalsFloor((double) Constans.kmToMiles(data.opacity / 1000f)));
                    mKmUnitText.setText(R.string.mile);
                } else {
                    mKmText.setText(CommonUtil.formatTwoDecimalsFloor((double) (data.opacity / 1000f)));
                    mKmUnitText.setText(R.string.km);
                }
                // data.duration is passed to the full English date formatter, so it must be a
                // value that formatter accepts.
                mDateText.setText(CommonUtil.formatFullDateEnglish(data.duration));
                watermark_top.setImageResource(data.iconResId);
            } else {
                kmAndDateLayout.setVisibility(View.GONE);
                mRewardIv.setImageResource(data.position);
                watermark_top.setImageResource(data.iconResId);
            }
        }
    }

}
