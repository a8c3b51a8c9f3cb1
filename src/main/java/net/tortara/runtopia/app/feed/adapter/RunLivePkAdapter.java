/*
 * Lists live sessions from a LiveListBean as one avatar card per entry, and opens the matching
 * live detail screen when the first avatar is tapped. setExploreData stores the data and redraws,
 * and getItemCount and bindItem both read the entries through a LiveListBean. Each card shows one
 * avatar for a solo session or two for a PK session, depending on whether the entry has a PK user
 * id.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.SportLiveDetailActivity;
import net.tortara.runtopia.app.feed.SportLivePkDetailActivity;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.model.LiveListBean;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.textview.SimpleCornerTextView;

public class RunLivePkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Must be a LiveListBean whenever it is non-null, because getItemCount casts it without
     * checking.
     */
    public BaseExploreItem exploreData;

    public RunLivePkAdapter(Context context) {
        this.context = context;
    }

    public void setExploreData(BaseExploreItem bean) {
        // A null argument is ignored, so the previous data and display stay as they are.
        if (null == bean) return;
        exploreData = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == exploreData ? 0 : ((LiveListBean) exploreData).getLiveListList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RunLiveViewHolder) ((RunLiveViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new RunLiveViewHolder(LayoutInflater.from(context).inflate(R.layout.explore_scroll_item_run_live, viewGroup, false));
    }

    private class RunLiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView avatarImage1;
        public final ImageView avatarImage2;
        public final View avatarContainer2;
        public final SimpleCornerTextView bgText;

        public RunLiveViewHolder(View itemView) {
            super(itemView);
            bgText = (SimpleCornerTextView) itemView.findViewById(R.id.mTvBgOne);
            avatarImage1 = (ImageView) itemView.findViewById(R.id.mIvAvatar1FeedExplore);
            avatarContainer2 = itemView.findViewById(R.id.mIvAvatar2Container);
            avatarImage2 = (ImageView) itemView.findViewById(R.id.mIvAvatar2FeedExplore);

        }

        public void bindItem(int position) {
            if (exploreData instanceof LiveListBean) {
                LiveListItemBean item = ((LiveListBean) exploreData).getLiveListList().get(position);
                if (null != item) {
                    // A PK user id of 0 marks a solo session, which hides the second avatar and
                    // uses a white background; any other id shows both avatars over the f35764
                    // colour.
                    if (item.getPk_user_id() == 0) {
                        avatarContainer2.setVisibility(View.GONE);
                        CommonUtil.loadAvatarImage(3, avatarImage1, item.getAvatar(), context);
                        Resources res = MyApplication.getInstance().getResources();
                        bgText.setBackgroundColor(res.getColor(R.color.white));
                    } else {
                        avatarContainer2.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(3, avatarImage2, item.getPk_user_avatar(), context);
                        CommonUtil.loadAvatarImage(3, avatarImage1, item.getAvatar(), context);
                        Resources res = MyApplication.getInstance().getResources();
                        bgText.setBackgroundColor(res.getColor(R.color.f35764));
                    }
                }
                // The entry is stored as a tag on the first avatar, so onClick reads the entry
                // bound most recently rather than one captured when the listener was set.
                avatarImage1.setTag(R.id.id_dir_item_name, item);
                avatarImage1.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            LiveListItemBean item = (LiveListItemBean) view.getTag(R.id.id_dir_item_name);
            if (null == item) return;
            // The same PK user id test as in bindItem chooses between the solo and the PK detail
            // screen.
            if (item.getPk_user_id() == 0) {
                SportLiveDetailActivity.start(context, item);
            } else {
                SportLivePkDetailActivity.start(context, item);
            }
        }
    }
}
