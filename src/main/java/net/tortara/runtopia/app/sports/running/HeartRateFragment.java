/*
 * Shows a live heart rate: the bpm text, a training-zone label with background and descriptions,
 * and a curve view fed timed points. pushPoint posts each reading to the curve view's UI queue,
 * where it is appended to the curve and passed to showHeartRate; zone visuals are rewritten only
 * when the zone tracked in currentZone changes. Views are bound in onCreateView and unbound in
 * onDestroyView, and the update paths check for null so late readings are dropped. For logged-out
 * users a ViewStub overlay with a premium button is inflated, which hideMask can hide.
 */
package net.tortara.runtopia.app.sports.running;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CurviewDataBean;
import net.tortara.runtopia.lib.view.heartrateview.HRCurveView;
import net.tortara.runtopia.lib.view.heartrateview.HRTimeStoneView;

public class HeartRateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Zone i covers rates up to ZONE_BOUNDS[i + 1], and the first entry is never compared; 100 bpm
     * passes 95 but not 114, giving zone 1.
     */
    public static final int ZONE_BOUNDS[] = { 76, 95, 114, 133, 152, 171, 220 };
    /**
     * Starts at 0, so a first reading in zone 0 skips the switch and the zone views keep their
     * layout content.
     */
    public int currentZone = 0;

    @Bind(R.id.actionbar_img_btn_left)
    public ImageButton leftButton;

    @Bind(R.id.actionbar_txt_view_title)
    public TextView titleView;

    @Bind(R.id.center)
    public View centerView;

    @Bind(R.id.tv_heartrate)
    public TextView heartRateView;

    @Bind(R.id.zonename)
    public TextView zoneNameView;

    @Bind(R.id.tv_zonedesctitle)
    public TextView zoneTitleView;

    @Bind(R.id.tv_zonedescdetail)
    public TextView zoneDetailView;

    @Bind(R.id.hrcurve)
    public HRCurveView curveView;

    @Bind(R.id.hrtime)
    public HRTimeStoneView timeStoneView;

    @Bind(R.id.tv_zone)
    public TextView zoneView;

    @Bind(R.id.subpre)
    public ViewStub subpreStub;

    public ImageView maskBgView;
    public ImageView maskTopView;
    public TextView maskDescView;
    public View maskView;
    public Button premiumButton;

    public View rootView;

    public static void refreshHeartRate(HeartRateFragment fragment, int heartRate) {
        fragment.showHeartRate(heartRate);
    }

    /**
     * Set in onCreate by casting getActivity(), so the fragment must be hosted by
     * SportsMainActivity.
     */
    public SportsMainActivity sportsActivity;

    private void openPremium() {
        TrainplanPayActivity.openActivityForResult(sportsActivity, 1, 1781, false);
    }

    @Override
    public void onClick(View view) {
        // The premium button exists only inside the logged-out overlay; the action bar's left
        // button pops this fragment off the back stack.
        switch(view.getId()) {
            case R.id.mPremiumBtn:
                openPremium();
                break;
            case R.id.actionbar_img_btn_left:
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void initView(View rootView) {
        // Links the time view to the curve before any points arrive.
        curveView.setTimeStone(timeStoneView);
        leftButton.setOnClickListener(this);
        currentZone = 0;
        // The initial reading comes from a static field on SportsMainActivity.
        showHeartRate(SportsMainActivity.legacyValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sportsActivity = (SportsMainActivity)getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_heartrate, container, false);

        ViewGroup p = (ViewGroup) rootView.getParent();
        // Detaches the view in case it already has a parent; with attachToRoot false it normally
        // has none.
        if(p != null) p.removeView(rootView);

        // Binding must precede initView, which uses the bound fields.
        ButterKnife.bind(this, rootView);
        this.initView(rootView);

        if(!MyApplication.getInstance().isLoggedIn()){
            maskView = subpreStub.inflate();
            maskBgView = maskView.findViewById(R.id.mMaskBgIV);
            maskTopView = maskView.findViewById(R.id.mMaskTopIV);
            maskDescView = maskView.findViewById(R.id.mMaskDescTV);
            premiumButton = maskView.findViewById(R.id.mPremiumBtn);
            premiumButton.setOnClickListener(this);

            maskBgView.setImageResource(R.drawable.hr1_mask_bg);
            maskTopView.setImageResource(R.drawable.vip_bg_icon);
            maskDescView.setText(R.string.hRate_mask_premium_desc);
            // This local shadows the centerView field and is looked up inside the overlay.
            View centerView = maskView.findViewById(R.id.mCenterBottomView);
            if(centerView != null){
                centerView.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so runnables still pending from pushPoint find curveView null
        // and return.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseCompatActivity activity = sportsActivity;
        if(activity != null) {
            activity.trackScreen(HeartRateFragment.class.getSimpleName());
        }
    }

    public int zoneForHeartRate(int heartRate) {
        for (int i = 0; i < ZONE_BOUNDS.length - 1; ++i) {
            // Returns at the first upper bound not below the rate: 60 gives 0, 171 gives 4, 200
            // gives 5, and anything over 220 falls through to 0.
            if (heartRate <= ZONE_BOUNDS[i + 1]) {
                return i;
            }
        }
        return 0;
    }

    private void showHeartRate(int heartRate) {
        // Returns quietly before binding or after unbinding.
        if(heartRateView == null) return;
        // The bpm text updates on every call; the zone views only when the zone changes.
        heartRateView.setText(getString(R.string.hrbmp, heartRate));
        int zone = zoneForHeartRate(heartRate);
        if (currentZone != zone) {
            currentZone = zone;
            switch (zone) {
                case 0:
                    zoneView.setBackgroundResource(R.drawable.zonebground0);
                    zoneView.setText(R.string.zone0);
                    zoneTitleView.setText(R.string.hrdescz0);
                    zoneDetailView.setText(R.string.hrdescdetail0);
                    break;
                case 1:
                    zoneView.setText(R.string.zone1);
                    zoneView.setBackgroundResource(R.drawable.zonebground1);
                    zoneTitleView.setText(R.string.hrdescz1);
                    zoneDetailView.setText(R.string.hrdescdetail1);
                    break;
                case 2:
                    zoneView.setText(R.string.zone2);
                    zoneView.setBackgroundResource(R.drawable.zonebground2);
                    zoneTitleView.setText(R.string.hrdescz2);
                    zoneDetailView.setText(R.string.hrdescdetail2);
                    break;
                case 3:
                    zoneView.setText(R.string.zone3);
                    zoneView.setBackgroundResource(R.drawable.zonebground3);
                    zoneTitleView.setText(R.string.hrdescz3);
                    zoneDetailView.setText(R.string.hrdescdetail3);
                    break;
                case 4:
                    zoneView.setText(R.string.zone4);
                    zoneView.setBackgroundResource(R.drawable.zonebground4);
                    zoneTitleView.setText(R.string.hrdescz4);
                    zoneDetailView.setText(R.string.hrdescdetail4);
                    break;
                case 5:
                    zoneView.setText(R.string.zone5);
                    zoneView.setBackgroundResource(R.drawable.zonebground5);
                    zoneTitleView.setText(R.string.hrdescz5);
                    zoneDetailView.setText(R.string.hrdescdetail5);
                    break;
            }
        }
    }

    public void pushPoint(final int heartRate, final long time) {
        if (curveView != null) {
            // View.post queues the work on the UI thread, so callers need not be on it; curveView
            // is checked again because the view may be unbound before the runnable runs.
            curveView.post(new Runnable() {
                @Override
                public void run() {
                    if (curveView == null) return;
                    curveView.addData(new CurviewDataBean(time, heartRate));
                    refreshHeartRate(HeartRateFragment.this, heartRate);
                }
            });
        }
    }

    public void hideMask(){
        // Null when the user was logged in and the overlay was never inflated.
        if (maskView != null){
            maskView.setVisibility(View.GONE);
        }
    }
}
