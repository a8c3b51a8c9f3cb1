/*
 * Lets the user pick which weekdays a watch setting repeats on, held as a seven-bit mask with
 * Monday in the lowest bit and Sunday in bit six. The caller's mask arrives in the "select" extra
 * and is spread onto seven check icons by visibility. From then on the icons alone carry the
 * selection, and taps fade them in or out. Leaving by the toolbar or the back key folds the icons
 * back into the mask and returns it as "selectPosition" with result code 11.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.AnimatorUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class WatchDaySelectActivity extends BaseWatchActivity implements View.OnClickListener {
    @Bind(R.id.mCommonToolbar)
    public Toolbar mCommonToolbar;

    @Bind(R.id.day_select_sun_ic)
    public ImageView daySelectSunIc;
    @Bind(R.id.day_select_sun_item)
    public FrameLayout daySelectSunItem;
    @Bind(R.id.day_select_mon_ic)
    public ImageView daySelectMonIc;
    @Bind(R.id.day_select_mon_item)
    public FrameLayout daySelectMonItem;
    @Bind(R.id.day_select_tue_ic)
    public ImageView daySelectTueIc;
    @Bind(R.id.day_select_tue_item)
    public FrameLayout daySelectTueItem;
    @Bind(R.id.day_select_wed_ic)
    public ImageView daySelectWedIc;
    @Bind(R.id.day_select_wed_item)
    public FrameLayout daySelectWedItem;
    @Bind(R.id.day_select_thu_ic)
    public ImageView daySelectThuIc;
    @Bind(R.id.day_select_thu_item)
    public FrameLayout daySelectThuItem;
    @Bind(R.id.day_select_fri_ic)
    public ImageView daySelectFriIc;
    @Bind(R.id.day_select_fri_item)
    public FrameLayout daySelectFriItem;
    @Bind(R.id.day_select_sat_ic)
    public ImageView daySelectSatIc;
    @Bind(R.id.day_select_sat_item)
    public FrameLayout daySelectSatItem;

    /**
     * These presets are unions of the single-day bits below. WORKDAY 0x1F is MON through FRI
     * (0x01+0x02+0x04+0x08+0x10), and WEEKEND 0x60 is SAT 0x20 plus SUN 0x40.
     */
    public static final byte WORKDAY = 0x1F;    // 周一到周五
    public static final byte EVERYDAY = 0x7F;    // 每天
    public static final byte WEEKEND = 0x60;    // 周六周日

    public static final byte MON = 0x01;        // 00000001 周一
    public static final byte TUE = 0x02;        // 00000010 周二
    public static final byte WED = 0x04;        // 00000100 周三
    public static final byte THU = 0x08;        // 00001000 周四
    public static final byte FRI = 0x10;        // 00010000 周五
    public static final byte SAT = 0x20;        // 00100000 周六
    public static final byte SUN = 64;        // 01000000 周日
    /**
     * Index i here pairs with the icon passed next to i in initView and checkSelect. Reordering
     * this array without changing those calls would attach the wrong bits to the wrong days.
     */
    public static final byte[] dayData = new byte[]{MON, TUE, WED, THU, FRI, SAT, SUN};

    /**
     * Holds the mask on entry and on exit only. Taps do not update it; checkSelect rebuilds it.
     */
    public byte repeat;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_day_select);
        // Binding must come before initListener and initView, which use the bound views.
        ButterKnife.bind(this);
        // A missing extra gives 0, so every icon starts hidden.
        repeat = getIntent().getByteExtra("select", (byte) 0);
        initTitle();
        initListener();
        initView();
    }

    private void initView(){
        refreshItem(daySelectMonIc, 0);
        refreshItem(daySelectTueIc, 1);
        refreshItem(daySelectWedIc, 2);
        refreshItem(daySelectThuIc, 3);
        refreshItem(daySelectFriIc, 4);
        refreshItem(daySelectSatIc, 5);
        refreshItem(daySelectSunIc, 6);
    }

    /**
     * Tests whether any bit of data is set in repeat. For example, repeat 0x60 with SAT 0x20 gives
     * 0x20, which is non-zero, so Saturday counts as chosen.
     */
    private boolean hasData(byte data){
        return (repeat & data)!=0;
    }

    private void refreshItem(View view, int dayIndex){
        // GONE, not INVISIBLE, is the unselected state, and checkItem treats anything other than
        // VISIBLE as unselected.
        view.setVisibility(hasData(dayData[dayIndex])?View.VISIBLE:View.GONE);
    }

    private void initListener(){
        daySelectSunItem.setOnClickListener(this);
        daySelectMonItem.setOnClickListener(this);
        daySelectTueItem.setOnClickListener(this);
        daySelectWedItem.setOnClickListener(this);
        daySelectThuItem.setOnClickListener(this);
        daySelectFriItem.setOnClickListener(this);
        daySelectSatItem.setOnClickListener(this);
    }

    private void initTitle() {
        // The toolbar's back action ends the screen exactly as onBackPressed does, so a selection
        // is returned on every exit.
        initActionBar(getString(R.string.Repeat), mCommonToolbar, new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                checkSelect();
                Intent intent = getIntent();
                intent.putExtra("selectPosition", repeat);
                // The launching Intent is reused, so it still holds the original "select" value
                // next to the new "selectPosition".
                setResult(11, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick( View view) {
        switch (view.getId()){
            case R.id.day_select_sun_item:
                changeView(daySelectSunIc);
                break;
            case R.id.day_select_mon_item:
                changeView(daySelectMonIc);
                break;
            case R.id.day_select_tue_item:
                changeView(daySelectTueIc);
                break;
            case R.id.day_select_wed_item:
                changeView(daySelectWedIc);
                break;
            case R.id.day_select_thu_item:
                changeView(daySelectThuIc);
                break;
            case R.id.day_select_fri_item:
                changeView(daySelectFriIc);
                break;
            case R.id.day_select_sat_item:
                changeView(daySelectSatIc);
                break;
        }
    }

    /**
     * Toggles one day by fading its icon over 100 ms. The visibility AnimatorUtils leaves behind
     * is what checkItem later reads.
     */
    private void changeView(View view){
        if (view.getVisibility()== View.VISIBLE){
            AnimatorUtils.fadeOutHide(view,100);
        }else {
            AnimatorUtils.fadeInShow(view,100);
        }
    }

    /**
     * Rebuilds repeat bit by bit from icon visibility. For example, entering with 0x60 and tapping
     * Monday on leaves Sat, Sun and Mon visible, which gives 0x61.
     */
    private void checkSelect(){
        checkItem(daySelectMonIc, 0);
        checkItem(daySelectTueIc, 1);
        checkItem(daySelectWedIc, 2);
        checkItem(daySelectThuIc, 3);
        checkItem(daySelectFriIc, 4);
        checkItem(daySelectSatIc, 5);
        checkItem(daySelectSunIc, 6);
    }

    private void checkItem(View view, int dayIndex){
        if (view.getVisibility()== View.VISIBLE){
            repeat |= dayData[dayIndex];
        }else {
            // The complement clears only this day's bit, so 0x61 & ~0x01 leaves 0x60. The compound
            // assignment narrows the int result back to byte.
            repeat &= ~dayData[dayIndex];
        }
    }

    @Override
    public void onBackPressed() {
        checkSelect();
        Intent intent = getIntent();
        intent.putExtra("selectPosition", repeat);
        setResult(11, intent);
        finish();
    }

    /**
     * The screen is started with request code 0, and its answer comes back with result code 11.
     */
    public static void openActivityForResult(BaseCompatActivity activity, byte select){
        Intent intent = new Intent(activity, WatchDaySelectActivity.class);
        intent.putExtra("select", select);
        activity.startActivityForResult(intent, 0);
    }
}
