/*
 * Shows a horizontally paged gallery of club photos passed in the launching intent, opening at a
 * given index. Tapping a photo opens it full screen. start packs the list and index into the
 * intent, and onCreate reads them back through initData. The list view is built only when a photo
 * list was present, and the inner adapter binds each photo with its poster's nickname.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.model.ClubPhotoBean;
import net.tortara.runtopia.app.me.club.view.ResizableImageView;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.ShowImageActivity;

public class ClubPhotoDetailActivity extends BaseCompatActivity {
    public static String EXTRA_PHOTO_LIST = "EXTR_PHOTO_LIST";
    public static String EXTRA_PHOTO_POS = "EXTR_PHOTO_POS";
    /**
     * Null when the intent carried no photo list, in which case onCreate stops before building the
     * list.
     */
    private ArrayList<ClubPhotoBean> photos;
    private int position;

    private RecyclerView photoList;
    private PhotoPreviewAdapter photoAdapter;
    private Bitmap bitmap;

    /**
     * The activity itself, used by the adapter to inflate layouts, load images and start the
     * viewer.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_club_photo_detail);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.Posts), mToolbar);

        initData();
        // Without photos the screen shows only its toolbar, and photoList and photoAdapter stay
        // null.
        if (photos == null) {
            return;
        }
        initView();
    }

    private void initView() {
        photoList = (RecyclerView) findViewById(R.id.rv_club_photo_detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(linearLayoutManager);

        photoAdapter = new PhotoPreviewAdapter();
        photoList.setAdapter(photoAdapter);
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
        // listener, so any existing one is cleared first. The helper then snaps to one photo per
        // page.
        photoList.setOnFlingListener(null);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(photoList);

        // Opens at the photo the caller chose, which defaults to index 0.
        photoList.scrollToPosition(position);
    }

    private void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // The list arrives as a Serializable extra and is cast without a check, so the caller
            // of start must pass ClubPhotoBean elements. A wrong element type only fails when
            // onBindViewHolder reads it.
            photos = (ArrayList<ClubPhotoBean>) mIntent.getSerializableExtra(EXTRA_PHOTO_LIST);
            position = mIntent.getIntExtra(EXTRA_PHOTO_POS, 0);
        }
    }

    public static void start(Context context, ArrayList<Object> photoList, int position) {
        Intent intent = new Intent();
        intent.setClass(context, ClubPhotoDetailActivity.class);
        intent.putExtra(EXTRA_PHOTO_LIST, photoList);
        intent.putExtra(EXTRA_PHOTO_POS, position);
        context.startActivity(intent);
    }

    private class PhotoPreviewAdapter extends RecyclerView.Adapter<ClubPhotoViewHolder> {

        @Override
        public ClubPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.adapter_club_photo_detail, parent, false);
            return new ClubPhotoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ClubPhotoViewHolder holder, int position) {
            ClubPhotoBean photoBean = photos.get(position);
            GlideLoaderUtil.loadPlainImage(photoBean.getPic(), context, holder.image);
            holder.nameText.setText("@ " + photoBean.getNick());
            // The bean is stored on the image as a tag, so the click handler reads whichever photo
            // the recycled holder shows at the moment of the tap.
            holder.image.setTag(R.id.ib_ic_tag, photoBean);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image's on-screen position and measured size are passed to
                    // ShowImageActivity, together with a one-element array holding only this
                    // photo.
                    int[] location = new int[2];
                    holder.image.getLocationOnScreen(location);

                    ClubPhotoBean photoBean = (ClubPhotoBean)v.getTag(R.id.ib_ic_tag);
                    String[] imageList = {photoBean.getPic()};
                    ShowImageActivity.startFromImageLoader(context, imageList, false, location[0], location[1], holder.image.getMeasuredWidth(), holder.image.getMeasuredHeight());
                }
            });
        }

    }

    private static class ClubPhotoViewHolder extends RecyclerView.ViewHolder {
        private final ResizableImageView image;
        private final ProgressBar progressBar;
        private final TextView nameText;

        public ClubPhotoViewHolder(View itemView) {
            super(itemView);
            image = (ResizableImageView) itemView.findViewById(R.id.mClubShowPic);
            progressBar = (ProgressBar) itemView.findViewById(R.id.mClubPbShowImage);
            nameText = (TextView) itemView.findViewById(R.id.mClubMemberName);
        }
    }

}
