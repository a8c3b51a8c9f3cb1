/*
 * One falling particle for FlowerView: it picks a bitmap when constructed, then on each draw
 * advances along a slowly wobbling, nearly downward heading and respawns above the top once it
 * leaves the layer. Type selects the bitmap source: a solid colored rectangle, a random coin
 * image, or a flower image chosen by today's date. All instances share one static Random, and the
 * static step bounds are shared too.
 */
package net.tortara.runtopia.app.me.history.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Random;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.MyApplication;

public class Flower {


    /**
     * Static and non-final: constructing a TYPE_FLOWER instance lowers them to 8 and 12 for every
     * Flower created afterwards, whatever its type.
     */
    public static float MIN_STEP = 10;
    public static float MAX_STEP = 15;

    /**
     * Together these bound the heading to HALF_PI ± 0.15 radians, nearly straight down on a canvas
     * whose y grows downward.
     */
    public static final float ANGLE_SCALE = 0.3f;
    public static final float ANGLE_OFFSET = 0.15f;

    /**
     * SPIN_RANGE / SPIN_DIVISOR caps the per-frame heading change at 25 / 10000 = 0.0025 radians.
     */
    public static final float SPIN_RANGE = 25.0f;
    public static final float SPIN_DIVISOR = 10000.0f;
    public static final float HALF_PI = (float) (Math.PI / 2.0);

    public static final int TYPE_COLOR = 0;
    public static final int TYPE_COIN = 1;
    public static final int TYPE_FLOWER = 2;

    public RandomGenerator random = new RandomGenerator();

    public Bitmap bitmap;


    public PointF position;
    public float angle;
    public float rotation;
    public float stepSize;
    public int type;

    public Paint paint;
    public int color;

    public int[] colors = {R.color.flow1, R.color.flow2, R.color.flow3, R.color.flow4, R.color.flow5, R.color.flow6, R.color.flow7, R.color.flow8, R.color.flow9, R.color.flow10};

    public int[] coinDrawables = {R.drawable.ic_coin_cell_1, R.drawable.ic_coin_cell_2, R.drawable.ic_coin_cell_3, R.drawable.ic_coin_cell_4, R.drawable.ic_coin_cell_5,
            R.drawable.ic_coin_cell_6, R.drawable.ic_coin_cell_7, R.drawable.ic_coin_cell_8, R.drawable.ic_coin_cell_9, R.drawable.ic_coin_cell_10};

    public int[] drawables29 = {R.drawable.ic_flower_29_1, R.drawable.ic_flower_29_2};
    public int[] drawables30 = {R.drawable.ic_flower_30_1, R.drawable.ic_flower_30_2};
    public int[] drawables31 = {R.drawable.ic_flower_31_1, R.drawable.ic_flower_31_2};

    public int[] drawables01 = {R.drawable.ic_flower_01_1, R.drawable.ic_flower_01_2,R.drawable.ic_flower_01_3,
            R.drawable.ic_flower_01_4,R.drawable.ic_flower_01_5};

    /**
     * Fixed size used for color bitmaps, for the bounds test in isInside and for the respawn
     * height in reset, whatever the real bitmap size.
     */
    public int width = 30;
    public int height = 50;



    /**
     * Requires layerW > 0 and layerH >= 2, because Random.nextInt throws on a non-positive bound.
     * rotation is set before the init methods run because they rotate the bitmap by it.
     */
    public Flower(int layerW, int layerH, int type) {
        if (type == TYPE_FLOWER) {
            MIN_STEP = 8f;
            MAX_STEP = 12f;
        }
        // Starts above the visible area: with layerH 1000, y is an integer in [-500, -1] and x
        // lies in [0, layerW).
        position = new PointF(random.nextIntBelow(layerW), random.nextIntBelow(layerH / 2) - layerH / 2);
        // Example: a draw of 12.5 from [0, 25) gives 0.3 * 12.5 / 25 = 0.15, so angle = HALF_PI,
        // straight down; the full range is [HALF_PI - 0.15, HALF_PI + 0.15).
        angle = ((ANGLE_SCALE * random.nextFloatUpTo(SPIN_RANGE)) / SPIN_RANGE) + HALF_PI - ANGLE_OFFSET;
        rotation = random.nextFloatUpTo((float) (Math.PI / 2));
        // Read after the TYPE_FLOWER branch above, so a flower gets a step in [8, 12).
        stepSize = random.nextFloatInRange(MIN_STEP, MAX_STEP);
        this.type = type;
        if (type == TYPE_COIN) {
            initCoin();
        } else if (type == TYPE_COLOR) {
            initColor();
        } else {
            initFlower();
        }
    }

    public static Flower create(int layerW, int layerH, int type) {
        return new Flower(layerW, layerH, type);
    }



