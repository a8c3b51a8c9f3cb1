/*
 * Opens a medal detail screen at a chosen position: start packs the medal list and the index into
 * the intent, and initViews hands both to the MedalWidget, which does the display.
 */
package net.tortara.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.modle.MyMedalBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.view.medal.MedalWidget;

public class MyMedalDetailViewPagerActivity extends BaseCompatActivity {
    private MedalWidget medalWidget;
    private List<MyMedalBean> medals;
    public static final String EXTRA_MEDAL_DATA = "medal_data";
    private int position = 0;
    public static final String EXTRA_POSITION = "position";
    /**
     * The list travels as a Serializable ArrayList; context is cast to Activity for the
     * transition, so a non-Activity context throws ClassCastException.
     */
    public static void start(Context context, ArrayList<MyMedalBean> medals,int position) {
        Intent starter = new Intent(context, MyMedalDetailViewPagerActivity.class);
        starter.putExtra(EXTRA_MEDAL_DATA, medals);
        starter.putExtra(EXTRA_POSITION, position);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_detail_viewpager);
        initViews();
    }

    private void initViews() {
        medalWidget = (MedalWidget) findViewById(R.id.mMedalWidget);
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast back from the Serializable extra; a missing position falls back to 0,
            // the first medal.
            medals = (List<MyMedalBean>) intent.getSerializableExtra(EXTRA_MEDAL_DATA);
            position = intent.getIntExtra(EXTRA_POSITION, 0);
            medalWidget.setMedalListAt(medals, position);
        }

    }
}
