/*
 * Shows one row of four medal icons with three spacer views between them, sized so the row fills
 * the screen width. Construction inflates the row layout into this view, looks up the icons and
 * spacers, and sets the spacer width once. setMedalData then fills the four icons from the first
 * four medal entries. Each entry's geted value picks a colour icon, a grey icon, a local drawable
 * or a hidden slot.
 */
package net.tortara.runtopia.app.me.medal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;

public class MedalPageItemView extends LinearLayout {

    public static final String TAG = MedalPageItemView.class.getCanonicalName();

    public Context context;
    public LinearLayout container;
    public ImageView icon0, icon1, icon2, icon3;
    public View divider0, divider1, divider2;

    public int screenWidth;
    /**
     * Pixel size of the common_60 dimension, used as both the width and the height of every loaded
     * icon.
     */
    public int iconSize;

    public MedalPageItemView(Context context) {
        super(context);
        init(context);
    }

    public MedalPageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MedalPageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Read once here, and the spacer width is never recomputed afterwards.
        this.screenWidth = CommonUtil.getScreenWidth(context);
        LayoutInflater.from(context).inflate(R.layout.view_medal_pager_item, this);

        container = (LinearLayout)findViewById(R.id.mHomeMedalLLayout);
        icon0 = (ImageView)findViewById(R.id.mHomeMedalIv0);
        icon1 = (ImageView)findViewById(R.id.mHomeMedalIv1);
        icon2 = (ImageView)findViewById(R.id.mHomeMedalIv2);
        icon3 = (ImageView)findViewById(R.id.mHomeMedalIv3);
        divider0 = findViewById(R.id.mHomeMedalDividerV0);
        divider1 = findViewById(R.id.mHomeMedalDividerV1);
        divider2 = findViewById(R.id.mHomeMedalDividerV2);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.common_60);
        adjustDividerWidths();

    }

    /***
     * 计算四个勋章之间的分割线长度
     */
    private void adjustDividerWidths() {
        int medalsWidth = getResources().getDimensionPixelSize(R.dimen.common_60) * 4;
        int margins = getResources().getDimensionPixelSize(R.dimen.common_26) * 2;
        // The space left after four icons and both side margins is split over three gaps with
        // integer division. For example, a 1080 px screen with 180 px icons and 78 px margins
        // gives (1080 - 720 - 156) / 3 = 68 px per gap.
        int spaces = (screenWidth - medalsWidth - margins) / 3;
        LinearLayout.LayoutParams spaceLayoutParams = (LinearLayout.LayoutParams) divider0.getLayoutParams();
        spaceLayoutParams.width = spaces;
        divider0.setLayoutParams(spaceLayoutParams);
        // All three spacers share one LayoutParams object, so they always keep the same width.
        divider1.setLayoutParams(spaceLayoutParams);
        divider2.setLayoutParams(spaceLayoutParams);
    }

    public void setMedalData(List<MyMedalBean> data){
        // A list with fewer than four entries is ignored and leaves the icons as they were, and
        // entries past the fourth are not shown.
        if (data == null || data.size() <= 0 || data.size() < 4) return;
        MyMedalBean my0 = data.get(0);
        MyMedalBean my1 = data.get(1);
        MyMedalBean my2 = data.get(2);
        MyMedalBean my3 = data.get(3);
        //勋章大图
        bindMedalIcon(my0, icon0);
        bindMedalIcon(my1, icon1);
        bindMedalIcon(my2, icon2);
        bindMedalIcon(my3, icon3);
    }

    private void bindMedalIcon(MyMedalBean myMedalBean, ImageView iconImgv){
        // Made visible first so that a slot hidden by an earlier bind shows again when it is
        // rebound.
        iconImgv.setVisibility(View.VISIBLE);
        if (myMedalBean != null) {
            // A null entry, or a geted value outside these cases, loads nothing, so the slot keeps
            // its previous image.
            switch (myMedalBean.getGeted()){
                case 1://已获得
                    GlideLoaderUtil.loadSizedImage(myMedalBean.getMiddle_icon(), iconImgv, context, iconSize, iconSize, R.drawable.ic_ward_none_small);
                    break;
                case 0://可获得
                    GlideLoaderUtil.loadSizedImage(myMedalBean.getMiddle_gray_icon(), iconImgv, context, iconSize, iconSize, R.drawable.ic_ward_none_small);
                    break;
                case 50://跑更多距离
                    iconImgv.setVisibility(View.INVISIBLE);
                    break;
                case 100:
                    // Loads from a drawable id instead of a URL, with the same size and
                    // placeholder as the other cases.
                    GlideLoaderUtil.loadResourceImage(myMedalBean.getDrawableId(), iconImgv, context, iconSize, iconSize, R.drawable.ic_ward_none_small);
                    break;
            }
        }
    }
}
