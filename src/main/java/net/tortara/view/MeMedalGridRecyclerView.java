/*
 * Shows a user's medals in a three-column RecyclerView grid. setDatas pads the list with empty
 * MyMedalBean entries to fill the last row, then refreshes MyMedalAdapter. The adapter binds each
 * bean to a MedalViewHolder, which shows the name, while showIcon loads the gray or the full icon
 * depending on whether the medal was earned. Tapping a cell opens MyMedalDetailActivity with that
 * medal and the id from setUserId, so setUserId should run before the grid can be tapped.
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
import net.tortara.util.GlideLoaderUtil;

public class MeMedalGridRecyclerView extends RelativeLayout {

	/**
	 * Sets both the number of grid columns and the padding done in setDatas, so changing it
	 * changes both.
	 */
	private static final int SPAN_COUNT = 3;
	private RecyclerView recyclerView;
	private MyMedalAdapter medalAdapter;
	/**
	 * Starts empty, so the adapter reports no items until setDatas runs.
	 */
	private List<MyMedalBean> medals = new ArrayList<>();
	private Context context;
	/**
	 * Stays 0 until setUserId is called, and it is passed as-is to the detail screen.
	 */
	private int userId;
	private static final int STATE_NOT_GOT = 0;
	private static final int STATE_GOT = 1;

	public MeMedalGridRecyclerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MeMedalGridRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MeMedalGridRecyclerView(Context context, AttributeSet attrs,
	                               int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.view_medal_recycler, this);
		recyclerView = (RecyclerView) itemView.findViewById(R.id.mMyMedalGridRecyclerView);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		medalAdapter = new MyMedalAdapter();
		recyclerView.setAdapter(medalAdapter);
		recyclerView.addItemDecoration(new MedalItemDecoration(getResources(), R.dimen.common_2, R.color.c3d3d49));
	}

	/**
	 * Pads datas in place and keeps the caller's list itself. For example, 7 medals give 7 % 3 =
	 * 1, so 3 - 1 = 2 blank beans are added for 9 cells; 6 medals add none. datas must not be null
	 * and must accept add.
	 */
	public void setDatas(List<MyMedalBean> datas) {
		int preSize = datas.size();
		int interval = preSize % SPAN_COUNT;
		if (interval != 0) {
			for (int j = 0; j < SPAN_COUNT - interval; j++) {
				MyMedalBean bean = new MyMedalBean();
				datas.add(bean);
			}
		}
		medals = datas;
		medalAdapter.notifyDataSetChanged();
	}

	class MyMedalAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			bindMedal((MedalViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createMedalViewHolder(parent, viewType);
		}

		public MedalViewHolder createMedalViewHolder(ViewGroup parent, int viewType) {
			return new MedalViewHolder(
					LayoutInflater.from(context).inflate(R.layout.view_medal_grid_item, parent, false));
		}

		public void bindMedal(final MedalViewHolder holder, final int position) {
			bindHolder(holder, position);
		}


		private void bindHolder(final MedalViewHolder holder, final int position) {
			// position indexes medals directly, so it must be below getItemCount.
			final MyMedalBean medal = medals.get(position);
			holder.setMedal(medal);
			holder.setPosition(position);
			showIcon(medal, holder.medalIcon);
		}

		private void showIcon(MyMedalBean bean, ImageView medalIcon) {
			// A bean with both icon URLs empty or null keeps its cell's space but shows no icon.
			// Because the icon is not shown, onClick also ignores taps on that cell.
			if (TextUtils.isEmpty(bean.getMiddle_gray_icon()) && TextUtils.isEmpty(bean.getMiddle_icon())) {
				medalIcon.setVisibility(View.INVISIBLE);
			} else {
				medalIcon.setVisibility(View.VISIBLE);
				//判断是否获得本枚勋章，1表示获得本枚勋章，0表示未获得本枚勋章
				switch (bean.getGeted()) {
					// The gray URL goes to GlideLoaderUtil.a for medals not yet earned, and the
					// full URL for earned ones. Any other geted value leaves the icon visible with
					// whatever image the recycled ImageView already held.
					case STATE_NOT_GOT:
						GlideLoaderUtil.a(bean.getMiddle_gray_icon(), medalIcon, context, 0, 0, R.drawable.ic_ward_none_small);
						break;
					case STATE_GOT:
						GlideLoaderUtil.a(bean.getMiddle_icon(), medalIcon, context, 0, 0, R.drawable.ic_ward_none_small);
						break;
				}
			}
		}

		@Override
		public int getItemCount() {
			return medals.size();
		}

		class MedalViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

			ImageView medalIcon;
			TextView nameText;
			MyMedalBean medal;
			private View rootView;
			private int position;

			public MedalViewHolder(View itemView) {
				super(itemView);
				rootView = itemView;
				// The whole item view is the click target, handled by onClick below.
				rootView.setOnClickListener(this);
				medalIcon = (ImageView) itemView.findViewById(R.id.mMyMedalGridIv);
				initLayout(itemView);
				nameText = (TextView) itemView.findViewById(R.id.mMyMedalGridNameTv);
			}

			protected void initLayout(View itemView) {
				RelativeLayout.LayoutParams layerParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(layerParams);
			}

			public void setPosition(int position) {
				this.position = position;
			}

			/**
			 * The name is set only for a non-null medal, so a recycled holder keeps its old name
			 * otherwise.
			 */
			public void setMedal(MyMedalBean medal) {
				this.medal = medal;
				if (medal != null) {
					nameText.setText(medal.getName());
				}
				switch (medal.getGeted()) {
					case STATE_NOT_GOT:
						rootView.setClickable(true);
						break;
					case STATE_GOT:
						rootView.setClickable(true);
						break;
				}
			}

			@Override
			public void onClick(View v) {
				// Only a click on a view whose id is mMedalGridLayout counts, so the item layout's
				// root must carry that id. The detail screen opens only while the icon is shown.
				switch (v.getId()) {
					case R.id.mMedalGridLayout:
						if (medalIcon.isShown()) {
							MyMedalDetailActivity.start(context, medal, userId,false);
						}
						break;
				}
			}
		}
	}
}
