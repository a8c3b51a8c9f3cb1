/*
 * Builds the training-type list. updateTypeList takes the type beans and adds a warm-up row at the
 * front, a stretch row second and a recommend row at the end, then redraws. Every row uses the
 * same layout and a TrainViewHolder. onBindViewHolder gives every row except the last a background
 * image by position, and bind then takes one of two paths. The last row opens the type-list screen
 * and can be hidden through showExtra. The other rows open a warm-up video, a stretch video or a
 * recommended plan, and the two video rows log an analytics event.
 */
package net.tortara.runtopia.app.home.trainplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanTypeListActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 训练类型列表数据适配器
 */
public class TrainItemAdapter extends RecyclerView.Adapter {
    public static final int TYPE_HEADER = 1;
    public static final String EMPTY_TEXT = "";
    public static final int TYPE_ITEM = 2;
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * This is the same list object the caller passed to updateTypeList, and the extra rows are
     * inserted into it directly.
     */
    public List<TrainPlanTypeBean> typeList;
    /**
     * Only the last row reads this flag: when it is false, that row's view is set to GONE.
     */
    public boolean showExtra = true;

    /**
     * Images are indexed by position, so the warm-up and stretch images match rows 0 and 1, which
     * updateTypeList inserts there. Ordinary plan types start at type_1 from row 2.
     */
    public int[] drawableIds = {
            R.drawable.pic_trainplan_type_wam_up,
            R.drawable.pic_trainplan_type_stretch,
            R.drawable.pic_trainplan_type_1,
            R.drawable.pic_trainplan_type_2,
            R.drawable.pic_trainplan_type_3,
            R.drawable.pic_trainplan_type_4,
            R.drawable.pic_trainplan_type_5,
            R.drawable.pic_trainplan_type_6,
            R.drawable.pic_trainplan_type_7};

    public Context context;

    public TrainItemAdapter(Context context){
        this.context = context;
    }

