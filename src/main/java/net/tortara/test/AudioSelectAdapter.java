/*
 * Shows either sound names or per-second step records as rows of one text layout, and reports a
 * tapped row's text to a listener. audioNames takes precedence for both the count and the binding;
 * stepDetails is used only while audioNames is null. Each setter replaces its list by reference
 * and refreshes every row.
 */
package net.tortara.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.step.bean.StepSecondDetail;

public class AudioSelectAdapter extends RecyclerView.Adapter<AudioSelectAdapter.AudioHolder> {

    public List<String> audioNames;
    public List<StepSecondDetail> stepDetails;

    public OnItemClickListener itemClickListener;

    public void setStepDetails(List<StepSecondDetail> stepDetails) {
        this.stepDetails = stepDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 12 names and 40 step records give 12 rows; with neither list set, the count
        // is 0.
        return audioNames != null ? audioNames.size() : stepDetails != null ? stepDetails.size() : 0;
    }

    public void setAudioNames(List<String> audioNames) {
        this.audioNames = audioNames;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_select_test, parent, false);
        return new AudioHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioHolder holder, final int position) {

        // The bounds checks mirror getItemCount's choice; a row matching neither branch keeps
        // whatever text its recycled holder last showed.
        if (audioNames != null && position < audioNames.size()) {
            holder.bindName(audioNames.get(position));
        } else if (stepDetails != null && position < stepDetails.size()) {
            StepSecondDetail detail = stepDetails.get(position);
            // The whole formatted line becomes the holder's name, so a click on a step row reports
            // this text.
            holder.bindName(" 秒数据 :" + detail.whichMin + ", " + detail.time + ", " + detail.step + ", " + detail.phoneStep);
        }
    }

    public class AudioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public String name;

        public View rootView;

        public AudioHolder(View view) {
            super(view);
            rootView = view;
            nameText = (TextView) view.findViewById(R.id.audio_name);
            view.setOnClickListener(this);
        }

        public void bindName(String audioName) {
            this.name = audioName;
            nameText.setText(name);
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the row's root view are forwarded, and only once a listener is set;
            // the text passed is whatever bindName last stored.
            if (v == rootView && itemClickListener != null) {
                itemClickListener.onViewClick(name);
            }
        }
    }

    public interface OnItemClickListener {
        void onViewClick(String simpleName);
    }
}
