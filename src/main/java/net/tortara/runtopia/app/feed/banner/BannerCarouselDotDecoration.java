/*
 * Draws a page indicator over the banner list: a row of unselected dots, one per adapter item,
 * anchored near the bottom right, plus a highlighted dot for the first visible item that shrinks
 * and grows into the next dot as the page is swiped. getItemOffsets reserves bottomOffset under
 * each item. onDrawOver computes where the row starts, draws all normal dots, then derives swipe
 * progress from the first visible child's left edge and draws the selected dot on top. A single
 * Paint, set up in the constructors as a rounded stroke, is recolored for each pass.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.runtopia.lib.common.util.Logger;

public class BannerCarouselDotDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read once from the system display metrics when the class loads, so every size below is a
     * fixed pixel value for that density.
     */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public int selectedColor = Color.DKGRAY;
    public int normalColor = 0xFFE4E4E4;
    public final int bottomOffset = (int) (6 * DENSITY);
    public final float leftMargin = 0;
    public final float bottomMargin = 20 * DENSITY;
    public final float rightMargin = 12 * DENSITY;
    public final float strokeWidth = 3 * DENSITY;
    public final float dotSize = 3 * DENSITY;
    public final float dotGap = 10 * DENSITY;

    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Field initializers run before any constructor body, so paint already exists here even though
     * it is declared below.
     */
    public BannerCarouselDotDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public final Paint paint = new Paint();

    public int selectedPosition = 0;

    public BannerCarouselDotDecoration(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomOffset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int size = parent.getAdapter().getItemCount();
        if (size < 1) return;

        // Row width is the dots plus the gaps between them: at density 2, three dots give 3*6 +
        // 2*20 = 58 px.
        float totalLength = dotSize * size + Math.max(0, size - 1) * dotGap;
        float startX = (parent.getWidth() - totalLength) / 2f;
        // rightMargin is nonzero, so the row is right-aligned. On a 1080 px wide list at density
        // 2, the row starts at 1080 - 24 - 58 = 998.
        if (rightMargin != 0) {
            startX = parent.getWidth() - rightMargin - totalLength;
        }
        // The vertical center sits bottomMargin above the middle of the reserved bottom offset.
        float startY = parent.getHeight() - bottomOffset / 2.0f;
        if (bottomMargin != 0) {
            startY = parent.getHeight() - bottomMargin - bottomOffset / 2.0f;
        }
        drawNormalDots(c, startX, startY, size);

        int firstPosition = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();
        // With no visible child there is nothing to highlight, so only the normal dots are drawn.
        if (firstPosition == -1) return;
        View selectedChild = ((LinearLayoutManager)parent.getLayoutManager()).findViewByPosition(firstPosition);
        int cLeft = selectedChild.getLeft();
        int cWidth = selectedChild.getWidth();
        int cPaddingLeft = selectedChild.getPaddingLeft();
        int cPaddingRight = selectedChild.getPaddingRight();
        int cHeight = selectedChild.getHeight();
        Logger.error("DotPager:","paddingLeft:"+cPaddingLeft+",paddingRight>>>>:"+cPaddingRight+",height:"+cHeight);
        // Progress is how far the first visible page has slid past the left edge, eased by the
        // interpolator. Left -200 and width 800 give 0.25, which eases to about 0.15.
        float progress = interpolator.getInterpolation((float)(cLeft * -1) / cWidth);
        Logger.error("DotPager:","left:"+cLeft+",width>>>>:"+cWidth+",progress:"+progress);
        drawSelectedDot(c, startX, startY, firstPosition, progress, size);
    }

    private void drawNormalDots(Canvas canvas, float startX, float startY, int size) {
        paint.setColor(normalColor);
        for (int i = 0; i < size; i++) {
            final RectF rectF = new RectF(startX, startY - dotSize / 2, startX + dotSize, startY + dotSize / 2);
            canvas.drawRoundRect(rectF, dotSize / 2, dotSize / 2, paint);
            startX = startX + dotSize + dotGap;
        }
    }

    /**
     * At rest, the dot at position is drawn plainly. Mid-swipe, its left edge moves right by
     * progress*dotSize while the next dot grows from its left by half that. With dotSize 6 and
     * progress 0.5, the current dot spans 3 px and the next spans 1.5 px.
     */
    private void drawSelectedDot(Canvas canvas, float startX, float startY, int position, float progress, int size) {
        paint.setColor(selectedColor);
        if (progress == 0) {
            startX = startX + (dotSize + dotGap) * position;
            final RectF rectF = new RectF(startX, startY - dotSize / 2, startX + dotSize, startY + dotSize / 2);
            canvas.drawRoundRect(rectF, dotSize / 2, dotSize / 2, paint);
        } else {
            startX = startX + position * (dotSize + dotGap);
            float movingX = progress * dotSize;
            RectF rectF = new RectF(startX + movingX, startY - dotSize / 2, startX + dotSize, startY + dotSize / 2);
            canvas.drawRoundRect(rectF, (dotSize + movingX) / 2, (dotSize + movingX) / 2, paint);
            // The last page has no next dot to grow into.
            if (position < size - 1) {
                rectF = new RectF(startX + (dotSize + dotGap), startY - dotSize / 2, startX + (dotSize + dotGap) + movingX / 2, startY + dotSize / 2);
                canvas.drawRoundRect(rectF, (dotSize + movingX) / 2, (dotSize + movingX) / 2, paint);
            }
        }
    }
}
