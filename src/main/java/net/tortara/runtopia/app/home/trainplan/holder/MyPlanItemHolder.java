/*
 * Renders one plan-type tile from the row's TrainPlanTypeBean: name, description, background
 * drawable and an optional tag icon. initViews finds the views with findViewById, while the base
 * constructor still calls ButterKnife.bind. Warm-up and stretch tiles are recognised by comparing
 * the plan name with localized string resources. Clicking one of those logs an analytics event and
 * opens a video screen, and any other type opens the recommendation screen with its id and name.
 */
package net.tortara.runtopia.app.home.trainplan.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.bean.MyPlanBean;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MyPlanItemHolder extends BaseViewHolder {
    public ConstraintLayout backgroundLayout;
    public TextView typeNameView;
    public TextView descView;
    public TextView tipView;
    public ImageView tagIcon;
    public MyPlanItemHolder(View itemView) {
        super(itemView);
        // This runs after super, so itemView is already set. A field stays null if its id is
        // missing from the layout, and bindData would then throw.
        initViews();
    }


    private void initViews() {
        backgroundLayout = itemView.findViewById(R.id.ll_shoe_plan_bg);
        typeNameView = itemView.findViewById(R.id.tv_trainplan_typelist_typename);
        descView = itemView.findViewById(R.id.tv_trainplan_typelist_typedesc);
        tipView = itemView.findViewById(R.id.tv_ad_shoe_plan_tip);
        tagIcon = itemView.findViewById(R.id.iv_tranplan_type_list_tag);
    }

    @Override
    public void bindData(Object object) {
        // planType is used without a null check, so every item row must carry one.
        final TrainPlanTypeBean planType = ((MyPlanBean)object).getPlanType();
        // A null or empty name becomes "" rather than null. The description on the next line gets
        // the same treatment.
        typeNameView.setText(TextUtils.isEmpty(planType.getName())? "":planType.getName());
        descView.setText(TextUtils.isEmpty(planType.getDesc()) ? "" : planType.getDesc());
        // A drawable id of 0 removes the background rather than setting one.
        backgroundLayout.setBackgroundResource(planType.getDrawableId());

        final  String warmUpTitle =itemView.getContext().getString(R.string.train_warm_up_title);
        final  String stretchTitle = itemView.getContext().getString(R.string.train_stretch_title);
        // The match is on exact text in the current locale. A name that differs at all gets no tag
        // and, when clicked, opens the recommendation screen.
        if (warmUpTitle.equals(planType.getName())) {
            tagIcon.setVisibility(View.VISIBLE);
        } else if (stretchTitle.equals(planType.getName())) {
            tagIcon.setVisibility(View.VISIBLE);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
        // The listener captures planType and both titles as finals, so it uses the values from
        // this bind.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo =  MyApplication.getUserInfo();
                // With no logged-in user the event carries "0". Otherwise the numeric id is turned
                // into text by appending "".
                String userId = userInfo == null ? "0" : userInfo.getUser_id() + "";
                if (warmUpTitle.equals(planType.getName())) {//跑前热身
                    trackEvent(itemView.getContext(),"训练页","点击","跑前热身",userId);
                    VideoManager.openVideoPage(itemView.getContext());
                } else if (stretchTitle.equals(planType.getName())) {//跑后拉伸
                    trackEvent(itemView.getContext(),"训练页","点击","跑后拉伸",userId);
                    VideoManager.openVideoPlayer(itemView.getContext());
                } else {
                    TrainplanRecommendActivity.startWithTitle(itemView.getContext(), planType.getId(), planType.getName());
                }
            }
        });
    }

    /**
     * An event from a BaseCompatActivity context goes through that activity's trackAction. Any
     * other context sends straight to the flavor's analytics service, so each event takes exactly
     * one of the two paths.
     */
    public void trackEvent(Context _this,String... values){
        if (_this instanceof BaseCompatActivity) {
            ((BaseCompatActivity) _this).trackAction(values);
        }else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(values);
        }
    }
}
