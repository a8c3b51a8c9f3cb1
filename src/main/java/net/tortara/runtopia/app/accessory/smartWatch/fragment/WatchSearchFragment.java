/*
 * Searching step of the watch-binding flow. It starts a Lottie animation after 500 ms and calls
 * watchManager.doSearch after 2000 ms through a main-looper Handler. The outcome arrives through
 * the overridden callbacks, which move the host WatchBindActivity to the fail, binding or
 * confirm-pair step. onDestroy removes the pending search and calls stopSearch.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;

public class WatchSearchFragment extends BaseWatchFragment implements View.OnClickListener {

	public LottieAnimationView lottieView;

	/**
	 * Kept as fields so that onDestroy can remove the delayed search if the fragment goes away
	 * within the 2000 ms.
	 */
	private final Handler searchHandler = new Handler(Looper.getMainLooper());
	private Runnable searchRunnable;

	@Override
	public int layoutView() {
		return R.layout.fragment_watch_search;
	}

	@Override
	public void initView(View fragmentView) {
		if (fragmentView != null) {
			lottieView = (LottieAnimationView) fragmentView.findViewById(R.id.watch_search_lottie);
			fragmentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					lottieView.playAnimation();
				}
			}, 500);
			searchRunnable = new Runnable() {
				@Override
				public void run() {
					watchManager.doSearch();
				}
			};
			searchHandler.postDelayed(searchRunnable, 2000);
			fragmentView.findViewById(R.id.watch_search_close).setOnClickListener(this);
		}
	}

	/**
	 * Each callback casts the host to WatchBindActivity, so this fragment must be hosted there or
	 * a ClassCastException follows.
	 */
	@Override
	public void onSearchFailed() {
		if (getActivity() != null) {
			((WatchBindActivity) getActivity()).goSearchFail();
		}
	}

	@Override
	public void onConnSucceed() {
		if (getActivity() != null) {
			// X3 and F3 go straight to binding; other watches confirm pairing first
			if(getProductType() == 192) {
				((WatchBindActivity) getActivity()).goBinding();
				SmartWatchX3Manager.getInstance().doSetBindInfo();
			} else if(getProductType() == 199) {
				((WatchBindActivity) getActivity()).goBinding();
				SmartWatchF3Manager.getInstance().doSetBindInfo();
			} else {
				((WatchBindActivity) getActivity()).goConfirmPair();
			}
		}

	}

	@Override
	public void onConnFailed() {
		if (getActivity() != null) {
			((WatchBindActivity) getActivity()).goSearchFail();
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.watch_search_close) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lottieView != null && lottieView.isAnimating()) {
			lottieView.cancelAnimation();
			// The view reference is cleared only when it was still animating.
			lottieView = null;
		}
		searchHandler.removeCallbacks(searchRunnable);
		watchManager.stopSearch();
	}

}
