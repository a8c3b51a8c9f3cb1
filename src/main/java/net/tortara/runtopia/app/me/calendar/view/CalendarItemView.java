/*
 * Builds one month page of the calendar: a header with month and distance text views, and a
 * seven-column grid of days backed by CalendarRecyclerAdapter. init inflates view_pager_item into
 * this view, then looks up the grid and the header views. Callers fill the adapter and set the
 * header text through the public fields.
 */
package net.tortara.runtopia.app.me.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.adapter.CalendarRecyclerAdapter;

/**
 * 月历中一个月的视图界面，包括标题区（月份、距离）及七列的日历网格
 */

public class CalendarItemView extends LinearLayout{

    public RecyclerView recyclerView;
    public CalendarRecyclerAdapter adapter;
    public TextView monthTextView,distanceTextView;
    public Context context;
    public static final String TAG=CalendarItemView.class.getName();
    public static final int SPAN_COUNT=7;//一周七天，网格布局

    public CalendarItemView(Context context) {
        super(context);
        init(context);
    }

    public CalendarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs ,defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_pager_item, this);

        // Both lookups need the inflated layout, so they must follow inflate.
        initRecyclerView();
        initTextViews();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mCalendarRecyclerView);
        adapter = new CalendarRecyclerAdapter(context,getResources());
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT );
        recyclerView.setLayoutManager(layoutManager);
        // A frozen RecyclerView holds back layout requests and scrolling, so the grid stays still
        // inside the page.
        recyclerView.setLayoutFrozen(true);
    }


    private void initTextViews() {
        monthTextView = (TextView) findViewById(R.id.mCalendarMonthTv);
        distanceTextView = (TextView) findViewById(R.id.mCalendarDistanceTv);
    }

}
