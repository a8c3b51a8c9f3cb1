/*
 * Banner page holder that renders one WaterMark entry. createView inflates view_water_mark and
 * caches its child views, so it must run before UpdateUI, which casts the page data to WaterMark
 * and calls bindView. bindView picks one of three layouts from the enabled and visible flags.
 */
package net.tortara.ui.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;

import net.tortara.R;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.Logger;

public class WaterMarkHolderView implements CBPageAdapter.Holder {

    private View rootView;
    private RelativeLayout kmAndDateLayout;
    private ImageView watermarkTopImage;
    private ImageView rewardTaskImage;
    private TextView kmText;
    private TextView distanceUnitText;
    private TextView startTimeText;

    @Override
    public void UpdateUI(Context context, int position, Object data) {
        bindView(context, position, (WaterMark) data);
    }

    @Override
    public View createView(Context context) {
        // With a null parent the inflated root's own layout_* attributes are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_water_mark, null);
        kmAndDateLayout = (RelativeLayout) rootView.findViewById(R.id.mRlKmAndDate);
        rewardTaskImage = (ImageView) rootView.findViewById(R.id.mRewardTaskIv);
        kmText = (TextView) rootView.findViewById(R.id.mTvKm);
        distanceUnitText = (TextView) rootView.findViewById(R.id.mTvDistanceUnit);
        startTimeText = (TextView) rootView.findViewById(R.id.mTvStartTime);
        watermarkTopImage = (ImageView) rootView.findViewById(R.id.watermarktop);
        return rootView;
    }

    public void bindView(Context context, int position, WaterMark data) {
        Logger.w("huan", "UpdateUI pos:"+position);
        // The tag records which banner position this km/date block was bound for.
        kmAndDateLayout.setTag(position);
        // Enabled entries only set the top image; the other views keep whatever a previous bind
        // left in them.
        if (data.enabled) {
            watermarkTopImage.setImageResource(data.iconRes);
        }else{
            rootView.setVisibility(View.VISIBLE);
            if (data.visible) {
                kmAndDateLayout.setVisibility(View.VISIBLE);
                rewardTaskImage.setImageDrawable(null);
                // A distance unit setting of 1 converts to miles; any other value shows
                // kilometres.
                if (1 == CommonUtil.getDistanceUnit(context)){
                    kmText.setText(CommonUtil.formatDistance(Constans.kmToMile(data.scale/1000f)));
                    distanceUnitText.setText(R.string.mile);
                }else{
                    // scale is divided by 1000 before display: a scale of 5000 shows as 5.0 km.
                    kmText.setText(CommonUtil.formatDistance((double) (data.scale/1000f)));
                    distanceUnitText.setText(R.string.km);
                }
                startTimeText.setText(CommonUtil.formatDate(data.timestamp));
                watermarkTopImage.setImageResource(data.iconRes);
            }else{
                kmAndDateLayout.setVisibility(View.GONE);
                // offsetX is passed as a drawable resource id for the reward image.
                rewardTaskImage.setImageResource(data.offsetX);
                watermarkTopImage.setImageResource(data.iconRes);
            }
        }

    }

}
