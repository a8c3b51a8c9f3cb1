/*
 * Feeds a RecyclerView that shows one body-fat-scale result. The rows are a header with score,
 * muscle mass, weight and fat rate, then a comparison sentence, a body-type card, and one row per
 * body element. If the current result or its element list is null, the list shrinks to the header,
 * filled from historyBean, plus an error row with a refresh button. sortItems reorders the
 * elements so that rows with healthy 0 come first. getItemViewType, getItemCount and
 * onBindViewHolder all assume three fixed rows before the elements, at offset 3.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBodyTypeActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.widget.BfsResultItemLayout;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class BfsResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * A null bean or a null element list switches every method into history mode: header plus
     * error row.
     */
    public BfsResultBean bfsResultBean;
    /**
     * Supplies the header values only while bfsResultBean or its element list is null.
     */
    public BfsHistoryListBean.BfsHistoryBean historyBean;
    /**
     * True when CommonUtil.getUnitPreference returns 1. It picks the lb labels over kg in
     * setValueForUnit and getValueText.
     */
    public boolean isEnglish;

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder. No other value
     * is ever produced.
     */
    public static final int ITEM_HEADER = 1;
    public static final int ITEM_COMPARE = 2;
    public static final int ITEM_COMPOSITION = 3;
    public static final int ITEM_DATA = 4;
    public static final int ITEM_ERROR = 5;

    // 第一个healthy为0的位置
    public int hasStartHealthyPos = -1;
    // 第一个healthy不为0的位置
    public int hasStartUnHealthyPos = -1;
    // healthy为0的条目数量，也是下一个待优化条目的插入位置
    public int lastUnHealthyIndex;

    /**
     * Copied into each data row's item layout when the holder is created, not when the row is
     * bound.
     */
    public BfsResultItemLayout.OnExpandListener expandListener;
    public View.OnClickListener onRefreshClickListener;

    public BfsResultAdapter(Context context, BfsResultBean bean, BfsHistoryListBean.BfsHistoryBean historyBean) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        bfsResultBean = bean;
        this.historyBean = historyBean;
        // The unit preference is read once here, so a later change of preference does not reach an
        // existing adapter.
        isEnglish = CommonUtil.getUnitPreference(context) == 1;
        // bfsResultBean must be assigned first, because sortItems writes the reordered list into
        // that field rather than into its argument.
        sortItems(bean);
    }


    /**
     * Positions 0, 1 and 2 are the header, compare and composition rows, and every later position
     * is an element row. In history mode, only position 0 is a header and everything else is an
     * error row.
     */
    @Override
    public int getItemViewType(int position) {
        if (bfsResultBean == null || bfsResultBean.getBody_element_list() == null) {
            if (position == 0) {
                return ITEM_HEADER;
            } else {
                return ITEM_ERROR;
            }
        } else {
            switch (position) {
                case 0:
                    return ITEM_HEADER;
                case 1:
                    return ITEM_COMPARE;
                case 2:
                    return ITEM_COMPOSITION;
                default:
                    // 3之后的数据
                    return ITEM_DATA;

            }
        }
    }

    /**
     * 需要比较的明细
     *
     * @param type 肌肉量 1   脂肪率 2
     * @return 对应的明细
     */
    private double getValue(int type) {
        if (bfsResultBean != null && bfsResultBean.getBody_element_list() != null) {
            for (int i = 0; i < bfsResultBean.getBody_element_list().size(); i++) {
                BfsResultBean.BfsResultItemBean item = bfsResultBean.getBody_element_list().get(i);

                // Keys are matched against localized string resources, so element keys must use
                // the app's current language. The first matching element wins. A type other than 1
                // or 2 matches nothing and returns 0.
                if (type == 1 && item.getKey().equals(context.getResources().getString(R.string.Muscle_mass))) {
                    return item.getValue();
                } else if (type == 2 && item.getKey().equals(context.getResources().getString(R.string.Bfs_zfl))) {
                    return item.getValue();
                }
            }
        }
        // Also returned when there is no list or no key matches, so a missing element shows as 0
        // in the header.
        return 0;
    }

    /**
     * 返回带对应单位的数值文本
     */
    private String getValueText(double value, String key) {
        // Picks a suffix by comparing the key with localized resource strings: mass keys get lb or
        // kg, rate keys get %, basal metabolism gets the kcal string, body age gets the age
        // string, and any other key gets no suffix.
        Resources resource = context.getResources();
        if (resource.getString(R.string.Muscle_mass).equals(key) || resource.getString(R.string.Bone_mass).equals(key)
                || resource.getString(R.string.Fat_mass).equals(key) || resource.getString(R.string.Degrease_weight).equals(key)) {
            // Only the label follows isEnglish; the number is formatted as passed, with no
            // conversion here.
            return isEnglish ? CalculationUtils.formatOneDecimal(value) + "lb" : CalculationUtils.formatOneDecimal(value) + "kg";
        } else if (resource.getString(R.string.Bfs_zfl).equals(key) || resource.getString(R.string.Subcutaneous_fat_rate).equals(key)
                || resource.getString(R.string.Moisture_rate).equals(key) || resource.getString(R.string.Body_protein).equals(key)
                || resource.getString(R.string.Rate_of_skeletal_muscle).equals(key)) {
            return CalculationUtils.formatOneDecimal(value) + "%";
        } else if (resource.getString(R.string.Basal_metabolism).equals(key)) {
            return CalculationUtils.formatOneDecimal(value) + context.getResources().getString(R.string.Bfs_unit_kcal);
        } else if (resource.getString(R.string.Body_age).equals(key)) {
            return CalculationUtils.formatOneDecimal(value) + context.getResources().getString(R.string.age);
        } else {
            return CalculationUtils.formatOneDecimal(value);
        }

    }

    /**
     * 设置对值和单位赋值
     */
    private void setValueForUnit(TextView tv, TextView unitTv, double value) {
        // Either view may be null and is then skipped. The unit is always lb or kg, so use this
        // only for mass values.
        if (tv != null) {
            tv.setText(CalculationUtils.formatOneDecimal(value));
        }

        if (unitTv != null) {
            unitTv.setText(isEnglish ? "lb" : "kg");
        }

    }

    /**
     * 将我的数据按Healthy值排序，0为待优化的排在前面，其余为合格的
     */
    private void sortItems(BfsResultBean bean) {
        // A null bean or null list leaves the order and lastUnHealthyIndex untouched.
        if (bean != null && bean.getBody_element_list() != null) {
            lastUnHealthyIndex = 0;
            List<BfsResultBean.BfsResultItemBean> list = new ArrayList<>();
            for (int i = 0; i < bean.getBody_element_list().size(); i++) {
                BfsResultBean.BfsResultItemBean item = bean.getBody_element_list().get(i);
                if (item.getHealthy() == 0) {
                    // Inserting healthy-0 items at lastUnHealthyIndex keeps their original order
                    // ahead of the rest. For example, with healthy values A=1, B=0, C=2, D=0, B
                    // goes to index 0 and D to index 1, giving B, D, A, C with lastUnHealthyIndex
                    // 2.
                    list.add(lastUnHealthyIndex, item);
                    lastUnHealthyIndex++;
                } else {
                    list.add(item);
                }
            }
            // The reordered list replaces the one held by bfsResultBean, so position arithmetic
            // elsewhere sees the sorted order.
            bfsResultBean.setBody_element_list(list);
        }
    }


    @Override
    public int getItemCount() {
        // With a list, three fixed rows come before the elements: 10 elements give 13 rows, and
        // positions 3 to 12 map to list indices 0 to 9. Without one, the count is always 2: the
        // header and the error row.
        return bfsResultBean == null || bfsResultBean.getBody_element_list() == null ? 2 : bfsResultBean.getBody_element_list().size() + 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {
            case ITEM_HEADER:
                view = inflater.inflate(R.layout.item_bfs_result_header, parent, false);
                return new ViewHolderHeader(view);
            case ITEM_COMPARE:
                view = inflater.inflate(R.layout.item_bfs_result_compare, parent, false);
                return new ViewHolderCompare(view);
            case ITEM_COMPOSITION:
                view = inflater.inflate(R.layout.item_bfs_result_composition, parent, false);
                ViewHolderComposition vhComposition = new ViewHolderComposition(view);
                // The click reads bfsResultBean when it happens, so a result set later with
                // setBfsResultBean opens with its body type.
                vhComposition.layoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bfsResultBean == null) {
                            return;
                        }
                        BfsBodyTypeActivity.openActivity(context, bfsResultBean.getBody_type());
                    }
                });
                return vhComposition;
            case ITEM_DATA:
                view = inflater.inflate(R.layout.item_bfs_result_data, parent, false);
                ViewHolderNormal vhNormal = new ViewHolderNormal(view);
                // The listener is copied at creation, so setOnExpandListener must run before these
                // rows are first laid out; rows created earlier keep the old value.
                vhNormal.itemLayout.setOnExpandListener(expandListener);
                return vhNormal;
            case ITEM_ERROR:
                view = inflater.inflate(R.layout.item_bfs_result_error, parent, false);
                ViewHolderError holderError = new ViewHolderError(view);
                // As with the expand listener, setOnRefreshClickListener only reaches error rows
                // created after it is called.
                holderError.rtvRefresh.setOnClickListener(onRefreshClickListener);
                return holderError;
            default:
                break;
        }
        // Reached only for a view type outside the five constants, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on position, so each branch assumes the row
        // layout getItemViewType chose for that position.
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader vh = (ViewHolderHeader) holder;
            // Uses the same null test as getItemViewType and getItemCount, so the header's mode
            // matches the rest of the list.
            boolean isHistoryMode = bfsResultBean == null || bfsResultBean.getBody_element_list() == null;

            if (isHistoryMode) {

                // With no historyBean in history mode, the header keeps whatever text its views
                // already hold.
                if (historyBean != null) {
                    vh.tvScore.setText(historyBean.getBody_score());
                    vh.tvZfl.setText(CalculationUtils.formatOneDecimal(historyBean.getFat_rate()));
                    if (isEnglish) {
                        // For pounds, the history values are converted with
                        // formatPoundsOneDecimal, then parsed back to a double so setValueForUnit
                        // can format them and add the lb label.
                        String jrlValue = CommonUtil.formatPoundsOneDecimal((float) historyBean.getMuscle_mass());
                        setValueForUnit(vh.tvJrl, vh.tvJrlUnit, Double.parseDouble(jrlValue));
                        String tzValue = CommonUtil.formatPoundsOneDecimal((float) historyBean.getWeight());
                        setValueForUnit(vh.tvTz, vh.tvTzUnit, Double.parseDouble(tzValue));
                    } else {
                        setValueForUnit(vh.tvJrl, vh.tvJrlUnit, historyBean.getMuscle_mass());
                        setValueForUnit(vh.tvTz, vh.tvTzUnit, historyBean.getWeight());
                    }
                }

            }

            //如果是本次测量结果显示以下内容
            if (!isHistoryMode) {
                // In current-result mode, muscle mass and fat rate come from the element list
                // through getValue, and weight from the bean itself; values are passed to
                // setValueForUnit without conversion.
                vh.tvScore.setText(bfsResultBean.getBody_score());
                setValueForUnit(vh.tvJrl, vh.tvJrlUnit, getValue(1));
                setValueForUnit(vh.tvTz, vh.tvTzUnit, bfsResultBean.getWeight());
                vh.tvZfl.setText(CalculationUtils.formatOneDecimal(getValue(2)));
            }

        } else if (holder instanceof ViewHolderCompare) {
            ViewHolderCompare vh = (ViewHolderCompare) holder;
            if (bfsResultBean != null) {
                // The rate and the weight change are formatted the same way as the description
                // text, so indexOf can find them. The absolute value is used so that a negative
                // change is searched for without its sign.
                String profix = CalculationUtils.formatOneDecimal(bfsResultBean.getDefeat_rate());
                String suffix = CalculationUtils.formatOneDecimal(Math.abs(bfsResultBean.getWeight_increment()));
                String text = bfsResultBean.getDefeat_description();
                int profixIndex = text.indexOf(profix);
                // Each colored span runs past the found number: one character after the rate and
                // two after the weight change. For example, a rate text of length 4 found at index
                // 10 is colored from 10 up to, but not including, 15.
                int profixIndexEnd = profixIndex + profix.length() + 1;
                int suffixIndex = text.indexOf(suffix);
                int suffixIndexEnd = suffixIndex + suffix.length() + 2;
                int color = Color.parseColor("#ff3a5c");

                // Four cases cover which of the two numbers were found. Only the found ones are
                // colored, and if neither is found the plain text is shown.
                if (profixIndex == -1 && suffixIndex == -1) {
                    vh.tvDes.setText(text);
                } else if (profixIndex == -1 && suffixIndex != -1) {
                    SpannableString ss = new SpannableString(text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    ss.setSpan(colorSpan, suffixIndex, suffixIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    vh.tvDes.setText(ss);
                } else if (profixIndex != -1 && suffixIndex == -1) {
                    SpannableString ss = new SpannableString(text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    ss.setSpan(colorSpan, profixIndex, profixIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    vh.tvDes.setText(ss);
                } else {
                    SpannableString ss = new SpannableString(text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    // A separate span object is needed for the second range, because setting the
                    // same span again would move it instead of adding a second highlight.
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color);
                    ss.setSpan(colorSpan, profixIndex, profixIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(colorSpan2, suffixIndex, suffixIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    vh.tvDes.setText(ss);
                }
            }

        } else if (holder instanceof ViewHolderComposition) {
            ViewHolderComposition vh = (ViewHolderComposition) holder;
            if (bfsResultBean != null) {
                vh.tvDes.setText(bfsResultBean.getBody_description());
            }

            // Body types outside 1..9 fall back to index 1. The image and name arrays are read at
            // index - 1, so type 1 uses their first entry.
            int index = 1;
            if (bfsResultBean.getBody_type() >= 1 && bfsResultBean.getBody_type() <= 9) {
                index = bfsResultBean.getBody_type();
            }

            vh.ivBodyType.setImageResource(BfsBodyTypeActivity.imgRes[index - 1]);
            vh.tvBodyType.setText(BfsBodyTypeActivity.strRes[index - 1]);
        } else if (holder instanceof ViewHolderNormal) {
            ViewHolderNormal vh = (ViewHolderNormal) holder;
            // Element rows start at position 3, so subtracting 3 gives the index in the sorted
            // element list.
            BfsResultBean.BfsResultItemBean item = bfsResultBean.getBody_element_list().get(position - 3);
            // Each group's header (space, title, line) shows only at the first position bound in
            // that group. hasStartHealthyPos and hasStartUnHealthyPos are set on the first bind,
            // or from the sorted list when a new result is set. Visibility is set both ways on
            // every bind because holders are recycled.
            if (item.getHealthy() == 0) {
                if (hasStartHealthyPos == -1) {
                    hasStartHealthyPos = position;
                }

                vh.vSpace.setVisibility(position == hasStartHealthyPos ? View.VISIBLE : View.GONE);
                vh.tvGroupName.setVisibility(position == hasStartHealthyPos ? View.VISIBLE : View.GONE);
                vh.vline.setVisibility(position == hasStartHealthyPos ? View.VISIBLE : View.GONE);

                vh.tvGroupName.setText(R.string.Data_to_be_improved);
            } else {
                if (hasStartUnHealthyPos == -1) {
                    hasStartUnHealthyPos = position;
                }

                vh.vSpace.setVisibility(position == hasStartUnHealthyPos ? View.VISIBLE : View.GONE);
                vh.tvGroupName.setVisibility(position == hasStartUnHealthyPos ? View.VISIBLE : View.GONE);
                vh.vline.setVisibility(position == hasStartUnHealthyPos ? View.VISIBLE : View.GONE);

                vh.tvGroupName.setText(R.string.Health_data);

            }

            vh.itemLayout.bindObject(item);
            vh.itemLayout.loadIcon(item.getIcon());
            vh.itemLayout.setTitleText(item.getKey() + " " + getValueText(item.getValue(), item.getKey()));

            // The level badge shows only when all_stage has an entry at current_stage; otherwise
            // it is hidden, so a recycled row does not keep an old badge.
            if (item.getAll_stage() != null && item.getAll_stage().size() > item.getCurrent_stage()) {
                vh.itemLayout.setRtvLevelVisiable(true);
                vh.itemLayout.setRtvLevel(item.getAll_stage().get(item.getCurrent_stage()).getText());
                vh.itemLayout.setRtvLevelColor(item.getAll_stage().get(item.getCurrent_stage()).getColor());
            } else {
                vh.itemLayout.setRtvLevelVisiable(false);
            }

            vh.itemLayout.setDetailsDes(item.getText());
            vh.itemLayout.setChart(item.getAll_stage(), item.getValue());
            // Expansion state comes from the item each time, so a recycled row shows the state of
            // the item it now holds.
            vh.itemLayout.setDetailsVisiable(item.isExpand());
            vh.itemLayout.setArrowRotate();
        }
    }


    /**
     * 正常的每一项布局
     */
    class ViewHolderNormal extends RecyclerView.ViewHolder {
        /**
         * The group header views, vline, tvGroupName and vSpace, are shown only on the first row
         * of each group; onBindViewHolder toggles them.
         */
        @Bind(R.id.v_line)
        public View vline;
        @Bind(R.id.layout_data_item)
        public BfsResultItemLayout itemLayout;
        @Bind(R.id.tv_group_name)
        public TextView tvGroupName;
        @Bind(R.id.v_space)
        public View vSpace;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the matching ViewBinder. onCreateViewHolder reads
            // itemLayout right after construction, so it must be filled here.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * 体成分布局
     */
    class ViewHolderComposition extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_des)
        public TextView tvDes;
        @Bind(R.id.layout_contaier)
        public ConstraintLayout layoutContainer;
        @Bind(R.id.tv_name)
        public TextView tvBodyType;
        @Bind(R.id.iv_type)
        public ImageView ivBodyType;

        public ViewHolderComposition(View itemView) {
            super(itemView);
            // After binding, layoutContainer is non-null, and onCreateViewHolder attaches the
            // body-type click to it.
            ButterKnife.bind(this, itemView);

        }
    }


    /**
     * 对比的布局
     */
    class ViewHolderCompare extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_des)
        public TextView tvDes;

        public ViewHolderCompare(View itemView) {
            super(itemView);
            // Only the description view is bound; onBindViewHolder sets its text with the
            // highlighted numbers.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 头部布局
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_score)
        public TextView tvScore;
        @Bind(R.id.tv_result_jrl)
        public TextView tvJrlDes;
        @Bind(R.id.tv_result_tz)
        public TextView tvTzDes;
        @Bind(R.id.tv_result_zfl)
        public TextView tvZflDes;
        @Bind(R.id.tv_result_jrl_value)
        public TextView tvJrl;
        @Bind(R.id.tv_result_tz_value)
        public TextView tvTz;
        @Bind(R.id.tv_result_zfl_value)
        public TextView tvZfl;
        @Bind(R.id.tv_result_jrl_unit)
        public TextView tvJrlUnit;
        @Bind(R.id.tv_result_tz_unit)
        public TextView tvTzUnit;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The font is loaded from assets each time a header holder is created and applied only
            // to the score and the three value views, not to labels or units.
            Typeface typeFace = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Runtopia00.ttf");
            tvScore.setTypeface(typeFace);
            tvJrl.setTypeface(typeFace);
            tvTz.setTypeface(typeFace);
            tvZfl.setTypeface(typeFace);
        }
    }

    class ViewHolderError extends RecyclerView.ViewHolder {
        @Bind(R.id.rtv_refresh)
        public RoundTextView rtvRefresh;

        public ViewHolderError(View itemView) {
            super(itemView);
            // rtvRefresh is ready once this returns, and onCreateViewHolder then attaches the
            // refresh listener to it.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the result, sorts it, precomputes where each group's header row goes, then redraws
     * the whole list.
     */
    public void setBfsResultBean(BfsResultBean newBean) {
        this.bfsResultBean = newBean;
        sortItems(bfsResultBean);
        // Healthy-0 rows start right after the three fixed rows, at position 3, when at least one
        // exists. The rest start after them: with 4 such rows, the headers go at positions 3 and
        // 7. With none, the first group gets no header and the second starts at 3.
        hasStartHealthyPos = lastUnHealthyIndex > 0 ? 3 : -1;
        hasStartUnHealthyPos = 3 + lastUnHealthyIndex;
        // A full refresh is used because the row count and the order can both change with a new
        // result.
        notifyDataSetChanged();
    }

    /**
     * Must be called before the list creates its data rows; holders that already exist keep the
     * listener they were built with.
     */
    public void setOnExpandListener(BfsResultItemLayout.OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Must be called before the error row is created; the listener is read only in
     * onCreateViewHolder.
     */
    public void setOnRefreshClickListener(View.OnClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }
}
