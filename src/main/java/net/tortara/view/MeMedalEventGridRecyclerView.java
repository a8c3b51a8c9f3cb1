/*
 * Lays out medals in a three-column grid, with medals that share a formatted date grouped into a
 * section under a full-width header row. setDatas walks the input and cuts it into runs of
 * adjacent items with the same date. It pads each run with placeholder beans up to a multiple of
 * SPAN_COUNT, puts a header bean (one whose year is set) in front, and appends everything to the
 * shared medals list. The adapter reads that list: a row with a non-empty year is a header, which
 * the span lookup stretches across all columns, and every other row is one grid cell. Tapping a
 * cell opens the medal detail for the stored userId, and tapping a header calls scrollToSection
 * with its position.
 */
package net.tortara.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.modle.MyMedalBean;
import net.tortara.ui.feed.MedalItemDecoration;
import net.tortara.ui.me.MyMedalDetailActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.Logger;

/**
 * 按日期分组显示勋章的网格列表，每组带一个头部
 */
public class MeMedalEventGridRecyclerView extends RelativeLayout {
    private Context context ;
    private RecyclerView recyclerView;
    private MyMedalAdapter adapter;

    private GridLayoutManager layoutManager;
    /**
     * Number of grid columns. Each date group is also padded to a multiple of this, so every group
     * fills whole rows and the next header starts on a new row.
     */
    private static final int SPAN_COUNT = 3;
    private long userId ;

    /**
     * Flat backing list shared by setDatas and the adapter, holding header beans, real medals and
     * padding beans in display order. setDatas only appends to it.
     */
    private List<MyMedalBean> medals = new ArrayList<>();

    /**头部*/
    private static final int TYPE_HEAD = 0;
    /**勋章*/
    private static final int TYPE_MEDAL = 1;

