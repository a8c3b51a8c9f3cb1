/*
 * Controls a refreshing list of RuntopiaEvent items loaded from the given URL and shown in a
 * RecyclerView, with an optional header row at the top and a footer row at the end. The header
 * object decides which header view is used: an EventDes gets the description holder and a RaceDes
 * gets the race-top holder. The list stays hidden from createView until updateState receives state
 * 1. The Handler given to the constructor goes to every created view holder, so row clicks come
 * back to the owning screen as messages. Call setHeader and setType before holders are created,
 * because both are read only at creation time.
 */
package net.tortara.runtopia.app.event;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.R;
import net.tortara.runtopia.app.event.adapter.SimpleRecyclerViewAdapter;
import net.tortara.runtopia.app.event.holder.EventDesViewHolder;
import net.tortara.runtopia.app.event.holder.EventTopViewHolder;
import net.tortara.runtopia.app.event.holder.EventViewHolder;
import net.tortara.runtopia.lib.common.dialog.IDialogOwner;
import net.tortara.runtopia.lib.common.holder.FootViewHolder;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;

public class EventRaceControllerRefresh<HEADER> extends RefreshListController {

    /**
     * View type ids returned by the adapter; VH_EVENT is also the default value of the type field
     * below.
     */
    public static final int VH_EVENT = 1;
    public static final int VH_RACE_TOP = 2;
    public static final int VH_FOOTER = 3;
    public static final int VH_EVENT_DES = 4;
    /**
     * Passed to each view holder so that clicks are posted back to the screen that owns this
     * controller.
     */
    public Handler mHandler;
    /**
     * Any non-null value adds one row at position 0, but only EventDes or RaceDes map to a view
     * type the adapter can build.
     */
    public HEADER header;
    /**
     * Copied into each EventViewHolder when it is created, so changing it later leaves existing
     * holders unchanged.
     */
    public int type = VH_EVENT;

    public EventRaceControllerRefresh(Context context, String url, IDialogOwner owner, Handler handler) {
        super(context, url, owner, RuntopiaEvent.class);
        mHandler = handler;
    }

    /**
     * The list stays hidden until updateState reports state 1.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        View view = super.createView(inflater);
        rv.setVisibility(View.GONE);
        return view;
    }

    @Override
    public SimpleRecyclerViewAdapter onCreateAdapter(LayoutInflater inflater) {
        return new RaceAdapter(inflater);
    }

    public HEADER getHeader() {
        return header;
    }

    public void setHeader(HEADER header) {
        this.header = header;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onInitData() {
        // The progress dialog is shown before the first request, so loading is visible while the
        // list is still hidden.
        mDialogOwner.showProgressDialog("", true);
        requestContents(1);
    }

    @Override
    public void updateState(int state) {
        // The base state handling runs first; only state 1 reveals the list, and other states
        // leave its visibility as it was.
        super.updateState(state);
        if (state == 1) {
            rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row layout: the header at position 0 if one is set, then the loaded items, then the footer
     * at the last position if the base adapter reports one.
     */
    private class RaceAdapter extends SimpleRecyclerViewAdapter {
        public static final int POSITION_HEADER = 0;
        public LayoutInflater mInflater;
        private RaceAdapter(LayoutInflater inflater) {
            // Fails at construction because onCreateViewHolder inflates every row with this
            // inflater.
            if (inflater == null) {
                throw new NullPointerException("you should set a not null LayoutInflater");
            }
            mInflater = inflater;
        }

        @Override
        public int getItemCount() {
            // Example: with a header, 10 loaded items and a footer, the count is 10 + 1 + 1 = 12;
            // it is 0 before the list wrapper exists, even if a header is set.
            return mListWrapper == null ? 0 : mListWrapper.getItemCount() + getHeaderSize() + getFooterSize();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == POSITION_HEADER && getHeaderSize() > 0) {
                return getHeaderType();
            }
            // The footer takes the last position, after the header and all items.
            if (getFooterSize() > 0 && position == getItemCount() -1) {
                return VH_FOOTER;
            }
            return VH_EVENT;
        }

        @Override
        public SimpleDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VH_EVENT:
                    EventViewHolder holder = new EventViewHolder(mInflater.inflate(R.layout.events_event_item, parent, false), mHandler);
                    holder.type = type;
                    return holder;
                case VH_EVENT_DES:
                    return new EventDesViewHolder(mInflater.inflate(R.layout.events_race_des, parent, false), mHandler);
                case VH_RACE_TOP:
                    return new EventTopViewHolder(mInflater.inflate(R.layout.events_race_top, parent, false), mHandler);
                case VH_FOOTER:
                    return new FootViewHolder(mInflater.inflate(R.layout.item_foot, parent, false));
            }
            // Unknown view types, including -1 from getHeaderType, produce no holder.
            return null;
        }

        @Override
        public int getHeaderSize() {
            return header == null ? 0 : 1;
        }

        private int getHeaderType() {
            // Stays -1 when the header is neither an EventDes nor a RaceDes.
            int type = -1;
            if (header instanceof RuntopiaEvent.EventDes) {
                type = VH_EVENT_DES;
            } else if (header instanceof RuntopiaEvent.RaceDes) {
                type = VH_RACE_TOP;
            }
            return type;
        }

        @Override
        public Object getData(int position) {
            if (header != null && position == POSITION_HEADER) {
                return header;
            }
            // The footer row carries no data.
            if (getFooterSize() > 0 && position == getItemCount() -1)
                return null;
            // Skips the header row: with a header, position 1 reads item 0 of the list.
            return mListWrapper.getItem(position - getHeaderSize());
        }
    }

}
