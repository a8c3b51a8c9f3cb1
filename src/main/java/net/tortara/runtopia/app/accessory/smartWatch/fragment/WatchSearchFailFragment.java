/*
 * Screen shown when a watch search fails, with three actions: close finishes the host activity,
 * try again asks the host to search again, and feedback opens PostFeedbackActivity.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;

public class WatchSearchFailFragment extends BaseWatchFragment implements View.OnClickListener {
	@Override
	public int layoutView() {
		return R.layout.fragment_watch_search_fail;
	}

	@Override
	public void initView(View fragmentView) {
		if (fragmentView != null) {
			fragmentView.findViewById(R.id.watch_search_fail_close).setOnClickListener(this);
			fragmentView.findViewById(R.id.watch_search_fail_again).setOnClickListener(this);
			fragmentView.findViewById(R.id.tv_feedback).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.watch_search_fail_close:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.watch_search_fail_again:
				FragmentActivity activity = getActivity();
				// Try again works only inside WatchBindActivity; under any other host the tap does
				// nothing.
				if (activity instanceof WatchBindActivity) {
					((WatchBindActivity) activity).goSearchWatch();
				}
				break;
			case R.id.tv_feedback:
				PostFeedbackActivity.startActivity(getActivity());
				break;
		}
		
	}
}
