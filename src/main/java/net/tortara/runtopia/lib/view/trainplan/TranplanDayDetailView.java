/*
 * Renders one day of a training plan. bindPlan stores the plan. It then shows a rest placeholder
 * for a negative day index, or it fills in the title, the day counter, a completion mark and one
 * row per training item. populateGroups builds the rows by walking each group's items and
 * inflating a row for each through createItemView. formatTrainValue turns each item's amount and
 * unit into text such as a distance or a duration. The plan held in joinedInfo is shared state, so
 * bindPlan must run before populateGroups or refreshVisibility.
 */
package net.tortara.runtopia.lib.view.trainplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.model.trainplan.TrainGroup;
import net.tortara.runtopia.lib.model.trainplan.TrainItem;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

public class TranplanDayDetailView extends FrameLayout {

    public View dayDetailLayout;
    public TextView dayGroupTitleView;
    public TextView dayGroupIndexView;
    public LinearLayout dayGroupItemsLayout;
    public View restStub;
    /**
     * Plan last passed to bindPlan; populateGroups and refreshVisibility dereference it, so
     * calling them before bindPlan throws a NullPointerException.
     */
    public TrainPlanJoinedInfo joinedInfo;
    /**
     * Labels read from resources during construction; kmUnit and miUnit end up holding the short
     * unit strings assigned in initViews.
     */
    public String kmUnit, miUnit, warmupLabel, runLabel, walkLabel;
    public String kilometerLabel, kilometersLabel, mileLabel, milesLabel;
    public String secondsLabel, minLabel, minsLabel;
    public String fastLabel, slowLabel;
    public final Context context;

    public TranplanDayDetailView(Context context) {
        super(context);
        // initViews works from the parameter, because the context field is assigned only after it
        // returns.
        initViews(context);
        this.context = context;
    }

