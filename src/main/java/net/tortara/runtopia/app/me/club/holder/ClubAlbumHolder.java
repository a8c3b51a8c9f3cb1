/*
 * Shows one club photo album in a RecyclerView list and opens its photo screen on tap. The
 * constructor binds the views and sizes the cover as a square, computed from the screen width as
 * if two covers and three margins share a row. bindItem stores the item's album in the album field
 * and fills cover, name, photo count and creation date; onAlbumClick later reads that same field.
 * Covers load through Glide with centre crop and rounded corners, falling back to a default icon
 * when the album has no picture URL.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.actfrag.ClubAlbumPhotosActivity;
import net.tortara.runtopia.app.me.club.items.ClubAlbumItem;
import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;

public class ClubAlbumHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.mClubAlbumCoverIV)
    public ImageView mClubAlbumCoverIV;
    @Bind(R.id.mClubAlbumNameTv)
    public TextView mClubAlbumNameTv;
    @Bind(R.id.mClubAlbumTimeTv)
    public TextView mClubAlbumTimeTv;
    @Bind(R.id.mClubAlbumNumTv)
    public TextView mClubAlbumNumTv;
    @Bind(R.id.mClubAlbumItemRLayout)
    public RelativeLayout mClubAlbumItemRLayout;

    public ClubAlbumBean album;

    /**
     * Width and height in pixels of the square cover; 0 until the constructor computes it.
     */
    public int coverSize = 0;

    public ClubAlbumHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        Context context = itemView.getContext();
        // Subtracts three margins from the screen width and halves the rest; e.g. a 1080 px screen
        // with a 75 px margin gives (1080 - 225) / 2 = 427 px, integer division dropping the half
        // pixel.
        coverSize = (CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_25) * 3) / 2;
        mClubAlbumCoverIV.setLayoutParams(new RelativeLayout.LayoutParams(coverSize, coverSize));
    }

    public void bindItem(BaseExploreItem item, int position) {

        if (item == null)
            return;
        // Items of other types are ignored, leaving the views showing whatever was bound before.
        if (item instanceof ClubAlbumItem) {
            album = ((ClubAlbumItem) item).getAlbum();
            if (album == null)
                return;
            // A null or empty picture URL shows the default album icon instead of a network image.
            loadImage(album.getPic(), mClubAlbumCoverIV);

            String nameStr = album.getAlbum_name();
            if (!TextUtils.isEmpty(nameStr)) {
                mClubAlbumNameTv.setText(nameStr);
            } else {
                // Cleared explicitly so a recycled view does not keep a previous album's name.
                mClubAlbumNameTv.setText("");
            }

            int picCount = album.getPic_count();
            // A count of zero hides the badge; onAlbumClick also ignores taps on such albums.
            if (picCount != 0) {
                mClubAlbumNumTv.setVisibility(View.VISIBLE);
                mClubAlbumNumTv.setText(String.valueOf(picCount));
            } else {
                mClubAlbumNumTv.setVisibility(View.GONE);
            }


            // create_time is treated as seconds since the epoch and scaled to milliseconds for
            // Date.
            long timeLong = album.getCreate_time() * 1000;
            String time = formatTime(timeLong, itemView.getResources().getString(R.string.nextplandateformat));
            mClubAlbumTimeTv.setText(time);

        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the app locale and the device default time
     * zone.
     */
    public String formatTime(long time, String formatPattern) {
        SimpleDateFormat f = new SimpleDateFormat(formatPattern, CommonUtil.getAppLocale());
        return f.format(new Date(time));
    }


    public void loadImage(String url, ImageView imageView) {

        if (url != null && url.length() > 0) {
            url = CommonUtil.toImageUri(url);
            loadRoundedCover(url, imageView);


        } else {
            // Cancelling any pending Glide request first stops an earlier load for this recycled
            // view from overwriting the default icon.
            Glide.clear(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.default_album_icon);
            imageView.setBackgroundResource(R.drawable.shape_club_album);
        }
    }


    private void loadRoundedCover(String url, ImageView imageView) {
        // Corner radius in pixels; centre crop runs before rounding, so the corners are cut from
        // the already-cropped square.
        int borderRadius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_4);
        Glide.with(itemView.getContext())
                .load(url)
                .bitmapTransform(new CenterCrop(itemView.getContext()), new RoundedCornersTransformation(itemView.getContext(),
                        borderRadius, 0))
                .placeholder(R.drawable.default_album_icon)
                .error(R.drawable.default_album_icon)
                .into(imageView);
    }

    @OnClick(R.id.mClubAlbumItemRLayout)
    public void onAlbumClick() {
        // Taps do nothing before an album is bound or when it has no photos; without a network
        // connection a toast is shown instead of opening the photo screen.
        if (album == null)
            return;
        if (album.getPic_count() == 0)
            return;
        if (NetUtil.isNetworkConnected(itemView.getContext()))
            ClubAlbumPhotosActivity.startWithAlbum(itemView.getContext(), album.getAlbum_id(), false);
        else
            ToastUtils.showResourceToast(itemView.getContext(), R.string.no_net);
    }
}
