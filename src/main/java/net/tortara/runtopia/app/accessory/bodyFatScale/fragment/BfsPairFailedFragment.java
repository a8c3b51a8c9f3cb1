/*
 * Shows the pairing-failed screen, where each of two buttons ends the host activity with its own
 * result. Close sets result code 555 with a fail_result extra of 1. Try again sets result code 0
 * with a fail_result extra of 2.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.tortara.R;

public class BfsPairFailedFragment extends BaseBfsFragment implements View.OnClickListener {
    @Override
    public int layoutView() {
        return R.layout.fragment_bfs_pair_failed;
    }

    @Override
    public void initView(View view) {
        if (view == null) {
            return;
        }
        // Both buttons share the onClick below and are told apart by view id.
        view.findViewById(R.id.bfs_failed_close).setOnClickListener(this);
        view.findViewById(R.id.bfs_failed_again).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bfs_failed_close:
                if (getActivity() != null) {
                    Activity host=getActivity();
                    Intent intent = new Intent();
                    intent.putExtra("fail_result", 1);
                    // The caller can tell this path apart from retry both by the result code and
                    // by fail_result being 1.
                    host.setResult(555, intent);
                    host.finish();
                }
                break;
            case R.id.bfs_failed_again:
                if (getActivity() != null) {
                    Activity host=getActivity();
                    Intent intent = new Intent();
                    intent.putExtra("fail_result", 2);
                    // Result code 0 is Activity.RESULT_CANCELED, so a caller that checks only the
                    // code sees a cancel; fail_result 2 marks the retry choice.
                    host.setResult(0, intent);
                    host.finish();
                }
                break;
            default:
                break;
        }
    }
}
