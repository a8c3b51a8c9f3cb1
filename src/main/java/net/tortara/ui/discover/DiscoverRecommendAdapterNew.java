/*
 * Shows recommended users in a RecyclerView with an optional header at slot 0 and an optional
 * footer at the last slot, and reads user rows from recommendUsers at slot - 1. The header binds
 * two choice views that open the Facebook and contact friend screens. Each user row shows an
 * avatar, a nick, comma-joined tags and up to three feed pictures. Tapping a row opens that user's
 * feed. Tapping follow goes through a login dialog callback into followUserAt, which records the
 * follow, removes the row, tells noContentListener when the list empties and broadcasts the new
 * state; updateFollowState reaches the same removal for followState 1.
 */
package net.tortara.ui.discover;

import net.tortara.runtopia.app.discover.activity.DiscoverContactActivity;
import net.tortara.runtopia.app.discover.activity.DiscoverFacebookActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.view.MeChoiceView;

public class DiscoverRecommendAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context                            context;
    /**
     * Backing list for the user rows, where adapter slot n maps to index n - 1 because slot 0 is
     * the header; followUserAt removes entries from it.
     */
    private List<RecommendUserBean>            recommendUsers = new ArrayList<>();
    /**
     * Told by followUserAt once the last user row has been removed.
     */
    private noContentListener                  noContentListener;
    private final        DisplayImageOptions  imageOptions;

    private View headerView;
    private View footerView;
    public static final int TYPE_HEADER=0;  //说明是带有Header的
    public static final int TYPE_FOOTER=1;  //说明是带有footer的
    public static final int TYPE_ITEM=2;    //说明是正常的item


    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Every user row shifts down one slot once a header exists, so slot 0 is reported as
        // inserted.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // getItemCount already counts the new footer here, so getItemCount() - 1 is the footer's
        // slot: with a header and 5 users that is 5 + 2 - 1 = 6.
        notifyItemInserted(getItemCount() - 1);
    }

    public DiscoverRecommendAdapterNew(Context context) {
        this.context = context;
        // Used for all three feed thumbnails of every row: images are cached in memory and on
        // disk, EXIF orientation is applied, RGB_565 takes two bytes per pixel instead of four,
        // and IN_SAMPLE_INT downsamples by whole-number factors; loading, empty-URI and failed
        // loads all show hot_default_pic.
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R
                        .drawable.hot_default_pic).showImageForEmptyUri(R.drawable.hot_default_pic).showImageOnFail(R.drawable.hot_default_pic)
                .build();
    }

    public void setNoContentListener(noContentListener listener) {
        this.noContentListener = listener;
    }

    public interface  noContentListener{
        public void onEmptyContent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER and TYPE_FOOTER wrap their set views; every other type inflates a user row layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER){
            holder = new RecommendHeadViewHolder(headerView);
        }else if (viewType == TYPE_FOOTER){
            holder = new RecyclerView.ViewHolder(footerView) {};
        }else {
            // attachToRoot is false because RecyclerView attaches the row itself, while the parent
            // still supplies the layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_recommend_user, parent, false);
            holder = new RecommendViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only user slots carry data; a footer slot keeps the view it was given.
        if (getItemViewType(position) == TYPE_ITEM){
            if (holder instanceof RecommendViewHolder) {
                RecommendViewHolder userHolder = (RecommendViewHolder) holder;
                // Slot to list index: slot 1 is the first user because slot 0 is the header.
                RecommendUserBean recommendUser = recommendUsers.get(position - 1);
                if (recommendUser != null) {
                    // The bean rides on the row view so userClickListener can read it back, while
                    // the follow button keeps the adapter slot, which followClickListener turns
                    // back into a list index.
                    userHolder.rootView.setTag(recommendUser);
                    userHolder.rootView.setOnClickListener(userClickListener);
                    userHolder.followView.setTag(position);
                    userHolder.followView.setOnClickListener(followClickListener);
                    CommonUtil.loadAvatarImage(3, userHolder.avatarView, recommendUser.getAvatar(), context);
                    String nick = TextUtils.isEmpty(recommendUser.getNick()) ? "" : recommendUser.getNick();
                    userHolder.nickView.setText(nick);
                    List<String> tags = recommendUser.getTags();
                    // Cleared first because rows are recycled; without it a user with no tags
                    // would show the previous user's tags.
                    userHolder.tagView.setText("");
                    if (tags != null && tags.size() > 0) {
                        // Joins with commas and then drops the trailing one: ["run", "trail"]
                        // gives "run,trail," and then "run,trail".
                        StringBuffer sb = new StringBuffer();
                        for (String tag : tags) {
                            sb.append(tag).append(",");
                        }
                        if (sb.lastIndexOf(",") != -1) {
                            sb.deleteCharAt(sb.lastIndexOf(","));
                            userHolder.tagView.setText(sb.toString());
                        }
                    }

                    List<FeedItemBean> feedBeen = recommendUser.getFeeds();
                    // All three thumbnails are emptied before loading so a recycled row never
                    // keeps another user's pictures; a user with one feed leaves the second and
                    // third blank.
                    userHolder.feedOneView.setImageDrawable(null);
                    userHolder.feedTwoView.setImageDrawable(null);
                    userHolder.feedThreeView.setImageDrawable(null);
                    if (feedBeen != null && feedBeen.size() > 0) {
                        for (int i = 0; i < feedBeen.size(); i++) {
                            FeedItemBean feed = feedBeen.get(i);
                            String info = feed.getPic();
                            // Only the first three feeds get a thumbnail; indices 3 and up match
                            // no case and are skipped.
                            switch (i) {
                                case 0:
                                    ImageLoaderUtil.displayImageWithOptions(info, userHolder.feedOneView, imageOptions);
                                    break;
                                case 1:
                                    ImageLoaderUtil.displayImageWithOptions(info, userHolder.feedTwoView, imageOptions);
                                    break;
                                case 2:
                                    ImageLoaderUtil.displayImageWithOptions(info, userHolder.feedThreeView, imageOptions);
                                    break;
                            }
                        }
                    }

                }
            }
        }else if (getItemViewType(position) == TYPE_HEADER){
            if (holder instanceof RecommendHeadViewHolder) {
                RecommendHeadViewHolder holderHead = (RecommendHeadViewHolder) holder;
                // Set again on every header bind; the listeners below start the matching screen.
                holderHead.facebookChoiceView.setOnClickListener(this.facebookClickListener);
                holderHead.contactChoiceView.setOnClickListener(this.contactClickListener);
            }
        }


    }

    @Override
    public int getItemCount() {
        // One slot per user plus one for each of header and footer that is set: 10 users with both
        // gives 12, with only one of them 11, with neither 10.
        if (recommendUsers == null){
            return 1;
        }else if (headerView == null  && footerView == null){
            return recommendUsers == null ? 1 : recommendUsers.size();
        }else if (headerView == null && footerView != null){
            return recommendUsers == null ? 2 : recommendUsers.size() + 1;
        }else if (headerView != null && footerView == null){
            return recommendUsers == null ? 2 : recommendUsers.size() + 1;
        }else {
            return recommendUsers == null ? 2 : recommendUsers.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With neither header nor footer, every slot is a user row.
        if (headerView == null && footerView == null){
            return TYPE_ITEM;
        }
        if (headerView !=null   && position == 0){
            return TYPE_HEADER;
        }
        // The footer always takes the last slot, after all users.
        if (footerView != null  &&  position == getItemCount() - 1){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Appends to the backing list and redraws everything; a null list changes nothing and sends no
     * notification.
     */
    public void addData(List users) {
        if (users != null) {
            if (recommendUsers != null) {
                recommendUsers.addAll(users);
            }
            notifyDataSetChanged();
        }
    }

    public void setData(List users) {
        // Clears and refills in place, so recommendUsers keeps pointing at the same list object.
        recommendUsers.clear();
        if (users != null) {
            recommendUsers.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // Header and footer stay; only the user rows go.
        recommendUsers.clear();
        notifyDataSetChanged();
    }


    /**
     * followState 1 follows the first user matching userId and removes that row. followState 0 and
     * other values change nothing. userId 0 or followState -1 returns at once.
     */
    public void updateFollowState(int userId,int followState) {
        if( (0 == userId ) || (-1 == followState ) || recommendUsers == null || recommendUsers.size() <= 0 ){
            return ;
        }
        for(int i =0 ; i < recommendUsers.size() ;i++){
            if( recommendUsers.get(i).getUser_id() == userId ){
                switch (followState){
                    case 0:
                        break;
                    case 1:
                        // The same removal path a tap on the row's follow button takes.
                        followUserAt(i);
                        break ;
                }
                return ;
            }
        }
    }

    /**
     * Looks up the row's subviews by id once per inflated row, so binding needs no lookups.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView avatarView;
        private final ImageView feedOneView;
        private final ImageView feedTwoView;
        private final ImageView feedThreeView;
        private final TextView nickView;
        private final TextView tagView;
        private final TextView followView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_avatar);
            this.nickView = (TextView) itemView.findViewById(R.id.tv_discover_recom_nick);
            this.tagView = (TextView) itemView.findViewById(R.id.tv_discover_recom_tag);
            this.followView = (TextView) itemView.findViewById(R.id.tv_discover_recom_follow);
            this.feedOneView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_feed_one);
            this.feedTwoView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_feed_two);
            this.feedThreeView = (ImageView) itemView.findViewById(R.id.iv_discover_recom_feed_three);
        }
    }

    /**
     * Inner rather than static because bindViews reads the adapter's context for strings, the
     * theme and drawables.
     */
    public class RecommendHeadViewHolder extends RecyclerView.ViewHolder{
        private MeChoiceView facebookChoiceView;
        private TextView facebookInfoView;

        private MeChoiceView contactChoiceView;
        private TextView contactInfoView;

        public RecommendHeadViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            facebookChoiceView = (MeChoiceView) itemView.findViewById(R.id.view_discover_facebook_recom);
            contactChoiceView = (MeChoiceView) itemView.findViewById(R.id.view_discover_contact_recom);
            // Both choice views start with info text "0"; facebookInfoView and contactInfoView
            // keep the info TextViews found below.
            facebookChoiceView.setTitleAndInfo(context.getString(R.string.discover_facebook_friend),"0");
            contactChoiceView.setTitleAndInfo(context.getString(R.string.discover_contact_friend),"0");
            TextView titleView=null;
            facebookInfoView=null;
            Drawable drawable=null;
            if(null==titleView){
                titleView= (TextView) facebookChoiceView.findViewById(R.id.me_choice_title_tv);
                facebookInfoView= (TextView) facebookChoiceView.findViewById(R.id.me_choice_info_tv);
                if(null==drawable){
                    drawable= ResourcesCompat.getDrawable(context.getResources(),R.drawable.logo_facebook,context.getTheme());
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its intrinsic size first; the padding of 7 is in pixels.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(drawable,null, null,null);//设置左图标
                titleView.setCompoundDrawablePadding(7);
            }
            titleView=null;
            contactInfoView=null;
            drawable=null;
            if(null==titleView){
                titleView= (TextView) contactChoiceView.findViewById(R.id.me_choice_title_tv);
                contactInfoView= (TextView) contactChoiceView.findViewById(R.id.me_choice_info_tv);

                if(null==drawable){
                    // The contact title gets the same logo_facebook drawable resource as the
                    // Facebook title.
                    drawable= ResourcesCompat.getDrawable(context.getResources(),R.drawable.logo_facebook,context.getTheme());
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(drawable,null, null,null);//设置左图标
                titleView.setCompoundDrawablePadding(7);
            }

        }
    }

    /**
     * Logs an analytics event, then reads the bean stored on the row in onBindViewHolder, copies
     * its avatar, id and nick into a FollowUser and opens MyFeedActivity for it.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            FlurryTypes.logEvent(context.getString(R.string.Discover_People_user));
            RecommendUserBean recommendUser = (RecommendUserBean) v.getTag();
            FollowUser user = new FollowUser();
            user.setAvatar(recommendUser.getAvatar());
            user.setUser_id(recommendUser.getUser_id());
            user.setNick(recommendUser.getNick());
            MyFeedActivity.start(context, user);
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The tag is the adapter slot from the last bind; the follow runs only inside the
            // callback handed to CommonUtil.showLoginInfoDialog, where slot - 1 gives the list
            // index.
            final int position = (int) v.getTag();
            CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                @Override public void doWhenUnAnonymous() {
                    FlurryTypes.logEvent(context.getString(R.string.Discover_People_follow));
                    followUserAt(position - 1);
                }
            });
        }
    };

    /**
     * Header tap on the Facebook choice view starts DiscoverFacebookActivity from the adapter's
     * context.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, DiscoverFacebookActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Header tap on the contact choice view starts DiscoverContactActivity from the adapter's
     * context.
     */
    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, DiscoverContactActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Takes a list index, not an adapter slot; builds a FollowUser from the bean, records the
     * follow through FeedManager, removes the row and broadcasts the resulting state.
     */
    private void followUserAt(int position) {
        RecommendUserBean recommendUser = recommendUsers.get(position);
        FollowUser user = new FollowUser();
        user.setUser_id(recommendUser.getUser_id());
        user.setAvatar(recommendUser.getAvatar());
        user.setNick(recommendUser.getNick());
        // The follow state returned by saveFollow is stored on the user and sent in the broadcast.
        int followState = FeedManager.followUserLocally(user, user.getFlag() ? 1 : 0, context);
        user.setFlag(FeedManager.isFollowedState(followState));
        recommendUsers.remove(position);
        // The slot is index + 1 because of the header: removing list index 2 removes slot 3, and
        // later rows are rebound so their follow-button slot tags match their new places.
        notifyItemRemoved(position + 1);
        notifyItemRangeChanged(position + 1, recommendUsers.size());
        // Fires once the last user is gone, whether it was removed by a tap or by
        // updateFollowState.
        if (recommendUsers.size() == 0 && noContentListener != null) {
            noContentListener.onEmptyContent();
        }
        CommonUtil.sendFollowBroadcast(context, user.getUser_id(), followState);
    }


}
