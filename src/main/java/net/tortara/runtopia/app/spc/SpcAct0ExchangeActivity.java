/*
 * Shows one product exchange activity where the user invites friends to unlock the product, either
 * at zero price or at an SPC price. onCreate reads an activity id from the intent, sets up the
 * friend grid and click listeners, then asks SpcApi for the details. When the response arrives it
 * is stored in activityDetail, and refreshView fills every view from it; the click handlers, the
 * share sheet and the tracking calls all read that same shared object afterwards. Until the
 * response arrives, activityDetail is null, and each handler returns early. The activity type read
 * from the response decides which price views are shown and which tracking events are sent.
 */
package net.tortara.runtopia.app.spc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.ActivityDetailBean;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.spc.adapter.InviteFriendsAdapter;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * The activity is its own click listener for four views and the item-click listener of the friend
 * grid adapter.
 */
public class SpcAct0ExchangeActivity extends BaseCompatActivity implements View.OnClickListener,InviteFriendsAdapter.OnItemClickListener {

    /**
     * These fields are public and non-private because the generated view binder writes them
     * directly; renaming one means changing the binder too.
     */
    @Bind(R.id.exchange_goods_img)     public ImageView goodsImage; //商品图片
    @Bind(R.id.exchange_goods_title)   public TextView goodsTitle; //商品名称
    @Bind(R.id.exchange_goods_O_price) public TextView originalPriceView; //原价格
    @Bind(R.id.exchange_0_price)       public TextView zeroPriceView; //0兑换
    @Bind(R.id.ll_active_invite)       public LinearLayout activeInviteLayout; //SPC+邀请
    @Bind(R.id.exchange_goods_noti)    public TextView goodsNotiView; //商品限购数量
    @Bind(R.id.exchange_goods)         public ConstraintLayout goodsLayout;
    @Bind(R.id.exchange_num)           public TextView exchangeNumView; //还需邀请的人数
    @Bind(R.id.exchange_invite_btn)    public Button inviteButton;
    @Bind(R.id.exchange_current_num)   public TextView currentNumView; //当前由多少好友完成
    @Bind(R.id.exchange_noti)          public TextView notiView; //活动相差时间
    @Bind(R.id.exchange_helper_list)   public RecyclerView helperList;
    @Bind(R.id.exchange_bottom_needs_num)      public TextView bottomNeedsNumView; //还需要多少人邀请
    @Bind(R.id.exchange_bottom_needs)   public TextView bottomNeedsView; //底部 需要邀请多少人好友
    @Bind(R.id.tv_bottom_left)   public TextView bottomLeftView;
    @Bind(R.id.ll_bottom_right) public LinearLayout bottomRightLayout;
    @Bind(R.id.common_toolbar)  public Toolbar toolbar;
    @Bind(R.id.exchange_goods_ems)   public TextView emsView;
    @Bind(R.id.tv_cur_spc_price) public TextView curSpcPriceView;


    /**
     * The adapter is created in initView, so it exists before refreshView passes it the friend
     * list.
     */
    public InviteFriendsAdapter inviteAdapter;
    /**
     * Holds -1 when the launching intent carries no activityId extra.
     */
    public int activityId;
    /**
     * A copy of activity_type taken in refreshView, compared with TYPE_FREE and TYPE_SPC_PLUS; it
     * stays 0 until the first response, and 0 matches neither case.
     */
    public int activityType;
    /**
     * Filled from the response's invite_friend url; when it is null or empty, share actions build
     * their own link from a prefix.
     */
    public String inviteUrl;
    /**
     * At most one share sheet is kept; it is dismissed and replaced each time a new one opens.
     */
    public Dialog shareDialog;

    /**
     * Values of activity_type that this screen handles; any other value hides both price areas and
     * skips the type-specific tracking.
     */
    public static final int TYPE_FREE = 1;//0元兑换
    public static final int TYPE_SPC_PLUS = 2;//SPC+

    /**
     * Null until the first successful non-null response, and every handler checks it before
     * reading fields.
     */
    public ActivityDetailBean activityDetail;

