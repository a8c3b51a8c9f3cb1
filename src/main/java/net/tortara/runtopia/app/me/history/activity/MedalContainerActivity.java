/*
 * Shows medals, personal bests and levels in a pager inside HonorMarkContainer. The static
 * starters put each list into the Intent as a serializable extra along with a start page, launch
 * this activity and apply a bottom-slide animation. onCreate inflates the layout and binds the
 * container and the close view. initIntent then reads the extras back, hands each list that is
 * present to the container and moves the pager to the saved page. The close view just finishes the
 * activity.
 */
package net.tortara.runtopia.app.me.history.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.widget.HonorMarkContainer;
import net.tortara.runtopia.lib.model.MyLevelBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * @des 里程碑勋章容器
 */
public class MedalContainerActivity extends BaseCompatActivity {
    public HonorMarkContainer markContainer;
    public View closeView;
    /**
     * The starters and initIntent share these extra keys; changing a key on only one side makes
     * that list read back as null.
     */
    public static final String MEDAL_DATA_KEY = "medal_data";
    public static final String POSITION_KEY = "position";
    public static final String PB_DATA_KEY = "pb_data";
    public static final String LEVEL_DATA_KEY = "level_data";


    /**
     * The context has to be an Activity, because the cast after startActivity throws otherwise,
     * and the animation override applies to the activity that started this one.
     */
    public static void startWithMedals(Context context, ArrayList<MyMedalBean> list, int position){
        Intent intent = new Intent(context, MedalContainerActivity.class);
        intent.putExtra(MEDAL_DATA_KEY, list);
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

    }

    /**
     * Any of the three lists may be null; initIntent then finds no extra under that key and skips
     * it.
     */
    public static void startWithAllData(Context context, ArrayList<MyMedalBean> medals, ArrayList<MyPersonalBestBean> pbBeans, ArrayList<MyLevelBean> levels, int position){
        Intent intent = new Intent(context, MedalContainerActivity.class);
        intent.putExtra(MEDAL_DATA_KEY, medals);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(PB_DATA_KEY, pbBeans);
        intent.putExtra(LEVEL_DATA_KEY, levels);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_container);
        init();
    }

    /**
     * Views are bound before initIntent runs, because initIntent dereferences markContainer and
     * its viewPager.
     */
    private void init() {
        markContainer = (HonorMarkContainer) findViewById(R.id.honor_mark_container);
        closeView = findViewById(R.id.honor_close);
        initIntent();
        setupCloseButton();
    }

    private void setupCloseButton() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each list is optional. Lists that are present go to setItems in this order: levels, personal
     * bests, then medals. The pager then opens at the passed position.
     */
    private void initIntent(){
        ArrayList<MyMedalBean> medalBeans =(ArrayList<MyMedalBean>) getIntent().getSerializableExtra(MEDAL_DATA_KEY);
        ArrayList<MyPersonalBestBean> pBestBeans =(ArrayList<MyPersonalBestBean>) getIntent().getSerializableExtra(PB_DATA_KEY);
        ArrayList<MyLevelBean> leveBeans =(ArrayList<MyLevelBean>) getIntent().getSerializableExtra(LEVEL_DATA_KEY);
        if (leveBeans != null){
            markContainer.setItems(leveBeans);
        }
        if (pBestBeans != null){
            markContainer.setItems(pBestBeans);
        }
        if (medalBeans != null){
            markContainer.setItems(medalBeans);
        }
        // Without a position extra the pager opens at page 0.
        markContainer.viewPager.setCurrentItem(getIntent().getIntExtra(POSITION_KEY, 0));

    }
}
