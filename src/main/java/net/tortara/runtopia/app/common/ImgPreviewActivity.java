package net.tortara.runtopia.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of a set of pictures (local paths or URLs), opened at the tapped one. When
 * opened with canDelete, the shown picture can be removed; each removal is posted as a
 * PreviewDeleteEvent carrying the picture's index in the list as it stood before that removal (so
 * a caller removing the same index from its own copy stays in step), and the preview closes when
 * no picture is left.
 */
public class ImgPreviewActivity extends BaseCompatActivity {

    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_CAN_DELETE = "canDelete";

    public ArrayList<String> paths;
    public ViewPager pager;
    public TextView indexText;

    /**
     * The position and size of the tapped thumbnail are passed so the preview can open from it;
     * this preview opens with the app's photo transition.
     */
    public static void startPreview(Context context, List<String> paths, int position, boolean canDelete,
                                    int locationX, int locationY, int width, int height) {
        Intent intent = new Intent(context, ImgPreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, new ArrayList<>(paths));
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_CAN_DELETE, canDelete);
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.photo_activity_in, 0);
        }
    }

    /**
     * A picture removed in the preview: getDeletedItem is its index in the list just before the
     * removal.
     */
    public static class PreviewDeleteEvent {
        public final int deletedItem;

        public PreviewDeleteEvent(int deletedItem) {
            this.deletedItem = deletedItem;
        }

        public int getDeletedItem() {
            return deletedItem;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        pager = (ViewPager) findViewById(R.id.img_preview_pager);
        indexText = (TextView) findViewById(R.id.img_preview_index);
        View deleteView = findViewById(R.id.img_preview_delete);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        updateIndex();
        if (getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false)) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    public void deleteCurrent() {
        int current = pager.getCurrentItem();
        if (current < 0 || current >= paths.size()) {
            return;
        }
        paths.remove(current);
        EventBus.getDefault().post(new PreviewDeleteEvent(current));
        if (paths.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        updateIndex();
    }

    private void updateIndex() {
        indexText.setText((pager.getCurrentItem() + 1) + "/" + paths.size());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a removal so each shows the path now at its position.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(ImgPreviewActivity.this).load(paths.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
