/*
 * Shows a list of Place rows plus an optional trailing footer in a RecyclerView and tracks one
 * selected row by position. The list is set from outside and may be null, which shows nothing;
 * item count, view type and data lookup all treat the last position as the footer when the base
 * adapter reports one. Row clicks go to an IListWatcher, and selectPosition redraws only the old
 * and new rows with a payload so just the selection icon changes.
 */
package net.tortara.runtopia.app.placepicker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.event.adapter.SimpleRecyclerViewAdapter;
import net.tortara.runtopia.app.placepicker.model.Place;
import net.tortara.runtopia.lib.common.holder.FootViewHolder;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;

public class PlaceRecyclerAdapter extends SimpleRecyclerViewAdapter {
    public static final String PAYLOAD_UPDATE_SELECTOR = "update_selector";
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Row showing the select icon; starts at the first row and is not reset when the list changes.
     */
    public int selectedPosition = 0;
    public List<Place> places;
    public Context context;
    public IListWatcher listener;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public PlaceRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 places and one footer, getItemCount is 4, so position 3 is the footer.
        if (getFooterSize() > 0 && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public Object getData(int position) {
        // An empty or missing list returns null before any index is used, as does the footer
        // position.
        if (places == null || places.size() == 0) return null;
        if (getFooterSize() > 0 && position == getItemCount() - 1) {
            return null;
        } else {
            return places.get(position);
        }
    }

    @Override
    public int getItemCount() {
        if (places == null) return 0;
        return places.size() + getFooterSize();
    }

    /**
     * Does nothing when already empty; otherwise drops the list reference without clearing the
     * caller's list, removes the footer, then redraws everything.
     */
    public void clearPlaces() {
        if (places == null || places.size() == 0) return;
        places = null;
        removeFooter();
        notifyDataSetChanged();
    }

    /**
     * Stores the reference without notifying; callers must trigger a redraw themselves.
     */
    public void setData(List<Place> places) {
        this.places = places;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public void setListener(IListWatcher listener) {
        this.listener = listener;
    }

    @Override
    public SimpleDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                return new PlaceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false));
            case TYPE_FOOTER:
                return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }

    public void selectPosition(int position) {
        // selectedPosition is updated before the rebinds run, so the old row compares unequal and
        // hides its icon while the new row shows it.
        if (selectedPosition == position) return;
        notifyItemChanged(selectedPosition, PAYLOAD_UPDATE_SELECTOR);
        setSelectedPosition(position);
        notifyItemChanged(position, PAYLOAD_UPDATE_SELECTOR);
    }

    class PlaceViewHolder extends SimpleDataViewHolder<Place> implements View.OnClickListener {
        public TextView nameView;
        public TextView addressView;
        public ImageView selectIcon;
        public RelativeLayout rootLayout;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_item_select);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_place);
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onBind(int position, Place model) {
            // getData can return null, in which case the row keeps its previous text.
            if (model == null) return;
            nameView.setText(model.name);
            addressView.setText(model.address);
            if (position == selectedPosition) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // May be -1 (NO_POSITION) while the row is being removed; the listener receives it
            // unchecked.
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onPlaceClick(itemView, position);
            }
        }

        @Override
        public void onBind(int position, Place model, List<Object> payloads) {
            // A selector payload only refreshes the selection mark; otherwise rebind fully
            if (payloads != null && payloads.size() > 0) {
                // Only the first payload is checked; a payload of another kind leaves the row
                // unchanged instead of doing a full bind.
                if (PAYLOAD_UPDATE_SELECTOR.equals(payloads.get(0))) {
                    if (position == selectedPosition) {
                        selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                onBind(position, model);
            }

        }
    }


    public interface IListWatcher {
        void onPlaceClick(View v, int position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
