/*
 * Shows a list of medals in a swipeable widget, opened at a chosen index. start puts the list and
 * index into the intent, and initView reads them back and hands both to MedalWidget, which does
 * the paging.
 */
package net.tortara.runtopia.app.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.medal.MedalWidget;

public class MyMedalDetailViewPagerActivity extends BaseCompatActivity {

    public static final String EXTRA_MEDAL_DATA = "medal_data";
    public static final String EXTRA_POSITION = "position";

    public MedalWidget medalWidget;

    public List<MyMedalBean> medals;
    public int position = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_detail_viewpager);
        initView();
    }

    private void initView() {
        medalWidget = findViewById(R.id.mMedalWidget);
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized list; if the extra is missing, medals is null and
            // is passed to the widget as it is.
            medals = (List<MyMedalBean>) intent.getSerializableExtra(EXTRA_MEDAL_DATA);
            position = intent.getIntExtra(EXTRA_POSITION, 0);
            medalWidget.setMedalListAndPage(medals,position);

        }

    }

    /**
     * Takes an ArrayList so the list can go into the intent as a Serializable; the context is cast
     * to Activity for the transition, so it must be an Activity.
     */
    public static void start(Context context, ArrayList<MyMedalBean> medals, int position) {
        Intent intent = new Intent(context, MyMedalDetailViewPagerActivity.class);
        intent.putExtra(EXTRA_MEDAL_DATA, medals);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }
}
