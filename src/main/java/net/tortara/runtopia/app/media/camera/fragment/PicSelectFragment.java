/*
 * Shows the device's local photos in a four-column grid beneath a square crop area, and hands a
 * snapshot of the crop view to the host camera activity. onCreateView inflates the layout and,
 * after a 50 ms post, binds the activity, loads the albums and runs initView. Each of those steps
 * needs the one before it. Picking an image, by click, bucket switch or the first-image default,
 * loads it into the uCrop view through cropImage. The scroll listener and the animators share
 * scrollY, isScrolling and isAnimating to decide whether the crop frame follows the grid, slides
 * out of view or slides back in.
 */
package net.tortara.runtopia.app.media.camera.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraPhotoGridAdapter;
import net.tortara.runtopia.app.media.camera.util.ImageUtility;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.im.listener.base.OnUploadFileListener;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.ui.MyApplication;

public class PicSelectFragment extends BaseFragment implements CameraPhotoGridAdapter.onImageItemClickListener, Animator.AnimatorListener {

    public static final int COMPRESS_QUALITY = 90;
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Read once when the class initializes. It is used both as the crop frame's height and as the
     * distance the frame slides up to hide, so the crop area is a screen-wide square (initView
     * sets the aspect ratio to 1).
     */
    public static final  int cropSize = MyApplication.getInstance().getScreenWidth();
    /**
     * 上次点击时间，用于防重复点击
     */
    public long lastClickTime = 0;
    public RecyclerView recyclerView;//中间Fragment显示图片list
    /**
     * the main layout of this fragment
     */
    public View rootView;
    /**
     * the crop frame container, translated along with the grid view
     */
    public ViewGroup cutFrame;
    /**
     * images of the current bucket
     */
    public List<ImageItem> selectedImages = new ArrayList<>();

    public List<ImageBucket> imageBuckets = new ArrayList<>();

    public ImageBucketListAdapter bucketListAdapter;
    public NewCameraActivity cameraActivity;

    public Button button;

    public UCropView uCropView; // 图片裁切控件
    public GestureCropImageView cropImageView; // 裁切图片显示：手势
    public OverlayView overlayView;    // 裁切框
    public ImageView circleMaskView; // 圆形裁切框
    public ViewGroup maskLayout;   // 裁切遮罩

    public Handler handler = new Handler();

    /**
     * 图库图片网格适配器
     */
    public CameraPhotoGridAdapter photoGridAdapter;
    public boolean isSwitchPager;
    /**
     * 传给裁切控件的ViewPager
     */
    public ViewPager viewPager;
    /**
     * SendButton切换监听
     */
    public CameraPhotoGridAdapter.onSendBtListener sendBtListener;
    /**
     * 图片展示的gridlayout
     */
    public GridLayoutManager gridLayoutManager;

    /**
     * 裁切输出文件
     */
    public Uri outputUri;

