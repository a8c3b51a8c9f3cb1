/*
 * Shows a two-page swipeable guide in which each page has an image, a title and text, along with
 * two round indicator views. The adapter inflates both pages once, up front, and gives the same
 * View objects to the ViewPager as pages are added and removed. A page-change listener calls
 * setPointCheck, which colours the selected page's indicator red and the other a translucent red.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;
import net.tortara.runtopia.lib.view.roundview.RoundViewDelegate;

public class BfsGuideActivity extends BaseCompatActivity {
    @Bind(R.id.vp_guide)
    public ViewPager viewPager;
    @Bind(R.id.v_point1)
    public RoundTextView vPoint1;
    @Bind(R.id.v_point2)
    public RoundTextView vPoint2;
    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, BfsGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_guide);
        ButterKnife.bind(this);

        // The toolbar gets an empty title.
        initActionBar("", mCommonToolbar);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        // Only onPageSelected acts. The indicators are not set at startup, so their colours come
        // from the layout until the page first changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPointCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * colorGray is the same red with alpha 0x7B, about half opacity.
     */
    public int colorRed = Color.parseColor("#ff3a5c");
    public int colorGray = Color.parseColor("#7Bff3a5c");

    /**
     * Position 0 lights only vPoint1 and position 1 only vPoint2; any other position leaves both
     * translucent.
     */
    private void setPointCheck(int position) {
        RoundViewDelegate delegate = vPoint1.getDelegate();
        RoundViewDelegate delegate2 = vPoint2.getDelegate();
        delegate.setBackgroundColor(position == 0 ? colorRed : colorGray);
        delegate2.setBackgroundColor(position == 1 ? colorRed : colorGray);
    }


    class GuidePagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;
        public List<View> childs;

        public GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            childs = createDataSet();
        }

        /**
         * Both pages are built here, once; each takes the first set of resources on page 0 and the
         * second on page 1.
         */
        private List<View> createDataSet() {
            List<View> viewList = new ArrayList<View>();
            for (int i = 0; i < 2; i++) {
                ViewGroup root = (ViewGroup) inflater.inflate(R.layout.item_bfs_guide, null);
                ImageView iv = (ImageView) root.findViewById(R.id.iv_bfs_image);
                TextView tvTitle = (TextView) root.findViewById(R.id.tv_bfs_title);
                TextView tvContent = (TextView) root.findViewById(R.id.tv_bfs_content);
                int contentRes = i == 0 ? R.string.Fun_use_introduce : R.string.Fun_mutable_binds_introduce;
                int imgRes = i == 0 ? R.drawable.ic_bfs_guide1 : R.drawable.ic_bfs_guide2;
                int titleRes = i == 0 ? R.string.Fun_daily_use : R.string.Fun_mutable_binds;
                tvTitle.setText(titleRes);
                tvContent.setText(contentRes);
                iv.setImageResource(imgRes);
                viewList.add(root);
            }
            return viewList;
        }

        @Override
        public int getCount() {
            // Must equal the number of views createDataSet builds, because instantiateItem indexes
            // childs by position.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page View itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached and stays cached in childs. Removing it first lets
            // instantiateItem add it again, since addView throws for a child that still has a
            // parent.
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(childs.get(position));
            return childs.get(position);
        }
    }

}
