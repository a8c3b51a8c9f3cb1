/*
 * Shows the heart rate screen inside SportsMainActivity. It inflates its layout once and returns
 * that same view each time the fragment's view is created again.
 */
package net.tortara.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.R;
import net.tortara.ui.SportsMainActivity;

/**
 * 类说明： 心率界面
 */
public class HeartRateFragment extends Fragment implements View.OnClickListener {
    SportsMainActivity activity;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity must be a SportsMainActivity, or this cast throws.
        activity = (SportsMainActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_heartrate, container, false);
        }
        // A reused view may still be attached to the previous container. A View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
    }

    @Override
    public void onClick(View v) {
    }
}
