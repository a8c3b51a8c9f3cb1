/*
 * Hosts a HonorMarkView for one route and keeps its inflated view for reuse across onCreateView
 * calls. routeId and fromFeed may be set before or after the view exists. Each setter forwards its
 * value to the view when the view is present, and the first onCreateView applies the stored
 * values, skipping a routeId of 0.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.widget.HonorMarkView;

/**
 * 运动数据详情的 成就页
 */

public class SportAchievementFragment extends Fragment {

    public View rootView;
    public long routeId;
    public HonorMarkView honorMarkView;
    public boolean fromFeed = false;

    public void setRouteId(long routeId) {
        this.routeId = routeId;
        if (honorMarkView != null) {
            honorMarkView.setRoutId(this.routeId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sport_achievement, null);
            honorMarkView = rootView.findViewById(R.id.sport_honor_view);
            if (routeId != 0) {
                honorMarkView.setRoutId(this.routeId);
            }
            honorMarkView.setIsFromFeed(fromFeed);
        } else {
            // A reused root view may still be attached to the previous container, and Android lets
            // a view have only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void setFromFeed(boolean fromFeed) {
        this.fromFeed = fromFeed;
        if(honorMarkView!=null){
            honorMarkView.setIsFromFeed(fromFeed);
        }
    }
}
