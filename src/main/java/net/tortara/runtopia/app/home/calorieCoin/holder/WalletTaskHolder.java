/*
 * Binds a task-entry card from a WalletItem: image and title, separator and top views chosen by
 * location type, and a slogan with quotation marks for card type 1. A click routes by card type.
 * Type 1 opens TaskDetailActivity with a training-plan bean and task extras, 2 opens the URL from
 * a banner bean, 3 opens MyRunTestActivity, and any other type does nothing.
 */
package net.tortara.runtopia.app.home.calorieCoin.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import net.tortara.R;
import net.tortara.runtopia.app.home.activity.TaskDetailActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.taskCard.model.bean.BannerBean;
import net.tortara.runtopia.app.user.activity.MyRunTestActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanDailyInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Function：任务入口
 */

public class WalletTaskHolder extends BaseHolder {
    public ImageView taskImage;
    public TextView taskTitle;
    public View taskLine;
    public View topView;
    public View leftQuotation;
    public View rightQuotation;
    public TextView cardTitle;

    public WalletTaskHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews() {
        taskImage = (ImageView) itemView.findViewById(R.id.task_image);
        taskTitle = (TextView) itemView.findViewById(R.id.task_title);
        taskLine = itemView.findViewById(R.id.task_line);
        this.topView = itemView.findViewById(R.id.task_top);
        leftQuotation = itemView.findViewById(R.id.left_quotation);
        rightQuotation = itemView.findViewById(R.id.right_quotation);
        cardTitle = (TextView) itemView.findViewById(R.id.task_card_title);
    }

    @Override
    public void bindData(Object o) {
        final WalletItem item = (WalletItem) o;
        Glide.with(MyApplication.getInstance()).load(item.getPic()).into(taskImage);
        taskTitle.setText(item.getTitle());
        // Location type 1 shows both the top view and the line, 2 hides both, and any other value
        // shows only the line.
        if (item.getLocation_type() == 2) {
            taskLine.setVisibility(View.GONE);
        } else {
            taskLine.setVisibility(View.VISIBLE);
        }
        if (item.getLocation_type() == 1) {
            this.topView.setVisibility(View.VISIBLE);
        } else {
            this.topView.setVisibility(View.GONE);
        }
        // Non-training cards hide the slogan views, which recycled holders need after binding a
        // type 1 card.
        if (item.getCard_type() == 1) { //训练卡片
            leftQuotation.setVisibility(View.VISIBLE);
            rightQuotation.setVisibility(View.VISIBLE);
            cardTitle.setVisibility(View.VISIBLE);
            cardTitle.setText(item.getSlogan());
        } else {
            leftQuotation.setVisibility(View.GONE);
            rightQuotation.setVisibility(View.GONE);
            cardTitle.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getCard_type() == 1) {
                    Intent intent = new Intent(itemView.getContext(), TaskDetailActivity.class);
                    Gson gson = new Gson();
                    // The untyped content is converted by serializing it to JSON and parsing it
                    // back as the target class; the bean then gets the item's task data id set on
                    // it.
                    TrainPlanDailyInfo taskBean = gson.fromJson(gson.toJson(item.getContent()), TrainPlanDailyInfo.class);
                    taskBean.setTaskID(item.getTask_data_id());
                    // Extras are keyed by these literal strings, which the started activity must
                    // use to read them.
                    intent.putExtra("task_detail", taskBean);
                    intent.putExtra("task_reward", item.getTask_reward());
                    intent.putExtra("task_id", item.getTask_data_id());
                    intent.putExtra("task_status", item.getTask_status());
                    itemView.getContext().startActivity(intent);
                } else if (item.getCard_type() == 2) {
                    Gson gson = new Gson();
                    BannerBean bannerBean = gson.fromJson(gson.toJson(item.getContent()), BannerBean.class);
                    // Type 2 uses the same JSON round trip to get a banner bean, then opens its
                    // URL with the item's title and product image.
                    Intent intent = CommonUtil.buildIntentFromUrl(itemView.getContext(), bannerBean.getUrl(), item.getTitle(), item.getProduct_image());
                    itemView.getContext().startActivity(intent);
                } else if (item.getCard_type() == 3) {
                    MyRunTestActivity.startActivity(itemView.getContext(), 3);
                }
            }
        });
    }
}
