/*
 * Shows a three-page swipeable introduction with a row of three dots for the current page and a
 * skip link, and closes with result code 3 when either skip or the button on the last page is
 * tapped. onCreate sets the layout, binds the views, and then installs GuidePagerAdapter and a
 * page listener. The adapter builds all three page views up front and only attaches and detaches
 * them as the pager asks. The listener recolours the dots, hides the skip link and dots on the
 * third page, and reports each page selection through trackAction. A caller launches it with start
 * and reads the code in its activity-result callback.
 */
package net.tortara.runtopia.app.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.manager.SpecialScreenAdapter;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;
import net.tortara.runtopia.lib.view.roundview.RoundViewDelegate;

public class GuideActivity extends BaseCompatActivity {

    /**
     * The dot for the current page gets selectedColor and the other two get unselectedColor (see
     * setPointCheck).
     */
    public int selectedColor = Color.parseColor("#ff3a5c");
    public int unselectedColor = Color.parseColor("#abb7cf");

    @Bind(R.id.vp_guide)
    public ViewPager viewPager;

    @Bind(R.id.tv_skip)
    public TextView tvSkip;

    @Bind(R.id.v_point1)
    public RoundTextView vPoint1;
    @Bind(R.id.v_point2)
    public RoundTextView vPoint2;
    @Bind(R.id.v_point3)
    public RoundTextView vPoint3;

    @Bind(R.id.layout_points)
    public LinearLayout layoutPoints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Must come after setContentView, because binding looks the annotated views up in the
        // inflated layout, and the listeners below use these fields.
        ButterKnife.bind(this);

        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                setPointCheck(i);
                // Index 2 is the last page: there the skip link and dots are hidden and only that
                // page's own button remains, and swiping back to 0 or 1 shows them again.
                tvSkip.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
                layoutPoints.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
                // The page is reported 1-based, so index 0 is tracked as page 1.
                trackAction("新手引导" + (i + 1) + "-PV", "1234");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
                // finish only marks the activity to close, so the pager still answers
                // getCurrentItem here, and the index is reported 1-based.
                trackAction("新手引导", "点击跳过", String.valueOf(viewPager.getCurrentItem() + 1));
            }
        });

    }

    /**
     * Colours exactly one dot as selected by comparing index with 0, 1 and 2, and an index outside
     * 0..2 leaves all three unselected. For example, index 1 gives dot 2 selectedColor and dots 1
     * and 3 unselectedColor.
     */
    private void setPointCheck(int index) {
        RoundViewDelegate delegate1 = vPoint1.getDelegate();
        RoundViewDelegate delegate2 = vPoint2.getDelegate();
        RoundViewDelegate delegate3 = vPoint3.getDelegate();
        delegate1.setBackgroundColor(index == 0 ? selectedColor : unselectedColor);
        delegate2.setBackgroundColor(index == 1 ? selectedColor : unselectedColor);
        delegate3.setBackgroundColor(index == 2 ? selectedColor : unselectedColor);
    }

    /**
     * Serves three page views that are built once in the constructor and reused. instantiateItem
     * returns the view itself as the page key, which is why isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        public List<View> pages;
        public LayoutInflater inflater;

        public GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            pages = createDataSet();
        }

        @Override
        public int getCount() {
            // Must agree with the three views built in createDataSet, since instantiateItem
            // indexes pages by position.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view: the same view stays in pages and is added back when the
            // pager asks for that position again.
            container.removeView((View) object);
        }

        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each time a page is attached, its image is loaded again from the object held in the
            // page view's tag, which createDataSet does not set itself.
            ImageView ivImage = pages.get(position).findViewById(R.id.iv_item_guide);
            GlideLoaderUtil.loadObjectImage(pages.get(position).getTag(), ivImage);
            // A view that still has a parent cannot be added, so this relies on destroyItem having
            // removed the page before the pager instantiates the same position again.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        private List<View> createDataSet() {
            List<View> result = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
        // Inflated without a parent, so the view is not attached yet; instantiateItem adds it to
        // the pager's container later.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_guide, null);

        // 设置页面内容
        TextView tvTitle = view.findViewById(R.id.tv_item_guide_title);
        TextView tvContent = view.findViewById(R.id.tv_item_guide_content);

                // -1 is only a start value, because every i from 0 to 2 hits a case below that
                // replaces both ids before setText.
                int titleResId = -1;
                int contentResId = -1;

                // 动态设置文字的margin
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
                // The cast assumes the title sits directly in a LinearLayout in item_guide, and
                // pickDimension chooses between the 80dp and 60dp dimension for its top margin.
                params.topMargin = SpecialScreenAdapter.pickDimension(GuideActivity.this, R.dimen.dp_80, R.dimen.dp_60);
                TextView tvButton = view.findViewById(R.id.tv_guide_btn);
                switch (i) {
                    case 0:
                        titleResId = R.string.guide_page1_title;
                        contentResId = R.string.guide_page1_content;
                        tvButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        titleResId = R.string.guide_page2_title;
                        contentResId = R.string.guide_page2_content;
                        tvButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        titleResId = R.string.guide_page3_title;
                        contentResId = R.string.guide_page3_content;
                        tvButton.setVisibility(View.VISIBLE);
                        // 只有最后一页显示按钮
                        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) tvButton.getLayoutParams();
                        buttonParams.bottomMargin = SpecialScreenAdapter.pickDimension(GuideActivity.this, R.dimen.dp_35, R.dimen.dp_25);
                        bindExperienceClick(tvButton);
                        break;
                }
                tvTitle.setText(titleResId);
                tvContent.setText(contentResId);
                result.add(view);
            }
            return result;
        }

        /**
         * Tapping the last page's button ends the guide the same way skip does, with result 3, and
         * is tracked as a tap on the third page.
         */
        private void bindExperienceClick(TextView tvButton) {
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithResult();
                    trackAction("新手引导", "点击体验", "第三页面");
                }
            });
        }
    }

    private void finishWithResult() {
        // Both exits, skip and the last page's button, set this same code, so the caller cannot
        // tell them apart by the result alone.
        setResult(3);
        finish();
    }

    /**
     * Started for a result, so the calling activity gets code 3 back under requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
}
