/*
 * Shows club search results as RecyclerView rows, each with a logo, name, a "city, country" line
 * and a join button driven by the club's apply status. Results are appended with addData or
 * replaced by setClubs. Logos load through Glide with a center crop and rounded corners, falling
 * back to a club shape drawable. Tapping a row opens ClubInfoActivity for the tagged club. Tapping
 * join calls ClubManager.checkClubApply, which posts a UserEvent carrying 46 and the club id on
 * success, or shows a toast on failure.
 */
package net.tortara.runtopia.app.discover.adapter;

import android.content.Context;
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
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubApplyParseBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import org.greenrobot.eventbus.EventBus;

/**
 * 社团搜索适配器
 */
public class SearchClubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The shared ClubManager instance is fetched once, in the constructor, and used by the join
     * handler.
     */
    private final ClubManager clubManager;

    public SearchClubAdapter(Context context) {
        this.context = context;
        clubManager = ClubManager.getInstance();
    }

    /**
     * Starts empty. setClubs can swap in the caller's own list object, or null, which getItemCount
     * reports as zero rows.
     */
    private ArrayList<ClubBean> clubs = new ArrayList<>();

    /**
     * The list is raw, so its elements must be ClubBean objects, or onBindViewHolder throws
     * ClassCastException when it reads them. New results are appended after existing ones. A null
     * argument returns without notifying.
     */
    public void addData(List list) {
        if (list == null) {
            return;
        }
        if (clubs != null) {
            clubs.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return clubs == null ? 0 : clubs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClubBean clubBean = clubs.get(position);
        if (clubBean == null) {
            return;
        }

        // onCreateViewHolder only creates SearchedClubViewHolder, so this check passes for every
        // row it builds.
        if (holder instanceof SearchedClubViewHolder) {
            SearchedClubViewHolder h = (SearchedClubViewHolder) holder;
            loadIcon(clubBean.getIcon(), h.getAvatar());
            String nick = TextUtils.isEmpty(clubBean.getName()) ? "" : clubBean.getName();
            h.getNick().setText(nick);
            // Builds the location line. A city of " Paris " and a country of "France" give "Paris,
            // France". Only a country gives "France". Neither hides the view.
            StringBuilder country = new StringBuilder();
            if (!TextUtils.isEmpty(clubBean.getEn_city())) {
                country.append(clubBean.getEn_city().trim());
            }
            if (!TextUtils.isEmpty(clubBean.getEn_country())) {
                if (!TextUtils.isEmpty(country.toString())) {
                    country.append(", ");
                }
                country.append(clubBean.getEn_country().trim());
            }
            if (!TextUtils.isEmpty(country.toString())) {
                h.getCountry().setVisibility(View.VISIBLE);
                h.getCountry().setText(country.toString());
            } else {
                h.getCountry().setVisibility(View.GONE);
            }
            // 申请状态
            int applyStatus = clubBean.getApply_status();
            // Every case sets both visibility and enabled state, because recycled holders keep the
            // previous row's settings. Only -1 shows the button and binds it by position tag. 0
            // hides and disables it. 1 and any other value hide it but leave it enabled.
            switch (applyStatus) {
                case -1:
                    h.getJoinButton().setEnabled(true);
                    h.getJoinButton().setVisibility(View.VISIBLE);
                    h.getJoinButton().setTag(position);
                    h.getJoinButton().setOnClickListener(applyClickListener);
                    break;
                case 0:
                    h.getJoinButton().setVisibility(View.GONE);
                    h.getJoinButton().setEnabled(false);
                    break;
                case 1:
                    h.getJoinButton().setEnabled(true);
                    h.getJoinButton().setVisibility(View.GONE);
                    break;
                default:
                    h.getJoinButton().setVisibility(View.GONE);
                    h.getJoinButton().setEnabled(true);
                    break;
            }

            // The container carries the bean itself, so clubClickListener needs no position
            // lookup.
            h.getContainer().setTag(clubBean);
            h.getContainer().setOnClickListener(clubClickListener);
            // The last row hides its divider; INVISIBLE keeps its space.
            if (position == clubs.size() - 1) {
                h.getDivider().setVisibility(View.INVISIBLE);
            } else {
                h.getDivider().setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_search_club_results, parent, false);
        return new SearchedClubViewHolder(view);
    }

    /**
     * The caller's list object is stored as is, with no notify call. Later addData calls therefore
     * append to that same list, and the caller must refresh the view after this call.
     */
    public void setClubs(ArrayList<ClubBean> clubs){
        this.clubs = clubs;
    }

    /**
     * A null or empty URL skips Glide and shows the club shape drawable stretched with FIT_XY.
     */
    public void loadIcon(String logoUrl, ImageView iv){
        if(logoUrl != null && logoUrl.length() > 0){
            loadLogo(CommonUtil.toImageUri(logoUrl), iv);
        }else{
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.shape_club_logo);
        }
    }

    private void loadLogo(String url, ImageView iv){
        // Glide center-crops the image, then rounds its corners with a radius of R.dimen.common_2
        // in pixels. The same club shape is used as both placeholder and error image, and
        // DiskCacheStrategy.SOURCE keeps the downloaded source on disk.
        Glide.with(context).load(url).
                bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, context.getResources().getDimensionPixelSize(R.dimen.common_2), 0)).
                placeholder(R.drawable.shape_club_logo).
                error(R.drawable.shape_club_logo).
                skipMemoryCache(false).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(iv);
    }


    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position tag is set only in the -1 status case of onBindViewHolder. On success
            // the parsed result is not read and the row is not changed here; only the event is
            // posted.
            int position = (int) view.getTag();
            ClubBean clubBean = clubs.get(position);
            clubManager.checkClubApply(context, clubBean.getClub_id(), new RespCallback<ClubApplyParseBean>() {
                @Override
                public void onSuccess(String classname, ClubApplyParseBean parseBean, String serverTime) {
                    EventBus.getDefault().post(new UserEvent(46, clubBean.getClub_id()));
                }

                @Override
                public void onDataError(String classname, Object obj, String msg) {
                    ToastUtils.showToastText(context, context.getString(R.string.Something_goes_wrong));
                }

                @Override
                public void onError(RetrofitError error) {
                    ToastUtils.showToastText(context, context.getString(R.string.Something_goes_wrong));
                }
            });
        }
    };

    View.OnClickListener clubClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set to the row's ClubBean in onBindViewHolder.
            ClubBean clubBean = (ClubBean) view.getTag();
            ClubInfoActivity.start(context, clubBean);
        }
    };

    //社团搜索
    public class SearchedClubViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nick;
        private TextView country;
        private TextView joinButton;
        private View divider;
        private final RelativeLayout container;

        /**
         * Looks up each child view once. The casts must match the view types in the club results
         * layout.
         */
        public SearchedClubViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.rl_searched_club_container);
            this.avatar = (ImageView) view.findViewById(R.id.iv_searched_club_avatar);
            this.nick = (TextView) view.findViewById(R.id.tv_searched_club_nick);
            this.country = (TextView) view.findViewById(R.id.tv_searched_club_country);
            this.joinButton = (TextView) view.findViewById(R.id.tv_searched_club_join);
            this.divider = view.findViewById(R.id.v_divider);
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public TextView getNick() {
            return nick;
        }

        public TextView getCountry() {
            return country;
        }

        public TextView getJoinButton() {
            return joinButton;
        }

        public RelativeLayout getContainer() {
            return container;
        }

        public View getDivider() {
            return divider;
        }

    }

}
