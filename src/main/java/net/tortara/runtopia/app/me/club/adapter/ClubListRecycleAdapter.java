/*
 * Shows a flat list of clubs, one row per ClubBean, all using the item_my_club layout and the
 * default view type. addData replaces the whole list and refreshes everything. Each ClubItemView
 * fills the logo, the name and a city/country line, marks clubs whose user_id equals the current
 * user's id, and opens ClubInfoActivity for its club when tapped. The user id is read once in the
 * constructor and not re-read later.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ClubListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public long userId;
    public List<ClubBean> clubs;

    public ClubListRecycleAdapter(Context context) {
        clubs = new ArrayList<>();
        this.context = context;
        if(MyApplication.getUserInfo()!=null) {
            // userId stays 0 when no user info exists, so only clubs whose user_id is 0 would then
            // be marked.
            userId = MyApplication.getUserInfo().getUser_id();
        }
    }

    /**
     * Clears the current clubs first, so each call replaces the list rather than appending; a null
     * list leaves it empty.
     */
    public void addData(List<ClubBean> list) {
        if(clubs ==null)
            clubs = new ArrayList<>();

        clubs.clear();

        if(list!=null){
            clubs.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Logger.error("CouponListRecycleAdapter", "getItemCount");
        return clubs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClubItemView holder = new ClubItemView(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_club, parent, false));
        return holder;
    }


    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ClubItemView) {
                ((ClubItemView) holder).bind(clubs.get(position), position);
        }
    }

    /**
     * Holds one row's views and the club it last bound; the row's root view is the click target.
     */
    public class ClubItemView extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ClubBean club;

        public View rootView;
        public ImageView logoView;
        public TextView nameView;
        public TextView addressView;
        public TextView markView;
        public View dividerView;

        public ClubItemView(View view) {
            super(view);

            rootView = view;
            logoView = (ImageView) view.findViewById(R.id.mClubItemLogoIV);
            nameView = (TextView) view.findViewById(R.id.mClubItemNameTv);
            addressView = (TextView) view.findViewById(R.id.mClubItemAddrTv);
            markView = (TextView) view.findViewById(R.id.mClubItemMarkTv);
            dividerView = view.findViewById(R.id.mClubItemDividerV);

            rootView.setOnClickListener(this);
        }

        private void setMaxLength(int length, TextView textView) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] =new InputFilter.LengthFilter(length) ;
            textView.setFilters(filters);
        }

        /**
         * Loads through Glide with a center crop followed by rounded corners sized from the
         * common_2 dimension; the same club logo shape shows while loading and on failure, and the
         * source image is cached on disk.
         */
        private void loadLogoImage(String url, ImageView imageView) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new CenterCrop(context),
                            new RoundedCornersTransformation(context, context.getResources().getDimensionPixelSize(R.dimen.common_2), 0))
                    .placeholder(R.drawable.shape_club_logo)
                    .error(R.drawable.shape_club_logo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }

        /**
         * A null or empty url skips loading and shows the logo shape stretched to fit; otherwise
         * the url is first turned into an image URI by CommonUtil.
         */
        public void showLogo(String url, ImageView imageView) {
            if(url!=null && url.length()>0) {
                loadLogoImage(CommonUtil.toImageUri(url), imageView);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.shape_club_logo);
            }
        }

        public void bind(ClubBean item, int position) {
            // A null item returns at once, so the row keeps whatever it showed before.
            if(item==null) return;

            this.club = item;
            showLogo(club.getIcon(), logoView);

            String name = club.getName();
            if(!TextUtils.isEmpty(name))
                nameView.setText(name);
            else
                nameView.setText("");

            // Builds "city, country" and writes the separator only when both parts are present:
            // city A and country B give "A, B", city only gives "A", and neither gives an empty
            // line.
            StringBuffer addr = new StringBuffer();
            if(!TextUtils.isEmpty(club.getCity()))
                addr.append(club.getCity());

            if(!TextUtils.isEmpty(club.getCity()) && !TextUtils.isEmpty(club.getCountry()))
                addr.append(", ");

            if(!TextUtils.isEmpty(club.getCountry()))
                addr.append(club.getCountry());

            addressView.setText(addr.toString());

            // Both branches set or clear each RelativeLayout rule, because a recycled holder keeps
            // the layout params from its previous club; a rule value of 0 removes that rule.
            if(userId==club.getUser_id()) {
                markView.setVisibility(View.VISIBLE);
                // name view property
                if(nameView!=null) {
                    // Owned club: the name stops left of the visible mark instead of reaching the
                    // parent's right edge.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.addRule(RelativeLayout.LEFT_OF, R.id.mClubItemMarkTv);
                    nameView.setLayoutParams(lp);
                }
            } else {
                markView.setVisibility(View.GONE);
                // name view property
                if(nameView!=null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
                    // Other club: the mark is gone, so the name runs to the parent's right edge
                    // with the common_13, common_8 and common_20 dimensions as left, top and right
                    // margins.
                    lp.addRule(RelativeLayout.LEFT_OF, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lp.setMargins(itemView.getResources().getDimensionPixelSize(R.dimen.common_13), itemView.getResources().getDimensionPixelSize(R.dimen.common_8),
                            itemView.getResources().getDimensionPixelSize(R.dimen.common_20), 0);

                    nameView.setLayoutParams(lp);
                }
            }

            // getItemCount is the outer adapter's, so only the last club row hides its divider.
            if(position==getItemCount()-1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onClick(View v) {
            // Starts ClubInfoActivity only when the clicked view's id is mClubItemRLayout; since
            // the listener sits on the root view, this holds when the row layout's root carries
            // that id.
            if(v.getId()==R.id.mClubItemRLayout) {
                ClubInfoActivity.start(context, club);
            }
        }
    }


}
