/*
 * Base holder for feed post rows whose item view is a FeedCommonView. Its public fields carry
 * list-level settings such as page flag, tag, delete callback, topic listener and user id, which
 * subclasses hand to the view when binding. update lets an adapter refresh part of a row without a
 * full rebind.
 */
package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import com.elmetra.videolist.visibility.items.ListItem;
import com.facebook.CallbackManager;

import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.view.FeedCommonView;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

public abstract class FeedCommonViewHolder extends BaseCommonViewHolder<FeedCommonItem> implements ListItem {
    public static final int UPDATE_FLAG_FOLLOW = 1;
    public FeedCommonView mFeedView;

    public boolean isNeedAnim = false;          // 是否要显示动画
    public CallbackManager mCallbackManager;
    public FeedCommonViewHolder(View view){
        super(view);
        // The item view must be a FeedCommonView; any other view type throws ClassCastException
        // here.
        mFeedView = (FeedCommonView) view;
    }

    public boolean mIsAtMoment = false;  // 动态列表是否需要At列表
    public int mPageFlag;                // 动态列表是哪一个
    public boolean mIsShowImage = true;  // 是否显示图片
    public boolean needReplay = true;    // 是否需要回复

    public ICallBack mDelete;
    // 话题标签
    public String mTagName;
    public boolean mIsFriend = false;
    public HashTagHelper.OnHashTopClickListener mTopListener;
    // 用户ID
    public long mUserId;
    /**
     * Only UPDATE_FLAG_FOLLOW has an effect, refreshing the follow button; any other flag does
     * nothing.
     */
    public void update(int updateFlag) {
        switch (updateFlag) {
            case UPDATE_FLAG_FOLLOW:
                if(itemView instanceof FeedCommonView){
                    ((FeedCommonView)itemView).refreshFollowButton();
                }
                break;
        }
    }

}
