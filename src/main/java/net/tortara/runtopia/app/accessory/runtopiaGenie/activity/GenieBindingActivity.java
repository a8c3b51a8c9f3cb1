/*
 * Opens the binding screen for one product. openActivity puts the product id into the intent, and
 * onCreate reads it back and hands it to GenieBindingFragment as an argument. Leaving the activity
 * stops any device search through GenieManager.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieBindingFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;

public class GenieBindingActivity extends BaseGenieActivity {

    /**************************************************
     * 路由并添加后续需要用到的参数
     *************************************************/
    public static void openActivity(Context context, String productId) {
        Intent intent = new Intent(context, GenieBindingActivity.class);
        // The key "productId" must match both the intent read in onCreate and the fragment
        // argument set in showBinding.
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    /**************************************************
     * 设置并初始化绑定界面fragment
     *************************************************/
    private void showBinding(String productId) {
        GenieBindingFragment bindingFragment = new GenieBindingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bindingFragment.setArguments(bundle);
        showFragment(bindingFragment);
    }

    /**************************************************
     * 生命周期
     *************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_bind);
        // TextUtils.isEmpty treats both null and an empty string as missing.
        String gProductId = getIntent().getStringExtra("productId");
        if (TextUtils.isEmpty(gProductId)) {//无productId时直接关闭
            finish();
            return;
        }
        showBinding(gProductId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also runs after the early finish for a missing product id, so stopSearch is called even
        // when no binding screen was shown.
        GenieManager.getInstance().stopSearch();
    }


}
