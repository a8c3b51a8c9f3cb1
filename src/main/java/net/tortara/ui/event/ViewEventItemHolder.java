/*
 * Holds the views of one event list row, inflated from the same row layout the events fragment
 * uses. It only looks up the views and hands them out through getters; the code that uses it must
 * fill in texts, images and visibility itself, including the day, hour and minute fields of the
 * time block.
 */
package net.tortara.ui.event;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;

public class ViewEventItemHolder extends RecyclerView.ViewHolder{

	private ImageView image;
	private TextView raceText;
	private TextView nameText;
	private TextView joinedText;
	private TextView eventText;
	private TextView endedText;
	private TextView dayText;
	private TextView hourText;
	private TextView minuteText;
	private TextView joinNumText;
	private LinearLayout timeLayout;


	public ViewEventItemHolder( LayoutInflater inflater , ViewGroup parent) {
		// Inflates with attachToRoot false, because the RecyclerView adds the row to its parent
		// itself.
		this(inflater.inflate(R.layout.view_event_item, parent, false));
	}

	public ViewEventItemHolder(View itemView) {
		super(itemView);
		image = (ImageView) itemView.findViewById(R.id.event_img);

		raceText = (TextView)itemView.findViewById(R.id.event_item_race);
		joinedText = (TextView)itemView.findViewById(R.id.event_item_joined);
		eventText = (TextView)itemView.findViewById(R.id.event_item_event);
		endedText = (TextView)itemView.findViewById(R.id.event_item_ended);
		nameText = (TextView)itemView.findViewById(R.id.event_name);
		timeLayout = (LinearLayout)itemView.findViewById(R.id.time);
		// R.id.time must be present in the row layout, since the day, hour and minute lookups all
		// go through timeLayout.
		dayText = (TextView)timeLayout.findViewById(R.id.event_day);
		hourText = (TextView)timeLayout.findViewById(R.id.event_hour);
		minuteText = (TextView)timeLayout.findViewById(R.id.event_minute);
		joinNumText = (TextView)itemView.findViewById(R.id.event_joinnum);

	}

	public TextView getNameText() {
		return nameText;
	}

	public TextView getRaceText() {
		return raceText;
	}

	public LinearLayout getTimeLayout() {
		return timeLayout;
	}

	public ImageView getImage() {
		return image;
	}

	public TextView getEventText() {
		return eventText;
	}

	public TextView getMinuteText() {
		return minuteText;
	}

	public TextView getHourText() {
		return hourText;
	}

	public TextView getJoinedText() {
		return joinedText;
	}

	public TextView getEndedText() {
		return endedText;
	}

	public TextView getJoinNumText() {
		return joinNumText;
	}

	public TextView getDayText() {
		return dayText;
	}
}
