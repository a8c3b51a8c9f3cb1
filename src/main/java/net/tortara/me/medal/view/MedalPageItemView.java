/*
 * One page of the medal pager, with four medal images in a row and three dividers between them.
 * initView inflates the layout, reads the screen width and the medal size, and then sizes the
 * dividers so the four fixed-size medals and the two side paddings fill the screen width.
 * setMedalData fills the four slots from the first four list entries. For each entry,
 * setMedalImage loads a gray icon, a colored icon or a local drawable, or hides the slot.
 */
package net.tortara.me.medal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.MyMedalBean;
import net.tortara.util.CommonUtil;
import net.tortara.util.GlideLoaderUtil;

public class MedalPageItemView extends LinearLayout {
    private static final String TAG = MedalPageItemView.class.getName();
    private LinearLayout container;
    private ImageView medalIv0;
    private ImageView medalIv1;
    private ImageView medalIv2;
    private ImageView medalIv3;
    private View divider0;
    private View divider1;
    private View divider2;
    private Context context;
    /**
     * Pixel size of common_60, passed as both width and height to each image load.
     */
    private int itemSize;
    private int screenWidth;

    public MedalPageItemView(Context context) {
        super(context);
        initView(context);
    }

    public MedalPageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MedalPageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The screen width must be read before updateDividerWidth runs, because that method
        // depends on it.
        screenWidth = CommonUtil.getScreenWidth(context);
        LayoutInflater.from(context).inflate(R.layout.view_medal_pager_item, this);
        container = (LinearLayout) findViewById(R.id.mHomeMedalLLayout);
        medalIv0 = (ImageView) findViewById(R.id.mHomeMedalIv0);
        medalIv1 = (ImageView) findViewById(R.id.mHomeMedalIv1);
        medalIv2 = (ImageView) findViewById(R.id.mHomeMedalIv2);
        medalIv3 = (ImageView) findViewById(R.id.mHomeMedalIv3);
        divider0 = findViewById(R.id.mHomeMedalDividerV0);
        divider1 = findViewById(R.id.mHomeMedalDividerV1);
        divider2 = findViewById(R.id.mHomeMedalDividerV2);
        itemSize = context.getResources().getDimensionPixelSize(R.dimen.common_60);
        updateDividerWidth();
    }

    //根据固定大小场合更新分隔符长度
    private void updateDividerWidth() {
        // Example: a 1080px screen, a 180px common_60 and a 78px common_26 give items of 720,
        // paddings of 156 and leftSpace of 204, so each divider is 68px; integer division drops
        // any remainder.
        int itemTotalWidth = 4 * getResources().getDimensionPixelSize(R.dimen.common_60);
        int paddingTotalWidth = getResources().getDimensionPixelSize(R.dimen.common_26) * 2;
        int leftSpace = screenWidth - itemTotalWidth - paddingTotalWidth;
        int dividerWidth = leftSpace / 3;
        // The single LayoutParams object from divider0 is given to all three dividers, so they
        // share one width. The cast needs divider0's params to be LinearLayout params.
        LayoutParams params = (LayoutParams) divider0.getLayoutParams();
        params.width = dividerWidth;
        divider0.setLayoutParams(params);
        divider1.setLayoutParams(params);
        divider2.setLayoutParams(params);
    }


    public void setMedalData(List<MyMedalBean> pageList) {
        // Lists with fewer than four entries are ignored, so the previous images stay; entries
        // after the fourth are never used.
        if (pageList != null && pageList.size() > 0 && pageList.size() >= 4) {
            MyMedalBean item0 = pageList.get(0);
            MyMedalBean item1 = pageList.get(1);
            MyMedalBean item2 = pageList.get(2);
            MyMedalBean item3 = pageList.get(3);
            setMedalImage(item0, medalIv0);
            setMedalImage(item1, medalIv1);
            setMedalImage(item2, medalIv2);
            setMedalImage(item3, medalIv3);
        }
    }


    private void setMedalImage(final MyMedalBean item, ImageView imageView) {
        // The slot is made visible first so a slot hidden by an earlier code 50 shows again when
        // rebound; a null item leaves the slot visible with whatever image it had.
        imageView.setVisibility(View.VISIBLE);
        if (item != null) {
            // Codes 0 and 1 load the gray and colored middle icon URLs, 100 loads a local drawable
            // id and 50 hides the slot. All three loads use ic_ward_none_small as the fallback
            // image, and any other code leaves the image as it was.
            switch (item.getGeted()) {
                case 0:
                    GlideLoaderUtil.loadSourceImage(item.getMiddle_gray_icon(), imageView, context, itemSize, itemSize, R.drawable.ic_ward_none_small);
                    break;
                case 1:
                    GlideLoaderUtil.loadSourceImage(item.getMiddle_icon(), imageView, context, itemSize, itemSize, R.drawable.ic_ward_none_small);
                    break;
                case 50:
                    // INVISIBLE rather than GONE keeps the slot's width, so the fixed divider
                    // widths still line up across the row.
                    imageView.setVisibility(INVISIBLE);
                    break;
                case 100:
                    GlideLoaderUtil.loadResourceImage(item.getDrawableId(), imageView, context, itemSize, itemSize, R.drawable.ic_ward_none_small);
                    break;
                default:
                    break;
            }
        }
    }
}