    private void initCoin() {
        int drawable = coinDrawables[random.nextIntBelow(coinDrawables.length)];

        paint = new Paint();
        paint.setColor(MyApplication.getAppResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        bitmap = rotateBitmap(BitmapFactory.decodeResource(MyApplication.getAppResources(), drawable), rotation);
    }

    private void initColor() {
        color = colors[random.nextIntBelow(colors.length)];
        paint = new Paint();
        paint.setColor(MyApplication.getAppResources().getColor(color));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        bitmap = createColorBitmap();
    }

    /**
     * Picks one of three small image sets on three specific calendar days and falls back to
     * drawables01 on every other day. The day is formatted in the device's default time zone.
     */
    private void initFlower() {
        int drawable;

        String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        switch (date) {
            case "2018-10-29":
                drawable = drawables29[random.nextIntBelow(drawables29.length)];
                break;
            case "2018-10-30":
                drawable = drawables30[random.nextIntBelow(drawables30.length)];
                break;
            case "2018-10-31":
                drawable = drawables31[random.nextIntBelow(drawables31.length)];
                break;
            default:
                drawable = drawables01[random.nextIntBelow(drawables01.length)];
                break;
        }

        paint = new Paint();
        paint.setColor(MyApplication.getAppResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        bitmap = rotateBitmap(BitmapFactory.decodeResource(MyApplication.getAppResources(), drawable), rotation);
    }

    /**
     * Skips drawing once the bitmap is missing or recycled; it is missing when decodeResource
     * returned null, since rotateBitmap passes null through. The particle moves before it is
     * drawn, so each frame advances one step.
     */
    public void draw(Canvas canvas) {
        if(bitmap == null || bitmap.isRecycled()){
            return;
        }
        update(canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(bitmap, position.x, position.y, paint);
    }

    /**
     * Advances stepSize pixels along angle: with stepSize 10 and angle HALF_PI, x stays put and y
     * grows by 10. The heading then drifts by a random amount in [-0.0025, 0.0025) radians.
     */
    public void update(int layerW, int layerH) {
        double x = position.x;
        x += stepSize * Math.cos(angle);
        double y = position.y;
        y += stepSize * Math.sin(angle);
        angle += random.nextFloatInRange(-SPIN_RANGE, SPIN_RANGE) / SPIN_DIVISOR;

        position.set((float) x, (float) y);

        // Leaving the bounds keeps stepSize, rotation and bitmap and rerolls only position and
        // heading.
        if (!isInside(layerW, layerH)) {
            reset(layerW);
        }
    }

    private boolean isInside(int layerW, int layerH) {
        int x = (int) position.x;
        int y = (int) position.y;

        // Allows a margin above the top of half the layer height: with layerH 1000 and height 50,
        // y may go down to -551 and must stay below 1050. x must lie in [-31, layerW - 30].
        return x >= -1 - width && x + width <= layerW && y >= -1 - height - layerH / 2 && y - height < layerH;
    }

    private Bitmap createColorBitmap() {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(
                MyApplication.getInstance().getResources().getColor(color));

        return rotateBitmap(b, rotation);
    }

    private Bitmap rotateBitmap(Bitmap src, float degrees) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix mtx = new Matrix();
        // Maps rotation in [0, HALF_PI) to [0, 90) degrees; for example, PI/4 becomes 45.
        mtx.setRotate(90 * (degrees / HALF_PI));
        Bitmap rotatedBmp = Bitmap.createBitmap(src, 0, 0, width, height, mtx, false);
        // createBitmap can hand back src itself when no transform is needed; recycling it then
        // would recycle the result, so it is returned as is.
        if (rotatedBmp.equals(src)) {
            return rotatedBmp;
        }


        if (Build.VERSION.SDK_INT > 18) {
            src.recycle();
        }

        return rotatedBmp;
    }

    /**
     * Respawns just above the top edge at y = -height - 1 = -51 with a fresh x and heading;
     * requires canvasW > 0.
     */
    public void reset(int canvasW) {
        position.x = random.nextIntBelow(canvasW);
        position.y = -height - 1;
        angle = ((ANGLE_SCALE * random.nextFloatUpTo(SPIN_RANGE)) / SPIN_RANGE) + HALF_PI - ANGLE_OFFSET;
    }

    /**
     * Only coin bitmaps are recycled here; color and flower bitmaps are left as they are.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (type == TYPE_COIN) {
                bitmap.recycle();
            }
        }
    }


    /**
     * Helpers over one Random shared by every instance through the static field.
     */
    public static class RandomGenerator {

        public static final Random RANDOM = new Random();


        public float nextFloatInRange(float min, float max) {

            // Reversed bounds are swapped, so (25, -25) and (-25, 25) both yield values in [-25,
            // 25).
            float low = Math.min(min, max);
            float high = Math.max(min, max);
            float range = high - low;
            return low + nextFloatUpTo(range);
        }

        /**
         * Get the next random float in range [0, max)
         *
         * @param max the maximum
         * @return the next random float in [0, max)
         */
        public float nextFloatUpTo(float max) {
            return RANDOM.nextFloat() * max;
        }

        /**
         * Get the next random integer in [0, bound)
         *
         * @param bound the range
         * @return the next random integer in [0, bound)
         */
        public int nextIntBelow(int bound) {
            return RANDOM.nextInt(bound);
        }
    }
}
