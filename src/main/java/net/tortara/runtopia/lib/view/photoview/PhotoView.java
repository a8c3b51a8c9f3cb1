package net.tortara.runtopia.lib.view.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A zoomable ImageView (see PhotoViewAttacher) that can also grow out of, and shrink back into,
 * the thumbnail it was opened from: setStartBounds gives the thumbnail's size and screen position,
 * transformIn animates from there to the full view and transformOut back, then tells the
 * TransformListener.
 */
public class PhotoView extends AppCompatImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    public static final long TRANSFORM_DURATION = 300;

    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    public PhotoViewAttacher attacher;
    public ScaleType pendingScaleType;
    public TransformListener transformListener;
    public int originalWidth;
    public int originalHeight;
    public int originalLocationX;
    public int originalLocationY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        attacher.setOnLongClickListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public Bitmap getVisibleRectangleBitmap() {
        return attacher.getVisibleRectangleBitmap();
    }

    public void setOnTransformListener(TransformListener listener) {
        transformListener = listener;
    }

    /** Size and screen position of the thumbnail the picture grows out of. */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    public void setStartBounds(int width, int height, int locationX, int locationY) {
        setOriginalInfo(width, height, locationX, locationY);
    }

    /** Grows from the thumbnail to the full view (a fade in without a thumbnail). */
    public void transformIn() {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        transformIn();
                    }
                }
            });
            return;
        }
        applyThumbnailState();
        animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).alpha(1f)
                .setDuration(TRANSFORM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyTransform(STATE_TRANSFORM_IN);
                    }
                }).start();
    }

    /** Shrinks back into the thumbnail (fades out without one), then tells the listener. */
    public void transformOut() {
        float[] target = thumbnailState();
        animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3]).alpha(target[4])
                .setDuration(TRANSFORM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyTransform(STATE_TRANSFORM_OUT);
                    }
                }).start();
    }

    private void applyThumbnailState() {
        float[] state = thumbnailState();
        setPivotX(0);
        setPivotY(0);
        setScaleX(state[0]);
        setScaleY(state[1]);
        setTranslationX(state[2]);
        setTranslationY(state[3]);
        setAlpha(state[4]);
    }

    /** scaleX, scaleY, translationX, translationY and alpha that lay the view over the thumbnail. */
    private float[] thumbnailState() {
        if (originalWidth <= 0 || originalHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return new float[]{1f, 1f, 0f, 0f, 0f};
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        float scaleX = originalWidth / (float) getWidth();
        float scaleY = originalHeight / (float) getHeight();
        float dx = originalLocationX - (location[0] - getTranslationX());
        float dy = originalLocationY - (location[1] - getTranslationY());
        return new float[]{scaleX, scaleY, dx, dy, 1f};
    }

    private void notifyTransform(int mode) {
        if (transformListener != null) {
            transformListener.onTransformComplete(mode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animate().cancel();
        super.onDetachedFromWindow();
    }
}
