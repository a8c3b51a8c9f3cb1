/*
 * Feeds a RecyclerView of club cards, each showing a logo, a name and a city-and-country line, and
 * opening the club's info screen when tapped. The constructor derives one fixed card size from the
 * screen width, and every holder applies that size to its card when created. setClubs replaces the
 * backing list. bindClub reads the club at a position into the card and remembers it, and the
 * click handler opens whichever club the card last showed.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;

public class FindClubScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, and setClubs only ever assigns a non-null one, so getItemCount can
     * call size directly.
     */
    public List<ClubBean> clubs;
    public Context context;

    public float ratio;

    public int itemWidth;

    public int itemHeight;

    public FindClubScrollAdapter(Context context) {
        this.context = context;
        clubs = new ArrayList<>();
        ratio = 0.4f;
        // Card width is 40% of the screen width minus two dimension margins, truncated to int, and
        // the height keeps a 3.5 to 3.25 ratio. For example, a 1080 px screen with margins of 38
        // and 60 px gives 392 by 422.
        itemWidth = (int) (ratio * (CommonUtil.getScreenWidth(context) - context
                .getResources().getDimensionPixelSize(R.dimen.common_12_5) -
                context.getResources()
                        .getDimensionPixelSize(R.dimen.common_20)));
        itemHeight = (int) (itemWidth * (3.5f / 3.25f));

        Logger.error("FindClubScrollAdapter", "mItemWidth:" + itemWidth
                + ",mItemHeight:" + itemHeight);
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubScrollViewHolder) {
            ((ClubScrollViewHolder) holder).bindClub(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubScrollViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_find_scroll,
                parent, false));
    }

    public void setClubs(List<ClubBean> clubs) {
        // Only a non-null, non-empty list replaces the current one, so null or empty input leaves
        // the old clubs in place. Nothing is notified here, so the caller must notify the adapter.
        if (clubs != null && (clubs == null || clubs.size() != 0)) {

            this.clubs = clubs;
        }
    }

    /**
     * Non-static, so each holder reads the adapter's card size, context and club list directly.
     */
    public class ClubScrollViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.mClubFindScrollLogoIv)
        public ImageView logoImage;

        @Bind(R.id.mClubFindScrollNameTv)
        public TextView nameText;

        @Bind(R.id.mClubFindScrollAddrTv)
        public TextView addrText;

        @Bind(R.id.mClubFindScrollRLayout)
        public RelativeLayout itemLayout;

        public ClubBean club;

        public ClubScrollViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Replaces the card's layout params with RelativeLayout params of the computed size,
            // adding a left and a right margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_8), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.common_2), 0);
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setOnClickListener(this);

        }

        private void loadLogo(String url, ImageView iv) {
            Glide.with(itemView.getContext()).load(url).bitmapTransform(new CenterCrop(itemView
                    .getContext()), new RoundedCornersTransformation(itemView.getContext(),
                    itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_3), 0)).placeholder(R
                    .drawable.shape_club_logo).error(R.drawable.shape_club_logo).into(iv);
        }

        public void bindClub(int i) {
            // The club is stored before the null check because the click handler opens whatever
            // this field holds.
            club = clubs.get(i);
            if (null == club)
                return;
            setLogo(club.getIcon(), logoImage);
            String name = club.getName();
            // An empty name clears the text view.
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            } else {
                nameText.setText("");
            }
            // City and country are joined with a comma only when both are present: Lyon and France
            // give "Lyon, France", only France gives "France", and neither gives an empty line.
            StringBuffer addrStringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(club.getCity())) {
                addrStringBuffer.append(club.getCity());
            }

            if (!TextUtils.isEmpty(club.getCity())
                    && !TextUtils.isEmpty(club.getCountry())) {
                addrStringBuffer.append(", ");
            }

            if (!TextUtils.isEmpty(club.getCountry())) {
                addrStringBuffer.append(club.getCountry());
            }
            addrText.setText(addrStringBuffer.toString());
        }

        @Override
        public void onClick(View v) {
            // Only the card layout registers this listener, so the single case covers its clicks.
            switch (v.getId()) {
                case R.id.mClubFindScrollRLayout:
                    openClubInfo(club);
                    break;
            }
        }

        public void setLogo(String url, ImageView iv) {
            // A null or empty URL skips the network load and shows the placeholder shape stretched
            // to fit. Any other value is turned into a full image URI and loaded with center crop
            // and rounded corners.
            if (null == url || url.length() <= 0) {
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(R.drawable.shape_club_logo);
                return;
            }
            String logo = CommonUtil.toImageUri(url);
            loadLogo(logo, iv);
        }

        private void openClubInfo(ClubBean club) {
            ClubInfoActivity.start(context, club);
        }
    }
}
