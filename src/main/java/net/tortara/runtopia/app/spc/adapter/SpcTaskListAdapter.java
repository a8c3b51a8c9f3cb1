/*
 * Backs an expandable list of reward tasks grouped by category, turning each TaskGroup into a
 * header row and its TaskBean entries into child rows. While no groups are loaded it shows one
 * placeholder header with three placeholder rows. Groups with more than five tasks start collapsed
 * behind a "more" row, and a "pack up" row collapses them again. Both rows flip the group's isMore
 * flag and redraw. Row clicks go to the TaskListListener, and show, click and reward events go to
 * the OnTrackActionListener. updateTaskStatus and updateStatusByUserTaskId change a task's status
 * in place, and every list change is followed by notifyDataSetChanged.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.spc.listener.TaskListListener;
import net.tortara.runtopia.app.spc.model.TaskBean;
import net.tortara.runtopia.app.spc.model.TaskGroup;
import net.tortara.runtopia.lib.common.callback.OnTrackActionListener;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.roundview.RoundRelativeLayout;
import net.tortara.runtopia.lib.view.roundview.RoundViewDelegate;

public class SpcTaskListAdapter extends BaseExpandableListAdapter implements
        SpcTaskActivityAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Child row kinds returned by getChildType; getChildTypeCount returns 4, so each value must
     * stay in the range 0 to 3 for view recycling to work.
     */
    public final static int TYPE_CHILD = 0;
    public final static int TYPE_MORE = 1;
    public final static int TYPE_PACK_UP = 2;
    public final static int TYPE_PLACE_HOLDER = 3;

    /**
     * Group row kinds; getGroupTypeCount returns GROUP_TYPE_PLACE_HOLDER + 1, which keeps both
     * values below the count the list requires.
     */
    public final static int GROUP_TYPE_NORMAL = 1;
    public final static int GROUP_TYPE_PLACE_HOLDER = 3;//分类中没数据的时候使用holder填充

    /**
     * Pixel size of the dp_5 dimension, used as the bottom corner radius of the last visible task
     * row in a group.
     */
    public int itemSpacing;
    /**
     * Largest number of rows a collapsed group shows, the "more" row included, so at most five
     * tasks appear before expanding.
     */
    public final static int MAX_SHOW_COUNT = 6;
    /**
     * Live list that backs every position lookup; setGroups replaces its contents and getGroups
     * hands out this same list.
     */
    public List<TaskGroup> groups = new ArrayList<>();
    public OnTrackActionListener trackListener;
    public TaskListListener taskListListener;

    public SpcTaskListAdapter(Context context) {
        itemSpacing = (int) context.getResources().getDimension(R.dimen.dp_5);
    }

    @Override
    public int getGroupCount() {
        // With no data one group is still reported, so the placeholder header and its rows fill
        // the screen.
        return groups.size() == 0 ? 1 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.size() == 0) {
            // Matches the three placeholder rows; getChildView gives the row at position 2 the
            // rounded bottom background.
            return 3;
        }
        TaskGroup taskGroup = groups.get(groupPosition);
        // Type 2 groups have no child rows, because getGroupView shows their tasks in a horizontal
        // RecyclerView inside the header.
        if (taskGroup.type == 2) {
            return 0;
        } else {
            // Example: a group with 8 tasks shows 6 rows when collapsed (5 tasks plus "more") and
            // 9 rows when isMore is set (8 tasks plus "pack up"). A group with 4 tasks always
            // shows 4.
            int childSize = taskGroup.data.size();
            if (childSize < MAX_SHOW_COUNT) {
                return childSize;
            } else if (groups.get(groupPosition).isMore) {
                return childSize + 1;//增加收起项
            } else {
                return MAX_SHOW_COUNT;
            }
        }
    }

    @Override
    public TaskGroup getGroup(int groupPosition) {
        return groups.size() == 0 ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups.size() == 0) {
            return null;
        }
        // Indexes the task list directly, so positions must fall inside data.
        return groups.get(groupPosition).data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list keys rows only by position.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (groups.size() == 0) {
            return TYPE_PLACE_HOLDER;
        }
        // Mirrors getChildrenCount. Expanded, the extra row at index data.size() is "pack up".
        // Collapsed, index MAX_SHOW_COUNT - 1 (5) is "more". Every other index is a task.
        int childCount = groups.get(groupPosition).data.size();
        if (childCount < MAX_SHOW_COUNT) {
            return TYPE_CHILD;
        } else if (groups.get(groupPosition).isMore) {
            if (childCount == childPosition) {
                return TYPE_PACK_UP;
            } else {
                return TYPE_CHILD;
            }
        } else {
            if (childPosition == MAX_SHOW_COUNT - 1) {
                return TYPE_MORE;
            } else {
                return TYPE_CHILD;
            }
        }
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (groups.size() == 0) {
            return GROUP_TYPE_PLACE_HOLDER;
        } else {
            return GROUP_TYPE_NORMAL;
        }
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_PLACE_HOLDER + 1;
    }

    @Override
    public int getChildTypeCount() {
        return 4;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The placeholder layout has no holder or data to bind, so a recycled view is returned as
        // is.
        if (getGroupType(groupPosition) == GROUP_TYPE_PLACE_HOLDER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_parent_place_holder, null);
            }
        } else {
            GroupHolder holder;
            // A null tag means the recycled view came from the placeholder branch, so a task group
            // layout is inflated in its place.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_group, null);
                holder = new GroupHolder();
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Child views are looked up again on every bind, even when the holder is reused.
            holder.groupNameText = convertView.findViewById(R.id.tv_group_name);
            holder.leftShapeView = convertView.findViewById(R.id.view_left_shape);
            holder.activityList = convertView.findViewById(R.id.rl_activity);
            // Type 2 groups get a new horizontal adapter on each bind with this adapter as its
            // click listener, so taps reach onActivityItemClick.
            if (groups.get(groupPosition).type == 2) {
                holder.activityList.setVisibility(View.VISIBLE);
                holder.activityList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                SpcTaskActivityAdapter adapter = new SpcTaskActivityAdapter();
                adapter.setData(groups.get(groupPosition).data);
                adapter.setItemClickListener(this);
                holder.activityList.setAdapter(adapter);
            } else {
                holder.activityList.setVisibility(View.GONE);
            }
            holder.bind(getGroup(groupPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Picks the row kind, then reuses or inflates a view with a matching holder, and in a
        // second pass binds data and click handlers for that kind.
        int childType = getChildType(groupPosition, childPosition);
        // Returned at the end; it takes the new view whenever one is inflated below, otherwise the
        // recycled convertView.
        View resultView = convertView;
        ChildHolder childViewHolder = null;
        MoreHolder moreViewHolder = null;
        PackUpHolder packUpHolder = null;
        if (childType == TYPE_PLACE_HOLDER) {
            ChildPlaceHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_child_place_holder, parent, false);
                holder = new ChildPlaceHolder();
                holder.bgView = convertView.findViewById(R.id.v_bg);
                holder.lineView = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
                resultView = convertView;
            } else {
                holder = (ChildPlaceHolder) convertView.getTag();
            }
            // Position 2 is the last of the three placeholder rows, so it gets the rounded bottom
            // shape and no separator line.
            if (childPosition == 2) {
                holder.bgView.setBackgroundResource(R.drawable.shape_corner_spc_bottom);
            } else {
                holder.bgView.setBackgroundColor(Color.WHITE);
            }
            holder.lineView.setVisibility(childPosition == 2 ? View.GONE : View.VISIBLE);
        } else if (childType == TYPE_MORE) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);
                moreViewHolder = new MoreHolder();
                moreViewHolder.contentText = convertView.findViewById(R.id.tv_more_content);
                moreViewHolder.iconView = convertView.findViewById(R.id.iv_more);
                moreViewHolder.expandLayout = convertView.findViewById(R.id.ll_expand);
                convertView.setTag(moreViewHolder);
                resultView = convertView;
            } else {
                Object tag = convertView.getTag();
                // The instanceof check guards the cast; if the tag is another holder type,
                // moreViewHolder stays null and the binding step below skips this row.
                if (tag instanceof MoreHolder) {
                    moreViewHolder = (MoreHolder) tag;
                }
            }
        } else if (childType == TYPE_PACK_UP) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_more, null);
                packUpHolder = new PackUpHolder();
                packUpHolder.contentText = convertView.findViewById(R.id.tv_more_content);
                packUpHolder.expandLayout = convertView.findViewById(R.id.ll_expand);
                packUpHolder.iconView = convertView.findViewById(R.id.iv_more);
                convertView.setTag(packUpHolder);
                resultView = convertView;
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof PackUpHolder) {
                    packUpHolder = (PackUpHolder) tag;
                }
            }
        } else if (childType == TYPE_CHILD) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_child, parent, false);
                childViewHolder = new ChildHolder();
                childViewHolder.logoView = convertView.findViewById(R.id.iv_task_logo);
                childViewHolder.finishView = convertView.findViewById(R.id.iv_task_finish);
                childViewHolder.stateView = convertView.findViewById(R.id.iv_task_state);
                childViewHolder.coinNumText = convertView.findViewById(R.id.tv_coin_num);
                childViewHolder.descText = convertView.findViewById(R.id.tv_content);
                childViewHolder.dividerView = convertView.findViewById(R.id.view_divider);
                childViewHolder.progressText = convertView.findViewById(R.id.tv_task_progress);
                childViewHolder.container = convertView.findViewById(R.id.rrl_container);
                childViewHolder.flagView = convertView.findViewById(R.id.iv_task_flag);
                childViewHolder.coinViewText = convertView.findViewById(R.id.tv_coin_view);
                convertView.setTag(childViewHolder);
                resultView = convertView;
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ChildHolder) {
                    childViewHolder = (ChildHolder) tag;
                }
            }
        }
        if (childType == TYPE_CHILD && childViewHolder != null) {
            TaskBean task = groups.get(groupPosition).data.get(childPosition);
            // The click re-reads the task by position at click time, while the tracking label uses
            // the task captured when the row was bound.
            childViewHolder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskListListener != null) {
                        taskListListener.btnClick(groups.get(groupPosition).data.get(childPosition));
                    }
                    reportTrack("SPC_CLICK", task.task_code + "");
                }
            });
            // Coins can be claimed only while the task's status is 2. Clicks in any other state do
            // nothing and report no event.
            childViewHolder.coinViewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskListListener != null) {
                        TaskBean bean = groups.get(groupPosition).data.get(childPosition);
                        if(bean.status == 2){
                            taskListListener.getCoin(bean, groupPosition, childPosition);
                            reportTrack("SPC_REWARD", task.task_code + "");
                        }
                    }
                }
            });
            int groupChildSize = groups.get(groupPosition).data.size();
            // Looks one position ahead to see whether this is the last task row shown. Example:
            // collapsed with 8 tasks, row 4 sees "more" at 5. Expanded, row 7 sees "pack up" at 8.
            // With fewer than six tasks, only the size - 1 check matches.
            int nextType = getChildType(groupPosition, childPosition + 1);
            // last visible task row of the group: round the bottom corners and hide the divider
            boolean noBottom = (nextType == TYPE_PACK_UP || nextType == TYPE_MORE || childPosition == groupChildSize - 1);
            RoundViewDelegate delegate = childViewHolder.container.getDelegate();
            // Radius 0 squares the corners, so only the last task row shows a rounded bottom and
            // hides its divider.
            delegate.setBottomLeftRadius(noBottom ? itemSpacing : 0);
            delegate.setBottomRightRadius(noBottom ? itemSpacing : 0);
            childViewHolder.dividerView.setVisibility(noBottom ? View.GONE : View.VISIBLE);
            childViewHolder.bind(task);
            // Reported on every bind, so the same task is reported again each time its row is
            // redrawn or scrolled back into view.
            reportTrack("SPC_SHOW", task.task_code + "");
        } else if (childType == TYPE_PACK_UP && packUpHolder != null) {
            packUpHolder.contentText.setText(R.string.pack_up);
            packUpHolder.iconView.setImageResource(R.drawable.ic_spc_close);
            packUpHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing resets the flag, so getChildrenCount goes back to MAX_SHOW_COUNT
                    // rows on the next redraw.
                    groups.get(groupPosition).isMore = false;
                    notifyDataSetChanged();
                }
            });
        } else if (childType == TYPE_MORE && moreViewHolder != null) {
            moreViewHolder.contentText.setText(R.string.expand_all);
            moreViewHolder.iconView.setImageResource(R.drawable.ic_open);
            moreViewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding sets the flag, so every task plus a trailing "pack up" row is
                    // shown after the redraw.
                    groups.get(groupPosition).isMore = true;
                    notifyDataSetChanged();
                }
            });
        }
        return resultView;
    }

    @Override
    public void onActivityItemClick(TaskBean bean) {
        if (taskListListener != null) {
            taskListListener.activityClick(bean);
        }
    }

    public void setTaskListListener(TaskListListener listener) {
        this.taskListListener = listener;
    }

    class GroupHolder {
        public TextView groupNameText;
        public View leftShapeView;
        public RecyclerView activityList;

        /**
         * Sets the group title and a colour bar by group type: type 2 and type 1 use colour
         * resources, and any other type uses a fixed red. A null group, as in the placeholder
         * case, leaves the views unchanged.
         */
        public void bind(TaskGroup group) {
            if (group != null) {
                groupNameText.setText(group.name);
                if (group.type == 2) {
                    leftShapeView.setBackgroundColor(MyApplication.getAppResources().getColor(R.color.FFBC00));
                } else if (group.type == 1) {
                    leftShapeView.setBackgroundColor(MyApplication.getAppResources().getColor(R.color.c2A8CFF));
                } else {
                    leftShapeView.setBackgroundColor(Color.parseColor("#f35566"));
                }
            }
        }
    }

    class MoreHolder {
        public TextView contentText;
        public ImageView iconView;
        public LinearLayout expandLayout;
    }

    class PackUpHolder {
        public TextView contentText;
        public LinearLayout expandLayout;
        public ImageView iconView;
    }

    class ChildHolder {
        public TextView descText;
        public TextView progressText;
        public TextView coinNumText;
        public ImageView logoView;
        public ImageView finishView;
        public ImageView flagView;
        public ImageView stateView;
        public View dividerView;
        public RoundRelativeLayout container;
        public TextView coinViewText;

        /**
         * Sets which views show for each task status. Status 0 and 1 show a "go" button only when
         * the task has a url. Status 2 shows a coin text to claim. Status 3 shows a disabled
         * finished icon. Any other status shows a disabled expired icon.
         */
        public void bind(TaskBean task) {
            // 2: 新 3: 热门
            if (task.recommended_type == 2) {
                flagView.setImageResource(R.drawable.ic_spc_task_new);
                flagView.setVisibility(View.VISIBLE);
            } else if (task.recommended_type == 3) {
                flagView.setImageResource(R.drawable.ic_spc_task_hot);
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }

            if (task.status == 0) {
                if (TextUtils.isEmpty(task.url)) {
                    stateView.setVisibility(View.GONE);
                    stateView.setEnabled(false);
                } else {
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setEnabled(true);
                    stateView.setImageResource(R.drawable.ic_task_goto);
                }
                coinViewText.setVisibility(View.GONE);
                finishView.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            } else if (task.status == 1) {
                if (TextUtils.isEmpty(task.url)) {
                    stateView.setVisibility(View.GONE);
                    stateView.setEnabled(false);
                } else {
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setEnabled(true);
                    stateView.setImageResource(R.drawable.ic_task_goto);
                }
                // Progress is hidden only when both levels are 0. Otherwise it reads, for example,
                // "2/5" for finish_level 2 and total_level 5.
                if (task.finish_level == 0 && task.total_level == 0) {
                    progressText.setVisibility(View.GONE);
                } else {
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(task.finish_level + "/" + task.total_level);
                }
                coinViewText.setVisibility(View.GONE);
                finishView.setVisibility(View.GONE);
            } else if (task.status == 2) {
                stateView.setVisibility(View.GONE);
                stateView.setEnabled(false);
                stateView.setImageResource(R.drawable.ic_task_finish);
                progressText.setVisibility(View.GONE);
                coinViewText.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.GONE);

                String balanceText = task.balance + "";
                // The font size depends on how long the raw balance text is: four or more
                // characters, such as "1000", use 14, and shorter values use 18.
                if (!TextUtils.isEmpty(balanceText) && balanceText.length() >= 4) {
                    coinViewText.setTextSize(14);
                } else {
                    coinViewText.setTextSize(18);
                }
                coinViewText.setText(task.balance + "");
            } else if (task.status == 3) {
                coinViewText.setVisibility(View.GONE);
                finishView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                stateView.setEnabled(false);
                stateView.setImageResource(R.drawable.ic_task_finish);
            } else {
                stateView.setVisibility(View.VISIBLE);
                stateView.setEnabled(false);
                stateView.setImageResource(R.drawable.ic_task_expired);
                progressText.setVisibility(View.GONE);
                coinViewText.setVisibility(View.GONE);
                finishView.setVisibility(View.GONE);
            }
            // Runs after every status branch, so this formatted value replaces the text set in the
            // status 2 branch.
            coinViewText.setText(CommonUtil.formatTwoDecimalsDown(task.balance));
            descText.setText(task.task_desc);
            // An empty balance_desc falls back to the formatted balance with a "+" prefix and "
            // SPC" suffix.
            if (TextUtils.isEmpty(task.balance_desc)) {
                coinNumText.setText("+" + CommonUtil.formatTwoDecimalsDown(task.balance) + " SPC");
            } else {
                coinNumText.setText(task.balance_desc);
            }
            ImageLoaderUtil.displayImage(task.task_icon, logoView);
        }
    }

    class ChildPlaceHolder {
        public View lineView;
        public View bgView;
    }

    /**
     * Copies the given groups into the held list, so later changes to the caller's list are not
     * seen until setGroups is called again.
     */
    public void setGroups(ArrayList<TaskGroup> values) {
        groups.clear();
        groups.addAll(values);
        notifyDataSetChanged();
    }

    public List<TaskGroup> getGroups() {
        return groups;
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Fast path: if the task at the given position has the same user_task_id, only that task is
     * updated. A position out of range or a different id falls back to a full search by id.
     */
    public void updateTaskStatus(int userTaskId, int status, int groupPosition, int childPosition) {
        if (groups.size() == 0) {
            return;
        }
        if (groups.size() == 0) {
            return;
        }
        if (groups.size() <= groupPosition) {
            updateStatusByUserTaskId(userTaskId, status);
            return;
        }
        TaskGroup taskGroup = groups.get(groupPosition);
        if (taskGroup.data.size() <= childPosition || taskGroup.data.size() == 0) {
            updateStatusByUserTaskId(userTaskId, status);
            return;
        }
        TaskBean task = taskGroup.data.get(childPosition);
        if (task.user_task_id == userTaskId) {
            task.status = status;
            notifyDataSetChanged();
        } else {
            updateStatusByUserTaskId(userTaskId, status);
        }
    }

    /**
     * Scans groups in order and updates only the first task whose user_task_id matches. It skips
     * null groups and groups with null or empty data, and redraws only when a match is found.
     */
    public void updateStatusByUserTaskId(int userTaskId, int status) {
        boolean isUpdate = false;
        for (int i = 0; i < groups.size(); ++i) {
            TaskGroup taskGroup = groups.get(i);
            if (taskGroup == null) {
                continue;
            }
            if (taskGroup.data == null || taskGroup.data.size() <= 0) {
                continue;
            }
            for (int j = 0; j < taskGroup.data.size(); j++) {
                TaskBean task = taskGroup.data.get(j);
                if (task.user_task_id == userTaskId) {
                    task.status = status;
                    notifyDataSetChanged();
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) {
                break;
            }
        }
    }

    /**
     * A no-op while no tracking listener is set.
     */
    private void reportTrack(String trackAction, String label) {
        if (trackListener != null) {
            trackListener.onTrackAction(trackAction, label);
        }
    }

    public void setTrackListener(OnTrackActionListener trackListener) {
        this.trackListener = trackListener;
    }
}