    /**
     * Starts the screen directly; the id is stored under the same extra key that onCreate reads.
     */
    public static void openActivity(Context context, int activityId) {
        Intent intent = new Intent(context, SpcAct0ExchangeActivity.class);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as openActivity without starting it, so the caller can launch it or
     * wrap it.
     */
    public static Intent createIntent(Context context, int activityId) {
        Intent intent = new Intent(context, SpcAct0ExchangeActivity.class);
        intent.putExtra("activityId", activityId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife.bind, because binding looks views up in
        // it; the toolbar is only usable after binding.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_0_exchange);
        ButterKnife.bind(this);

        initActionBar(getString(R.string.exchange_title),toolbar);

        // The extra falls back to -1, and that value is still passed to the detail request.
        this.activityId = getIntent().getIntExtra("activityId",-1);

        // initView runs before initData so the adapter is attached before any response can call
        // refreshView.
        initView();

        initData();

        initListener();
    }

    private void initView(){

        // Six columns means invitee slots wrap onto a new row after every sixth entry.
        helperList.setLayoutManager(new GridLayoutManager(this,6));
        inviteAdapter = new InviteFriendsAdapter();
        inviteAdapter.setItemClickListener(this);
        helperList.setAdapter(inviteAdapter);

        bottomRightLayout.setEnabled(false);//默认对方是不能点击的 直至数据 请求成功

    }

    private void initData(){
        // Requests the details for activityId. On success, the response is stored and the views
        // are refreshed. A data error or network error does nothing, so the screen keeps its
        // layout defaults and the right bottom button stays disabled.
        SpcApi.getActivityDetail(activityId, new RespCallback<ActivityDetailBean>() {
            @Override
            public void onSuccess(String requestType, ActivityDetailBean responseInfo, String desc) {
                // A null response leaves activityDetail unchanged, so the screen stays empty and
                // no tracking is sent.
                if (responseInfo == null) {
                    return;
                }
                activityDetail = responseInfo;

                refreshView();

                // activityType is only set inside refreshView, so this must follow it.
                trackScreenShown();
            }

            // Both failure callbacks are empty, so no message is shown to the user.
            @Override
            public void onDataError(String requestType, Object data, String desc) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    private void initListener(){
        bottomLeftView.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
    }

    /**
     * Fills the whole screen from activityDetail. The right bottom button ends up enabled only
     * when the invitee list is non-null, its size has reached invitees_num, and left_stock is
     * above zero; for example, 3 needed, 3 invited and stock 1 enables it, while stock 0 keeps it
     * disabled.
     */
    private void refreshView (){
        if(activityDetail == null){
            return;
        }

        // activityType must be set before updateTypeViews, updateBottomLeftText and the tracking
        // calls, because all of them switch on it.
        activityType = activityDetail.activity_type;
        updateTypeViews();

        //设置显示区域
        loadGoodsImage(goodsImage, activityDetail.product_image);
        goodsTitle.setText(activityDetail.product_name);
        //原价
        String price = "";
        //显示原价规则
        //1. SPC与金额都没有 ，则两个都不显示。
        //2. SPC没有，但是金额有，则显示金额例如：$ 100。
        //3. SPC有，但是金额没有，则显示SPC为：SPC 100。
        //4. 两个都有，则显示SPC+金额为：SPC100+$100。
        if (CommonUtil.isZeroDouble(activityDetail.original_spc_price) && CommonUtil.isZeroDouble(activityDetail.original_price)){
            // Example: with original_spc_price 100 and original_price 0, the third branch runs and
            // the text is SPC followed by the formatted 100; with both non-zero, both amounts are
            // joined with a plus sign.
            price = "";
        }else if (CommonUtil.isZeroDouble(activityDetail.original_spc_price) && !CommonUtil.isZeroDouble(activityDetail.original_price) ){
            price = "$"+ CalculationUtils.formatPrice(activityDetail.original_price);
        }else if (!CommonUtil.isZeroDouble(activityDetail.original_spc_price) && CommonUtil.isZeroDouble(activityDetail.original_price) ){
            price = "SPC" + CalculationUtils.formatSpc(activityDetail.original_spc_price);
        }else {
            price = "SPC" + CalculationUtils.formatSpc(activityDetail.original_spc_price) + "+$" + CalculationUtils.formatPrice(activityDetail.original_price);
        }

        originalPriceView.setText(price);

        // The strike-through flag is added to the existing paint flags.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The limit is turned into a string because the resource is filled with a string argument.
        goodsNotiView.setText(String.format(getResources().getString(R.string.exchange_limit),activityDetail.purchases_count_limit+""));


        String currentNum = "";
        // needsNum starts as the required count and drops by each invitee already present.
        // Example: invitees_num 5 with 2 invitees gives 3; with 7 invitees it gives -2, which the
        // texts below show as 0.
        int needsNum = activityDetail.invitees_num;
        // A null or empty invitee list counts as zero friends, and needsNum keeps the full
        // required count.
        if(activityDetail.invitee != null && activityDetail.invitee.size() > 0){
            currentNum = String.format(getResources().getString(R.string.exchange_current_num),activityDetail.invitee.size()+"");
            needsNum -= activityDetail.invitee.size();
        }else{
            currentNum = String.format(getResources().getString(R.string.exchange_current_num),"0");
        }

        //底部列表
        inviteAdapter.setFriends(activityDetail.invitee,activityDetail.invitees_num);

        //还需邀请的人数
        exchangeNumView.setText(String.format(getResources().getString(R.string.exchange_needs_nums),needsNum < 0 ? 0 : needsNum + ""));

        //底部
        if (activityDetail.left_stock <= 0){
            // This sold-out text is replaced by the next check whenever needsNum is 0 or less,
            // because that check runs afterwards.
            bottomNeedsView.setText(R.string.sold_out);
        }else {
            bottomNeedsView.setText(String.format(getResources().getString(R.string.exchange_needs_nums),needsNum < 0 ? 0 : needsNum + ""));
        }

        // Once no more invites are needed, the bottom text becomes the exchange title, whatever
        // the stock.
        if(needsNum <= 0){
            bottomNeedsView.setText(R.string.exchange_title);
        }

        //兑换进度
        currentNumView.setText(currentNum);

        //ems
        if(!TextUtils.isEmpty(activityDetail.freight)){
            // The freight label is joined to the freight value with a colon; an empty or null
            // freight hides the view.
            String ems = getString(R.string.freight)+":"+activityDetail.freight;
            emsView.setText(ems);
            emsView.setVisibility(View.VISIBLE);
        }else{
            emsView.setVisibility(View.GONE);
        }

        //活动倒计时
        if(activityDetail.time_limit == 0){
            // A time_limit of zero hides the countdown text.
            notiView.setVisibility(View.GONE);
        }else{
            notiView.setVisibility(View.VISIBLE);
            // time_limit is in seconds and is shown as whole hours through
            // CommonUtil.secondsToHours.
            int hours = CommonUtil.secondsToHours(activityDetail.time_limit);
            String currentTime = String.format(getResources().getString(R.string.exchange_remaining_time),hours+"");
            notiView.setText(currentTime);
        }

        //右边是否能够点击
        bottomRightLayout.setEnabled(activityDetail.invitee == null || activityDetail.invitees_num > activityDetail.invitee.size() || activityDetail.left_stock <= 0 ? false : true);

        // Runs after activityType is set above, since the bottom-left text is chosen per type.
        updateBottomLeftText();

        // If invite_friend is null, the exception is caught and printed, and inviteUrl keeps its
        // earlier value.
        try {
            inviteUrl = activityDetail.invite_friend.url;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when a slot in the friend grid is tapped, and opens the same share sheet as the
     * invite button.
     */
    @Override
    public void onItemClick() {
        if(activityDetail == null){
            return;
        }
        // When the invitee list already meets the required count, tapping a slot does nothing; a
        // null list still lets the sheet open.
        if(activityDetail.invitee != null && activityDetail.invitees_num - activityDetail.invitee.size() <= 0){
            return;
        }
        // The old sheet is dismissed before a new one is made, so two sheets never stack.
        if (null != shareDialog) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog = DialogUtil.createShareSheetDialog(SpcAct0ExchangeActivity.this, new ExchangeShareAction(activityDetail.product_activity_id));
        shareDialog.show();
        // Each known type sends its own invite event; other types send none.
        switch (activityType){
            case TYPE_FREE:
                trackAction("0元兑换页_邀请点击",activityDetail.product_id,MyApplication.getUserId()+"");
                break;
            case TYPE_SPC_PLUS:
                trackAction("SPC+邀请（活动）","邀请点击",activityDetail.product_activity_id+"");
                break;
        }
    }

    @Override
    public void onResume() {
        // Tracking waits until the details have loaded, because trackScreenShown reads product ids
        // from activityDetail; the first view is tracked from the detail callback instead.
        super.onResume();
        if (null != activityDetail) {
            trackScreenShown();
        }
    }

    /**
     * Tracks the screen view and the action of the activity's type. An unknown type logs no action.
     */
    private void trackScreenShown() {
        // activityDetail is read without a null check, so callers must only call this after it has
        // been set.
        trackScreen(getScreenName(), activityDetail.product_id);
        switch (activityType){
            case TYPE_FREE:
                trackAction("0元兑换页_屏幕展示",activityDetail.product_id);
                break;
            case TYPE_SPC_PLUS:
                trackAction("SPC+邀请（活动）","展示",activityDetail.product_activity_id+"");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch returns early while activityDetail is still null, so taps before the
        // response arrives are ignored.
        switch (v.getId()){
            //0元兑换
            case R.id.ll_bottom_right:
                if(activityDetail == null){
                    return;
                }

                // With no exchanges left, a toast is shown and no page opens.
                if (activityDetail.left_count <= 0){
                    ToastUtils.showResourceToast(this, R.string.over_exchange_count);
                    break;
                }

                //0元兑换下部兑换，按 product_type 是否为 0 使用不同的链接
                String url = activityDetail.product_type == 0 ?
                        ShareUrlConstance.ORDER_URL + "?productId=" + activityDetail.product_id +
                                "&productPrice=0" + "&productName=" + Uri.encode(activityDetail.multi_lan_product_name) +"&code=" + activityDetail.invitation_code+
                                "&product_activity_id="+activityDetail.product_activity_id +"&productWeight=" + activityDetail.weight
                                + "&show_buy_btn=" + "true"
                        :
                        ShareUrlConstance.PRODUCT_DETAIL_URL + activityDetail.product_id + "?productPrice=0" + "&code=" + activityDetail.invitation_code+"&product_activity_id="+activityDetail.product_activity_id
                                + "&show_buy_btn=" + "true";
                // The url built above depends on product_type: 0 opens the order page with price
                // 0, the encoded multi-language name, the invitation code and the weight; any
                // other value opens the product detail page. Only the product name is URI-encoded.
                // Both urls ask the page to show the buy button.
                startActivity(CommonUtil.buildIntentFromUrl(SpcAct0ExchangeActivity.this, url, activityDetail.product_name, activityDetail.product_image));
                break;
            //底部原价购买
            case R.id.tv_bottom_left:
                if(activityDetail == null){
                    return;
                }
                // The buy url is built before the type check, but it is only opened for the two
                // known types, so a tap does nothing for any other type.
                String buyUrl = ShareUrlConstance.PRODUCT_DETAIL_URL + activityDetail.product_id+"?product_activity_id="+activityDetail.product_activity_id;
                switch (activityType){
                    case TYPE_FREE:
                        trackAction("0元兑换页_原价购买_点击",activityDetail.product_id,MyApplication.getUserId()+"");
                        RouteManager.getInstance().openUrl(this,buyUrl,activityDetail.product_name);
                        break;
                    case TYPE_SPC_PLUS:
                        // block_price picks which of two event names is logged, matching the two
                        // texts that updateBottomLeftText can show.
                        trackAction(activityDetail.block_price ? "SPC邀请页_查看商品详情_点击" : "SPC邀请页_原价购买_点击",activityDetail.product_id,MyApplication.getUserId()+"");
                        RouteManager.getInstance().openUrl(this,buyUrl,activityDetail.product_name);
                        break;
                }

                break;
            //顶部商品图
            case R.id.exchange_goods:
                if(activityDetail == null){
                    return;
                }
                // This event is logged under the same name whatever the activity type.
                trackAction("0元兑换页_顶部商品图_点击",activityDetail.product_id ,MyApplication.getUserId()+"");//商品链接
                String url1 = ShareUrlConstance.PRODUCT_DETAIL_URL + activityDetail.product_id+"?product_activity_id="+activityDetail.product_activity_id;
                startActivity(CommonUtil.buildIntentFromUrl(SpcAct0ExchangeActivity.this, url1, activityDetail.product_name, activityDetail.product_image));
                break;
            case R.id.exchange_invite_btn:
                //分享邀请
                if(activityDetail == null){
                    return;
                }
                // Unlike onItemClick, the invite button does not check whether enough friends have
                // already joined; it always opens the sheet once details exist.
                if (null != shareDialog) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
                shareDialog = DialogUtil.createShareSheetDialog(SpcAct0ExchangeActivity.this, new ExchangeShareAction(activityDetail.product_activity_id));
                shareDialog.show();
                switch (activityType){
                    case TYPE_FREE:
                        trackAction("0元兑换页_邀请点击",activityDetail.product_id,MyApplication.getUserId()+"");
                        break;
                    case TYPE_SPC_PLUS:
                        trackAction("SPC+邀请（活动）","邀请点击",activityDetail.product_activity_id+"");
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Share callbacks for the share sheet; the link, title and content are fixed when the object
     * is built. As an inner class, it reads inviteUrl, shareDialog and string resources from the
     * activity.
     */
    public class ExchangeShareAction implements DialogUtil.ShareAction{


        public String shareContent;
        public String shareUrl;
        public String shareTitle;
        public int productActivityId;

        public ExchangeShareAction(int productActivityId){
            this.productActivityId = productActivityId;
            // Uses the server's invite link when one is present. Otherwise it appends the user's
            // id and the product activity id to the invite prefix; with no logged-in user, the id
            // part is empty.
            shareUrl =  !TextUtils.isEmpty(inviteUrl) ? inviteUrl :
                    ShareUrlConstance.INVITE_URL_PREFIX + (MyApplication.getUserInfo() == null ? "" : MyApplication.getUserInfo().getRuntopia_id()) + "&product_activity_id="+productActivityId;
            UserInfo userInfo = MyApplication.getUserInfo();
            // A missing user fills the nickname slot in both strings with an empty string.
            shareContent = getString(R.string.share_0_exchange_content, userInfo == null ? "" : userInfo.getNick());
            shareTitle = getString(R.string.share_0_exchange_title, userInfo != null ? userInfo.getNick() : "");
        }

        /**
         * Instagram, Twitter, system, Blase, WeChat, Moments, WhatsApp and message taps have empty
         * handlers, so choosing them does nothing here.
         */
        @Override
        public void onInsClickAction() {
            //Instagram
        }

        @Override
        public void onTwitterClickAction() {
            //Twitter
        }

        @Override
        public void onSysClickAction() {
            //System
        }
        @Override
        public void onBlaseClickAction() {
            //Blase
        }
        @Override
        public void onWechatClickAction() {

        }
        @Override
        public void onMomentClickAction() {
        }
        @Override
        public void onWhatsAppClickAction() {
            //WhatsApp
        }
        @Override
        public void onMessageClickAction() {
            //Message
        }

        @Override
        public void onFacebookClickAction() {
            // Without a logged-in user, the share fails at once with a toast.
            if (MyApplication.getUserInfo() == null) {
                ToastUtils.showResourceToast(SpcAct0ExchangeActivity.this, R.string.share_fail);
                return;
            }
            // The sheet is dismissed but the field keeps the dialog, so the next invite tap
            // dismisses it again before replacing it.
            if (null != shareDialog) {
                shareDialog.dismiss();
            }
            UserInfo userInfo = MyApplication.getUserInfo();
            // The user id, or 0 when absent, is sent as the last tracking value.
            trackAction("0元兑换", "点击", "Facebook", userInfo == null ? "0" : userInfo.getUser_id() + "");
            // The share link, title, content and a fixed cover image are passed to the Facebook
            // share, and each outcome shows its own toast.
            ShareService.getInstance().shareLinkContentToFacebook(SpcAct0ExchangeActivity.this, shareTitle, shareContent, Uri.parse(shareUrl),
                    Uri.parse("https://cdn.example/share/cover_raw.jpeg"),
                    new FacebookCallback() {

                        @Override
                        public void onCancel() {
                            ToastUtils.showResourceToast(SpcAct0ExchangeActivity.this, R.string.share_cancel);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            ToastUtils.showResourceToast(SpcAct0ExchangeActivity.this, R.string.share_fail);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            ToastUtils.showResourceToast(SpcAct0ExchangeActivity.this, R.string.share_success);
                        }
                    });
        }

        @Override
        public void onMessengerClickAction() {
            // Same user check as the Facebook share; without a user, nothing is shared.
            if (MyApplication.getUserInfo() == null){
                ToastUtils.showResourceToast(SpcAct0ExchangeActivity.this, R.string.share_fail);
                return;
            }
            if(null != shareDialog){
                shareDialog.dismiss();
            }
            // only the path is logged, the query carries the user id
            Logger.debug("hero","   url   "+Uri.parse(shareUrl).getPath());
            // The tracking event is the Facebook one with Messenger as the channel.
            UserInfo userInfo = MyApplication.getUserInfo();
            trackAction("0元兑换","点击","Messenger",userInfo != null ? userInfo.getUser_id()+"" : "0");
            // The argument order differs from the Facebook call: the link comes before content and
            // title here. Only an error shows a toast; cancel and success are just logged.
            ShareService.getInstance().shareLinkContentToMessenger(SpcAct0ExchangeActivity.this,Uri.parse(shareUrl),shareContent, shareTitle,
                    Uri.parse("https://cdn.example/share/cover_raw.jpeg"),new FacebookCallback() {
                        @Override
                        public void onCancel() {
                            Logger.debug("hero"," messenger  onCancel ");
                        }

                        @Override
                        public void onSuccess(Object result) {
                            Logger.debug("hero"," messenger  分享成功了 ");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            ToastUtils.showResourceToast(SpcAct0ExchangeActivity.this, R.string.share_fail);
                        }
                    });
        }
    }

    /**
     * Shows the zero-price text for TYPE_FREE and the SPC price layout for TYPE_SPC_PLUS; any
     * other type hides both.
     */
    private void updateTypeViews() {
        zeroPriceView.setVisibility(activityType == TYPE_FREE ? View.VISIBLE : View.GONE);
        activeInviteLayout.setVisibility(activityType == TYPE_SPC_PLUS ? View.VISIBLE : View.GONE);
        // Called from refreshView after its null check, so activityDetail is set when the SPC
        // price is read.
        switch (activityType) {
            case TYPE_FREE:
                zeroPriceView.setText("SPC 0");
                zeroPriceView.setTextColor(Color.parseColor("#FF3a5c"));
                break;
            case TYPE_SPC_PLUS:
                curSpcPriceView.setText(CalculationUtils.formatSpc(activityDetail.activity_spc_price));
                break;
        }
    }

    /**
     * Both types pick the same text from block_price; for any other type, the view keeps its
     * layout text.
     */
    public void updateBottomLeftText() {
        switch (activityType) {
            case TYPE_FREE:
                bottomLeftView.setText(activityDetail.block_price ? R.string.spc_active_invite_block_price : R.string.exchange_original_price);
                break;
            case TYPE_SPC_PLUS:
                bottomLeftView.setText(activityDetail.block_price ? R.string.spc_active_invite_block_price : R.string.exchange_original_price);
                break;
        }
    }

    /**
     * Loads the product image with rounded corners and uses the rounded grey drawable as the
     * placeholder.
     */
    private void loadGoodsImage(ImageView imageView, String url) {
        GlideLoaderUtil.getInstance().loadRoundRectImage(imageView.getContext(), url, R.drawable.bg_corner_radius_5_f4f4f5, imageView);
    }
}
