/*
 * Builds the view for one card in a task-card list from a CardItemBean. The constructor inflates
 * the layout, finds the child views, fills the image and title, then attaches a click handler, in
 * that order because each step reads fields set by the one before. Cards of type 2 are treated as
 * banners: they show their own title and open a URL taken from the card's content. Every other
 * type shows a fixed question title and opens MyRunTestActivity with the argument 3. Banner clicks
 * are reported through the activity when it is a BaseCompatActivity, otherwise through the
 * flavor's analytics service.
 */
package net.tortara.runtopia.app.home.wight;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;

import net.tortara.R;
import net.tortara.runtopia.app.home.taskCard.model.bean.BannerBean;
import net.tortara.runtopia.app.home.taskCard.model.bean.CardItemBean;
import net.tortara.runtopia.app.user.activity.MyRunTestActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class TaskCardAdapterAdView {

    public View rootView;


    public View content;
    public ImageView titleImage;
    public TextView adTitle;
    public Context context;


    public CardItemBean cardItem;

    public TaskCardAdapterAdView(Context parent, ViewGroup root, CardItemBean cardItemBean) {
        super();
        context = parent;
        cardItem = cardItemBean;
        // attachToRoot is false, so the view is not added to root; the caller must place getView()
        // into a parent itself.
        rootView = LayoutInflater.from(root.getContext()).inflate(R.layout.task_card_adapter_ad_item, root, false);
        findViews();
        bindData();
        setClickListener();

    }


    private void setClickListener() {
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // The content is serialised to JSON so it can be read back below as a BannerBean,
                // whatever object type getContent returns.
                String gj = gson.toJson(cardItem.getContent());

                if (isBannerCard()) {
                    // Any failure in parsing, building the intent or starting the activity is
                    // caught and only printed, so the click then does nothing visible.
                    try {
                        // The event's last argument is the card's data id as text.
                        trackEvent(context,"banner卡片","点击",String.valueOf(cardItem.getData_id()));
                        BannerBean bannerBean = gson.fromJson(gj, BannerBean.class);
                        Intent intent = CommonUtil.buildIntentFromUrl(context, bannerBean.getUrl(), cardItem.getTitle(), cardItem.getPic());
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else{
                    MyRunTestActivity.startActivity(context, 3);
                }
            }
        });
    }

    public boolean isBannerCard() {
        // Only card type 2 counts as a banner; type 3 and any other value return false.
        if (cardItem.getCard_type() == 2) return true;
        if (cardItem.getCard_type() == 3) return false;
        return false;
    }
    /**
     * Routes one event, made of the given strings, to a single analytics path chosen by the kind
     * of context.
     */
    public void trackEvent(Context context, String...strings){
        if (context instanceof BaseCompatActivity){
            ( (BaseCompatActivity)context).trackAction(strings);
        }
        else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(strings);
        }
    }

    private void bindData() {

        // A null card skips binding, leaving the image and title as inflated.
        if (cardItem == null) return;
        // Center-crops the picture and rounds only its top corners, with a 7 dp radius converted
        // to pixels.
        Glide.with(context).load(cardItem.getPic()).bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, CommonUtil.dpToPxRounded(context, 7.0F), 0, RoundedCornersTransformation.CornerType.TOP)).into(titleImage);

        if (isBannerCard()) {
            adTitle.setText(cardItem.getTitle());
        }
        else {
            adTitle.setText(context.getResources().getString(R.string.task_card_question_title));
        }
    }

    private void findViews() {

        content = rootView.findViewById(R.id.task_card_content);
        titleImage = (ImageView) rootView.findViewById(R.id.task_card_image_title);
        adTitle = (TextView) rootView.findViewById(R.id.task_card_ad_title);

    }


    public View getView() {
        // Returns a blank View when rootView is null, so callers never receive null.
        return rootView != null ? rootView : new View(context);
    }
}
