/*
 * Lays out a training plan as a vertical list of TaskCardTrainPlanItemView rows, one per item in
 * each training group, and can add a completion icon on the right. bindPlan fills the view: it
 * clears earlier rows and any icon, adds rows group by group, then either places the icon or just
 * requests layout. The icon sits at the top for a plan of exactly one item, otherwise at the
 * bottom of the list.
 */
package net.tortara.runtopia.app.home.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainGroup;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

public class TaskCardTrainPlanView extends RelativeLayout {


    public LinearLayout baseView;
    public TrainPlanJoinedInfo planInfo;
    public ImageView completeIcon;
    public LayoutParams iconParams;
    public List itemViews = new ArrayList();

    public TaskCardTrainPlanView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TaskCardTrainPlanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskCardTrainPlanView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.task_card_train_plan_view, this, true);
        findViews();
    }

    private void findViews() {
        baseView = (LinearLayout) findViewById(R.id.base_view);
        // Sets 18 dp of bottom padding and zero on the other three sides, replacing any padding
        // given through attributes.
        setPadding(0, 0, 0, CommonUtil.dpToPxRounded(getContext(), 18.0F));
    }


    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void bindPlan(TrainPlanJoinedInfo trainPlanJoinedInfo,  boolean showCompleteIcon) {
        planInfo = trainPlanJoinedInfo;
        // planInfo is stored before this check, so showCompleteIcon can still read it later.
        if (baseView == null) return;
        baseView.removeAllViews();
        // The last bind's complete icon goes too, so an incomplete plan shows none.
        if (completeIcon != null) {
            // The old icon must leave the layout before completeIcon is cleared, or
            // showCompleteIcon would add a second one.
            removeView(completeIcon);
            completeIcon = null;
        }
        List<TrainGroup> groups = planInfo.getTraining_groups();
        // A null group list leaves the view empty and skips both the icon and the layout request.
        if (groups == null) return;
        int count = groups.size();
        for (int i = 0; i < count; i++) {

            TrainGroup tgroup = groups.get(i);
            // Null groups are skipped; the rest keep their order in the list.
            if (tgroup != null) addGroupItems(tgroup);
        }

        if (showCompleteIcon) {
            // showCompleteIcon requests the layout itself, so only the other branch needs to.
            showCompleteIcon();
        }
        else {
            requestLayout();
        }
    }

    public void showCompleteIcon() {
        // Only one icon is shown; bindPlan removes it first, so each bind places it afresh.
        if (completeIcon != null) return;
        // The icon is pinned to the right edge with a 15 dp right margin.
        iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.rightMargin = CommonUtil.dpToPxRounded(getContext(), 15.0F);
        // A plan with a single item keeps the icon at the top
        if (planInfo.getTraining_groups().size() != 1 || planInfo.getTraining_groups().get(0).getItems().size() > 1) {
            // Example: one group of two items puts the icon at the bottom of base_view; one group
            // of one item leaves it at the top.
            iconParams.addRule(ALIGN_BOTTOM, R.id.base_view);
        }

        completeIcon = new ImageView(getContext());
        completeIcon.setBackgroundResource(R.drawable.task_card_complete_icon);
        addView(completeIcon, iconParams);
        requestLayout();


    }

    /**
     * Each row gets its own index and its group's size, and the index restarts at 0 per group, so
     * each group draws its own connector ends and repeat count.
     */
    public void addGroupItems(TrainGroup tgroup) {
        int index = 0;
        int itemCount = tgroup.getItems().size();
        for (; index < itemCount; index++) {
            baseView.addView(new TaskCardTrainPlanItemView(getContext(), tgroup.getItems().get(index), itemCount, index, tgroup.getRepeat()));
        }
    }
}