    public TranplanDayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        this.context = context;
    }

    public TranplanDayDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        this.context = context;
    }

    private void initViews(Context context) {
        loadStrings(context);
        // 添加xml布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.view_trainplan_day_detail, this);
        // These overwrite the values loadStrings gave kmUnit and miUnit, so the short km and mi
        // strings are the suffixes appended to distances.
        kmUnit = context.getString(R.string.km);
        miUnit = context.getString(R.string.mi);
        dayDetailLayout = view.findViewById(R.id.trainplandaydetail_layout);
        dayGroupTitleView = (TextView) view.findViewById(R.id.tv_trainplan_daygroup_title);
        dayGroupIndexView = (TextView) view.findViewById(R.id.tv_trainplan_daygroup_index);
        dayGroupItemsLayout = (LinearLayout) view.findViewById(R.id.ll_trainplan_daygroup_items);
        // restStub is the placeholder shown in place of dayDetailLayout on a rest day.
        restStub = view.findViewById(R.id.reststub);
    }

    private void loadStrings(Context context) {
        kmUnit = context.getString(R.string.kilometers);
        miUnit = context.getString(R.string.miles);
        warmupLabel = context.getString(R.string.warmup);
        runLabel = context.getString(R.string.run);
        walkLabel = context.getString(R.string.walk);
        kilometerLabel = context.getString(R.string.kilometer);
        kilometersLabel = context.getString(R.string.kilometers);
        mileLabel = context.getString(R.string.mile);
        milesLabel = context.getString(R.string.miles);
        minLabel = context.getString(R.string.min);
        minsLabel = context.getString(R.string.mins);
        secondsLabel = context.getString(R.string.seconds);
        fastLabel = context.getString(R.string.fast);
        slowLabel = context.getString(R.string.slow);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDayGroupIndex(String indexTv) {
        dayGroupIndexView.setText(indexTv);
    }

    public void setDayGroupTitle(String Title) {
        dayGroupTitleView.setText(Title);
    }


    /**
     * Builds the display text for one item and returns an empty string when the item or its unit
     * is missing. Unit ids up to 1 are distances, converted to metres and then to kilometres; id 1
     * means miles and any lower id means kilometres. For example, 3 with id 1 gives 4828.032 m,
     * which is 4.828032 km before formatting.
     */
    private String formatTrainValue(TrainItem item) {
        StringBuilder builder = new StringBuilder();
        if (item == null) {
            return "";
        }
        if (item.getUnit() == null) {
            return "";
        }

        if (item.getUnit().getMyid() <= 1) {
            // km or miles
            double valueInM = item.getTraining_data();
            if (item.getUnit().getMyid() == 1) {
                valueInM *= 1609.344;
            } else {
                valueInM *= 1000;
            }
            float distInKm = (float) (valueInM / 1000f);
            String kmStr = kmUnit;
            // When the user's unit preference is 1, the kilometre value is converted with
            // Constans.kmToMiles and labelled with miUnit instead.
            if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
                distInKm = Constans.kmToMiles(distInKm);
                kmStr = miUnit;
            }
            builder.append(CommonUtil.formatOneDecimalFloor((double) distInKm) + kmStr);

        } else {
            // Whole numbers print without a decimal part, so 20.0 becomes "20" while 1.5 stays
            // "1.5".
            Double d = new Double(item.getTraining_data());
            if (d.intValue() == d.doubleValue()) {
                builder.append(String.valueOf(d.intValue()));
            } else {
                builder.append(String.valueOf(d));
            }
            switch (item.getUnit().getMyid()) {
                case 0:
                    builder.append(kilometersLabel);
                    break;
                case 1:
                    builder.append(milesLabel);
                    break;
                case 2:
                    // Only values above 1 take the plural label, so both 1 and 0.5 get the
                    // singular minute label.
                    if (item.getTraining_data() > 1) {
                        builder.append(minsLabel);
                    } else {
                        builder.append(minLabel);
                    }
                    break;
                case 3:
                    builder.append(secondsLabel);
                    break;
            }
        }
        return builder.toString();
    }

    // 将所有group显示在页面上
    public void populateGroups() {
        // Clears the rows from an earlier call so that the list is not duplicated.
        dayGroupItemsLayout.removeAllViews();
        List<TrainGroup> groups = joinedInfo.getTraining_groups();
        if (groups == null) {
            return;
        }
        // Null groups are skipped, but each non-null group's items list is read without a check.
        for (int j = 0; j < groups.size(); j++) {
            TrainGroup group = groups.get(j);
            if (group == null) {
                continue;
            }
            for (int i = 0; i < group.getItems().size(); i++) {
                TrainItem item = group.getItems().get(i);
                View view = null;
                // The first row of a group carries the repeat count and a dot; later rows show the
                // connecting line above in place of the dot.
                if (i == 0) {
                    view = createItemView(item, group.getRepeat());
                    view.findViewById(R.id.daytrain_line_dot).setVisibility(View.VISIBLE);
                } else {
                    view = createItemView(item);
                    view.findViewById(R.id.daytrain_line_up).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.daytrain_line_dot).setVisibility(View.GONE);
                }

                if (view != null) {
                    // The last row hides the line below and shows a dot, so a one-item group gets
                    // the count, a dot and no bottom line.
                    if (i == group.getItems().size() - 1) {
                        view.findViewById(R.id.daytrain_line_bottom).setVisibility(View.GONE);
                        view.findViewById(R.id.daytrain_line_dot).setVisibility(View.VISIBLE);
                    }
                    dayGroupItemsLayout.addView(view);
                }

            }
        }
        if (dayGroupItemsLayout.getChildCount() > 0) {
            int count = dayGroupItemsLayout.getChildCount();
            dayGroupItemsLayout.getChildAt(count - 1);
        }
    }

    /**
     * Inflates one row without attaching it to a parent, leaving the caller to add it. When a
     * repeat value is given, the count text becomes, for example, "3x" for 3. The item must be
     * non-null, because its mode and comment are read directly.
     */
    public View createItemView(TrainItem item, int... repeat) {
        View detailView = LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_daygroup_item, null);
        TextView repeatTextView = (TextView) (detailView.findViewById(R.id.tv_trainplan_daytrain_repeat));
        TextView durationTextView = (TextView) (detailView.findViewById(R.id.tv_trainplan_daytrain_duration));
        TextView modeTextView = (TextView) (detailView.findViewById(R.id.tv_trainplan_daytrain_name));
        TextView commentTextView = (TextView) (detailView.findViewById(R.id.tv_trainplan_daytrain_desc));
        if (repeat.length > 0) {
            repeatTextView.setText(repeat[0] + "x");
        }

        durationTextView.setText(formatTrainValue(item));

        if (item.getMode() != null) {
            modeTextView.setText(item.getMode().getName());
        }

        // The comment view is made visible only when the item has a comment.
        if (item.getComment() != null) {
            commentTextView.setVisibility(View.VISIBLE);
            commentTextView.setText(item.getComment().getName());
        }
        return detailView;
    }

    /**
     * Stores the plan for later calls and picks the rest placeholder or the detail layout by day
     * index: 0 or more shows the details, and a negative value shows the rest view. The completed
     * mark appears only for state 1. The index label is formatted from a string resource using the
     * day index and dayCount.
     */
    public void bindPlan(TrainPlanJoinedInfo plan, int dayCount) {
        joinedInfo = plan;
        if (plan.getDay_idx() >= 0) {
            if (restStub != null) {
                restStub.setVisibility(View.GONE);
            }
            if (plan.getState() == 1) {
                findViewById(R.id.iv_day_plan_completed).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_day_plan_completed).setVisibility(View.GONE);
            }
            dayDetailLayout.setVisibility(View.VISIBLE);
            setDayGroupTitle(plan.getDesc());
            setDayGroupIndex(context.getString(R.string.train_plan_detailview_dayindex, plan.getDay_idx(), dayCount));
            populateGroups();
        } else {
            dayDetailLayout.setVisibility(View.GONE);
            restStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the rest-or-detail choice for the stored plan without rebuilding the rows, and
     * requests layout on whichever view becomes visible.
     */
    public void refreshVisibility() {
        if (joinedInfo.getDay_idx() >= 0) {

            restStub.setVisibility(View.GONE);
            dayDetailLayout.setVisibility(View.VISIBLE);
            dayDetailLayout.requestLayout();

        } else {

            dayDetailLayout.setVisibility(View.GONE);
            restStub.setVisibility(View.VISIBLE);
            restStub.requestLayout();

        }

    }
}