    /**
     * Only a completed load does anything here: it fades the crop view to full opacity over 300
     * ms. Rotate, scale and failure callbacks are empty.
     */
    public TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            getCropView(PicSelectFragment.this).animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
        }

    };

    /**
     * These static helpers take the fragment as an argument and read or write its fields or call
     * its private methods. The setters return the value they stored, and the anonymous listeners
     * below use getCameraActivity.
     */
    public static UCropView getCropView(PicSelectFragment picSelectFragment) {
        return picSelectFragment.uCropView;
    }

    public static void callInitView(PicSelectFragment picSelectFragment) {
        picSelectFragment.initView();
    }

    public static void callHideCutFrame(PicSelectFragment picSelectFragment) {
        picSelectFragment.hideCutFrame();
    }

    public static void callShowCutFrame(PicSelectFragment picSelectFragment) {
        picSelectFragment.showCutFrame();
    }

    public static void callLoadAlbums(PicSelectFragment picSelectFragment) {
        picSelectFragment.loadAlbums();
    }

    // 压缩格式：默认JPEG
    public Bitmap.CompressFormat compressFormat = COMPRESS_FORMAT;
    // 压缩质量：默认90%
    public int outputQuality = COMPRESS_QUALITY;

   /**
     * whether the grid view is scrolling
     */
    public boolean isScrolling = false;
    public static NewCameraActivity getCameraActivity(PicSelectFragment picSelectFragment) {
        return picSelectFragment.cameraActivity;
    }

    public static NewCameraActivity setCameraActivity(PicSelectFragment picSelectFragment, NewCameraActivity cameraActivity) {
        picSelectFragment.cameraActivity = cameraActivity;
        return cameraActivity;
    }

    /**
     * accumulated vertical scroll offset of the grid view
     */
    public int scrollY = 0;

    public static boolean isScrolling(PicSelectFragment picSelectFragment) {
        return picSelectFragment.isScrolling;
    }
    public static boolean setScrolling(PicSelectFragment picSelectFragment, boolean scrolling) {
        picSelectFragment.isScrolling = scrolling;
        return scrolling;
    }

    public static int getScrollY(PicSelectFragment picSelectFragment) {
        return picSelectFragment.scrollY;
    }
    public static int setScrollY(PicSelectFragment picSelectFragment, int scrollY) {
        picSelectFragment.scrollY = scrollY;
        return scrollY;
    }

    public boolean isAnimating = false;
    public static boolean isAnimating(PicSelectFragment picSelectFragment) {
        return picSelectFragment.isAnimating;
    }
    public static boolean setAnimating(PicSelectFragment picSelectFragment, boolean animating) {
        picSelectFragment.isAnimating = animating;
        return animating;
    }

    public OnUploadFileListener uploadFileListener;

    /**
     * Returns rootView at once. The other views and the adapter stay null until the posted
     * runnable has run about 50 ms later, which is why hasSelection checks the adapter for null.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pic_select, container, false);
        /**
         * 延迟加载相册并初始化视图
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Throws ClassCastException if the host activity is not a NewCameraActivity.
                setCameraActivity(PicSelectFragment.this, (NewCameraActivity)getActivity());
                // loadAlbums must come first, because initView chooses the recent-photos bucket
                // from imageBuckets.
                loadAlbums();
                initView();
            }
        }, 50);
        return rootView;
    }


    /**
     * The crop output file is created once by cropImage and reused for every crop, so it is
     * deleted only here, when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (outputUri != null) {
            File temp = new File(outputUri.getPath());
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * 点击图片item切换当前裁切图片
     * 滚动并停止裁切框在顶部
     * @param imageItem
     */
    @Override
    public void onImgClick(ImageItem imageItem, int position) {
        // Slides a hidden frame back down first, so the clicked image appears in a visible crop
        // area.
        restoreCutFrame();
        View targetView = gridLayoutManager.findViewByPosition(position);
        // Scrolls by the item's top minus cropSize, which puts the item just below the frame.
        // Example: top at 1500 and cropSize 1080 gives a scroll of 420, leaving the item's top at
        // 1080.
        recyclerView.smoothScrollBy(0, targetView.getTop()-cropSize);
        cropImage(Uri.fromFile(new File(imageItem.imagePath)));
    }

    /**
     * moves the cut_frame back to its original state (with translation of 0)
     */
    private void restoreCutFrame() {
        // Only a negative translation counts as moved up. The frame animates from its current
        // offset back to 0, with this fragment as the animator listener.
        if (cutFrame.getTranslationY() < 0) {
            AnimationUtil.animateGroupTranslationY(cutFrame, cutFrame.getTranslationY(), 0, this);
        }
    }

    private void refreshCropImageView() {
        cropImageView.setImageToWrapCropBounds();
    }

    /**
     * 隐藏裁切框
     */
    private void hideCutFrame() {
        // Hides only from the rest position or below, sliding the frame to -cropSize, fully above.
        // Setting isAnimating stops onScrolled from driving the translation meanwhile.
        if (cutFrame.getTranslationY() >= 0) {
            isAnimating = true;
            AnimationUtil.animateGroupTranslationY(cutFrame, cutFrame.getTranslationY(), -cropSize, this);
        }
    }
    /**
     * 显示裁切框
     */
    private void showCutFrame() {
        // The target is -scrollY, the offset at which the frame lines up with the grid's scroll.
        // Nothing runs if the frame is already there.
        if (cutFrame.getTranslationY() != -scrollY) {
            isAnimating = true;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 250);
            valueAnimator.setDuration(250);
            valueAnimator.addListener(this);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator counts 0 to 250 over 250 ms. Each update measures the gap from
                    // the current translation to -scrollY again and steps k times that value.
                    // Example: at -1080 with scrollY 200, the gap is 880 and k is 3.52, so at
                    // value 125 the frame moves to -640. At value 250 it lands on the target.
                    int currentValue = (int) animation.getAnimatedValue();
                    int currentTranslationY = (int)cutFrame.getTranslationY();
                    int targetScrollY = -scrollY;
                    int displacementY = targetScrollY - currentTranslationY;
                    float k = displacementY / 250f;
                    cutFrame.setTranslationY(currentTranslationY + k * currentValue);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * 确定裁切图片，500ms内的重复点击被忽略
     */
    public void confirmCrop() {
        // Taps within 500 ms of the last accepted tap are ignored. lastClickTime changes only on
        // accepted taps, so taps at 1000, 1300 and 1600 ms run at 1000 and 1600 only.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        showProgressDialog("",true);
        lastClickTime = currentTime;
        cropAndSend();
    }

    /**
     * the animating flag is cleared when an animation ends or is cancelled
     */
    @Override
    public void onAnimationStart(Animator animator) {
    }
    @Override
    public void onAnimationRepeat(Animator animator) {
    }
    /**
     * Both end and cancel clear the flag, so onScrolled takes over the frame's translation again
     * either way.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        isAnimating = false;
    }
    @Override
    public void onAnimationCancel(Animator animator) {
        isAnimating = false;
    }

    // 截取裁切区域并交给相机页面
    public void cropAndSend() {
        // Snapshots whatever cropImageView currently draws and passes that bitmap to the activity.
        // Any exception on the way shows a toast instead.
        try {
            Bitmap croppedBitmap = ScreenShotUtil.getBitmapFromView(cropImageView);
            cameraActivity.handleCapturedBitmap(croppedBitmap);
        } catch (Exception e) {
            ToastUtils.showToastText(cameraActivity, "image crop error");
        }
    }

    /**
     * 代码中初始化 使用 UCrop 控件
     */
    private void initView() {

        // Without a bound activity nothing is set up, and every view field stays null.
        if (null == cameraActivity) {
            return;
        }

        /**
         * 裁切控件加载
         */
        circleMaskView = rootView.findViewById(R.id.circlemast);
        maskLayout = (ViewGroup) rootView.findViewById(R.id.me_mask_rl);
        int[] configs = cameraActivity.getCameraConfig();
        // configs[1] picks the mask: 1 shows the circle mask, 2 shows the mask layout, and any
        // other value hides both. Values 1 and 2 leave the other mask's visibility as the layout
        // set it.
        if (configs[1] == 1) {
            circleMaskView.setVisibility(View.VISIBLE);
        } else if (configs[1] == 2) {
            maskLayout.setVisibility(View.VISIBLE);
        } else {
            circleMaskView.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
        }

        uCropView = rootView.findViewById(R.id.ucrop);
        cropImageView = uCropView.getCropImageView();
        overlayView = uCropView.getOverlayView();
        // The overlay's own frame and grid lines are turned off.
        uCropView.getOverlayView().setShowCropFrame(false);
        uCropView.getOverlayView().setShowCropGrid(false);
        cropImageView.setOverLayView(overlayView);
        cropImageView.setTransformImageListener(transformListener);
        // Keeps the crop square, turns off rotation and leaves pinch scaling on. The ViewPager is
        // whatever was assigned to the field before initView ran.
        cropImageView.setTargetAspectRatio(1f);
        cropImageView.setRotateEnabled(false);
        cropImageView.setScaleEnabled(true);
        cropImageView.setViewPager(viewPager);


        /**
         * 裁切框高度设为cropSize
         */
        cutFrame = (ViewGroup) rootView.findViewById(R.id.cut_frame);
        // Gives the frame a height of cropSize, matching the square crop width.
        ViewGroup.LayoutParams layoutParams = cutFrame.getLayoutParams();
        layoutParams.height = cropSize;
        cutFrame.setLayoutParams(layoutParams);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview);
        LayoutInflater inflater = LayoutInflater.from(cameraActivity);
        photoGridAdapter = new CameraPhotoGridAdapter(cameraActivity, selectedImages);
        // By default the adapter's send-button visibility is forwarded to the activity's done
        // button. A listener given through setSendBtListener before initView replaces it; one
        // given later is stored but never reaches the adapter.
        photoGridAdapter.setSendButtonListener(new CameraPhotoGridAdapter.onSendBtListener() {
            @Override
            public void onSendBtVisble(boolean visible) {
                if (getCameraActivity(PicSelectFragment.this) != null) {
                    getCameraActivity(PicSelectFragment.this).setDoneButtonVisible(visible);
                }
            }
        });
        if (sendBtListener != null) {
            photoGridAdapter.setSendButtonListener(sendBtListener);
        }

        recyclerView.setAdapter(photoGridAdapter);
        photoGridAdapter.setItemClickListener(this);
        /**
         * 设置中间fragment图片布局方式（每个item）
         */
        gridLayoutManager = new GridLayoutManager(cameraActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 4;
                else
                    return 1;
            }
        });
        gridLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag that starts away from the top hides the frame, while a drag that starts
                // with item 0 visible brings it back.
                if (!isAtTop()) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hideCutFrame();
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        showCutFrame();
                    }
                }

                // Only a drag sets isScrolling and only idle clears it, so a fling that follows a
                // drag keeps it true until the grid stops. Reaching idle also refreshes the
                // adapter.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    photoGridAdapter.refresh();
                }

                // The adapter's header flag is on while the grid moves and off once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    photoGridAdapter.setHasHeader(false);
                } else {
                    photoGridAdapter.setHasHeader(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // accumulate the vertical scroll offset; near the top the crop frame follows the grid
                scrollY += dy;
                // The frame follows the grid one to one while position 0 or 1 is first visible and
                // a scroll is under way. Example: scrollY 300 gives a translation of -300.
                if (isNearTop() && isScrolling) {
                    if (!isAnimating) {
                        cutFrame.setTranslationY(-scrollY);
                    } else if (-scrollY > cutFrame.getTranslationY()) {
                        // the grid has passed the animating frame, clear the animating flag
                        isAnimating = false;
                    }
                }
            }
        });

        // loadAlbums has just cleared selectedImages, so on first setup this always runs. It picks
        // the first bucket whose name equals the recent-photos string, ignoring case. Null names
        // become empty strings and never match. With no match the grid stays empty and no image is
        // selected.
        if (selectedImages.size() == 0) {
            String recent_photo = getString(R.string.recent_photos);
            for (int i = 0; i < imageBuckets.size(); i++) {
                if (imageBuckets.get(i).bucketName == null) {
                    imageBuckets.get(i).bucketName = "";
                }
                Logger.debug("相册", "相册名称：" + imageBuckets.get(i).bucketName.toLowerCase() + "  =" + recent_photo);
                if (!TextUtils.isEmpty(imageBuckets.get(i).bucketName) &&
                        imageBuckets.get(i).bucketName.toLowerCase().equals(recent_photo.toLowerCase())) {
                    if (cameraActivity != null){
                        cameraActivity.setTitleText(imageBuckets.get(i).bucketName);
                    }
                    selectedImages.clear();
                    selectedImages.addAll(imageBuckets.get(i).imageList);
                    photoGridAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * 有图片时选中第一张
         */
        if (null != selectedImages && selectedImages.size() > 0)
            selectFirstImage();

    }

    /**
     * 加载所有相册
     */
    private void loadAlbums() {
        // Replaces the bucket list without notifying the adapter. The grid changes only when
        // initView or selectBucket copy a bucket into selectedImages.
        selectedImages.clear();
        imageBuckets.clear();
        imageBuckets.addAll(LocalAlbumHelper.getInstance().getBuckets());
    }

    /**
     * 切换相册目录
     *
     * @param position 点击项
     */
    public void selectBucket(int position) {
        // A position at or past the end is ignored and leaves the current grid untouched.
        if (imageBuckets.size() <= position) {
            return;
        }

        // Before initView creates the adapter, the list is left as it is, and selectFirstImage
        // then works on whatever the list already holds.
        if (photoGridAdapter != null) {
            selectedImages.clear();
            selectedImages.addAll(imageBuckets.get(position).imageList);
            photoGridAdapter.notifyDataSetChanged();
        }

        selectFirstImage();

    }

    /**
     * 选中第一个图片
     * 并把它的状态改为选中
     * 并且滚到顶端
     * 并且恢复cutFrame状态为原状
     * 并显示这个图片在crop frame中
     */
    public void selectFirstImage() {
        // Loads the first image, marks it selected in the item and the adapter, and restores the
        // frame. Resetting scrollY together with scrollToPosition(0) keeps the stored offset in
        // line with the grid's top.
        if (selectedImages == null || selectedImages.size() == 0) {
            return;
        }

        ImageItem imageItem = selectedImages.get(0);
        cropImage(Uri.fromFile(new File(imageItem.imagePath)));
        imageItem.isSelected = true;
        photoGridAdapter.selectItem(imageItem);

        restoreCutFrame();
        scrollY = 0;
        recyclerView.scrollToPosition(0);
    }

    private void cropImage(Uri temp) {
        // Creates the output file on first use and reuses it afterwards. If creation fails, no
        // image is loaded.
        if (outputUri == null) {
            File file = ImageUtility.createImageFile(cameraActivity);
            if (file != null) {
                outputUri = Uri.fromFile(file);
            }
            if (outputUri == null) {
                return;
            }
        }
        if (temp != null) {

            try {
                // Exceptions from loading the image into the crop view are caught and ignored.
                cropImageView.setImageUri(temp, outputUri);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True only when the full-width first row is the first visible item. isNearTop also accepts
     * position 1.
     */
    public boolean isAtTop() {
        return gridLayoutManager.findFirstVisibleItemPosition() == 0;
    }

    public boolean isNearTop() {
        return gridLayoutManager.findFirstVisibleItemPosition() < 2;
    }

    public void setSendBtListener(CameraPhotoGridAdapter.onSendBtListener sendBtListener) {
        this.sendBtListener = sendBtListener;
    }

    /**
     * 判断选择图片界面否有选择图片
     */
    public boolean hasSelection() {

        // Returns false until initView has created the adapter.
        if (photoGridAdapter != null)
            return photoGridAdapter.hasSelection();

        return false;
    }

    public void setUploadFileListener(OnUploadFileListener listener) {
        this.uploadFileListener = listener;
    }


}
