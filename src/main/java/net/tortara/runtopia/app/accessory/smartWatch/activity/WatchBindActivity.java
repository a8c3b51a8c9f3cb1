/*
 * Hosts the watch binding flow as a series of fragments inside one activity. It starts on the pair
 * screen, and the fragments move the flow on through the go* methods, which swap in the search,
 * binding, search-fail or confirm screens. The flow can also branch to the QR scanner or end in
 * the watch main screen. The product type comes from the launch intent and picks which watch
 * manager is used. Leaving the activity stops that manager's search.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryQRActivity;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchBindingFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchConfirmPairFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchPairFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchSearchFailFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchSearchFragment;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;

public class WatchBindActivity extends BaseWatchActivity {

    /**
     * Puts the product type under the "productType" key, which onCreate reads back.
     */
    public static void openActivity(Context context, int productType) {
        Intent intent = new Intent(context, WatchBindActivity.class);
        intent.putExtra("productType", productType);
        context.startActivity(intent);
    }

    /**
     * The scan result comes back through onActivityResult and is passed on to the fragment that is
     * showing.
     */
    public void goScan() {
        AccessoryQRActivity.start(this, getProductType());
    }

    public void goSearchWatch() {
        showFragment(new WatchSearchFragment());
    }

    public void goBinding() {
        showFragment(new WatchBindingFragment());
    }

    public void goSearchFail() {
        showFragment(new WatchSearchFailFragment());
    }

    public void goConfirmPair() {
        showFragment(new WatchConfirmPairFragment());
    }

    /**
     * Closes this activity after opening the main screen, so Back does not return to the binding
     * flow.
     */
    public void goWatchMain() {
        WatchMainActivity.openActivity(this, 1, productType);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_bind);

        // Keeps the inherited default when the extra is absent, so WatchManagerProvider still gets
        // a value in onDestroy.
        productType = getIntent().getIntExtra("productType", productType);
        showFragment(new WatchPairFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any search still running for this product's manager, even if the flow finished
        // normally.
        WatchManagerProvider.INSTANCE.get(productType).stopSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QR scan result is handed to the current fragment
        if (requestCode == 241) {
            // No fragment may be showing yet, so the result is dropped rather than dereferencing
            // null.
            if (curFragment != null) {
                curFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
