/*
 * Connects three views of a GenieGuideVideoFragment layout, back, next and player, to the
 * fragment's single onClick. Each uses a debouncing listener, so a click that comes right after
 * another is ignored. No fields are assigned, so unbind has nothing to clear.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GenieGuideVideoFragment$$ViewBinder<T extends GenieGuideVideoFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each view must be present in source, or findRequiredView fails, naming the onClick
		// method in its message.
		view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_next, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_player, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
	}
}
