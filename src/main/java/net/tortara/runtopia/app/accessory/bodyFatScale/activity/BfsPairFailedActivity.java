/*
 * Shows BfsPairFailedFragment in the shared bind layout, as a screen started for a result.
 * REQUEST_CODE 0 is the value BfsMeasureActivity matches in onActivityResult, and it retries only
 * when the result comes back with data.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.fragment.BfsPairFailedFragment;

public class BfsPairFailedActivity extends BaseBfsActivity {

    public static final String FAIL_RESULT = "fail_result";
    public static final int FAIL_FINISH = 1;
    public static final int FAIL_SEARCH_AGAIN = 2;
    public static final int REQUEST_CODE = 0;

    public static void openActivityForResult(FragmentActivity activity){
        Intent intent = new Intent(activity, BfsPairFailedActivity.class);
        // The caller must be the activity that handles REQUEST_CODE in its own onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_bind);
        BfsPairFailedFragment f = new BfsPairFailedFragment();

        showFragment(f);
    }
}