    /***
     * 添加热身和拉伸
     * @param types
     */
    public void updateTypeList(List<TrainPlanTypeBean> types, boolean isShowExtra){
        // A null list is stored as it is and only triggers a redraw, which gives zero rows.
        this.typeList = types;
        this.showExtra = isShowExtra;

        // If the first bean already has this title, the extra rows were added earlier, so the
        // method only redraws. This keeps repeated calls with the same list from adding them
        // twice.
        String warmup_title = context.getString(R.string.train_warm_up_title);

        //判断是否已经添加了
        if(types == null || types.size() <=0){
            if(types == null){
                notifyDataSetChanged();
                return;
            }
        }else{
            TrainPlanTypeBean firstType = types.get(0);
            // When the first element is null or the warm-up title is empty, the check cannot be
            // made, so the rows are added anyway.
            if(firstType == null || TextUtils.isEmpty(warmup_title)){

            }else if(warmup_title.equals(firstType.getName())){
                //已经添加
                notifyDataSetChanged();
                return;
            }
        }

        //末尾追加一项
        TrainPlanTypeBean recomend = new TrainPlanTypeBean();
        // An empty, non-null list also reaches this point and ends up with three rows: warm-up,
        // stretch and recommend.
        recomend.setName(context.getString(R.string.train_plan_home_typename_three));
        recomend.setDesc(context.getString(R.string.train_plan_home_typedesc_three));
        // The recommend row is appended before the two front insertions, so it stays last.
        // onBindViewHolder and bind both pick it out by that position.
        typeList.add(recomend);

        //添加热身
        TrainPlanTypeBean warmup = new TrainPlanTypeBean();
        warmup.setName(context.getString(R.string.train_warm_up_title));
        warmup.setDesc(context.getString(R.string.train_warm_up_sub_title));
        typeList.add(0, warmup);

        //添加拉伸
        TrainPlanTypeBean stretch = new TrainPlanTypeBean();
        stretch.setName(context.getString(R.string.train_stretch_title));
        stretch.setDesc(context.getString(R.string.train_stretch_sub_title));
        // Example: a list of three server types becomes warm-up, stretch, the three types, then
        // recommend, which is six rows.
        typeList.add(1, stretch);

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        if(typeList == null){
            return 0;
        }
        return typeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the default type 0, so onCreateViewHolder ignores viewType and always
        // builds a TrainViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //训练计划图标
        if(position != typeList.size() - 1){
            // With six rows, positions 0 to 4 get warm_up, stretch, type_1, type_2 and type_3.
            // Position 5, the recommend row, is skipped because bind sets its background itself.
            // The index wraps after nine rows, so position 9 would get the warm-up image again.
            typeList.get(position).setDrawableId(drawableIds[position % drawableIds.length]);
        }
        ((TrainViewHolder)holder).bind(typeList.get(position), position, typeList.size(), showExtra);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_typelist_item, parent, false);
        return new TrainItemAdapter.TrainViewHolder(view);
    }

    public static class TrainViewHolder extends RecyclerView.ViewHolder {

        public int[] shadowColors = new int[] {
                0x32000000,
                0x64000000,
                0x96000000,
                0xC8000000,
                0xFF000000,
        };
        public final ConstraintLayout bgLayout;
        public final TextView typeNameView;
        public final TextView typeDescView;
        public final TextView tipView;
        public final ImageView tagImage, vipImage;
        public View contentView;

        public TrainViewHolder(@NonNull View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.ll_shoe_plan_bg);
            typeNameView = itemView.findViewById(R.id.tv_trainplan_typelist_typename);
            typeDescView = itemView.findViewById(R.id.tv_trainplan_typelist_typedesc);
            tipView = itemView.findViewById(R.id.tv_ad_shoe_plan_tip);
            tagImage = itemView.findViewById(R.id.iv_tranplan_type_list_tag);
            vipImage = itemView.findViewById(R.id.iv_vip);
            contentView = itemView;
        }

        public void bind(final TrainPlanTypeBean typeBean, int pos, int totalSize, boolean showExtra){
            // The path is chosen by position, not by the bean's content. The last row is the
            // recommend entry only because updateTypeList appends it last.
            if(pos == totalSize - 1){
                bgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrainplanTypeListActivity.startActivity(itemView.getContext(), 2);
                    }
                });
                typeNameView.setText(TextUtils.isEmpty(typeBean.getName()) ? "" : typeBean.getName());
                typeDescView.setText(TextUtils.isEmpty(typeBean.getDesc()) ? "" : typeBean.getDesc());

                // The background is set at once from the resource and then also loaded into the
                // same view through GlideLoaderUtil.
                bgLayout.setBackgroundResource(R.drawable.pic_trainplan_type_6);
                GlideLoaderUtil.getInstance().loadBackgroundResource(itemView.getContext(), R.drawable.pic_trainplan_type_6, bgLayout, 10);
                // Visibility is set both ways because a recycled holder may have been hidden
                // before.
                if(showExtra){
                    contentView.setVisibility(View.VISIBLE);
                }else{
                    contentView.setVisibility(View.GONE);
                }
            }else{
                //热身、拉伸显示特定的图标
                String warmup_title = itemView.getContext().getString(R.string.train_warm_up_title);
                String stretch_title = itemView.getContext().getString(R.string.train_stretch_title);
                if(warmup_title.equals(typeBean.getName())){
                    //热身标签图标
                    tagImage.setVisibility(View.VISIBLE);
                    vipImage.setVisibility(View.GONE);
                }else if(stretch_title.equals(typeBean.getName())){
                    //拉伸标签图标
                    tagImage.setVisibility(View.VISIBLE);
                    vipImage.setVisibility(View.GONE);
                }else{
                    tagImage.setVisibility(View.GONE);
                    vipImage.setVisibility(View.VISIBLE);
                }

                bgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is used only by the recommended-plan branch. The warm-up and
                        // stretch beans are created without setting an id.
                        long id = typeBean.getId();
                        UserInfo userInfo = MyApplication.getUserInfo();
                        String user_id;
                        // Without a logged-in user, the event is sent with user id "0".
                        if (userInfo == null) {
                            user_id = "0";
                        } else {
                            user_id = userInfo.getUser_id() + "";
                        }

                        if(warmup_title.equals(typeBean.getName())){
                            trackEvent(itemView.getContext(), "训练页", "点击", "跑前热身", user_id);
                            //跳转到视频热身页
                            VideoManager.openVideoPage(itemView.getContext());
                        }else if(stretch_title.equals(typeBean.getName())){
                            trackEvent(itemView.getContext(), "训练页", "点击", "跑后拉伸", user_id);
                            //跳转到视频拉伸页
                            VideoManager.openVideoPlayer(itemView.getContext());
                        }else{
                            // Any other row opens the recommended plans for this type, passing its
                            // id and its name as the title.
                            TrainplanRecommendActivity.startWithTitle(itemView.getContext(), id, typeBean.getName());
                        }

                    }
                });
                typeNameView.setText(TextUtils.isEmpty(typeBean.getName()) ? "" : typeBean.getName());
                typeDescView.setText(TextUtils.isEmpty(typeBean.getDesc()) ? "" : typeBean.getDesc());
                // This uses the id that onBindViewHolder stored just before calling bind, so those
                // two steps must run in that order.
                bgLayout.setBackgroundResource(typeBean.getDrawableId());
                // Visibility is reset because a recycled holder may have been the hidden recommend
                // row.
                contentView.setVisibility(View.VISIBLE);
            }

            // The cast requires bgLayout's parent in the row layout to be a LinearLayout. The
            // first row gets a 10dp top margin and every other row gets 5dp.
            if(pos == 0){
                ((LinearLayout.LayoutParams)bgLayout.getLayoutParams()).topMargin = CommonUtil.dpToPxRounded(itemView.getContext(), 10.0F);
            }else{
                ((LinearLayout.LayoutParams)bgLayout.getLayoutParams()).topMargin = CommonUtil.dpToPxRounded(itemView.getContext(), 5.0F);
            }
        }
        /**
         * Sends the key-value strings through the hosting activity when it is a
         * BaseCompatActivity, and otherwise through the analytics service from FlavorsProxy.
         */
        public void trackEvent(Context context, String... keyValue){
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).trackAction(keyValue);
            } else {
                FlavorsProxy.getInstance().getAnalyticsService().sendEvent(keyValue);
            }
        }

    }

}
