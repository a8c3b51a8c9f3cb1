/*
 * Shows the pair-confirmation screen. On setup it asks the shared watchManager to send bind info
 * and schedules a 30-second timeout dialog. onBinding hands over to the binding screen through
 * WatchBindActivity. onPairFail shows a toast and returns to the search screen after 1.5 seconds.
 * The timeout dialog's button and the close button both finish the whole activity.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class WatchConfirmPairFragment extends BaseWatchFragment implements View.OnClickListener {

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_confirm_pair;
    }

    @Override
    public void initView(View view) {
        if(view != null){
            view.findViewById(R.id.watch_confirm_pair_close).setOnClickListener(this);
            // Bind info is requested before the timeout is scheduled, so the 30 seconds are
            // counted from the request.
            watchManager.doSetBindInfo();
            // treat pairing as timed out after 30 seconds
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPairTimeOut();
                }
            },30000);
        }
    }

    @Override
    public void onBinding() {
        if(getActivity() != null) {
            ((WatchBindActivity) getActivity()).goBinding();
        }
    }

    @Override
    public void onPairFail() {
        if(getActivity() != null){
            ToastUtils.showIconToast(getContext(),getString(R.string.watch_pair_fail),0);
            if(getView() != null) {
                // The activity is checked again when the runnable runs, because the fragment may
                // be detached during the 1.5-second wait.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((WatchBindActivity) getActivity()).goSearchWatch();
                        }
                    }
                }, 1500);
            }
        }
    }

    public void onPairTimeOut(){
        if(getActivity() != null) {
            // Unlike a pair failure, a timeout does not return to search: confirming the dialog
            // closes the activity.
            DialogUtil.showWatchDialog(getContext(), getString(R.string.watch_pair_timeout), "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, null);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.watch_confirm_pair_close){
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }
}
