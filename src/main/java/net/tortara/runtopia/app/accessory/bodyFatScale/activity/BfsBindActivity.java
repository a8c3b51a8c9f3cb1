/*
 * Hosts pairing with the scale. It starts on BfsPairFragment, then moves on to BfsSearchFragment
 * or BfsMeasureActivity through its go methods. It also reacts to the result from the pair-failed
 * screen.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.fragment.BfsPairFragment;
import net.tortara.runtopia.app.accessory.bodyFatScale.fragment.BfsSearchFragment;

public class BfsBindActivity extends BaseBfsActivity {

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, BfsBindActivity.class);
        context.startActivity(intent);
    }

    public void goMeasureActivity() {
        BfsMeasureActivity.openActivity(this, 1);
        // Finishing removes this screen, so leaving the measure screen does not come back to
        // pairing.
        finish();
    }

    public void goPairFailed() {
        BfsPairFailedActivity.openActivityForResult(this);
    }

    public void goSearchBfs() {
        showFragment(new BfsSearchFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with a non-null Intent is handled. fail_result defaults to 2, so a
        // missing extra restarts the search, 1 closes this screen and any other value leaves it as
        // is.
        if (requestCode == 0 && data != null) {
            int failResult = data.getIntExtra("fail_result", 2);
            if (failResult == 2) {
                goSearchBfs();
            } else if (failResult == 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_bind);

        showFragment(new BfsPairFragment());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
