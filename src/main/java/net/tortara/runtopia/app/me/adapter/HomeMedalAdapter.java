/*
 * Shows medal icons, padding the list so its length is a multiple of four. The constructor starts
 * with four placeholder entries so the area is filled before data arrives. setMedals then puts in
 * the real list and pads it with hidden entries. Each entry's geted value picks how bind draws it:
 * gray remote icon, full remote icon, hidden, or a local drawable. Taps go to an optional listener
 * with the current adapter position.
 */
package net.tortara.runtopia.app.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;

public class HomeMedalAdapter extends RecyclerView.Adapter<HomeMedalAdapter.HomeMedalViewHolder> {

    public Context context;
    public List<MyMedalBean> medals = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    /**
     * The constructor overwrites 60 with the common_60 dimension in pixels. It is used as the
     * width and height for every Glide load.
     */
    public int iconSize = 60;

    public HomeMedalAdapter(Context context) {
        this.context = context;
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.common_60);
        fillPlaceholders();
    }

    @Override
    public int getItemCount() {
        if (medals != null && medals.size() > 0) {
            return medals.size();
        }
        return 0;
    }

    /**
     * Builds four entries with geted 100, so bind draws them from their drawable id and not from a
     * URL.
     */
    private void fillPlaceholders() {
        if (medals != null) {
            medals.clear();
        } else {
            medals = new ArrayList<>();
        }
        for (int i = 0; i < 4; i++) {
            MyMedalBean myMedalBean = new MyMedalBean();
            //默认占位图
            myMedalBean.setGeted(100);
            myMedalBean.setDrawableId(R.drawable.ic_ward_none_small);
            medals.add(myMedalBean);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list as its own and appends the padding to that same list. Example: 6
     * medals leave a remainder of 2, so 2 hidden entries (geted 50) are added, giving 8. A null or
     * empty list makes getItemCount return 0.
     */
    public void setMedals(List<MyMedalBean> medals) {
        this.medals = medals;
        if (medals != null && medals.size() > 0) {
            int remain = medals.size() % 4;
            if (remain != 0) {
                for (int i = 0; i < 4 - remain; i++) {
                    MyMedalBean myMedalBean = new MyMedalBean();
                    //补齐一行的隐藏占位
                    myMedalBean.setGeted(50);
                    myMedalBean.setDrawableId(R.drawable.ic_ward_none_small);
                    medals.add(myMedalBean);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public HomeMedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeMedalViewHolder(LayoutInflater.from(context).inflate(R.layout.view_me_medal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeMedalViewHolder holder, int position) {
        holder.bind(medals.get(position), position);
    }

    class HomeMedalViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public MyMedalBean medal;
        public View root;

        public HomeMedalViewHolder(View itemView) {
            super(itemView);
            // The click listener and imageView are set only when the inflated root is an
            // ImageView; bind uses imageView either way.
            if (itemView instanceof ImageView) {
                imageView = (ImageView) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it reflects moves since binding.
                        // It can be RecyclerView.NO_POSITION while layout changes are pending.
                        int position = getAdapterPosition();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                });
            }
        }

        public void bind(MyMedalBean medal, int position) {
            this.medal = medal;
            // The visibility is reset because a reused holder may have been hidden by an earlier
            // padding entry.
            imageView.setVisibility(View.VISIBLE);
            if (this.medal != null) {
                switch (medal.getGeted()) {
                    case 0:
                        GlideLoaderUtil.loadSizedImage(medal.getMiddle_gray_icon(), imageView, context, iconSize, iconSize, R.drawable.ic_ward_none_small);
                        break;
                    case 1:
                        GlideLoaderUtil.loadSizedImage(medal.getMiddle_icon(), imageView, context, iconSize, iconSize, R.drawable.ic_ward_none_small);
                        break;
                    case 50://透明区域
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case 100:
                        GlideLoaderUtil.loadResourceImage(medal.getDrawableId(), imageView, context, iconSize, iconSize, R.drawable.ic_ward_none_small);
                        break;
                    // Other geted values leave whatever image the reused view last showed.
                    default:
                        break;
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
