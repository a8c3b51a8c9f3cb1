/*
 * Keeps one inflated view for the fragment's whole life and hands it back each time a view is
 * asked for, logging an analytics event each time. onCreate casts the host, so it must be the
 * running SportsMainActivity.
 */
package net.tortara.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.util.FlurryTypes;

/**
 * Panel explaining indoor running. Its close button hides it and shows the host activity's run panel.
 */
public class IndoorFragment extends Fragment implements View.OnClickListener {

    private View indoorView;
    SportsMainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (SportsMainActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once. Its old parent is removed before it is returned, since a view
        // can only have one parent.
        if(indoorView == null) {
            indoorView = inflater.inflate(R.layout.fragment_indoor, container, false);
        }
        FlurryTypes.logEvent("Run_indoor_运动中_室内跑说明&gt;");
        ViewGroup parent = (ViewGroup) indoorView.getParent();
        if(parent != null){
            parent.removeView(indoorView);
        }
        bindCloseButton(indoorView);
        return indoorView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindCloseButton(View view) {
        TextView indoorClose = (TextView) view.findViewById(R.id.indoor_close);
        indoorClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close control is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.indoor_close:
                // The indoor panel gives way to the run panel again.
                activity.getSupportFragmentManager().beginTransaction().hide(this).show(activity.sportFragment).commit();
                break;
        }
    }
}
