/*
 * Draws a filled circle as the view's background, with a drop shadow, and passes the view's own
 * animation start and end to one optional listener. On API 21 and later the shadow comes from view
 * elevation. Below that, the constructor draws the shadow itself, using a software-rendered paint
 * shadow layer and an inner radial-gradient shape, and onMeasure grows the view to leave room for
 * it. setBackgroundColor changes the fill of that background shape in place.
 */
package net.tortara.view.swipy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import androidx.core.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private Animation.AnimationListener animationListener;

    //增加shadow效果
    private int shadowPadding;
    private static final float shadowDx=0f;
    private static final float shadowDy=1.75f;
    private static final float shadowRadiusDp=3.5f;
    private static final int gradientCenterColor=0x3D000000;
    private static final int shadowColor=0x1E000000;
    private static final int elevationDp=4;
    /**
     * radius is in dp and every pixel value is scaled by screen density. With density 2 and radius
     * 22 the diameter is 88 px, shadowPadding is 7 px, and the vertical shadow offset is 3 px once
     * 3.5 is truncated.
     */
    public CircleImageView(Context context, int color, float radius) {
        super(context);
        float density = getContext().getResources().getDisplayMetrics().density;

        int diameter = (int)(radius*density*2);
        int shadowYOffset = (int) (shadowDy * density);
        int shadowXOffset = (int) (shadowDx * density);

        shadowPadding = (int) (shadowRadiusDp * density);
        ShapeDrawable circle;
        if (isLollipopOrLater()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, elevationDp * density);
        } else {
            OvalShape oval = new OvalShadow(shadowPadding, diameter);
            circle = new ShapeDrawable(oval);
            // On these versions paint shadow layers on shapes are drawn only with software
            // rendering, so the layer type is switched before the shadow layer is set.
            ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowPadding, shadowXOffset, shadowYOffset, shadowColor);
            int padding = shadowPadding;
            // Insets the image content by the shadow width on every side, so the drawable sits
            // inside the shadow.
            setPadding(padding, padding, padding, padding);
        }
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    /**
     * Chooses between the elevation shadow and the hand-drawn one, so the constructor and
     * onMeasure must get the same answer from it.
     */
    private boolean isLollipopOrLater(){
        if(Build.VERSION.SDK_INT < 21 ){
            return false ;
        }else{
            return true ;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Make the measured width acccount for the drop shadow..
        if(!isLollipopOrLater()) {
            // Adds the shadow width on both sides, so 7 px padding turns a 90 px measurement into
            // 104 px. On API 21 and later the elevation shadow needs no extra room.
            setMeasuredDimension(getMeasuredWidth() + shadowPadding * 2, getMeasuredHeight() + shadowPadding * 2);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener){
        animationListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        // No listener is set by default, so these callbacks pass on the current animation only
        // when one was given.
        if(animationListener!=null)
            animationListener.onAnimationStart(getAnimation());
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if(animationListener!=null)
            animationListener.onAnimationEnd(getAnimation());
    }

    @Override
    public void setBackgroundColor(int color) {
        // Acts only when the background is the ShapeDrawable set in the constructor. Otherwise the
        // call does nothing, and the superclass method is never called.
        if (getBackground() instanceof ShapeDrawable) {
            Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint()
                    .setColor(res.getColor(color));
        }
    }

    /**
     * Shape used before Lollipop that paints a wider gradient circle first and then the filled
     * circle with the drawable's own paint.
     */
    private class OvalShadow extends OvalShape {
        private RadialGradient shadowGradient;
        private Paint shadowPaint;
        private int shadowRadius;
        private int diameter ;

        public OvalShadow(int shadowRadius, int diameter) {
            super();
            shadowPaint = new Paint();
            this.shadowRadius = shadowRadius;
            this.diameter = diameter ;
            shadowGradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                    this.shadowRadius, new int[] {
                    gradientCenterColor, 0x00000000
            }, null, Shader.TileMode.CLAMP);                 //null为position 均分
            shadowPaint.setShader(shadowGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            // The gradient circle is wider by shadowRadius and is drawn first, so the colored
            // circle drawn second covers its middle. Both circles are centred on the current view
            // size rather than on the diameter.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + shadowRadius), shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2),paint);
        }
    }
}
