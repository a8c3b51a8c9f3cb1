/*
 * Maps screen identifiers, mostly Activity, Fragment and view names, to human-readable Chinese
 * page labels for the analytics package. The constructor fills the whole table through
 * initMapping(). Each insertion goes through the overridden put(), which refuses a key that is
 * already present. As a result, one repeated key anywhere in the list makes construction fail,
 * while repeated labels are allowed.
 */
package net.tortara.runtopia.lib.analytics;

import java.util.HashMap;

/**
 * Extends the raw HashMap, so keys and values are typed as Object and get() results must be cast
 * to String by the caller.
 */
public class ScreenMapping extends HashMap {

    /**
     * A new instance is fully populated before the constructor returns; if any key repeats, the
     * IllegalArgumentException escapes here and no map is produced.
     */
    public ScreenMapping(){
        initMapping();
    }


    /**
     * Each key must appear only once, because put() rejects repeats, but values may repeat: for
     * example "邮箱注册" is stored under both EmailRegisterActivity and
     * FacebookLoginActivityNewUpdate. The order of the calls does not change the result.
     */
    private void initMapping(){

        put("CountryCodeActivity","国家代码区号");
        put("EmailRegisterActivity","邮箱注册");

        //跑前
        put("DeviceTipsActivity","心率tips连接页");

        put("AdvHRAnalizlActivity","心率高级分析");
        put("PaceAnalizlActivity","配速分析");
        put("MyPbestActivity","个人最佳成绩");
        put("SportRecordsActivity","运动历史列表");
        put("TrainplanEndActivity","放弃训练计划");
        put("TrainplanAllScheduleActivity","训练计划排期列表");
        put("PlacePickActivity","地址选择器");
        put("MetronomeActivity","节拍器");
        put("HeartRateZoneTips","心率区间介绍");
        put("SportSettingActivity","运动设置");
        put("WaterMarkActivity","水印相机编辑");
        put("SportRecordsChartActivity","跑步统计");
        put("PBDetailActivity","PB奖章详情");
        put("PBDetailRecordsActivity","PB历史页");
        put("TrainPlanSettingActivity","训练计划设置");

        //fragment

        put("HomeFragment","跑步主页");
        put("CollectionFragment","精选");
        put("MeFragment","Me页面");
        put("FeedFragment","Feed页面");
        //跑步
        put("SportPrepareFragment","跑前页面");

        put("SportFragment","跑步中页");
        put("IndoorFragment","室内运动介绍");

        //历史数据
        put("HistoryMapFragment","运动轨迹大地图");
        put("SportDialyFragment","运动历史日志");
        put("SportMapFragment","运动历史轨迹");
        put("HeartRateFragment","实时心率");
        put("SportSplitFragment","运动历史配速列表");
        put("SportPaceFragment","运动历史图表");

        put("SquareCameraFragment","水印相机拍照");
        put("CameraPreviewFragment","水印相机相片");
        put("CameraAlbumFragment","水印相机相册");

        put("GoogMapFragment","运动实时地图");

        //跑步
        put("RunFragment","运动主页-跑步");
        //训练
        put("TrainPlanFragment","运动主页-训练");

        //离开活动页面 再进入
        put("EventControllerRefresh","活动");
        //离开赛事页面 再进入
        put("EventRaceControllerRefresh","赛事");

        //我的活动
        put("MyEventController","我的活动");

        put("ThirdDeviceListActivity","GPS腕表连接");

        //通讯录朋友
        put("DiscoverContactActivity","通讯录好友");

        //关于我们页面
        put("AboutBlastRunningActivity","关于我们");
        put("DevicesAddActivity","添加设备");
        put("HeartRateSensorActivity","连接设备");
        put("ChatActivity","聊天");
        put("DiscoverRecomUserActivity","发现好友");
        put("UserSettingActivity","个人资料");
        put("LoginInfoSettingActivity","完善个人资料");
        put("BlockedListActivity","黑名单");
        put("DiscoverFacebookActivity","Facebook\u00a0好友");
        put("MyLanguageActivity","语言");
        put("MyPrivacyActivity","隐私");
        put("QuestionnaireResultView","问卷结果");
        put("MyRunAnswerQuesFragment","问卷调查");
        put("StartAnswerQuestionnaire","问卷首次");
        // Not every key is a class name; keys are arbitrary strings matched exactly and
        // case-sensitively, so "showSearchUserView" and "ShowSearchUserView" would be different
        // entries.
        put("showSearchUserView","搜索");
        put("MySettingListActivity","Me页设置");

        put("TrainplanStartDayActivity","训练计划开始日期");
        put("TrainplanExcludedDateActivity","训练计划排除日设置");
        put("TrainplanDayDetailActivity","训练计划任务详情");
        put("TrainplanPreviewActivity","训练计划概览");
        put("TrainPlanDetailsActivity","训练计划详情");
        put("TrainplanRecommendActivity","训练计划任务列表");
        put("TrainplanTypeListActivity","训练计划类型列表");
        put("MyMeasureSettingActivity","设置单位");
        put("SearchClubActivity","搜索俱乐部结果");
        put("ShowWelcomeAdActivity","会员满屏广告");
        put("ClubAlbumPhotosActivity","活动照片列表");
        put("ClubPhotoDetailActivity","活动照片详情");

        put("PhoneLoginActivity","登录");
        put("ResetPasswordActivity","重置密码");
        put("SignWithPhoneActivityUpdate","手机注册");

        put("showSharePremiumUI","会员分享");

        // 好友tab
        put("FindFriendsFragment","好友Tab主页面");

        // The trailing digit is part of the key, so a lookup of the bare "UserAllCommentsActivity"
        // finds nothing; only the suffixed forms are present.
        put("UserAllCommentsActivity0","消息评论");
        put("UserAllCommentsActivity1","通知");

        put("NewsCommentAct","通用评论");
        put("FeedDetailActivity","feed详情");
        put("FollowerAct","粉丝");
        put("FollowingAct","关注");
        put("ShowImageActivity","大图浏览");
        put("UserAllLikesActivity","消息赞");
        put("GetPositionActivity","附近位置");
        put("MyMedalDetailActivity","奖章详情");
        put("MessageListActivity","消息");
        put("MomentActivity","At\u00a0the\u00a0moment");
        put("MyMedalDetailViewPagerActivity","多奖章可滑动");
        put("MyLevelActivity","等级");
        put("MyMedalActivity","奖章");
        put("SelfFeedViewAllActivity","我的相册");
        put("CollectionDetailActivity","文章详情");
        put("WebViewLoginActivity","使用许可协议");
        put("FeedPraiseListActivity","feed赞列表");
        put("PremiumActivity","会员购买");
        put("ReportActivity","举报");


        put("RewardLogActivity","奖励记录");

        put("RewardActivity","奖励");

        put("PostNewFeedActivity","普通feed发布");
        put("FromFeedHistoryMapDetailActivity","运动feed详情");
        put("PostFeedbackActivity","意见反馈");
        put("FacebookLoginActivityNewUpdate","邮箱注册");
        put("HashTagFeedActivity","普通标签feed列表");
        put("TopicDetailActivity","活动标签详情");
        put("TopicListActivity","活动标签列表");
        // Field-style names such as this one are stored exactly as written, just like the class
        // names.
        put("mTagRLayout","文章分类列表");
        put("MyFeedActivity","个人Profile");
        put("VideoPlayActivity","热身拉伸视频播放");
        put("VideoSummaryViewActivity","热身拉伸视频预览");

        put("RewardWithdrawActivity","提现申请");
        put("RewardWithdrawVerifyCodeActivity","提现校验");

        put("FindClubActivity","发现俱乐部");
        put("ClubInfoActivity","俱乐部主页");

        put("ClubEventInfoActivity","俱乐部活动详情页");
        put("ClubCreateGuideActivity","创建俱乐部首页");
        put("ClubCreate4AvatarActivity","创建俱乐部上传头像页");
        put("ClubCreate4OtherActivity","创建俱乐部介绍俱乐部");
        put("ClubEditGuideActivity","编辑俱乐部");
        put("MyClubActivity","我的俱乐部列表");
        put("MyClubEventActivity","我的俱乐部活动列表");
        put("ClubMemberListActivity","俱乐部成员列表");
        put("ClubAlbumListActivity","俱乐部相册列表");
        put("ClubEventCreateEditGuideActivity","创建活动页");
        put("ClubEventMemberListActivity","活动成员列表");
        put("mFriendView","Feed动态");
        put("mExploreView","发现");
        put("mGridEventView","活动奖章");
        put("mGridView","荣誉奖章");
        put("HashTagSearchView","标签搜索");

        put("MyCoinActivity","我的积分");
        put("PosterFragment","运动分享卡片");
        put("ShareCommonActivity","运动分享-选择平台");
        put("GiftCodeView","礼品码页");
        put("CouponView","优惠券页面");

        put("UserLoginInfoSettingActivity1","完善个人资料1（profile)");
        put("UserLoginInfoSettingActivity2","完善个人资料2（身体数据）");
        put("SportNoteActivity","运动历史日志");

        put("TaskDetailActivity","卡片任务详情页");
        put("MedalContainerActivity","奖章容器");
        put("FindFriendsEditActivity","选择@人");
        put("SmartVoiceSetActivity","跑鞋智能语音");

        put("SpcActivity","SPC首页");
        put("GoodsListActivity","SPC商城首页");
        put("SpcAct0ExchangeActivity","0元兑换页_展示");

        put("CLoginActivity","注册页面展示");
        put("CLoginPhoneEmailActivity","手机邮箱登录页面");
        put("CRegisterActivity","手机邮箱注册界面");
        put("CResetPasswordActivity","重置密码界面");

        // This label is the same as the one for CameraAlbumFragment; duplicate values are legal
        // here, but a reverse lookup from label to key is ambiguous.
        put("PicSelectFragment","水印相机相册");
        put("HistoryMapDetailActivityNew","运动历史详情");

        put("KolActivity","KOL界面");

        put("GuideActivity", "新手引导1-PV");
        // SportDataFragment and TotalDataFragment2 share the label "跑步历史列表v3.2", so the label
        // alone cannot tell the two screens apart.
        put("SportDataFragment","跑步历史列表v3.2");
        put("TotalDataFragment1", "健走历史列表v3.2");
        put("TotalDataFragment2", "跑步历史列表v3.2");

    }


    /**
     * Wraps HashMap.put with a uniqueness check so that the table cannot silently overwrite an
     * entry. On success the key was absent, so the super call always returns null. A null key is
     * accepted once, and a second null key throws like any other duplicate.
     */
    @Override
    public Object put(Object key, Object value) {
        if (containsKey(key)){
            // The message joins its parts with no separator, for example key "A" and value "B"
            // give "duplicate key :Avalue :B".
            throw new IllegalArgumentException("duplicate key :"+key+ "value :"+value);
        }
        return super.put(key, value);
    }
}
