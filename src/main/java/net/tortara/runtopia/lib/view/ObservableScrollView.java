/*
 * Reports every scroll-position change of a ScrollView to at most one registered listener, after
 * the framework's own handling has run.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	public interface OnScrollChangedListener{
		 void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	private OnScrollChangedListener scrollListener;
	
	/**
	 * Replaces any previous listener; passing null stops notifications.
	 */
	public void setOnScrollListener(OnScrollChangedListener listener){
		this.scrollListener = listener;
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener the scroll is handled as usual and nothing is forwarded.
		if(scrollListener != null){
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
