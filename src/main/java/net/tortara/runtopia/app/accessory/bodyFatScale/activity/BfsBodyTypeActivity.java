/*
 * Shows the body type passed in the bodyType extra as an image and label, next to a grid of all
 * nine types. imgRes and strRes are parallel arrays that initIntent and the adapter both read at
 * the same index, so each image must line up with its label. onCreate runs the ButterKnife
 * binding, and it must finish before any view field is touched.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class BfsBodyTypeActivity extends BaseCompatActivity {
    @Bind(R.id.gv_body_type)
    public GridView mGridView;
    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.tv_cur)
    public TextView tvCur;
    @Bind(R.id.tv_x)
    public TextView tvX;
    @Bind(R.id.tv_y)
    public TextView tvY;
    @Bind(R.id.iv_cur)
    public ImageView ivCure;

    /**
     * bodyType is read as 1..9; other values are handled by initIntent.
     */
    public static void openActivity(Context context, int bodyType) {
        Intent intent = new Intent(context, BfsBodyTypeActivity.class);
        intent.putExtra("bodyType", bodyType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_body_type);
        ButterKnife.bind(this);

        initActionBar(getString(R.string.Body_Type), mCommonToolbar);
        // createFromAsset throws if the font file is missing from assets, which would stop
        // onCreate here.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Runtopia00.ttf");
        tvX.setTypeface(typeFace);
        tvY.setTypeface(typeFace);
        mGridView.setAdapter(new MyBaseAdapter());

        // Runs after binding because it writes into ivCure and tvCur.
        initIntent();
    }

    /**
     * bodyType is 1-based, because both arrays are read at bodyType - 1; types outside 1..9 show
     * type 1, as the result screen's composition row does. For example, 5 picks Healthy_symmetry.
     */
    private void initIntent() {
        if (getIntent() == null) return;
        // A missing extra reads as 0 and the check below turns it into 1.
        int index = getIntent().getIntExtra("bodyType", 0);
        if (index < 1 || index > imgRes.length) index = 1;
        ivCure.setImageResource(imgRes[index - 1]);
        tvCur.setText(strRes[index - 1]);
    }

    /**
     * Order must match strRes entry for entry, since both are read at the same index.
     */
    public static int[] imgRes = {
            R.drawable.ic_bfs_body_type1,
            R.drawable.ic_bfs_body_type2,
            R.drawable.ic_bfs_body_type3,
            R.drawable.ic_bfs_body_type4,
            R.drawable.ic_bfs_body_type5,
            R.drawable.ic_bfs_body_type6,
            R.drawable.ic_bfs_body_type7,
            R.drawable.ic_bfs_body_type8,
            R.drawable.ic_bfs_body_type9
    };
    public static int[] strRes = {
            R.string.Recessive_obesity,
            R.string.Full_figured_type,
            R.string.Slightly_overweight,
            R.string.Inactivity_type,
            R.string.Healthy_symmetry,
            R.string.Robust_type,
            R.string.Lean_type,
            R.string.Model_type,
            R.string.Strong_and_handsome_type
    };

    class MyBaseAdapter extends BaseAdapter {
        public LayoutInflater layoutInflater;

        public MyBaseAdapter() {
            layoutInflater = LayoutInflater.from(BfsBodyTypeActivity.this);
        }

        @Override
        public int getCount() {
            // Hard-coded to the length of imgRes and strRes; resizing the arrays needs this count
            // changed too, or getView indexes past their end.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // With a null parent the item root's layout_ attributes are not applied. Recycled
                // views are reused, and only their image and text are reset below.
                convertView = layoutInflater.inflate(R.layout.item_bfs_body_type, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_text);
            // position is 0-based, unlike bodyType, so grid cell 4 shows the same type as bodyType
            // 5.
            iv.setImageResource(imgRes[position]);
            tv.setText(strRes[position]);
            return convertView;
        }


    }

}
