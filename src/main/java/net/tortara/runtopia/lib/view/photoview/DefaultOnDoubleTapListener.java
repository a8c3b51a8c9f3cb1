/*
 * Handles double and single taps for a PhotoViewAttacher. A double tap steps the zoom through
 * three levels around the tapped point. A confirmed single tap is reported either as a fraction of
 * the displayed photo or as raw view coordinates. setAttacher lets one gesture detector serve a
 * different attacher, and with no attacher both tap handlers return false.
 */
package net.tortara.runtopia.lib.view.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    public PhotoViewAttacher attacher;

    /**
     * Default constructor
     *
     * @param photoViewAttacher PhotoViewAttacher to bind to
     */
    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        setAttacher(photoViewAttacher);
    }

    /**
     * Sets the new attacher to receive events from,
     * so you can still use a single GestureDetector
     *
     * @param newAttacher new PhotoViewAttacher to be bound
     */
    public void setAttacher(PhotoViewAttacher newAttacher) {
        attacher = newAttacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (attacher == null)
            return false;

        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // The next scale depends on the current one. With medium 2 and maximum 3, a scale of 1
            // goes to 2, a scale of 2.5 goes to 3, and a scale of 3 or more returns to the
            // minimum.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // The double tap is reported as handled even when the scale change threw and the exception
        // was caught.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false leaves the separate events within a double tap unconsumed here.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher == null)
            return false;

        ImageView imageView = attacher.getImageView();

        // The photo listener is checked first and consumes the tap only when the tap lands inside
        // the current display rectangle.
        if (null != attacher.getOnPhotoTapListener()) {
            final RectF displayRect = attacher.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // The fractions run from 0 at the left or top edge to 1 at the right or bottom
                    // edge. With left 100 and width 400, a tap at x 300 gives (300 - 100) / 400 =
                    // 0.5.
                    float xPercentage = (x - displayRect.left) / displayRect.width();
                    float yPercentage = (y - displayRect.top) / displayRect.height();

                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xPercentage,
                            yPercentage);
                    return true;
                }
            }
        }
        // A tap outside the photo, or one with no photo listener or no display rectangle, falls
        // through to here with raw view coordinates.
        if (null != attacher.getOnViewTapListener()) {
            attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }

        // Returns false even when the view tap listener ran.
        return false;
    }

}
