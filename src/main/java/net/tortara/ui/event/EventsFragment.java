/*
 * Shows a scrollable list of race events in a fragment, loaded through an EventManager whose
 * callback fills the adapter. onCreateView registers with EventBus, then initViews wires the
 * RecyclerView and status views, and initData builds the callback, refresh listener and manager
 * before the first load. A top pull reloads the list and replaces the adapter contents, while a
 * bottom pull asks for more and appends them. When offline the fragment reads local events and can
 * fall back to a no-network view, whose tap retries the load. Each row counts down to its event's
 * end and turns grey once it has ended.
 */
package net.tortara.ui.event;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.manager.EventManager;
import net.tortara.modle.RaceEvent;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.WebViewActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.view.CountDownTimerView;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventsFragment extends Fragment implements View.OnClickListener{

	private static final String logTag = EventsFragment.class.getName();

	private RecyclerView recyclerView;
	EventAdapter adapter;

	private SwipyRefreshLayout refreshLayout;
	private View noContentView;
	private View noNetworkView;
	private TextView noContentInfo;
	private EventManager eventManager;
	private EventManager.GetEventListCallback eventListCallback;




	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The guard keeps a repeated view creation on the same fragment instance from registering
		// twice; the registration lasts until onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View v = inflater.inflate(R.layout.fragment_events , container, false);
		// initViews must run first, because initData and its first load use the refresh layout,
		// the adapter and the status views that it looks up.
		initViews(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View view) {
	}

	private boolean isEnded(RaceEvent event){
		// end_time is in seconds, so it is scaled to milliseconds before comparing with the clock;
		// an end_time of 1000 becomes 1,000,000 ms, and any moment past that gives a negative gap
		// and true.
		long until = event.getEnd_time() * 1000L  - System.currentTimeMillis();
		if(until < 0){
			return true;
		}
		return false;
	}
	private void initData() {
		eventListCallback = new EventManager.GetEventListCallback<RaceEvent>() {
			@Override
			public void onGetDataSuccess(boolean isPull, List<RaceEvent> data) {
				// Results can arrive after the fragment has left its activity, and the null check
				// skips all UI work then. isPull true appends the page to the list, false replaces
				// it.
				if (getActivity()!=null) {
					((BaseCompatActivity) getActivity()).hideLoadingDialog();
					EventsFragment.this.refreshLayout.setRefreshing(false);
					if (isPull) {
						adapter.addEvents(data);
					} else {
						adapter.setEvents(data);
					}
				}
			}

			@Override
			public void onGetDataSuccess(List data) {
				if (getActivity() == null) return;
				((BaseCompatActivity)getActivity()).hideLoadingDialog();
				EventsFragment.this.refreshLayout.setRefreshing(false);
				// A null or empty result while offline leaves nothing to show, so the no-network
				// view replaces the list; online, even an empty result is set, which clears the
				// adapter.
				if (NetUtil.isNetworkConnected(getContext()) || (data != null && data.size() > 0)){
					adapter.setEvents(data);
				}else{
					showNoNetwork();
				}

			}
			@Override
			public void onGetDataFailNetErr(String err) {
				if (getActivity()!=null && getActivity() instanceof BaseCompatActivity) {
					((BaseCompatActivity) getActivity()).hideLoadingDialog();
				}
				EventsFragment.this.refreshLayout.setRefreshing(false);
			}
			@Override
			public void onGetDataFailDataErr(String err) {
				if (getActivity() == null) return;
				((BaseCompatActivity)getActivity()).hideLoadingDialog();
				EventsFragment.this.refreshLayout.setRefreshing(false);
			}
		};
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// pulling from the top reloads the list, pulling from the bottom loads more
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// The top reload calls loadEvents(false) from a new thread, while the bottom
					// load-more call runs on the current thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							eventManager.loadEvents(false);
						}
					}).start();
				} else {
					eventManager.loadEvents(true);
				}
			}
		});
		// The manager is built after the listener is set but before loadEvents, which calls it
		// directly.
		eventManager = new EventManager(getContext() , eventListCallback);
		loadEvents();
	}


	/**
	 * Shows the loading dialog on both branches; the callback methods hide it again. Online, the
	 * content views are made visible and the first page is requested with the spinner on; offline,
	 * only locally stored events are requested.
	 */
	private void loadEvents() {
		((BaseCompatActivity)getActivity()).showLoadingDialog("", true);

		Logger.d(logTag , "begin");
		if (NetUtil.isNetworkConnected(getContext())) {
			showContent();
			eventManager.loadEvents(false);
			refreshLayout.setRefreshing(true);
		} else {
			Logger.d(logTag , "no net local");
			eventManager.loadLocalEvents();
		}
	}

	private void showContent() {
		noContentView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
	}

	private void showNoNetwork() {
		noContentView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.VISIBLE);
	}

	private void initViews(View parent) {
		recyclerView = (RecyclerView) parent.findViewById(R.id.id_recyclerview);
		adapter = new EventAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);

		refreshLayout = (SwipyRefreshLayout) parent.findViewById(R.id.refresh);
		noContentView = parent.findViewById(R.id.mEventNoContent);
		noNetworkView = parent.findViewById(R.id.mEventNoNetwork);
        // The no-content view and its text are optional in the layout, so each lookup is checked
        // before use.
        if (noContentView != null) {
            noContentInfo = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
            if (noContentInfo != null) {
                noContentInfo.setText(getString(R.string.noevent));
            }
        }
		// Tapping the no-network view reruns the whole load, including the network check.
		noNetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger.d(logTag , "CLICK ON REFRESH");
				loadEvents();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Subscribe
	public void scrollToTop(Fragment fragment){
		// Every posted Fragment reaches every registered subscriber, so each instance ignores
		// posts meant for another fragment.
		if(fragment != this) return;
		recyclerView.c(0);
	}

	/**
	 * Adapter with a single view type; its list lives only in memory and is replaced or extended
	 * by the manager callback.
	 */
	class EventAdapter extends RecyclerView.Adapter{

		private List<RaceEvent> events = new ArrayList<>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindEventViewHolder((EventViewHolder) holder , position );
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createEventViewHolder(parent, viewType);
		}

		public EventAdapter.EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
			return new EventViewHolder(LayoutInflater.from(getContext()) , parent);
		}

		public void bindEventViewHolder(EventViewHolder viewHolder, int location) {
				viewHolder.bind(events.get(location));
		}

		@Override
		public int getItemCount() {
			return events.size();
		}


		@SuppressWarnings("unchecked")
        public void addEvents(List newData){
			// A null page changes nothing and skips the redraw; otherwise the page goes after the
			// existing items, so 10 shown plus 5 loaded gives 15.
			if(newData != null){
				if(events != null ) events.addAll(newData);
				notifyDataSetChanged();
			}
		}

		@SuppressWarnings("unchecked")
        public void setEvents(List newData) {

			// Clears before copying so the list matches newData exactly; a null newData leaves the
			// list empty and the no-content view untouched.
			if(events == null) events = new ArrayList<>();
			events.clear();

			if(newData != null){
				if(noContentView != null){
					noContentView.setVisibility(View.GONE);
				}
				events.addAll(newData);
			}

			notifyDataSetChanged();
		}

		/**
		 * Row holder that keeps the bound event, so the countdown's end callback can mark that
		 * same event ended.
		 */
		class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CountDownTimerView.onTimerFinshListener{

			private ImageView image;
			private TextView nameText;
			private TextView raceName;
			private TextView joinNumText;
			private TextView joinedLabel;
			private TextView eventLabel;
			private TextView endedLabel;
			CountDownTimerView countDown;

			private RaceEvent event;

			public EventViewHolder(LayoutInflater inflater, ViewGroup parent) {
				this(inflater.inflate(R.layout.view_event_item, parent, false));
			}

			public EventViewHolder(View itemView) {
				super(itemView);
				image = (ImageView)itemView.findViewById(R.id.event_img);

				image.setOnClickListener(this);

				raceName = (TextView)itemView.findViewById(R.id.event_item_race);
				joinedLabel = (TextView)itemView.findViewById(R.id.event_item_joined);
				eventLabel = (TextView)itemView.findViewById(R.id.event_item_event);
				endedLabel = (TextView)itemView.findViewById(R.id.event_item_ended);
				nameText = (TextView)itemView.findViewById(R.id.event_name);
				joinNumText = (TextView)itemView.findViewById(R.id.event_joinnum);
				countDown = (CountDownTimerView) itemView.findViewById(R.id.countdown);
				// The holder receives the countdown's end callback for whichever event is
				// currently bound.
				countDown.setListener(this);

			}


			@Override
			public void onClick(View view) {
				switch (view.getId()){
					case R.id.event_img:
                        // The detail page opens only after the login check passes; the position is
                        // read again inside the callback because the row may have been removed in
                        // the meantime, which gives NO_POSITION.
                        CommonUtil.checkLoginForFacebook(getContext(), new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                FlurryTypes.logEvent("E_Event 详情>");
                                if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                                RaceEvent event = events.get(getAdapterPosition());
                                // Ended events open nothing, and only URLs starting with http are
                                // passed to the web view.
                                if(event.isEnded()) return;
                                String url = event.getRef_url();
                                if(!TextUtils.isEmpty(url) && url.startsWith("http")){
                                    WebViewActivity.open(getContext(),event.getRef_url(),event.getName());
                                }
                            }
                        });
						break;
				}
			}

			@Override
			public void onTimerEnd() {
				// Marks the model ended so a later bind of this event keeps the grey look, then
				// switches the labels as bind does for ended events.
				if(event != null){
					event.setEnded();
					ImageLoaderUtil.displayGreyImage( event.getPic() , image);
				}
				endedLabel.setVisibility(View.VISIBLE);
				joinedLabel.setVisibility(View.GONE);
			}


			public void bind( RaceEvent event) {
				this.event = event;
				if(this.event != null){
					nameText.setText(this.event.getName());
					countDown.setFuture(this.event.getEnd_time());

					if(this.event.getIs_joined() == 1){
						joinedLabel.setVisibility(View.VISIBLE);
					}else{
						joinedLabel.setVisibility(View.GONE);
					}
					// An event whose end time has passed is marked ended here, not only by the
					// countdown, so a bind after the end still shows it as ended.
					if(isEnded(this.event)){
						this.event.setEnded();
					}
					// The placeholder is set first so a recycled row does not keep the previous
					// event's picture while the new one loads.
					image.setImageResource(R.drawable.hot_default_pic);
					if( this.event.isEnded()){
						ImageLoaderUtil.displayGreyImage( this.event.getPic() , image);
						endedLabel.setVisibility(View.VISIBLE);
						joinedLabel.setVisibility(View.GONE);
					}else{
						ImageLoaderUtil.displayImageWithOptions( this.event.getPic() , image , ImageLoaderUtil.greyOptions);
						endedLabel.setVisibility(View.GONE);
					}

					// The shown count adds joined_num and hot_degree, so 12 joined and 30 hot
					// gives "42"; the empty-string prefix turns the sum into text.
					joinNumText.setText("" + (this.event.getJoined_num() + this.event.getHot_degree()));

				}

			}
		}
	}
}
