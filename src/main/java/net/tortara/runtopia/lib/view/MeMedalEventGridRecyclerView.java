/*
 * Shows a user's medals in a three-column grid split into year sections, each opened by a
 * full-width header row that names the year. setDatas splits incoming medals into runs of the same
 * year and pads each run with placeholder beans to a multiple of three. It puts a header bean in
 * front of each run and appends the result to the shared medals list, which the inner adapter
 * reads for counts and binding. The grid's span lookup asks the adapter for each position's type,
 * so headers fill a whole row and medals one cell. Tapping a medal opens its detail screen with
 * userId, and tapping a header scrolls that header to the top.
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
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MyMedalBean;

public class MeMedalEventGridRecyclerView extends RelativeLayout {

    public RecyclerView recyclerView;
    public GridLayoutManager mGridLayoutManager;
    public Context context;

    /**
     * Flat list the adapter shows: headers, medals and placeholders in display order. setDatas
     * only appends to it, so it grows with each call.
     */
    public List<MyMedalBean> medals= new ArrayList<>();
    /**
     * Must keep the same values as the adapter's own TYPE_HEAD and TYPE_ITEM, because the span
     * lookup compares the adapter's answer with these constants.
     */
    public static final int TYPE_HEAD = 0;//view的类型
    public static final int TYPE_ITEM = 1;//view的类型
    public MyMedalAdapter adapter;
    /**
     * Passed to the detail screen when a medal is tapped, so set it before the user can tap.
     */
    public long userId;
    /**
     * Running count of the medal and placeholder cells added by setDatas, headers excluded; it is
     * only written to the log.
     */
    public int dataCount= 0;


    public MeMedalEventGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MeMedalEventGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MeMedalEventGridRecyclerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_medal_recycler, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mMyMedalGridRecyclerView);
        // SPAN_COUNT is a static constant, so it already holds 3 here even though it is declared
        // further down.
        mGridLayoutManager=new GridLayoutManager(context, SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all three columns so each year starts on its own row, and a medal
                // or placeholder takes one. getItemViewType only ever returns TYPE_HEAD or
                // TYPE_ITEM, so the default branch is not reached.
                switch (adapter.getItemViewType(position)) {
                    case TYPE_HEAD:
                        return mGridLayoutManager.getSpanCount();
                    case TYPE_ITEM:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The span lookup reads the adapter field when layout runs, not when the lookup is built,
        // so assigning the adapter after the lookup is set works.
        adapter = new MyMedalAdapter();
        recyclerView.setAdapter(adapter);
    }
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Moves are measured from this point, not from
     * the previous move.
     */
    public int lastX = 0;
    public int lastY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.error("hero", "子View MeMedalEventGridRecyclerView   onTouchEvent  ");
        // Claims the gesture first. A later move that is more vertical than horizontal hands it
        // back so the parent can scroll, and any other move keeps it here: dx 30, dy 80 releases
        // it, while dx 80, dy 30 keeps it.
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
        // Returns false, so this view does not mark the event as consumed.
        return false;
    }

    /**
     * Appends one batch of medals. Each run of neighbouring medals whose creation times format to
     * the same year becomes one section. Years are compared only between neighbours, so a year
     * forms a single section only when its medals are next to each other in the input. The passed
     * list is not modified, because each section is a copy. An empty list adds nothing and
     * notifies an empty range.
     */
    public void setDatas(List<MyMedalBean>list){
        int total=list.size();
        List<List<MyMedalBean>> temps= new ArrayList<>();
        // A single medal gets two placeholders carrying its creation time to fill the row to
        // three, then a header in front, giving four entries.
        if (total>0&& total<=1){
            List<MyMedalBean> longList= new ArrayList<>(4);
            longList.add(list.get(0));
            for (int i=0;i<2;i++){//补充2个数据
                MyMedalBean medalBean= new MyMedalBean();
                // Placeholders copy the run's creation time but get no year, so they are typed as
                // items, not headers.
                medalBean.setCreate_time(longList.get(0).getCreate_time());
                longList.add(medalBean);
            }
            temps.add(longList);
            dataCount+=longList.size();
            String currentDate= CommonUtil.formatYear(longList.get(0).getCreate_time()*1000L);
            MyMedalBean medalV=new MyMedalBean();
            medalV.setCreate_time(longList.get(0).getCreate_time());
            medalV.setYear(currentDate);
            longList.add(0,medalV);
        }else      if (total>1){
            // itmp is the index of the last medal already placed in a section, so the next section
            // starts at itmp + 1; -1 means none has been placed yet.
            int itmp=-1;
            String nextTime;
            String currentDate;
            for (int i = 0; i <= total - 1; i++) {
                // create_time is scaled by 1000 before the year is formatted, as seconds to
                // milliseconds.
                currentDate = CommonUtil.formatYear(list.get(i).getCreate_time() * 1000L);
                boolean isDifferent = false;
                // Every medal but the last is compared with the next one, and a year change there
                // closes the current run at i.
                if (i + 1 <= total - 1) {
                    nextTime = CommonUtil.formatYear(list.get(i + 1).getCreate_time() * 1000L);
                    isDifferent = !nextTime.equals(currentDate);
                    Logger.error("MeMedalEventGridRecyclerView", "isDifferent>>>>" + isDifferent + ",>>>currentDate:" + currentDate + ",>>>>nextTime:" + nextTime);
                } else if (i + 1 >1) {
                    nextTime = CommonUtil.formatYear(list.get(i-1).getCreate_time() * 1000L);
                    isDifferent = !nextTime.equals(currentDate);
                }
                List<MyMedalBean> subList= new ArrayList<>();
                subList.add(list.get(i));
                if (isDifferent) {
                    // The run is list[itmp + 1 .. i]. With years 2019, 2019, 2020: at i = 1 the
                    // next year differs, so this takes indexes 0 and 1, pads one placeholder and
                    // sets itmp to 1. At i = 2 the last medal differs from its predecessor and
                    // becomes one medal plus two placeholders.
                    List<MyMedalBean> longList= new ArrayList<>(list.subList(itmp + 1, i + 1));
                    int alllSize=longList.size();
                    // Pads to a multiple of SPAN_COUNT: 4 medals leave 4 % 3 = 1, so 2
                    // placeholders are added to reach 6. A run that is already a full multiple
                    // gets none.
                    int result=alllSize%SPAN_COUNT;
                    if (result!=0){//需要补充
                        for (int  j=0;j<SPAN_COUNT-result;j++){//补充数据
                            MyMedalBean medalBean= new MyMedalBean();
                            medalBean.setCreate_time(longList.get(0).getCreate_time());
                            longList.add(medalBean);
                        }
                    }
                    // Counted before the header is inserted, which is why dataCount leaves headers
                    // out.
                    dataCount+=longList.size();
                    temps.add(longList);
                    itmp = i;
                    int size1 = dataCount;
                    int headIndex = temps.size() - 1;
                    String currentDate1= CommonUtil.formatYear(longList.get(0).getCreate_time()*1000L);
                    MyMedalBean medalV=new MyMedalBean();
                    medalV.setCreate_time(longList.get(0).getCreate_time());
                    medalV.setYear(currentDate1);
                    // The header bean goes at index 0 of its run. Its non-empty year is what
                    // getItemViewType checks to return TYPE_HEAD.
                    longList.add(0,medalV);
                } else {
                    // When the last two medals share a year, the final run is closed one step
                    // early, at i = total - 2, taking everything from itmp + 1 to the end. The
                    // last medal then matches its predecessor and adds nothing. With 2019, 2020,
                    // 2020, the first run is [0] and this branch takes [1, 2] at i = 1.
                    if (i == total - 2&&!isDifferent) {
                        List<MyMedalBean> longList= new ArrayList<>(list.subList(itmp+1,total));
                        int alllSize=longList.size();
                        int result=alllSize%SPAN_COUNT;
                        if (result!=0){//需要补充
                            for (int  j=0;j<SPAN_COUNT-result;j++){//补充数据
                                MyMedalBean medalBean= new MyMedalBean();
                                medalBean.setCreate_time(longList.get(0).getCreate_time());
                                longList.add(medalBean);
                            }
                        }
                        dataCount+=longList.size();
                        String currentDate2= CommonUtil.formatYear(longList.get(0).getCreate_time()*1000L);
                        MyMedalBean medalV=new MyMedalBean();
                        medalV.setCreate_time(longList.get(0).getCreate_time());
                        medalV.setYear(currentDate2);
                        longList.add(0,medalV);
                        temps.add(longList);
                    }
                }
            }
        }
        Logger.error("MeMedalEventGridRecyclerView>>>>","mDataCount:>>>"+dataCount);
        // Sections are flattened in order onto medals, and only the new range is announced, so
        // rows already shown stay in place. Headers are not merged across calls, so a batch that
        // continues the previous batch's year gets a second header for that year.
        int temSize=temps.size();
        int start=medals.size();
        if (temSize>0){
            for (int i=0;i<temSize;i++){
                medals.addAll(temps.get(i));
            }
        }
        adapter.notifyItemRangeInserted(start, medals.size()-start);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    class MyMedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Same values as the outer constants. getItemViewType and onCreateViewHolder use these,
         * while the span lookup uses the outer ones.
         */
        public static final int TYPE_HEAD = 0;//view的类型
        public static final int TYPE_ITEM = 1;//view的类型
        @Override
        public int getItemCount() {
            if (medals!=null&&medals.size()>0){
                return medals.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (medals!=null&&medals.size()>0 ){
                // A non-empty year marks a header; the medals and placeholders that setDatas
                // builds carry no year of their own.
                if (!TextUtils.isEmpty(medals.get(position).getYear())){
                    return TYPE_HEAD;
                }else {
                    return TYPE_ITEM;
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                // Medal cells and header rows use different layouts. The header layout's root must
                // be a TextView for HeadHolder to find its title.
                return new MedalViewHolder(LayoutInflater.from(context).inflate(R.layout.view_medal_grid_item, parent,false));
            } else if (viewType == TYPE_HEAD) {
                return new HeadHolder(LayoutInflater.from(context).inflate(R.layout.view_medal_grid_item_have_head, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHolder(holder, position);
        }
        private void bindHolder(final RecyclerView.ViewHolder holder, int position) {
            // The holder's type decides the binding. Medals and placeholders get a name, an icon
            // and a position; headers get the year text and the position used for scrolling.
            if (holder instanceof MedalViewHolder) {
                final MedalViewHolder holder1 = (MedalViewHolder) holder;
                MyMedalBean myMedalBean = medals.get(position);
                holder1.bind(myMedalBean);
                holder1.setPosition(position);
                loadIcon(myMedalBean, holder1.iconView);
            }else if (holder instanceof HeadHolder){
                HeadHolder holder2 = (HeadHolder) holder;
                holder2.bind(medals.get(position),position);
            }
        }

        private void loadIcon(MyMedalBean bean, ImageView iconView) {
            // Uses INVISIBLE rather than GONE, so a cell without icon strings keeps its space in
            // the grid. A hidden icon also makes the cell ignore taps; see onClick.
            if(TextUtils.isEmpty(bean.getMiddle_gray_icon())&& TextUtils.isEmpty(bean.getMiddle_icon())){
                iconView.setVisibility(View.INVISIBLE);
            }else {
                iconView.setVisibility(View.VISIBLE);
                // 0 loads the gray icon and 1 the full icon, both with the same fallback drawable;
                // any other value loads nothing.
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
                // Acts only when the tapped view has the id mMedalGridLayout and the icon is
                // showing, so a cell whose icon is invisible opens nothing.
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
                // Values 0 and 1 both make the cell clickable; any other value leaves its
                // clickable state as it was.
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

    class HeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleView;
        public int position;

        public HeadHolder(View itemView) {
            super(itemView);
            // titleView stays null unless the inflated root is itself a TextView. bind writes to
            // titleView, so the header layout's root has to be a TextView.
            if(itemView instanceof TextView ){
                titleView = (TextView) itemView;
                titleView.setOnClickListener(this);
            }

        }
        public void bind(MyMedalBean myMedalBean,int position){
            // The year is passed as the format argument of a string resource.
            titleView.setText(context.getString(R.string.year_event_medals,myMedalBean.getYear()));
            this.position=position;
        }
        @Override
        public void onClick(View v) {
           // position is the header's adapter position from the most recent bind.
           scrollToItem(position);
        }
    }

    public static final int SPAN_COUNT = 3;

    /**
     * Scrolls so the clicked header's top lines up with the top of the list. The child index is
     * the adapter position minus the first visible position: with items 6 to 20 visible, a header
     * at 9 is child 3, and scrolling by that child's top moves it to y = 0. Nothing happens when
     * the position is past the last visible one.
     */
    private void scrollToItem(int position) {
        int firstVisiblePosition = mGridLayoutManager.findFirstVisibleItemPosition();
        if(position<=mGridLayoutManager.findLastVisibleItemPosition()){
            int pos = position - firstVisiblePosition;
            View view =recyclerView.getChildAt(pos);
            int top=view.getTop();
            recyclerView.smoothScrollBy(0,top);
        }
    }
}
