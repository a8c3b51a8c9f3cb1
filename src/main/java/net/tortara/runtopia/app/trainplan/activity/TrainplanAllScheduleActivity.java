/*
 * Lists every day of a training plan in a vertical list, with a header pinned at the top that
 * labels the group of the first visible item. start passes the plan as a serializable extra;
 * onCreate reads it back, builds the list with a TrainplanPreviewAdapter and fills the header
 * once. After that, every scroll refreshes the header labels from the first visible item. It also
 * moves the header up when the next group's heading reaches it, so the two headings never overlap.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.adapter.TrainplanPreviewAdapter;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class TrainplanAllScheduleActivity extends BaseCompatActivity {

    public RecyclerView listView;
    public TextView weekIndexView;
    public TextView weekDurationView;

    public RelativeLayout stickyHeaderView;

    public TrainPlanInfo trainPlan;

    public LinearLayoutManager layoutManager;

    public TrainplanPreviewAdapter adapter;

    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainplan_all_schedule);
        intent = getIntent();
        initView();
    }

    public static void start(Context context, TrainPlanInfo trainPlanBean) {
        Intent starter = new Intent();
        starter.setClass(context, TrainplanAllScheduleActivity.class);
        // The key is shared with the preview page, and initView reads the plan back under the same
        // key.
        starter.putExtra(TrainplanPreviewActivity.planBeanExtra, trainPlanBean);
        context.startActivity(starter);
    }

    private void initView() {
        if (intent != null) {
            trainPlan = (TrainPlanInfo) intent.getSerializableExtra(TrainplanPreviewActivity.planBeanExtra);
        }
        initActionBar(getString(R.string.train_plan_all_schedule_title), (Toolbar) findViewById(R.id.common_toolbar));
        listView = (RecyclerView) findViewById(R.id.rv_trainplan_all_schedule_listview);
        stickyHeaderView = (RelativeLayout) findViewById(R.id.ll_sticky_header_view);
        weekIndexView = (TextView) findViewById(R.id.tv_trainplan_weekindex);
        weekDurationView = (TextView) findViewById(R.id.tv_trainplan_week_group_duration);
        // Both dividers are hidden on this page.
        findViewById(R.id.v_trainplan_divider).setVisibility(View.GONE);

        findViewById(R.id.v_group_divider).setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // If the intent carried no plan, the adapter is still built, with a null plan.
        adapter = new TrainplanPreviewAdapter(this, trainPlan, 2);
        listView.setAdapter(adapter);
        /**
         * 更新悬浮头的方法
         */
        updateHeader();
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //不断更新悬浮头
                refreshHeader(TrainplanAllScheduleActivity.this);
                /**
                 * 取悬浮头正下方的子 View
                 */
                Object tag = null;
                // Probes one pixel below the header's bottom edge at its horizontal centre, so the
                // child found is the row directly beneath the header.
                View childView = recyclerView.findChildViewUnder(stickyHeaderView.getMeasuredWidth()/2, stickyHeaderView.getMeasuredHeight()+1);
                if (childView != null) {
                    tag = childView.getTag(R.id.cb_item_tag);
                }

                if (tag != null) {
                    View targetView = childView;
                    int type = (Integer) tag;
                    int viewTop = 0;
                    if (type == 2) {
                        // The offset is negative while the heading sits within the header's
                        // height. With a 120 px header and the heading's top at 50, the header
                        // moves up by 70 px. Once the heading's top reaches 0, the header snaps
                        // back to 0 and updateHeader has already switched to the new group's
                        // labels.
                        viewTop = targetView.getTop() - stickyHeaderView.getMeasuredHeight();
                        //下一组的头部贴近时把悬浮头往上推
                        if (targetView.getTop() > 0) {
                            stickyHeaderView.setTranslationY(viewTop);
                        } else {
                            stickyHeaderView.setTranslationY(0);
                        }
                    } else if (type == 3) {
                        // Items tagged 3 reset the offset; rows with any other tag leave the
                        // header where it is.
                        stickyHeaderView.setTranslationY(0);
                    }


                }
            }
        });

    }

    /**
     * 更新悬浮头标签
     */
    private static void refreshHeader(TrainplanAllScheduleActivity activity) {
        activity.updateHeader();
    }

    private void updateHeader() {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int pos = firstItem;
        // findFirstVisibleItemPosition returns -1 when nothing is laid out yet, as on the first
        // call from initView, so the first item is used instead.
        if (pos <= -1) {
            pos = 0;
        }

        TrainPlanJoinedInfo planDay = adapter.getItem(pos);
        //左边的标签
        weekIndexView.setText(planDay.getPinnedTag());
        //右边的标签
        weekDurationView.setText(planDay.getWeekDesc());
    }

}
