/*
 * Connects the views of a GenieGuideTestingFragment layout to that fragment's fields and sends
 * back-button clicks to its onClick. bind looks up each view by id in source, casts it to the
 * field's type and stores it. unbind sets the same seven fields back to null but leaves the click
 * listener on the back view.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.widget.GenieProgressBar;

public class GenieGuideTestingFragment$$ViewBinder<T extends GenieGuideTestingFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error if the id is absent from source, and the quoted
		// text names the field in that error. castView likewise reports a view of the wrong type.
		view = finder.findRequiredView(source, R.id.layout_timecounter, "field 'layoutTimeCounter'");
		target.layoutTimeCounter = (FrameLayout) finder.castView(view, R.id.layout_timecounter, "field 'layoutTimeCounter'");
		view = finder.findRequiredView(source, R.id.tv_timecount, "field 'tvTimeCount'");
		target.tvTimeCount = (TextView) finder.castView(view, R.id.tv_timecount, "field 'tvTimeCount'");
		view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
		target.progressBar = (GenieProgressBar) finder.castView(view, R.id.progress_bar, "field 'progressBar'");
		view = finder.findRequiredView(source, R.id.tv_time_testing, "field 'tvTestingTime'");
		target.tvTestingTime = (TextView) finder.castView(view, R.id.tv_time_testing, "field 'tvTestingTime'");
		view = finder.findRequiredView(source, R.id.layout_analysising, "field 'layoutAnalysising'");
		target.layoutAnalysising = (LinearLayout) finder.castView(view, R.id.layout_analysising, "field 'layoutAnalysising'");
		view = finder.findRequiredView(source, R.id.iv_analysising, "field 'ivAnalysising'");
		target.ivAnalysising = (ImageView) finder.castView(view, R.id.iv_analysising, "field 'ivAnalysising'");
		// The iv_video view fills ivImgGif, which the fragment loads the fetched image into.
		view = finder.findRequiredView(source, R.id.iv_video, "field 'ivImgGif'");
		target.ivImgGif = (ImageView) finder.castView(view, R.id.iv_video, "field 'ivImgGif'");
		// The back view gets no field. It only gets a DebouncingOnClickListener, which ignores a
		// second click that comes right after the first, and every accepted click is passed to
		// target.onClick.
		view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Clearing the fields stops the fragment from holding views after its layout is gone.
		// onDestroyView does not call unbind, so this runs only if something else invokes it.
		target.layoutTimeCounter = null;
		target.tvTimeCount = null;
		target.progressBar = null;
		target.tvTestingTime = null;
		target.layoutAnalysising = null;
		target.ivAnalysising = null;
		target.ivImgGif = null;
	}
}
