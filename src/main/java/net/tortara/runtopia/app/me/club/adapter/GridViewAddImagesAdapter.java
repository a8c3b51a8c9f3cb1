/*
 * Fills a grid of square club photo tiles, sized to three per screen width, in two modes chosen by
 * type. With type 1 or 2 the grid only shows up to maxCount photos. With any other type it shows
 * the photos followed by one add tile, and tapping either kind of tile opens the club's album
 * screen when a network is available. getCount decides how many cells exist, getView reuses a
 * tagged ViewHolder per cell, and bindPhoto picks each tile's content and click action from type
 * and position.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubAlbumPhotosActivity;
import net.tortara.runtopia.app.me.club.model.ClubPhotoBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;

public class GridViewAddImagesAdapter extends BaseAdapter {

    public Context context;

    public List<ClubPhotoBean> photos;

    public LayoutInflater inflater;

    /**
     * Upper bound on grid cells in every mode; setMaxCount does not refresh the grid by itself.
     */
    public int maxCount = 6;

    public int itemSize;

    public int type;

    public long clubId;


    public GridViewAddImagesAdapter(List<ClubPhotoBean> photos, int type, Context context, long clubId) {
        this.photos = photos;
        this.context = context;
        this.type = type;
        this.clubId = clubId;
        inflater = LayoutInflater.from(context);
        // Each tile is a square one third of the screen width less a small dimension, using
        // integer division, e.g. 1080 px minus 9 px gives 357 px.
        itemSize = (CommonUtil.getScreenWidth(context) - context
                .getResources().getDimensionPixelSize(R.dimen.common_3)) / 3;
    }

    @Override
    public int getCount() {
        if (type == 1 || type == 2) {
            if (photos == null) {
                return 0;
            }

            return photos.size() <= maxCount ? photos.size() : maxCount;
        }

        // Other modes add one cell for the add tile, capped at maxCount. With maxCount 6, no list
        // gives 1 cell, 4 photos give 5 cells with the add tile last, and 6 or more photos give 6
        // photo cells and no add tile.
        int count = photos == null ? 1 : photos.size() + 1;
        return count > maxCount ? maxCount : count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image, parent, false);
            mHolder = new ViewHolder(convertView);
            // The holder is stored under a keyed tag, leaving the view's plain tag free.
            convertView.setTag(R.id.club_photo_view, mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag(R.id.club_photo_view);
        }
        if (mHolder != null) {
            mHolder.bindPhoto(position);
        }
        return convertView;
    }

    public void setPhotos(List<ClubPhotoBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public class ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.mItemIv);
            // Fixes the image at an itemSize square using LinearLayout params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            imageView.setLayoutParams(layoutParams);
        }

        public void bindPhoto(int i) {
            if (type == 1 || type == 2) {
                if (photos != null) {
                    GlideLoaderUtil.loadScaledImage(photos.get(i).getPic(), imageView, context, 0, 0,
                            R.drawable.shape_club_event_photo_item, ImageView.ScaleType.CENTER_CROP);
                    // Display tiles drop any click listener a reused view may still carry.
                    imageView.setOnClickListener(null);
                }

            } else {
                // Positions past the photo list, or any position when there is no list, show the
                // add tile. Its target forces CENTER_INSIDE for the placeholder, the loaded icon
                // and the error drawable alike.
                if (photos == null || i >= photos.size()) {
                    GlideLoaderUtil.getInstance()
                            .loadIntoSimple(R.drawable.club_photo_add, context, R
                                    .drawable.club_photo_add, new SimpleTarget<GlideDrawable>() {
                                @Override
                            public void onResourceReady(GlideDrawable arg0, GlideAnimation<? super GlideDrawable> arg1) {
                                if (arg0 != null) {
                                    if (imageView instanceof ImageView) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }

                                    imageView.setImageDrawable(arg0);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (imageView instanceof ImageView) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    imageView.setImageDrawable(errorDrawable);
                                }
                                super.onLoadFailed(e, errorDrawable);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                if (imageView instanceof ImageView) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    imageView.setImageDrawable(placeholder);
                                }
                                super.onLoadStarted(placeholder);
                            }
                        });

                        // Both tile kinds open the album screen for clubId, the add tile passing
                        // true and a photo tile false. With no network, a toast is shown instead.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetUtil.isNetworkAvailable(context)) {
                                    ClubAlbumPhotosActivity.startWithAlbum(context, clubId, true);
                                } else {
                                    ToastUtils.showResourceToast(context, R.string.no_net);
                                }
                            }
                        });
                } else {
                    // Existing photos load with center crop and the shared photo placeholder.
                    GlideLoaderUtil.loadScaledImage(photos.get(i).getPic(), imageView, context, 0, 0,
                            R.drawable.shape_club_event_photo_item, ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetUtil.isNetworkAvailable(context)) {
                                ClubAlbumPhotosActivity.startWithAlbum(context, clubId, false);
                            } else {
                                ToastUtils.showResourceToast(context, R.string.no_net);
                            }
                        }
                    });
                }
            }

        }
    }
}
