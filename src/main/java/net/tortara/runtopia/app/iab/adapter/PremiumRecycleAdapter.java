/*
 * Shows a fixed list of eight premium-feature cards in a RecyclerView, one per position, each
 * backed by its own static layout. Position and view type are the same number, so getItemViewType
 * picks the type and onCreateViewHolder inflates the matching layout. Binding does nothing because
 * the layouts carry their own content. Only the last card has behaviour: its holder underlines the
 * terms text and opens the license page on tap, at most once per second.
 */
package net.tortara.runtopia.app.iab.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.WebViewLoginActivity;

public class PremiumRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids double as positions, because getItemViewType returns type n for position n.
     * Reordering cards means changing these values, the layout choice and getItemCount together.
     */
    public final static int TYPE_DESC = 0;
    public final static int TYPE_METRONOME = 1;
    public final static int TYPE_HR = 2;
    public final static int TYPE_PACE = 3;
    public final static int TYPE_TPC = 4;
    public final static int TYPE_POSTER = 5;
    public final static int TYPE_PB = 6;
    public final static int TYPE_BOTTOM = 7;

    public static final String TAG = "PremiumRecycleAdapter";
    /**
     * Used to inflate every card, and read by the inner bottom holder as the context passed to
     * openLicense.
     */
    public Context mContext;
    public int mCachedType;

    public PremiumRecycleAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_DESC;
        if (position == 1) return TYPE_METRONOME;
        if (position == 2) return TYPE_HR;
        if (position == 3) return TYPE_PACE;
        if (position == 4) return TYPE_TPC;
        if (position == 5) return TYPE_POSTER;
        if (position == 6) return TYPE_PB;
        if (position == 7) return TYPE_BOTTOM;
        // Not reached while getItemCount stays at 8, since positions 0 to 7 are all matched above.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the eight constants; getItemViewType only
        // produces those eight, so that case does not arise with the current mapping.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_DESC) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is passed only so the layout's own layout params are applied.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_desc, parent, false);
            holder = new PremiumViewHolder(itemView);
        } else if (viewType == TYPE_METRONOME) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_metronome, parent, false);
            holder = new PremiumViewHolder(itemView);
        } else if (viewType == TYPE_HR) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_hr, parent, false);
            holder = new PremiumViewHolder(itemView);
        } else if (viewType == TYPE_PACE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_pace, parent, false);
            holder = new PremiumViewHolder(itemView);
        } else if (viewType == TYPE_TPC) {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_tpc, parent, false);
            holder = new PremiumViewHolder(itemView);

        } else if (viewType == TYPE_POSTER) {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_poster, parent, false);
            holder = new PremiumViewHolder(itemView);

        } else if (viewType == TYPE_PB) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_pb, parent, false);
            holder = new PremiumViewHolder(itemView);

        } else if (viewType == TYPE_BOTTOM) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_premium_bottom, parent, false);
            holder = new PremiumBottomViewHolder(itemView);

        }
        return holder;
    }

    private void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // items show static layouts; nothing to bind
    }

    @Override
    public int getItemCount() {
        return 8;
    }


    class PremiumViewHolder extends RecyclerView.ViewHolder {

        public PremiumViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the terms footer; because it is a non-static inner class, onClick can reach the
     * adapter's mContext.
     */
    class PremiumBottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Time of the last accepted tap in wall-clock milliseconds, kept per holder. It starts at
         * 0, so the first tap always passes the interval check.
         */
        public long lastClickTime = 0L;
        public static final int CLICK_INTERVAL_MS = 1000;
        public TextView termView;
        public PremiumBottomViewHolder(@NonNull View itemView) {
            super(itemView);
            termView =  itemView.findViewById(R.id.mTermTv);
            // The whole text, from index 0 to its length, gets one UnderlineSpan;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end from being underlined.
            String text = termView.getText().toString();
            int textLength = text.length();
            SpannableString sp = new SpannableString(text);
            sp.setSpan(new UnderlineSpan(), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termView.setText(sp);
            termView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.mTermTv) {
                long curTime = Calendar.getInstance().getTimeInMillis();
                // Taps at 10,000 and 10,600 ms differ by 600, which is not above 1000, so the
                // second tap is ignored. A tap at 11,001 differs by 1001 and opens the page again,
                // while a gap of exactly 1000 is also ignored.
                if (curTime - lastClickTime > CLICK_INTERVAL_MS) {
                    lastClickTime = curTime;
                    WebViewLoginActivity.openLicense(mContext);
                }
            }
        }
    }
}
