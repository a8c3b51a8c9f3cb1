/*
 * Implements the library tab of the picker. It lists the device's photo albums, shows the chosen
 * album's photos in a four-column grid, and previews the current photo in a square crop view above
 * the grid. Setup runs 50 ms after the view is created: buckets are loaded through AlbumHelper,
 * then the views are wired and the bucket whose name matches the recent-photos string is picked by
 * default. Dragging the grid slides the crop frame with the list, and the scroll listener, the
 * frame animations and the AnimatorListener callbacks share the scrollOffset, scrolling and
 * animating fields. The send button captures the crop view into a new file and hands its URI to
 * CameraActivity.onPhotoPicked.
 */
package net.tortara.ui.camera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.ImageBucketListAdapter;
import net.tortara.runtopia.lib.im.listener.base.OnUploadFileListener;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.media.camera.util.CameraPhotoGridAdapter;
import net.tortara.runtopia.app.media.camera.util.ImageUtility;
import net.tortara.util.AlbumHelper;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class CameraAlbumFragment extends Fragment implements Animator.AnimatorListener, CameraPhotoGridAdapter.onImageItemClickListener {
    public static final int DEFAULT_QUALITY = 90;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Read once when the class loads and used as the frame's height, which makes the frame square
     * to match the crop view's 1:1 target ratio; for example, a 1080 px wide screen gives a 1080
     * px tall frame.
     */
    private static final int cutFrameHeight = MyApplication.getInstance().getScreenWidth();
    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private ImageView circleMask;

    ViewPager viewPager;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    ViewGroup cutFrame;
    Button actionButton;
    ImageView folderArrow;
    LinearLayout folderList;
    ListView folderListView;
    TextView titleText;
    private TextView sendText;
    ImageBucketListAdapter bucketAdapter;
    private long lastClickTime = 0;
    private CameraActivity cameraActivity;

    public void setViewPager(ViewPager viewPager) {

        this.viewPager = viewPager;
    }


    private OnUploadFileListener uploadListener;
    CameraPhotoGridAdapter photoGridAdapter;
    AlbumHelper albumHelper;
    List<ImageItem> selectedImages = new ArrayList<>();
    List<ImageBucket> imageBuckets = new ArrayList<>();
    private boolean isReady;
    /**
     * Message code 0 shows the too-many-photos toast, and every other code is ignored. This
     * handler also runs the delayed setup and is given to the grid adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showResourceToast(getActivity(), R.string.blast_select_pic_more_than_max_num);
                    break;
                default:
                    break;
            }
        }

    };


    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlurryTypes.logEvent("水印相机_Library Tab");
        rootView = inflater.inflate(R.layout.fragment_image_grid_camera, container, false);
        // Everything that needs the activity or the views is deferred by 50 ms, so cameraActivity,
        // albumHelper and all view fields stay null until this runnable runs. loadAlbums must come
        // before initViews, because initViews reads imageBuckets to choose the default album.
        handler.postDelayed(new Runnable() {
            public void run() {
                cameraActivity = (CameraActivity) getActivity();
                albumHelper = new AlbumHelper();
                albumHelper.init(cameraActivity);
                loadAlbums();
                initViews();
            }
        }, 50);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending setup runnable and any queued messages, so setup cannot run against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Both lists are cleared and refilled in place rather than replaced, since the folder and grid
     * adapters keep references to these same list objects.
     */
    private void loadAlbums() {
        selectedImages.clear();
        imageBuckets.clear();
        imageBuckets.addAll(albumHelper.getImageBuckets(true));
    }

    private void resetCropView() {
        cropImageView.b();
    }

    /**
     * The saved image is a capture of the crop image view as currently drawn, written to a newly
     * created picture file. The storage permission request comes first so that the file can be
     * written. Any exception shows a toast, and onPhotoPicked is then not called.
     */
    protected void cropAndReturn() {
        FlurryTypes.logEvent("水印相机_Next");
        try {
            FilePathConstants.requestStoragePermission(cameraActivity);
            File photo = ImageUtility.createPictureFile(cameraActivity);
            Bitmap bitmap = ScreenShotUtil.captureView(cropImageView);
            ScreenShotUtil.saveBitmap(bitmap, photo);
            ((CameraActivity) getActivity()).onPhotoPicked(Uri.fromFile(photo));
        }catch (Exception e){
            ToastUtils.showToast(cameraActivity,"image crop error");
        }
    }

    /**
     * Only load completion is handled: the crop view fades to full opacity over 300 ms with an
     * accelerating curve.
     */
    private TransformImageView.TransformImageListener transformListener =
            new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {

                }

                @Override
                public void onScale(float currentScale) {

                }

                @Override
                public void onLoadComplete() {
                    cropView.animate().alpha(1).setDuration(300).
                            setInterpolator(new AccelerateInterpolator());
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {

                }
            };

    /**
     * A null path is ignored, and a failed load is swallowed silently.
     */
    private void loadImage(Uri path) {
        if (path != null)
            try {
                cropImageView.a(path, null);
            } catch (Exception e) {
            }
    }

    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    private int quality = DEFAULT_QUALITY;

    private void initViews() {
        circleMask = (ImageView) rootView.findViewById(R.id.circlemast);
        // The round mask appears only for a plain avatar pick; with coverMode set it stays hidden.
        if (cameraActivity.avatarMode && !cameraActivity.coverMode) {
            circleMask.setVisibility(View.VISIBLE);
        }
        cropView = (UCropView) rootView.findViewById(R.id.ucrop);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // The crop view is set up with its frame and grid hidden, a square target ratio, rotation
        // disabled and scaling enabled.
        cropView.getOverlayView().setShowCropFrame(false);
        cropView.getOverlayView().setShowCropGrid(false);
        cropImageView.setOverLayView(overlayView);
        cropImageView.setTransformImageListener(transformListener);
        cropImageView.setTargetAspectRatio(1f);
        cropImageView.setRotateEnabled(false);
        cropImageView.setScaleEnabled(true);
        cropImageView.setViewPager(viewPager);
        RelativeLayout bner = (RelativeLayout) rootView.findViewById(R.id.title);
        cutFrame = (ViewGroup) rootView.findViewById(R.id.cut_frame);
        ViewGroup.LayoutParams layoutParams = cutFrame.getLayoutParams();
        // Sets the frame's height to the screen width, which gives the square area that the grid
        // scrolls underneath.
        layoutParams.height = cutFrameHeight;
        cutFrame.setLayoutParams(layoutParams);
        bner.setClickable(true);
        sendText = (TextView) rootView.findViewById(R.id.tv_chat_send_pic);
        if (cameraActivity.avatarMode) {
            sendText.setText(R.string.done);
        }
        sendText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks less than 500 ms after the last accepted one are ignored. For example,
                // with accepted clicks tracked from t=1000, a click at 1300 is dropped (300 < 500)
                // and one at 1600 runs (600 ≥ 500), because lastClickTime moves only on an
                // accepted click.
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime >= 500) {
                    cameraActivity.showProgreessDialog("", true);
                    lastClickTime = curTime;
                    cropAndReturn();
                }
            }
        });

        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        folderArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        folderList = (LinearLayout) rootView.findViewById(R.id.ll_list_folder);
        folderListView = (ListView) rootView.findViewById(R.id.mLvfolder);
        bucketAdapter = new ImageBucketListAdapter(cameraActivity, imageBuckets);
        folderListView.setAdapter(bucketAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Switching album refills selectedImages in place, closes the folder list, resets the
            // arrow, and previews the album's first photo before the grid redraws.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderList.setVisibility(View.GONE);
                titleText.setText(imageBuckets.get(position).bucketName);
                selectedImages.clear();
                selectedImages.addAll(imageBuckets.get(position).imageList);
                folderArrow.setImageResource(R.drawable.ic_sc_down);
                selectFirstImage();
                photoGridAdapter.notifyDataSetChanged();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview);
        LayoutInflater.from(cameraActivity);
        photoGridAdapter = new CameraPhotoGridAdapter(cameraActivity, selectedImages, handler);
        photoGridAdapter.setOnSendBtListener(new CameraPhotoGridAdapter.onSendBtListener() {
            @Override
            public void onSendBtVisble(boolean show) {
                if (show) {
                    sendText.setVisibility(View.VISIBLE);
                } else {
                    sendText.setVisibility(View.GONE);
                }

            }
        });
        recyclerView.setAdapter(photoGridAdapter);
        photoGridAdapter.setOnImageItemClickListener(this);
        // Uses four columns. Position 0 takes a full row, so positions 1–4 fill the second row and
        // 5–8 the third.
        gridLayoutManager = new GridLayoutManager(cameraActivity, 4);
        // the first grid item spans the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 4;
                }
                return 1;
            }
        });
        gridLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts at the very top, the frame is eased back to follow the scroll
                // offset; when it starts further down, the frame slides fully up.
                if (isAtTop()) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        animateScrollBack();
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        slideCutFrameUp();
                    }
                }

                // scrolling is true only from a drag until the list goes idle; a settling fling
                // leaves it unchanged. Reaching idle also clears the adapter's selection.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    photoGridAdapter.clearSelection();
                }
                // setShowCamera is false only while idle and true in any other scroll state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    photoGridAdapter.setShowCamera(false);
                } else {
                    photoGridAdapter.setShowCamera(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffset sums every vertical delta since it was last zeroed in
                // selectFirstImage.
                scrollOffset += dy;
                // While near the top and dragging, the frame tracks the list; for example, an
                // offset of 300 gives a translation of -300. During an animation the frame is left
                // to the animator until the target -scrollOffset rises above the frame's current
                // position, and at that point animating is cleared so tracking resumes.
                if (isNearTop() && scrolling) {
                    if (!animating) {
                        cutFrame.setTranslationY(-scrollOffset);
                    } else {
                        if (-scrollOffset > cutFrame.getTranslationY()) {
                            animating = false;
                        }
                    }
                }
            }
        });
        // The list is always empty at this point after loadAlbums, so the default album is
        // searched for on every setup.
        if (selectedImages.size() == 0) {
            String bucketName = getString(R.string.recent_photos);
            for (int i = 0; i < imageBuckets.size(); i++) {
                // Null bucket names become empty so that toLowerCase below cannot fail, and empty
                // names never match.
                if (imageBuckets.get(i).bucketName == null) {
                    imageBuckets.get(i).bucketName = "";
                }
                Logger.debug("相册", "相册名称：" + imageBuckets.get(i).bucketName.toLowerCase() + "  =" + bucketName);
                // Compares names case-insensitively against the localized recent-photos string,
                // and the first match wins. If nothing matches, the title is left as is and the
                // grid stays empty.
                if (!TextUtils.isEmpty(imageBuckets.get(i).bucketName) && imageBuckets.get(i).bucketName.toLowerCase().equals(bucketName.toLowerCase())) {
                    titleText.setText(imageBuckets.get(i).bucketName);
                    selectedImages.clear();
                    selectedImages.addAll(imageBuckets.get(i).imageList);
                    photoGridAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        if (selectedImages != null && selectedImages.size() > 0) {
            selectFirstImage();
        }
        ((RelativeLayout) rootView.findViewById(R.id.rl_title)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_album_choose_bucket));
                if (folderList.getVisibility() != View.VISIBLE) {
                    FlurryTypes.logEvent("水印相机_相册_camera roll");
                    folderArrow.setImageResource(R.drawable.ic_sc_up);
                    folderList.setVisibility(View.VISIBLE);
                } else {
                    folderArrow.setImageResource(R.drawable.ic_sc_down);
                    folderList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing for an empty list. Otherwise it previews and marks the first photo, brings the
     * frame back down, and zeroes scrollOffset so that later deltas count from this reset.
     */
    private void selectFirstImage() {
        if (selectedImages == null || selectedImages.size() == 0) {
            return;
        }
        ImageItem item = selectedImages.get(0);
        loadImage(Uri.fromFile(new File(item.imagePath)));
        item.isSelected = true;
        photoGridAdapter.addSelected(item);
        restoreCutFrame();
        scrollOffset = 0;
        recyclerView.a(0);
    }

    public boolean isAtTop() {
        // isAtTop implies isNearTop, since 0 is below the threshold of 2.
        return gridLayoutManager.c_3() == 0;
    }

    public boolean isNearTop() {
        return gridLayoutManager.c_3() < 2;
    }

    public void setUploadListener(OnUploadFileListener listener) {
        this.uploadListener = listener;
    }


    /**
     * Brings the frame back down, then scrolls by the clicked cell's top minus the frame height;
     * for example, a top of 1500 with a 1080 px frame gives 420. The cell is looked up at its
     * adapter position.
     */
    @Override
    public void onImgClick(ImageItem imageItem, int position) {
        restoreCutFrame();
        View view = gridLayoutManager.findViewByPosition(position);
        recyclerView.a(0, view.getTop() - cutFrameHeight);
        loadImage(Uri.fromFile(new File(imageItem.imagePath)));
    }

    private boolean scrolling = false;
    private int scrollOffset = 0;

    /**
     * Runs only when the frame is shifted up, and animates it back to 0. This object is the
     * listener, so animating is cleared at the end.
     */
    private void restoreCutFrame() {
        if (cutFrame.getTranslationY() < 0) {
            AnimationUtil.animateTranslationY(cutFrame, cutFrame.getTranslationY(), 0, this);
        }
    }

    /**
     * Runs only when the frame is not already shifted up. It moves the frame to -cutFrameHeight,
     * fully above its resting place, and sets animating so that onScrolled stops moving it
     * meanwhile.
     */
    private void slideCutFrameUp() {
        if (cutFrame.getTranslationY() >= 0) {
            animating = true;
            AnimationUtil.animateTranslationY(cutFrame, cutFrame.getTranslationY(), -cutFrameHeight, this);
        }
    }

    // animates the crop frame back to follow the current scroll offset
    private void animateScrollBack() {
        if (cutFrame.getTranslationY() != -scrollOffset) {
            animating = true;
            // The animated value runs from 0 to 250. Each frame moves the current translation that
            // fraction of the way toward -scrollOffset. For example, at -1080 with scrollOffset
            // 200 the range is -200 + 1080 = 880, and at value 125 the frame moves to -1080 + 0.5
            // × 880 = -640. The start point is re-read every frame, so the motion eases in.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 250);
            valueAnimator.a(250);
            valueAnimator.addListener(this);
            valueAnimator.a(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.b_2();
                    int fromValue = (int) cutFrame.getTranslationY();
                    int range = -scrollOffset - fromValue;
                    cutFrame.setTranslationY(value / 250.0f * range + fromValue);
                }
            });
            valueAnimator.start();
        }
    }

    private boolean animating = false;

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * Ending or cancelling any animation that has this listener hands the frame back to
     * onScrolled.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
