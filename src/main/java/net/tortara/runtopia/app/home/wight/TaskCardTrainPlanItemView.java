/*
 * Renders one row of a training plan's timeline inside a task card: a connector line with a dot, a
 * repeat label, the formatted amount, the mode name and an optional comment. The five-argument
 * constructor stores the item, its index, the group size and the repeat count before initView
 * inflates, loads unit strings, finds views and binds, so bindItem sees those values. The
 * attribute-set constructors leave trainItem null, so nothing is bound. formatTrainValue turns
 * training_data and the unit id into text, converting distances to the user's preferred unit.
 */
package net.tortara.runtopia.app.home.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.model.trainplan.TrainItem;
import net.tortara.runtopia.lib.ui.MyApplication;

public class TaskCardTrainPlanItemView extends FrameLayout {

    public TextView repeatText;
    public View lineUp;
    public View lineDot;
    public View lineBottom;
    public TextView timeText;
    public TextView titleText;
    public TextView descText;

    /**
     * itemCount is the number of rows in this item's group and itemIndex its zero-based position,
     * which decide how the connector line is drawn.
     */
    public int itemCount = 0;
    public int itemIndex = 0;
    public int repeatCount = 0;

    public TrainItem trainItem;


    public String kmUnit, milesUnit, kmUnitAlt, mileUnit, milesUnitAlt;
    public String minUnit, minsUnit, secondsUnit;


    public TaskCardTrainPlanItemView(@NonNull Context context, TrainItem item, int count, int index, int repeat) {
        super(context);
        itemCount = count;
        itemIndex = index;
        repeatCount = repeat;
        trainItem = item;
        initView(context);
    }

    public TaskCardTrainPlanItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskCardTrainPlanItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.task_card_train_plan_item_view, this, true);

        loadUnitStrings();
        findViews();
        bindItem();
    }

    private void loadUnitStrings(){
        kmUnit = getContext().getString(R.string.km);
        milesUnit = getContext().getString(R.string.miles);
        kmUnitAlt = getContext().getString(R.string.km);
        mileUnit = getContext().getString(R.string.mile);
        milesUnitAlt = getContext().getString(R.string.miles);
        minUnit = getContext().getString(R.string.min);
        minsUnit = getContext().getString(R.string.mins);
        secondsUnit = getContext().getString(R.string.seconds);
    }

    private void findViews() {
        repeatText = (TextView) findViewById(R.id.task_card_train_repeat);
        lineUp = findViewById(R.id.task_card_line_up);
        lineDot = findViewById(R.id.task_card_line_dot);
        lineBottom = findViewById(R.id.task_card_line_bottom);
        timeText = (TextView) findViewById(R.id.task_card_train_time);
        titleText = (TextView) findViewById(R.id.task_card_train_item_title);
        descText = (TextView) findViewById(R.id.task_card_content_desc);

    }

    private void bindItem() {
        if (trainItem != null) {
            // The first row hides the line above its dot and shows the group's repeat count, e.g.
            // "3x"; a group with one row hides the line below as well.
            if (itemIndex == 0) {
                if (itemCount == 1) {

                    lineUp.setVisibility(View.INVISIBLE);
                    lineBottom.setVisibility(View.INVISIBLE);
                } else {
                    lineUp.setVisibility(View.INVISIBLE);
                }

                repeatText.setText(repeatCount + "x");
            } else if (itemIndex == (itemCount - 1)) {
                lineBottom.setVisibility(GONE);
                repeatText.setVisibility(View.INVISIBLE);
            } else {
                // Middle rows narrow the dot to 2 dp and fill it with a fixed opaque color, and
                // hide the repeat label.
                ViewGroup.LayoutParams mParams = lineDot.getLayoutParams();
                mParams.width = CommonUtil.dpToPxRounded(getContext(), 2.0F);
                lineDot.setLayoutParams(mParams);
                lineDot.setBackgroundColor(0xffd9d9df);
                repeatText.setVisibility(View.INVISIBLE);
            }

            timeText.setText(formatTrainValue(trainItem));
            // With no mode the title keeps its inflated text.
            if (trainItem.getMode() != null)
                titleText.setText(trainItem.getMode().getName());

            // A missing comment collapses the description with GONE, so the row takes no height
            // for it.
            if(trainItem.getComment() != null){
                descText.setVisibility(VISIBLE);
                descText.setText(trainItem.getComment().getName());
            }
            else{
                descText.setVisibility(View.GONE);
            }
        }

    }

    private String formatTrainValue(TrainItem trainItem) {

        StringBuilder sb = new StringBuilder();

        // A null item or a null unit gives an empty string rather than a partial value.
        if(trainItem == null){
            return "";
        }

        if(trainItem.getUnit() == null){
            return "";
        }

        // distance units (0 = km, 1 = miles): shown in the user's preferred unit
        if(trainItem.getUnit().getMyid() <= 1){
            // Ids of 1 or below, negatives included, land here; every id other than 1 is taken as
            // kilometres.
            double meters;
            if(trainItem.getUnit().getMyid() == 1){
                // Normalises to meters, using 1609.344 m per mile.
                meters = trainItem.getTraining_data() * 1609.344;
            }
            else{
                meters = trainItem.getTraining_data() * 1000.0;
            }

            // Example: training_data 5 with unit 0 gives 5000 m, then 5.0; without the miles
            // preference it is shown with kmUnit.
            float value = (float) (meters / 1000.0);
            String unitStr = kmUnit;
            // A preference of 1 selects miles; any other value keeps kilometres.
            if(CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1){
                value = Constans.kmToMiles(value);
                unitStr = milesUnit;
            }
            sb.append(CommonUtil.formatOneDecimalFloor((double) value)).append(unitStr);
        }
        else {

            // Whole numbers print without a decimal part: 30.0 becomes "30", while 2.5 stays
            // "2.5".
            Double d = new Double(trainItem.getTraining_data());
            if (d.intValue() ==  d.doubleValue() ) {
                sb.append(String.valueOf(d.intValue()));
            } else {
                sb.append(String.valueOf(d));
            }

            // For id 2, the plural unit is used only above 1, so 1 and 0.5 both take minUnit; id 3
            // appends secondsUnit, and ids above 3 append no unit.
            switch (trainItem.getUnit().getMyid()){
                case 0:
                    sb.append(kmUnitAlt);
                    break;
                case 1:
                    sb.append(milesUnitAlt);
                    break;
                case 2:
                    if(trainItem.getTraining_data() > 1){
                        sb.append(minsUnit);
                    }
                    else {
                        sb.append(minUnit);
                    }
                    break;
                case 3:
                    sb.append(secondsUnit);
                    break;
            }
        }

        return sb.toString();
    }
}
