/*
 * Shows a flat three-column grid of medals with no year sections and a divider decoration between
 * cells. setDatas pads the given list with blank beans to a whole number of rows and shows it,
 * replacing anything shown before. The inner adapter binds each bean to a cell with its name and
 * an icon picked by getGeted. Tapping a cell whose icon is visible opens the medal detail screen
 * with the userId that setUserId supplies.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MedalItemDecoration;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MyMedalBean;

public class MeMedalGridRecyclerView extends RelativeLayout {

    public RecyclerView recyclerView;
    public Context context;

    /**
     * Starts empty. setDatas replaces it with the caller's own list object, and from then on the
     * adapter reads that list.
     */
    public List<MyMedalBean> medals= new ArrayList<>();
    public static final int TYPE_HEAD = 0;//view的类型
    public static final int TYPE_ITEM = 1;//view的类型
    public MyMedalAdapter adapter;
    /**
     * Sent to the detail screen on tap, so call setUserId before cells can be tapped.
     */
    public long userId;


    public MeMedalGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MeMedalGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MeMedalGridRecyclerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_medal_recycler, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mMyMedalGridRecyclerView);
        // There is no span lookup, so every entry takes one of the three columns.
        GridLayoutManager mgridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
        recyclerView.setLayoutManager(mgridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyMedalAdapter();
        recyclerView.setAdapter(adapter);
        //设置样式和分割线
        recyclerView.addItemDecoration(new MedalItemDecoration(getResources(),R.dimen.common_2,R.color.f2f2f4));
    }
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every move is measured against this point.
     */
    public int lastX = 0;
    public int lastY = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.error("hero", "子View MeMedalGridRecyclerView   onTouchEvent  " + event.getAction());
        // Claims the touch, then gives it back to the parent when a move from the down point is
        // more vertical than horizontal. For example, dx 10, dy 40 gives it back, while dx 40, dy
        // 10 keeps it.
        getParent().requestDisallowInterceptTouchEvent(true);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = x - lastX;
                int moveY = y - lastY;
                if (Math.abs(moveX) < Math.abs(moveY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
        return false;
    }



    /**
     * Pads the caller's list in place with blank beans so its size is a multiple of SPAN_COUNT: 7
     * medals leave 7 % 3 = 1, so two beans are added to make 9 and fill the last row, while 6 or 0
     * medals add none. The list must therefore accept add. It then becomes the shown list, and the
     * whole grid is redrawn.
     */
    public void setDatas(List<MyMedalBean>list){
        int total=list.size();

        int result=total%SPAN_COUNT;
        if (result!=0){//需要补充
            for (int  j=0;j<SPAN_COUNT-result;j++){//补充数据
                list.add(new MyMedalBean());
            }
        }
        medals= list;
        adapter.notifyDataSetChanged();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    class MyMedalAdapter extends RecyclerView.Adapter<MyMedalAdapter.MedalViewHolder>{

        @Override
        public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MedalViewHolder(LayoutInflater.from(context).inflate(R.layout.view_medal_grid_item, parent,false));
        }

        @Override
        public int getItemCount() {
            return medals.size();
        }

        @Override
        public void onBindViewHolder(MedalViewHolder holder, final int position) {
            bindHolder(holder, position);
        }
        private void bindHolder(final MedalViewHolder holder, int position) {

            // Blank padding beans go through the same binding. If their icon strings are empty,
            // their icon turns invisible, which also keeps them from opening the detail screen.
            MyMedalBean myMedalBean = medals.get(position);
            holder.bind(myMedalBean);
            holder.setPosition(position);
            loadIcon(myMedalBean, holder.iconView);
        }

        private void loadIcon(MyMedalBean bean, ImageView iconView) {
            // INVISIBLE keeps the cell's space in the grid. A visible icon is loaded by getGeted:
            // 0 loads the gray version, 1 the full one, and other values load nothing.
            if(TextUtils.isEmpty(bean.getMiddle_gray_icon())&& TextUtils.isEmpty(bean.getMiddle_icon())){
                iconView.setVisibility(View.INVISIBLE);
            }else {
                iconView.setVisibility(View.VISIBLE);
                switch (bean.getGeted()) {
                    case 0:
                        GlideLoaderUtil.loadSizedImage(bean.getMiddle_gray_icon(),iconView,context,0,0,R.drawable.ic_ward_none_small);
                        break;
                    case 1:
                        GlideLoaderUtil.loadSizedImage(bean.getMiddle_icon(),iconView,context,0,0,R.drawable.ic_ward_none_small);
                        break;
                }
            }
        }

        class MedalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public MyMedalBean medal;
            public TextView nameView;
            public ImageView iconView;
            public View rootView;
            public int position;

            public MedalViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                rootView.setOnClickListener(this);
                iconView = (ImageView) itemView.findViewById(R.id.mMyMedalGridIv);
                // Replaces the inflated layout params so the cell matches its parent's width and
                // wraps its content's height.
                applyFullWidthLayout(itemView);

                nameView = (TextView) itemView.findViewById(R.id.mMyMedalGridNameTv);
            }

            public void applyFullWidthLayout(View view) {
                RelativeLayout.LayoutParams lp;
                // 这里也可以用自己定义的 LayoutParams 等
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }

            @Override
            public void onClick(View v) {
                // Acts only for the view id mMedalGridLayout and only while the icon is shown.
                switch (v.getId()) {
                    case R.id.mMedalGridLayout:
                        if (iconView.isShown()) {
                            MyMedalDetailActivity.start(context, medal, userId,false);
                        }
                        break;
                }
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void bind(MyMedalBean myMedalBean) {
                this.medal = myMedalBean;
                if (myMedalBean != null) {
                    nameView.setText(myMedalBean.getName());
                }
                // 0 and 1 make the cell clickable; any other value leaves its clickable state as
                // it was.
                switch (medal.getGeted()) {
                    case 0:
                        rootView.setClickable(true);
                        break;
                    case 1:
                        rootView.setClickable(true);
                        break;
                }
            }
        }

    }

    public static final int SPAN_COUNT = 3;

}
