/*
 * Hosts the measuring flow for the scale. onCreate reads the type extra and shows either the
 * measuring fragment or the measure guide fragment. A failed measurement opens
 * BfsPairFailedActivity, and its returned result brings the guide back. BfsManager is kept in a
 * field so onDestroy can stop the search and disconnect.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.fragment.BfsMeasureFragment;
import net.tortara.runtopia.app.accessory.bodyFatScale.fragment.BfsMeasureGuideFragment;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;

/**
 * 测量
 */

public class BfsMeasureActivity extends BaseBfsActivity{

    public static final int TYPE_MEASURE = 1;
    public static final int TYPE_BLE = 2;

    public BfsManager manager;
    public int pageType;

    public static void openActivity(Context context,int type){
        Intent intent = new Intent(context, BfsMeasureActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_bind);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to TYPE_BLE, and with no intent pageType stays 0. Both
            // cases fall to the else branch, so only TYPE_MEASURE shows the measuring fragment.
            pageType = intent.getIntExtra("type",TYPE_BLE);
        }

        manager = BfsManager.getInstance();

        if(pageType == TYPE_MEASURE){
            goMeasure();
        }else {
            measureAgain();
        }
    }


    /**
     * 去测量
     */
    public void goMeasure(){
        BfsMeasureFragment bfsMeasureFragment = new BfsMeasureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from",pageType);
        bfsMeasureFragment.setArguments(bundle);
        showFragment(bfsMeasureFragment);
    }

    /**
     * 测量失败页
     */
    public void onMeasureFail(){
        BfsPairFailedActivity.openActivityForResult(this);
    }

    /**
     * 重测
     */
    public void measureAgain(){
        showFragment(new BfsMeasureGuideFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case BfsPairFailedActivity.REQUEST_CODE:
                // Only a result that carries an Intent restarts the guide. Coming back with no
                // data, for example by pressing back, leaves the current fragment in place.
                if(data != null){
                    measureAgain();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(manager != null){
            // Stops scanning and drops the connection so the scale is released once this screen is
            // gone.
            manager.stopSearch();
            manager.disConnect();
        }

    }
}