    public MeMedalEventGridRecyclerView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public MeMedalEventGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public MeMedalEventGridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_medal_recycler,this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mMyMedalGridRecyclerView);
        layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // Headers take the full span so each date label sits on its own row. The lookup reads the
        // adapter field, which is assigned further down in initView.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case TYPE_HEAD:
                        return layoutManager.getSpanCount();
                    case TYPE_MEDAL:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyMedalAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MedalItemDecoration(getResources(),R.dimen.common_2 , R.color.c3d3d49));
    }

    /**
     * Appends the given medals as date sections and notifies the adapter of only the new range, so
     * a second call adds sections after the existing ones. Grouping compares each item's formatted
     * date only with its neighbours, so only adjacent items with equal dates share a section.
     * Example with dates A, A, B: at i=1 the next date is B, so [0,2) closes and is padded to A,
     * A, filler. At i=2 the item is compared with index 1, so [2,3) closes and is padded to B,
     * filler, filler. Each section then gets its header in front.
     */
    public void setDatas(List<MyMedalBean> datas){
        List<List<MyMedalBean>> medalAllInfo = new ArrayList<>();
        List<MyMedalBean> medalInfo ;
        int size = datas.size();
        // A single item becomes one section: the medal plus SPAN_COUNT-1 fillers, then a header,
        // giving four rows. Empty input builds nothing and ends in an insert of zero items.
        if (size >0 && size <=1){
            medalInfo = new ArrayList<>(4);
            medalInfo.add(datas.get(0));
            // Fillers copy only create_time from the medal and get no year, so they are drawn as
            // ordinary cells, not headers.
            for (int i = 0; i < SPAN_COUNT-1; i++) {
                MyMedalBean medalBean = new MyMedalBean();
                medalBean.setCreate_time(medalInfo.get(0).getCreate_time());
                medalInfo.add(medalBean);
            }
            medalAllInfo.add(medalInfo);
            // mDataCount counts grid cells including fillers but not headers; it is added to
            // before the header is inserted.
            mDataCount += medalInfo.size();
            // create_time is multiplied by the long literal 1000L, so the product is computed as a
            // long before formatDate receives it.
            String info = CommonUtil.formatDate(medalInfo.get(0).getCreate_time()*1000L);
            MyMedalBean medalBean = new MyMedalBean();
            medalBean.setCreate_time(medalInfo.get(0).getCreate_time());
            medalBean.setYear(info);
            // The header goes in at index 0 after padding, so the padding count depends only on
            // the real medals.
            medalInfo.add(0,medalBean);
        }else if (size > 1){
            String nextTime = null;
            /**与相邻项的日期是否不同*/
            boolean isDifferent = false;
            /**用于分割数据集合*/
            int nextRangeEndIndex = 0;
            /**用于分割数据集合*/
            int rangeFrom = 0;
            // For each index, isDifferent says whether the current item closes its section. It is
            // found by comparing with the next item, or, for the last item, with the previous one.
            for (int i = 0; i <= size -1; i++){
                /**获取当前列表项时间*/
                String currentDatTime = CommonUtil.formatDate(datas.get(i).getCreate_time() * 1000L);
                // nextRangeEndIndex is also the exclusive end that subList uses when the section
                // closes at i.
                nextRangeEndIndex = i + 1;
                isDifferent = false;
                /**先判断下标为i+1是否超出*/
                if (nextRangeEndIndex <= size -1){
                    /**获取下一列表项时间*/
                    nextTime = CommonUtil.formatDate(datas.get(nextRangeEndIndex).getCreate_time()*1000L);
                    /**下一项日期与当前不同，说明当前分组结束*/
                    if (!nextTime.equals(currentDatTime)){
                        isDifferent = true;
                    }else {
                        isDifferent = false;
                    }
                    Logger.d("MeMedalEventGridRecyclerView","isDifferent>>>>"+isDifferent+",>>>currentDate:"
                            +currentDatTime+",>>>>nextTime:"+nextTime);
                }else {
                    /**下一个对象超出，和前一个比较*/
                    if (nextRangeEndIndex > 1){
                        // Reached only at the last index i = size-1. Since size > 1 here, the
                        // previous index size-2 always exists.
                        int previousRangeEndIndex = nextRangeEndIndex - 2;
                        String previousTime = CommonUtil.formatDate(datas.get(previousRangeEndIndex).getCreate_time()*1000L);
                        if (!previousTime.equals(currentDatTime)){
                            isDifferent = true;
                        }else {
                            isDifferent = false;
                        }
                    }
                }

                List<MyMedalBean> currentItem = new ArrayList<>();
                currentItem.add(datas.get(i));
                // Closing a section copies datas[rangeFrom, i+1) into a new list, pads it, records
                // it and starts the next section at i+1.
                if (isDifferent){
                    /**截取是[from,to) to是开区间*/
                    medalInfo = new ArrayList<>(datas.subList(rangeFrom,nextRangeEndIndex));
                    /**不足的需要补足*/
                    int medalCount = medalInfo.size();
                    if (medalInfo != null || medalCount>0){
                        // Example: 4 medals leave remainder 1, so 2 fillers are added, making 6
                        // cells, or two full rows.
                        int remainder = medalCount % SPAN_COUNT;
                        if (remainder != 0){
                            for (int j = 0; j < SPAN_COUNT-remainder;j++){
                                MyMedalBean medalBean = new MyMedalBean();
                                medalBean.setCreate_time(medalInfo.get(0).getCreate_time());
                                medalInfo.add(medalBean);
                            }
                        }
                        /**集合展示的项目依次相加*/
                        mDataCount += medalInfo.size();
                    }
                    // The list is stored before its header is inserted. Because the same list
                    // object is stored, the header still reaches medals below.
                    medalAllInfo.add(medalInfo);

                    /**别忘了线头也是一个Item占位*/
                    int countWithHeads = mDataCount + medalAllInfo.size();
                    /**获取时间，然后标上头部*/
                    String info = CommonUtil.formatDate(medalInfo.get(0).getCreate_time()*1000L);
                    MyMedalBean medalBean = new MyMedalBean();
                    medalBean.setCreate_time(medalInfo.get(0).getCreate_time());
                    medalBean.setYear(info);
                    medalInfo.add(0,medalBean);

                    /**更新范围开始下标*/
                    rangeFrom = nextRangeEndIndex;
                }else {
                    // When the last two items share a date, the final index never closes a
                    // section. So the remaining run from rangeFrom to the end is closed here one
                    // step early, at index size-2.
                    if (i == size -2 && !isDifferent){
                        medalInfo = new ArrayList<>(datas.subList(rangeFrom,size));
                        /**取余确定是否补齐数据*/
                        int medalCount = medalInfo.size();
                        if (medalInfo != null || medalCount>0){
                            int remainder = medalCount % SPAN_COUNT;
                            if (remainder != 0){
                                for (int j = 0; j < SPAN_COUNT-remainder;j++){
                                    MyMedalBean medalBean = new MyMedalBean();
                                    medalBean.setCreate_time(medalInfo.get(0).getCreate_time());
                                    medalInfo.add(medalBean);
                                }
                            }
                            /**集合展示的项目依次相加*/
                            mDataCount += medalInfo.size();
                            /**上面没有可以标识插入头部，这里需要*/
                            String info = CommonUtil.formatDate(medalInfo.get(0).getCreate_time()*1000L);
                            MyMedalBean medalBean = new MyMedalBean();
                            medalBean.setCreate_time(medalInfo.get(0).getCreate_time());
                            medalBean.setYear(info);
                            /**添加头部*/
                            medalInfo.add(0,medalBean);
                            medalAllInfo.add(medalInfo);
                        }
                    }
                }
            }
        }
        // mDataCount is a field that keeps growing across calls, since nothing shown resets it.
        Logger.d("MeMedalEventGridRecyclerView>>>>","mDataCount:>>>"+mDataCount);
        // start is the old size, so the insert notice covers exactly the rows added by this call,
        // and earlier rows keep their positions.
        int start = medals.size();
        if (medalAllInfo != null && medalAllInfo.size()>0){
            for (int j = 0; j < medalAllInfo.size();j++){
                medals.addAll(medalAllInfo.get(j));
            }
        }
        adapter.notifyItemRangeInserted(start, medals.size() - start);
    }

    /**数据总数量,包括填充的item*/
    int mDataCount = 0;

    /**
     * Adapter over the shared medals list. Positions map one-to-one to that list, with headers and
     * fillers each counted as a row.
     */
    class MyMedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** 头部*/
        private static final int TYPE_HEAD = 0;
        /** 勋章*/
        private static final int TYPE_MEDAL = 1;

        //创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The view type from getItemViewType picks the layout: medal cells use the grid item
            // layout, headers use the header layout.
            if (viewType == TYPE_MEDAL){
                View v = LayoutInflater.from(context).inflate(R.layout.view_medal_grid_item, viewGroup, false);
                return new MedalViewHolder(v);
            }else if (viewType == TYPE_HEAD){
                View head = LayoutInflater.from(context).inflate(R.layout.view_medal_grid_item_have_head, viewGroup, false);
                return new HeadHolder(head);
            }
            return null;
        }

        //将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
            bindItem(viewHolder,postion);
        }

        /**
         * The holder's class, not the view type number, decides how a row is bound. Medal rows
         * also get their position and icon here.
         */
        private void bindItem(RecyclerView.ViewHolder holder,int position){
            if (holder instanceof MedalViewHolder){
                MedalViewHolder medalViewHolder = (MedalViewHolder) holder;
                MyMedalBean medal = medals.get(position);
                /** 设置item的数据*/
                medalViewHolder.bind(medal);
                medalViewHolder.setPosition(position);
                loadIcon(medal, medalViewHolder.iconView);
            }else if (holder instanceof HeadHolder){
                ((HeadHolder)holder).bind(medals.get(position),position);
            }
        }

        private void loadIcon(MyMedalBean medal, ImageView icon) {
            // When both icon URLs are empty, the icon is hidden with INVISIBLE rather than GONE,
            // so the cell keeps its size. onClick checks this visibility before opening the
            // detail.
            if (TextUtils.isEmpty(medal.getMiddle_gray_icon()) && TextUtils.isEmpty(medal.getMiddle_icon())){
                icon.setVisibility(View.INVISIBLE);
            }else {
                icon.setVisibility(View.VISIBLE);
                /**  未获得还是已获得*/
                switch (medal.getGeted()) {
                    // getGeted 0 loads the gray icon and 1 the colored one. Any other value leaves
                    // the icon visible without starting a load.
                    case 0:
                        GlideLoaderUtil.loadImage(medal.getMiddle_gray_icon(), icon,
                                context, 0, 0, R.drawable.ic_ward_none_small);
                        break;
                    case 1:
                        GlideLoaderUtil.loadImage(medal.getMiddle_icon(), icon,
                                context, 0, 0, R.drawable.ic_ward_none_small);
                        break;
                }
            }
        }

        //获取数据的数量
        @Override
        public int getItemCount() {
            // Row count is the size of medals, or zero when it is empty.
            return medals!=null && medals.size()>0? medals.size():0;
        }

        @Override
        public int getItemViewType(int position) {
            if (medals!=null && medals.size()>0){
                // A row is a header exactly when its year text is non-empty. In setDatas, only the
                // header beans get a year.
                return !TextUtils.isEmpty(medals.get(position).getYear())?TYPE_HEAD:TYPE_MEDAL;
            }else {
                return TYPE_MEDAL;
            }
        }

        //自定义的ViewHolder，持有每个Item的的所有界面元素
        class MedalViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            MyMedalBean medal;
            private int position;
            private View rootView;
            ImageView iconView;
            TextView nameView;

            /**
             * The click listener sits on the cell's root view, but onClick acts only when that
             * root has the id mMedalGridLayout.
             */
            public MedalViewHolder(View view) {
                super(view);
                rootView = view;
                view.setOnClickListener(this);
                iconView=(ImageView) view.findViewById(R.id.mMyMedalGridIv);
                // Sets width MATCH_PARENT and height WRAP_CONTENT so each cell fills its grid
                // column.
                setItemLayout(view);
                nameView=(TextView) view.findViewById(R.id.mMyMedalGridNameTv);
            }

            protected void setItemLayout(View view){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * The name is set only when medal is non-null. Both getGeted cases shown make the cell
             * clickable.
             */
            public void bind(MyMedalBean medal) {

                this.medal = medal;
                /**  数据设置 */
                if (medal!=null){
                    nameView.setText(medal.getName());
                }
                /**  未获得还是已获得*/
                switch (medal.getGeted()) {
                    case 0:
                        rootView.setClickable(true);
                        break;
                    case 1:
                        rootView.setClickable(true);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mMedalGridLayout:
                        // The detail screen opens only while the icon is shown, which loadIcon
                        // ties to at least one non-empty icon URL. userId is 0 until setUserId is
                        // called.
                        if (iconView.isShown()) {
                            MyMedalDetailActivity.start(context, medal, userId, false);
                        }
                        break;
                }
            }
        }

    }

    /**滚动到titleView的位置*/
    private void scrollToSection(int position) {
        int firstVisibleItem = layoutManager.c_3();
        int lastVisibleItem = layoutManager.e_2();
        if (position <= lastVisibleItem) {
            // getChildAt indexes the currently attached children, so the adapter position is
            // offset by the c_3 result. Nothing happens when position is greater than the e_2
            // result.
            View subView = recyclerView.getChildAt(position - firstVisibleItem);
            int top = subView.getTop();
            recyclerView.a(0, top);
        }
    }

    /**
     * Holder for header rows. It gets its text view and click listener only when the root of the
     * inflated header layout is itself a TextView.
     */
    class HeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView yearView;
        private int position;

        public HeadHolder(View itemView) {
            super(itemView);
            if (itemView instanceof TextView){
                yearView = (TextView) itemView;
                yearView.setOnClickListener(this);
            }
        }

        /**
         * Fills the year_event_medals string with the header's year and keeps the position for
         * scrollToSection.
         */
        public void bind(MyMedalBean medal,int position) {
            yearView.setText(context.getString(R.string.year_event_medals,medal.getYear()));
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            scrollToSection(position);
        }
    }

}
