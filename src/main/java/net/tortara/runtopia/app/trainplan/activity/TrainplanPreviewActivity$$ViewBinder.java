/*
 * Finds the preview screen's toolbar, plan list and join button in a view tree and assigns them to
 * the activity's fields. Taps on the join button go through a debouncing listener to the
 * activity's onClick, and unbind clears the same three fields again.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class TrainplanPreviewActivity$$ViewBinder<T extends TrainplanPreviewActivity> implements ButterKnife.ViewBinder<T> {
   @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.mCommonToolBar, "field 'mCommonToolBar'");
      target.toolbar = finder.castView(view, R.id.mCommonToolBar, "field 'mCommonToolBar'");
      view = finder.findRequiredView(source, R.id.rv_trainplan_preview_listview, "field 'mTrainplanRecyclerView'");
      target.recyclerView = finder.castView(view, R.id.rv_trainplan_preview_listview, "field 'mTrainplanRecyclerView'");
      // The description names both the field and the click method, so if the view is missing, the
      // failure message points at both.
      view = finder.findRequiredView(source, R.id.tv_trainplan_join_plan, "field 'tvJoin' and method 'onClick'");
      target.joinButton = finder.castView(view, R.id.tv_trainplan_join_plan, "field 'tvJoin'");
      // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap does
      // not call onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
   }

   /**
    * This must mirror bind: every field set there is nulled here, so the activity keeps no views
    * after unbinding.
    */
   @Override public void unbind(T target) {
      target.toolbar = null;
      target.recyclerView = null;
      target.joinButton = null;
   }
}
