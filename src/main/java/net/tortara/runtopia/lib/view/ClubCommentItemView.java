/*
 * Renders one comment row. The constructors inflate a layout into this view and cache its child
 * views, and bindData fills them from a NewsCommentDetailBean. A reply to another user gets an
 * orange name prefix, built by formatAtUser, in front of the comment body. The time text is orange
 * for position 0 and gray otherwise. The divider's visibility is only applied inside bindData, so
 * setBottom must be called before bindData for a change to show.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

import net.tortara.R;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.FollowUser;

public class ClubCommentItemView extends RelativeLayout{
    public ImageView avatarView;
    public TextView userNameView;
    public TextView userInfoView;
    public EmojiconTextView contentView;
    public TextView timeView;
    public RelativeLayout otherInfoLayout;
    public RelativeLayout commentLayout;
    public View commentDivider;
    public Context context;

    /**
     * When true, bindData makes the divider INVISIBLE, which hides it but keeps its space in the
     * layout.
     */
    public boolean bottom=false;

    public void setBottom(boolean b){
        bottom=b;
    }

    public ClubCommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ClubCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ClubCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_item2,this);
        this.context=context;
        avatarView=view.findViewById(R.id.mIvDetailReplyAvarta);
        userNameView=view.findViewById(R.id.mTvBlastDetailRplayUserName);
        userInfoView=view.findViewById(R.id.mBlastDetailRplayUserInfoTv);
        contentView=view.findViewById(R.id.mTvBlastDetailRplayTitle);
        timeView=view.findViewById(R.id.mTvBlastDetailRplayTime);
        otherInfoLayout=view.findViewById(R.id.mRlBlastDetailItemOtherInfo);
        commentLayout=view.findViewById(R.id.mRlBlastDetailComment);
        commentDivider=view.findViewById(R.id.mVBlastDetailCommentDivider);

    }

    public void bindData(final NewsCommentDetailBean bean, int position){

        // This runs before the null check, so even a null bean updates the divider.
        if (bottom) commentDivider.setVisibility(View.INVISIBLE);
        else commentDivider.setVisibility(View.VISIBLE);

        if(bean==null){
            return;
        }
        if (bean!=null){
            String url=null;
            // Portrait may hold several space-separated URLs, and only the text before the first
            // space is loaded: "a.jpg b.jpg" gives "a.jpg". A null or empty portrait leaves url
            // null for loadAvatarImage.
            if (null!=bean.getPortrait() && !TextUtils.isEmpty(bean.getPortrait())){
                String[] urls=bean.getPortrait().split(" ", -1);
                url=urls[0];
            }
            CommonUtil.loadAvatarImage(1, avatarView, url, context);
            userNameView.setText(bean.getUser_name());
            // A non-zero to_user_id marks a reply; on this branch userInfoView's visibility is
            // left as it was.
            if (bean.getTo_user_id()!=0){
                contentView.setText("");
                // Line breaks in the target name become spaces so the prefix stays on one line
                // before it is shortened and colored.
                SpannableString userStr = formatAtUser(String.format(context.getString(R.string.comment_at_user_reply), bean.getTo_user_name().replace("\r", " ").replace("\n", " ")));
                contentView.append(userStr);
                contentView.append(bean.getContent());
            }else{
                userInfoView.setVisibility(View.GONE);
                contentView.setText(bean.getContent());
            }
            if (position==0){
                timeView.setTextColor(context.getResources().getColor(R.color.fa8a25));
            }else{
                timeView.setTextColor(context.getResources().getColor(R.color.c79798e));
            }

            // create_time is multiplied by 1000 to get milliseconds before formatting.
            timeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(context,bean.getCreate_time()* 1000L));
            // Tapping the avatar opens the feed screen for this comment's author.
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowUser followUser = new FollowUser();
                    followUser.setAvatar(bean.getPortrait());
                    // The user id is narrowed to int for FollowUser.
                    followUser.setUser_id((int) bean.getUser_id());
                    followUser.setNick(bean.getUser_name());
                    MyFeedActivity.startWithFollowUser(context,followUser);
                }
            });
        }

    }

    /**
     * Builds the reply prefix as a SpannableString with one orange color span over the whole text.
     */
    private SpannableString formatAtUser(String content) {
        // long names keep their first 10 and last 3 characters
        if (content.length() > 15) {
            StringBuilder builder = new StringBuilder();
            // A 20-character input becomes 10 + 3 + 3 = 16 characters; inputs of 15 or fewer
            // characters are kept whole.
            builder.append(content.substring(0, 10)).append("...").append(content.substring(content.length() - 3, content.length()));
            content = builder.toString();
        }
        SpannableString span = new SpannableString(content);
        // The span stops at the prefix length and is exclusive at both ends, so the content
        // appended after it is not colored.
        span.setSpan(new ForegroundColorSpan(0xFFFA8A25), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


}
