/*
 * Lets the user pick a sports target from four list rows: three preset ranges computed from stored
 * rates, and one custom range picked on two wheels. When the adapter is built, it reads the stored
 * target index and rates from AccessorySharePreUtils. Each redraw of the highlighted row writes
 * that row's range back through setSportsTarget. Tapping a row highlights it. Tapping the fourth
 * row also opens the wheel dialog, whose confirm saves the custom range as target 3 and redraws
 * the list.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.SelectDialog;

public class SportsTargetActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate. The click listener and adapter are attached right
     * after, so bind must come first.
     */
    @Bind(R.id.lv_target)
    public ListView lvTarget;
    public TargetAdapter adapter;
    /**
     * Wheel positions restored each time the picker opens. selectedIndex1 indexes labels 100 to
     * 190, and selectedIndex2 indexes labels 110 to 200.
     */
    public int selectedIndex1;
    public int selectedIndex2;
    /**
     * -1 means no programmatic wheel move is pending. A wheel listener sets the other wheel's flag
     * before moving that wheel. The other wheel's next callback then clears the flag and returns
     * without adjusting back.
     */
    public int newPos1 = -1;
    public int newPos2 = -1;

    /**
     * Created on the first tap of the custom row and reused on later taps.
     */
    public SelectDialog selectDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_sports_target);
        ButterKnife.bind(this);
        lvTarget.setOnItemClickListener(this);
        adapter = new TargetAdapter();
        lvTarget.setAdapter(adapter);
        initWheelView();
    }


    /**
     * Turns a saved custom range from HeartConfig into wheel indices by subtracting each wheel's
     * first label, so 120 to 150 gives indices 20 and 40. Only target type 5 with a range array is
     * used. A value at or below a wheel's first label leaves that index at 0.
     */
    private void initWheelView() {
        int targetType = HeartConfig.getTargetType();
        int[] customRange =  HeartConfig.getTargetCustom();
        if (targetType == 5 && customRange != null) {
            int start = customRange[0];
            int end = customRange[1];
            if (start > 100) {
                selectedIndex1 = start - 100;
            }
            if (end >110) {
                selectedIndex2 = end - 110;
            }
        }

    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlighting triggers a redraw, and setRange then saves the newly highlighted preset
        // row. Picking rows 0 to 2 is therefore stored without any other code here.
        adapter.setCurSelectIndex(position);
        // Row 3 is the custom range. It opens the picker even when it is already highlighted.
        if (position == 3) {
            showPickerDialog();
        }
    }

    private void showPickerDialog() {
        // On the reuse path, show is called before the selections are restored, the same order as
        // on first creation below.
        if (selectDialog != null) {
            selectDialog.show();
            selectDialog.setFirstSelection(selectedIndex1);
            selectDialog.setSecondSelection(selectedIndex2);
            return;
        }
        selectDialog = DialogUtil.createSelectDialog(SportsTargetActivity.this, new SelectDialog.SelectDialogClickListener() {
            @Override
            public void onConfirm(String[] valus, int[] index) {
                // Stores the chosen positions for the next opening. It saves the label values, not
                // the indices, as target 3, and notifyDataSetChanged makes row 3 show the new
                // range.
                selectedIndex1 = index[0];
                selectedIndex2 = index[1];
                AccessorySharePreUtils.getInstance(SportsTargetActivity.this).setSportsTarget(3, Integer.parseInt(valus[0]), Integer.parseInt(valus[1]));
                adapter.notifyDataSetChanged();
            }
        });
//保证第二个滚轮的值不小于第一个滚轮的值。
        selectDialog.setFirstWheelListener(new SelectDialog.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int firstSelected, String firstSelectText, int secondSelected,String secondSelectText) {
                // Ignores one callback after the second wheel's listener has moved this wheel,
                // then clears the flag.
                if (newPos1 != -1) {
                    newPos1 = -1;
                    return;
                }
                // Compares indices, not values. If the first wheel moves to index 50 (150) while
                // the second sits at index 30 (140), the second wheel is set to index 50, which
                // shows 160 because its labels start 10 higher.
                if (secondSelected - firstSelected < 0) {
                    newPos2 = firstSelected;
                    selectDialog.setSecondSelection(newPos2);
                }

            }
        });

        selectDialog.setSecondWheelListener(new SelectDialog.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int firstSelected, String firstSelectText, int secondSelected,String secondSelectText) {
                // Mirrors the first listener. When the second wheel's index drops below the
                // first's, the first wheel is moved down to match, and newPos1 marks that move.
                if (newPos2 != -1) {
                    newPos2 = -1;
                    return;
                }
                if (secondSelected - firstSelected < 0) {
                    newPos1 = secondSelected;
                    selectDialog.setFirstSelection(newPos1);
                }

            }
        });
        selectDialog.setWheelMode(2);

        ArrayList<String> dataList = new ArrayList<>();
        // Each list holds 91 labels, so both wheels have the same index range and the listeners
        // can compare positions directly.
        for (int i = 100; i <= 190; i++) {
            dataList.add(String.valueOf((i)));
        }
        ArrayList<String> dataList2 = new ArrayList<>();
        for (int i = 110; i <= 200; i++) {
            dataList2.add(String.valueOf((i)));
        }
        selectDialog.setFirstWheelData(dataList);
        selectDialog.setSecondWheelData(dataList2);


        // Selections are applied after show, both here and on the reuse path above.
        selectDialog.show();
        selectDialog.setFirstSelection(selectedIndex1);
        selectDialog.setSecondSelection(selectedIndex2);
    }

    /**
     * Adapter for the four fixed rows. The rates and the highlighted index are read once in the
     * constructor and kept in fields, not read again for each row.
     */
    class TargetAdapter extends BaseAdapter {
        public int[] resTitle = {R.string.voice_sports_target_item1_title,  R.string.voice_sports_target_item2_title, R.string.voice_sports_target_item3_title,
                    R.string.voice_sports_target_item4_title};
        /**
         * Format string that setRange fills with start and end. It is read through getResources
         * when the adapter is constructed.
         */
        public String subTitle = getResources().getString(R.string.voice_sports_target_item_subtitle);
        public LayoutInflater inflater;
        /**
         * Replaced in the constructor by element 0 of the stored sports target.
         */
        public int curSelectIndex = 1;
        public int sportMode, maxRate, reserveRate, quietRate;
        public int titleColor, subtitleColor, redColor;
        public TargetAdapter() {
            curSelectIndex = AccessorySharePreUtils.getInstance(SportsTargetActivity.this).getSportsTarget()[0];
            inflater = LayoutInflater.from(SportsTargetActivity.this);
            sportMode = AccessorySharePreUtils.getInstance(SportsTargetActivity.this).getSportsMode();
            maxRate = AccessorySharePreUtils.getInstance(SportsTargetActivity.this).getNormalMaxRate();
            reserveRate = AccessorySharePreUtils.getInstance(SportsTargetActivity.this).getAthleteReserveRate();
            quietRate = AccessorySharePreUtils.getInstance(SportsTargetActivity.this).getAthleteQuietRate();
            titleColor = Color.parseColor("#222222");
            subtitleColor = Color.parseColor("#ababab");
            redColor = Color.parseColor("#ff3a5c");

        }

        /**
         * Rows 0 to 2 work as follows. With sportMode 2, the range is quietRate plus a share of
         * reserveRate. Otherwise it is a share of maxRate, truncated by the int cast, so maxRate
         * 190 on row 0 gives 114 to 142. Row 3 shows the stored pair only when the stored target
         * index is 3.
         */
        private void setRange(TextView tvSubTitle, int index) {
            int start = 0, end = 0;
            if (index == 0) {
                if (sportMode == 2) {
                    start = quietRate + (int) ((reserveRate *0.40f));
                    end = quietRate + (int) ((reserveRate *0.65f));
                } else {
                    start = (int) (maxRate * 0.6f);
                    end =  (int) (maxRate * 0.75f);
                }
            } else if(index == 1) {
                if (sportMode == 2) {
                    start = quietRate + (int) ((reserveRate *0.45f));
                    end = quietRate + (int) ((reserveRate *0.70f));
                } else {
                    start = (int) (maxRate * 0.65f);
                    end =  (int) (maxRate * 0.8f);
                }
            }else if(index == 2) {
                if (sportMode == 2) {
                    start = quietRate + (int) ((reserveRate *0.5f));
                    end = quietRate + (int) ((reserveRate *0.75f));
                } else {
                    start = (int) (maxRate * 0.7f);
                    end =  (int) (maxRate * 0.85f);
                }
            }else if(index == 3) {
                int[] customRange =  AccessorySharePreUtils.getInstance(SportsTargetActivity.this).getSportsTarget();
                if (customRange[0] == 3) {
                    start = customRange[1];
                    end = customRange[2];
                }

            }
            // A 0 to 0 range gets the fixed placeholder subtitle and is not saved. This happens,
            // for example, on the custom row before target 3 has been stored.
            if (start == 0 && end == 0) {
                tvSubTitle.setText(R.string.voice_sports_target_item4_subtitle);
            } else {
                tvSubTitle.setText(String.format(subTitle, start, end));
                // The write happens while drawing, so every redraw of the highlighted row saves
                // its range again.
                if (curSelectIndex == index) {
                    AccessorySharePreUtils.getInstance(SportsTargetActivity.this).setSportsTarget(index, start, end);
                }
            }
        }

        @Override
        public int getCount() {
            // Always four rows, one per title resource.
            return resTitle.length;
        }

        @Override
        public Object getItem(int position) {
            return resTitle[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are looked up once per inflated row and kept in its tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout
                        .item_sports_target, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                viewHolder.line = convertView.findViewById(R.id.line);
                viewHolder.layoutContainer = (ConstraintLayout) convertView.findViewById(R.id.layout_container);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvTitle.setText(resTitle[position]);
            setRange(viewHolder.tvSubTitle, position);
            // Hides the divider only under the last row.
            viewHolder.line.setVisibility(position == resTitle.length - 1 ? View.INVISIBLE : View.VISIBLE);
            // The highlighted row gets the red background and white text. Other rows get a white
            // background with the title and subtitle colors.
            viewHolder.layoutContainer.setBackgroundColor(curSelectIndex == position ? redColor: Color.WHITE);
            viewHolder.tvTitle.setTextColor(curSelectIndex == position ? Color.WHITE : titleColor);
            viewHolder.tvSubTitle.setTextColor(curSelectIndex == position ? Color.WHITE : subtitleColor);
            return convertView;
        }

        public void setCurSelectIndex(int curSelectIndex) {
            // Tapping the highlighted row again skips the redraw, so nothing is saved again.
            if (this.curSelectIndex == curSelectIndex) {
                return;
            }
            this.curSelectIndex = curSelectIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Row views cached in each row's tag by getView.
     */
    class ViewHolder {
        public TextView tvTitle;
        public TextView tvSubTitle;
        public ConstraintLayout layoutContainer;
        public View line;
    }

    public static void openActivity(Context activity) {
        // Starts the page with no extras. The screen reads its state from stored preferences
        // instead.
        Intent intent = new Intent(activity, SportsTargetActivity.class);
        activity.startActivity(intent);
    }

}
