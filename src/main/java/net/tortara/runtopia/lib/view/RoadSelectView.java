package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import net.tortara.R;

/**
 * Picker of where a sport took place: 1 road, 2 beach, 3 trail, 4 track (outdoor) or 5 treadmill
 * (indoor). The value reported is whatever setValue last stored.
 */
public class RoadSelectView extends BaseSelectView {

    public RadioButton roadButton;
    public RadioButton beachButton;
    public RadioButton trailButton;
    public RadioButton trackButton;
    public RadioButton treadmillButton;

    public int value;

    public RoadSelectView(Context context) {
        super(context);
    }

    public RoadSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoadSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_road_select, this);
        roadButton = (RadioButton) findViewById(R.id.mRbRoadRoad);
        beachButton = (RadioButton) findViewById(R.id.mRbRoadBeach);
        trailButton = (RadioButton) findViewById(R.id.mRbRoadTrail);
        trackButton = (RadioButton) findViewById(R.id.mRbRoadTrack);
        treadmillButton = (RadioButton) findViewById(R.id.mRbRoadTreadmill);
    }

    @Override
    public void initBtns() {
        // Index i holds the place value i + 1.
        mBtns.add(0, roadButton);
        mBtns.add(1, beachButton);
        mBtns.add(2, trailButton);
        mBtns.add(3, trackButton);
        mBtns.add(4, treadmillButton);
    }

    /** Outdoor sports offer road, beach, trail and track; indoor ones only the treadmill. */
    public void setOutDoor(boolean outdoor) {
        int outdoorVisibility = outdoor ? View.VISIBLE : View.GONE;
        roadButton.setVisibility(outdoorVisibility);
        beachButton.setVisibility(outdoorVisibility);
        trailButton.setVisibility(outdoorVisibility);
        trackButton.setVisibility(outdoorVisibility);
        treadmillButton.setVisibility(outdoor ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getSelectedValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
