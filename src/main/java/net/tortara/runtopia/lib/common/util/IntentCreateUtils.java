/*
 * Turns notification types, in-app links and web URLs into Intents that open app screens, and
 * opens the store page for the app. getIntentByType maps a numeric message type plus an id.
 * getIntentFromLink handles http links whose query carries t and d, falling back to
 * getWebViewIntent. getIntentFromUrl matches path fragments in order and either builds an Intent
 * or posts a UserEvent on the default EventBus, returning null in the second case. The
 * getUrl*Param helpers parse the query string for the link and URL methods, and
 * getMembershipPurchaseIntent picks a pay screen from the type parameter.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.DevicesAddActivity;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.SportLivePkDetailActivity;
import net.tortara.runtopia.app.feed.TopicDetailActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.feed.UserAllLikesActivity;
import net.tortara.runtopia.app.friend.activity.FindFriendsActivity;
import net.tortara.runtopia.app.me.KolActivity;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.MyWeekReportActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubMemberListActivity;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.reward.RewardActivity;
import net.tortara.runtopia.app.spc.SpcAct0ExchangeActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.user.activity.MyFeedbackActivity;
import net.tortara.runtopia.app.user.activity.MySettingListActivity;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.FirstStartActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class IntentCreateUtils {

    /**
     * Marker appended to a web link to request the share-to-friend variant; getWebViewIntent cuts
     * it, and everything after it, off before opening the page.
     */
    public static final String shareToFriendSuffix = "&shareToFriend=true";

    /**
     * 消息-跳转
     * 0-主页
     * 1-新评论
     * 2-新赞
     * 3-新跟随者
     * 4-用户主页
     * 5-我的评论
     * 7-意见反馈
     * 8-动态详情
     * 10-我的勋章
     * 11-我的奖励
     * 12-高版本FirstStart
     * 14-勋章详情
     * 15-跑团主页
     * 16-跑团活动主页
     * 17-跑团成员列表
     */
    public static Intent getIntentByType(int type, long d, Context ctx) {
        // Returns null for type 10, which posts a UserEvent instead of opening a screen. Any type
        // not listed, such as 6 or 9, falls back to the main screen. d is the id of the target
        // (feed, user, medal, club, club event or member list) and is ignored by the other types.
        Intent it = null;
        Logger.debug("IntentCreateUtils", "type="+type);
        switch (type) {
            case 7:
                //意见反馈
                it = MyFeedbackActivity.genIntent(ctx);
                break;
            case 0:
                //主页
                it = InterMainActivity.genIntent(ctx);
                break;


            case 8:
                //动态详情
                it = FeedDetailActivity.buildIntentById(ctx, d);
                break;


            case 2:
                Logger.debug("notice","新赞");
                //新赞
                it = UserAllLikesActivity.createIntent(ctx , 1);
                break;
            case 1:
                Logger.debug("notice","新评论");
                //新评论
                it = UserAllCommentsActivity.createIntent(ctx, 0);
                break;
            case 3:
                //我的跟随者
                long userId = 0;
                // With no user info loaded, the follower list is opened for user id 0.
                UserInfo userInfo = MyApplication.getUserInfo();
                if (userInfo != null) userId=userInfo.getUser_id();
                it = FollowActivity.newIntent(ctx,true,userId);
                break;

            case 4:
                //用户主页
                it = MyFeedActivity.buildUserIdIntent(ctx, d);
                break;
            case 5:
                //我的评论
                it = UserAllCommentsActivity.createIntent(ctx, 1);
                break;

            case 10:
                // 跳转到勋章页
                Logger.info("goto", " IntentCrateUtils" + "  goto MyLevel 通知判定");
                // No Intent is built here, so the caller receives null; the medal page is reached
                // through the subscriber of UserEvent 112.
                EventBus.getDefault().post(new UserEvent(112));
                break;

            case 12:
                it = new Intent(ctx, FirstStartActivity.class);
                break;
            case 14:
                // 勋章详情
                MyMedalBean medal = new MyMedalBean();
                // Only the medal id is filled in from d; the owner id is the current user's, or 0
                // when no user info is loaded.
                UserInfo info = MyApplication.getUserInfo();
                medal.setId(d);
                it = MyMedalDetailActivity.createIntent(ctx, medal, info == null ? 0 : info.getUser_id() , true);
                break;
            case 15:
                //跑团主页
                 ClubBean clubBeanHome = new ClubBean();
               // The bean carries only the club id taken from d.
               clubBeanHome.setClub_id(d);
                 it = ClubInfoActivity.createIntent(ctx, clubBeanHome);
                break;
            case 16:
                //跑团活动主页
                ClubEventBean clubBean = new ClubEventBean();
                clubBean.setActivity_id(d);
                it = ClubEventInfoActivity.getStartIntent(ctx, clubBean);
                break;
            case 17:
                //跑团成员列表
                it = ClubMemberListActivity.newIntent(ctx, d);
                break;
            case 11:
                // 奖励点进入
                it = RewardActivity.genIntent(ctx);
                break;


            default:
                it = InterMainActivity.genIntent(ctx);
                break;
        }

        return it;
    }

    /**
     * 0-集锦详情
     * 1-url
     * @param ctx
     * @param link
     * @param title
     * @return
     */
    public static Intent getIntentFromLink(Context ctx, String link, String title, String gtmEvent){
        Intent it = null;
        if((link==null) || link.startsWith("blast://"))
            return it;

        int type = getUrlIntParam(link,"t");
        long d = getUrlIntParam(link,"d");
        // Only links starting with http, which includes https, produce an Intent; any other scheme
        // returns null.
        if(link.startsWith("http")){
            // Without a t parameter the link opens as a plain web page, honouring the
            // shareToFriend marker.
            if(type==-1)
                it = getWebViewIntent(ctx,link,title,gtmEvent);
            else{
                switch (type) {
                    case 0:
                        // 集锦揽胜详情
                        it = CollectionDetailActivity.newIntent(ctx, d,type);
                        break;
                    case 1:
                        // The full link, still holding its t and d parameters, goes to the web
                        // view together with the parsed id.
                        it = WebViewActivity.createUrlTypeIntent(ctx, link, title, type, d, gtmEvent);
                        break;
                    default:
                        // Any other t value opens a shareable web page without stripping the
                        // shareToFriend marker.
                        it = WebViewActivity.createShareIntent(ctx, link, title, true, gtmEvent);
                        break;
                }
            }
        }
        return it;
    }


    public static Intent getIntentFromUrl(String url, Context context) {
        // Checks run top to bottom with String.contains, and the first match wins. A more specific
        // fragment must stay above any shorter fragment it contains, as /feedback/list does above
        // /feedback. A null url throws at the first contains. Branches that post a UserEvent,
        // start an activity themselves or match nothing leave intent null.
        Intent intent = null;
        if (url.contains("/membership/purchase")) {
            //开通会员支付页
            intent = getMembershipPurchaseIntent(context, url);
        } else if (url.contains("/tag/feed")) {
            // The tag value is the raw query text, not URL-decoded; a missing tag gives an empty
            // string.
            intent = TopicDetailActivity.createIntent(context, getUrlStringParam(url, "tag"));
            //跳转到活动集锦
        } else if (url.contains("/tag/activity")) {
            intent = TopicDetailActivity.createIntent(context, getUrlStringParam(url, "tag"));
        } else if (url.contains("/reward/index")) {
            //奖励
            intent = RewardActivity.genIntent(context);
        } else if (url.contains("/user/index")) {
            //打开用户主页
            long uid = getUrlLongParam(url, "userId");
            // A missing or non-numeric userId gives 0 from getUrlLongParam.
            intent = MyFeedActivity.buildUserIdIntent(context, uid);
        } else if (url.contains("/feed/detail")) {
            // 动态详情
            long feedId = getUrlLongParam(url, "feedId");
            intent = FeedDetailActivity.buildIntentById(context, feedId);
        } else if (url.contains("/medal/detail")) {
            // 勋章详情
            MyMedalBean medal = new MyMedalBean();
            UserInfo info = MyApplication.getUserInfo();
            // A missing medalId leaves the medal id at 0.
            medal.setId(getUrlLongParam(url, "medalId"));
            intent = MyMedalDetailActivity.createIntent(context, medal, info == null ? 0 : info.getUser_id(), true);
        } else if (url.contains("/club/home")) {
            //跑团主页
            ClubBean clubBean = new ClubBean();
            clubBean.setClub_id(getUrlLongParam(url, "club_id"));
            intent = ClubInfoActivity.createIntent(context, clubBean);
        } else if (url.contains("/club/event/home")) {
            //跑团活动主页
            long activity_id = getUrlLongParam(url, "event_id");
            ClubEventBean clubBean = new ClubEventBean();
            clubBean.setActivity_id(activity_id);
            intent = ClubEventInfoActivity.getStartIntent(context, clubBean);
        } else if (url.contains("/feedback/list")) {
            intent = MyFeedbackActivity.genIntent(context);
        } else if (url.contains("/news/detail")) {
        } else if (url.contains("/sport/history/list")) {
            // 跳转到运动数据列表页
            Logger.info("goto", "  IntentCreateUtils goto SportData 跳转到运动数据列表页 ");
            EventBus.getDefault().post(new UserEvent(109));
        } else if (url.contains("go_start_run")) {
            // sport_type 1 selects walking and 2 riding. A missing value (0) or any other number
            // keeps running, and the chosen type travels with UserEvent 103.
            long sport_type = getUrlLongParam(url, "sport_type");
            SportsDataType sportsDataType = SportsDataType.Run;
            if (sport_type == 1) {
                sportsDataType = SportsDataType.Walk;
            } else if (sport_type == 2) {
                sportsDataType = SportsDataType.Riding;
            }
            EventBus.getDefault().post(new UserEvent(103, sportsDataType));
        } else if (url.contains("blast://?t=18")) {
            //轨迹广场 路书
            long id = getUrlLongParam(url, "d");
            intent = HistoryMapDetailActivity.createIntent(context, id);
        } else if (url.contains("blast://?t=4")) {
            //用户主页
            long id = getUrlLongParam(url, "d");
            intent = MyFeedActivity.buildUserIdIntent(context, id);
        } else if (url.contains("blast://?t=19")) {
            //跳轉live中的pk详情
            long actId = getUrlLongParam(url, "d");
            intent = SportLivePkDetailActivity.newIntent(context, actId);
        } else if (url.contains("go_training_run")) {
            //跳转到训练计划
            EventBus.getDefault().post(new UserEvent(108));
        } else if (url.contains("add_device")) {
            //打开更多设备
            intent = MyDeviceActivity.genIntent(context);
        } else if (url.contains("/go_blast_explore")) {
            // 跳转到探索
            EventBus.getDefault().post(new UserEvent(5002));
        } else if (url.contains("/go_blast_feed")) {
            // 跳转到发现，即feed列表
            EventBus.getDefault().post(new UserEvent(5004));
        } else if (url.contains("/friend/find")) {
            // 跳转到me->跳转到我的好友列表
            intent = FindFriendsActivity.genIntent(context);
        } else if (url.contains("/medal/list")) {
            // 跳转到勋章页列表
            EventBus.getDefault().post(new UserEvent(111));
            //个人最佳
        } else if (url.contains("/pb/list")) {
            // 跳转到勋章PB列表
            EventBus.getDefault().post(new UserEvent(110));
        } else if (url.contains("/spc/home")) {
            //跳转到点亮币的某一个tab
            int i = -1;
            // i stays -1 when the URL has no task_code or its value fails to parse.
            if (url.contains("task_code")) {
                try {
                    // Takes the first query pair and drops its first 10 characters, the length of
                    // "task_code=", so ...?task_code=3&x=1 gives 3; task_code must therefore come
                    // first.
                    String[] split = url.split("\\?");
                    String paramsstr = split[1];
                    String[] params = paramsstr.split("&");
                    String paramstr = params[0].substring(10);
                    i = Integer.parseInt(paramstr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The tab index travels with UserEvent 113, and is -1 when no code was found.
            EventBus.getDefault().post(new UserEvent(113, i));
        } else if (url.contains("/invite_friends")) {
            //邀请好友
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            MyApplication.setUserInfo(null);
            if (TextUtils.isEmpty(MyApplication.getUserInfo().getRuntopia_id())) {
                return null;
            }
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    MyApplication.getAppResources().getString(R.string.calorie_share_code_text2,
                            MyApplication.getUserInfo().getRuntopia_id()));
            // The chooser wraps the plain-text share so the user picks the target app; its title
            // comes from a string resource.
            shareIntent.setType("text/plain");
            intent = Intent.createChooser(
                    shareIntent,
                    context.getResources().getString(
                            R.string.complete_activity_share_to_desc));
        } else if (url.contains("/merchandise/home")) {
            //跳转到点亮币商城
            EventBus.getDefault().post(new UserEvent(4002));
        } else if (url.contains("/merchandise/exchange")) {
            //商品兑换页
            int id = getUrlIntParam(url, "id");
            // A missing or non-numeric id reaches the exchange screen as -1.
            intent = SpcAct0ExchangeActivity.createIntent(context, id);
        } else if (url.contains("/go_weekreport_list")) {
            //打开周报列表
            MyWeekReportActivity.startActivity(context);
        } else if (url.contains("/go_influencer")) {
            //打开KOL
            int status = getUrlIntParam(url, "status");
            // status is -1 when the parameter is absent.
            intent = KolActivity.createIntent(context, status);
        } else if (url.contains("/add_new_device")) {
            //跳转设备添加指引页
            intent = DevicesAddActivity.getIntent(context);
        } else if (url.contains("/feedback")) {
            //发送反馈
            intent = new Intent(context, PostFeedbackActivity.class);
        } else if (url.contains("/go_me")) {
            //跳转到me
            EventBus.getDefault().post(new UserEvent(4003));
        } else if (url.contains("/go_setting")) {
            //跳转到设置
            intent = new Intent(context, MySettingListActivity.class);
        }
        return intent;
    }

    /**
     * 开通训练计划支付入口, 根据链接中的type参数选择支付类型
     *
     * @param context     context
     * @param link        链接
     * @return Lancher intent
     */
    public static Intent getMembershipPurchaseIntent(Context context, String link) {
        // Maps the link's type 0 to 6 onto pay screen codes 0, 4, 1, 3, 5, 7 and 8 in that order,
        // so type=2 opens code 1. A missing or unknown type returns null.
        Intent intent = null;
        int type = getUrlIntParam(link, "type");
        // The login flag passed along is the negation of the stored logged-out state.
        boolean isLogin = !MyApplication.loadLoggedOut();
        switch (type) {
            case 0:
                intent = TrainplanPayActivity.createIntent(context, 0, isLogin);
                break;
            case 1:
                intent = TrainplanPayActivity.createIntent(context, 4, isLogin);
                break;
            case 2:
                intent = TrainplanPayActivity.createIntent(context, 1, isLogin);
                break;
            case 3:
                intent = TrainplanPayActivity.createIntent(context, 3, isLogin);
                break;
            case 4:
                intent = TrainplanPayActivity.createIntent(context, 5, isLogin);
                break;
            case 5:
                intent = TrainplanPayActivity.createIntent(context, 7, isLogin);
                break;
            case 6:
                intent = TrainplanPayActivity.createIntent(context, 8, isLogin);
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * 获取Web页面
     * @param ctx
     * @param link
     * @param title
     * @return
     */
    public static Intent getWebViewIntent(Context ctx,String link, String title, String gtmEvent){
        Intent it = null;
        if(link==null)
            return null;
        int i = link.indexOf(shareToFriendSuffix);
        if(i<0)
            it = WebViewActivity.createShareIntent(ctx,link,title,true,gtmEvent);
        else{
            String url = link.substring(0,i) ;
            it = WebViewActivity.createShareIntentWithSuffix(ctx,url,title,true,true,gtmEvent);
        }
        return it;
    }

    /**
     * 取url中指定参数的int值, 没有时返回-1
     * @param line
     * @param needString
     * @return
     */
    public static int getUrlIntParam(String line,String needString){
        // Everything after the first ? is split on &. With no ?, indexOf gives -1, so the whole
        // string is parsed as the query.
        String url2 = line.substring(line.indexOf("?")+1);
        String[] items = url2.split("&");
        int urlType = -1;
        if (items!=null && items.length>0){
            for(int i=0;i<items.length;i++){
                String item = items[i];
                String[] _items = item.split("=");
                if(_items!=null && _items.length>=2){
                    // Names match ignoring case and the loop does not stop at a match, so t=1&T=2
                    // gives the later value 2. A pair like d= with no value splits into one part
                    // and is skipped.
                    if(_items[0].equalsIgnoreCase(needString)){
                        try {
                            // A non-numeric or out-of-range value is logged and leaves the result
                            // as it was, which is -1 if nothing matched before.
                            urlType = Integer.parseInt(_items[1]) ;
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return urlType;
    }

    public static long getUrlLongParam(String line,String needString){
        String url2 = line.substring(line.indexOf("?")+1);
        String[] items = url2.split("&");
        // Unlike getUrlIntParam, the default is 0, so callers cannot tell a missing id from an
        // explicit 0; the matching rules are otherwise the same.
        long urlType = 0;
        if (items!=null && items.length>0){
            Logger.debug(">>>>>url2NeedLong","Start >>>>");
            for(int i=0;i<items.length;i++){
                String item = items[i];
                Logger.info(">>>>>url2NeedLong","position:"+i+">>>>"+item);
                String[] _items = item.split("=");
                if(_items!=null && _items.length>=2){
                    if(_items[0].equalsIgnoreCase(needString)){
                        try {
                            urlType = Long.parseLong(_items[1]) ;
                            Logger.info(">>>>>url2NeedLong","urlType:"+urlType);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        return urlType;
    }

    /**
     * 取url中指定参数的字符串值, 没有时返回空串
     * @param line
     * @param needString
     * @return
     */
    public static String getUrlStringParam(String line,String needString){
        String url2 = line.substring(line.indexOf("?")+1);
        String[] items = url2.split("&");
        // Returns the raw text after the first = of the last matching pair, or an empty string. A
        // value containing = is cut at the next =, so tag=a=b gives a.
        String urlType = "";
        if (items!=null && items.length>0){
            Logger.debug(">>>>>url2NeedString","Start >>>>");
            for(int i=0;i<items.length;i++){
                String item = items[i];
                Logger.info(">>>>>url2NeedString","position:"+i+">>>>"+item);
                String[] _items = item.split("=");
                if(_items!=null && _items.length>=2){
                    if(_items[0].equalsIgnoreCase(needString)){
                        try {
                            urlType = _items[1] ;
                            Logger.info(">>>>>url2NeedString","needStr:"+urlType);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        return urlType;
    }

    /**
     * 通过浏览器进入Google Play
     *
     * @param context context
     */
    public static void openMarket(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int i = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (i == 0 ||  googleApiAvailability.isUserResolvableError(i)) {
            // 有google相应服务
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=net.tortara"));// market://details?id=net.tortara
            context.startActivity(intent);
        } else {
            // Otherwise the store page URL from resources is opened in the browser activity, named
            // explicitly by package and class.
            Uri uri = Uri.parse(context.getString(R.string.market_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        }
    }
}
