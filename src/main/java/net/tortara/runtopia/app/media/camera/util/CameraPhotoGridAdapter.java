/*
 * Backs a RecyclerView grid of photos with one header row at position 0, so list item i sits at
 * adapter position i + 1. Binding loads each cell from its thumbnail or, failing that, from the
 * full image, and sets each item's isSelected flag from selectedPaths. A click keeps at most one
 * selected path. The previous row, found through lastPosition, is redrawn unselected, the new row
 * is redrawn selected, and the send-button listener is told whether anything is selected.
 */
package net.tortara.runtopia.app.media.camera.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.ui.MyApplication;

public class CameraPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public final String TAG = CameraPhotoGridAdapter.class.getSimpleName();
	
	public static final int TYPE_HEADER = 0;
	
	public static final int TYPE_ITEM = 2;

	/**
	 * A quarter of the screen width, read once when the class is initialized, so four cells fill a
	 * row.
	 */
	public static final int ITEM_SIZE =
			MyApplication.getInstance().getScreenWidth() / 4;

	public View headerView;

	public List<ImageItem> items;

	public boolean hasHeader;

	public Activity activity;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
		if (getItemViewType(i) == TYPE_ITEM) {
			final GridHolder gridHolder = (GridHolder) holder;
			final ImageItem item = items.get(i - 1);
			gridHolder.imageView.setTag(item.imagePath);
			gridHolder.imageView.setImageResource(R.drawable.hot_default_pic);
			// A cell uses the full image, loaded through ImageLoader at cell size, when the
			// thumbnail path is null, contains a plus sign, or contains a slash followed by a dot.
			// Otherwise Glide loads the thumbnail.
			if (item.thumbnailPath == null ||
					item.thumbnailPath.contains("+")
					|| item.thumbnailPath.contains("/.")) {
				String pathString = "file://" + item.imagePath;
				ImageLoaderUtil.displayImageSizedWithOptions(pathString
						, ITEM_SIZE
						, ITEM_SIZE
						, ImageLoaderUtil.greyOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								if (gridHolder.imageView != null) {
									gridHolder.imageView.setImageResource(R.drawable.hot_default_pic);
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
							                            FailReason failReason) {
								if (gridHolder.imageView != null) {
									gridHolder.imageView.setImageResource(R.drawable.hot_default_pic);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
							                              Bitmap loadedImage) {
								if (gridHolder.imageView != null && loadedImage != null) {
									gridHolder.imageView.setImageBitmap(loadedImage);
								}
							}
						});
			} else {
				String pathString = "file://" + item.thumbnailPath;
				GlideLoaderUtil.loadPlainImage(pathString, gridHolder.imageView.getContext(), gridHolder.imageView);
			}
			Logger.debug("图片", "position=" + i);
			// isSelected is recomputed from selectedPaths on every bind, so the path list, not the
			// flag, decides which cell shows as selected.
			updateSelection(item);
			Logger.debug("图片", "is selected=" + item.isSelected + " path=" + item.imagePath);
			if (item.isSelected) {
				gridHolder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				gridHolder.selectedIcon.setVisibility(View.GONE);
			}
			// Replaces the earlier path tag with the list index, which itemClickHandler reads back
			// to find the item.
			gridHolder.imageView.setTag(i - 1);
			gridHolder.imageView.setOnClickListener(itemClickHandler);
		}
	}
	
	public interface onImageItemClickListener {
		
		void onImgClick(ImageItem item, int pos);
	}
	
	public interface onSendBtListener {
		
		void onSendBtVisble(boolean show);
	}
	
	public onSendBtListener sendButtonListener;
	
	public Map<String, String> pathMap = new LinkedHashMap<>();

	public ArrayList<String> selectedPaths = new ArrayList<>();

	public int lastPosition = 1;// 上次选中的位置，1 为第一张图片

	public CameraPhotoGridAdapter(Activity activity, List<ImageItem> items) {
		this.activity = activity;
		this.items = items;
		Logger.debug(TAG,"图片长：" + items.size());
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View.OnClickListener itemClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the list index set during binding, while the item listener receives the
			// adapter position, id + 1.
			int id = (int) v.getTag();
			ImageItem item = items.get(id);
			String imgpath = item.imagePath;

			// The item listener is called on every click, including on an item that is already
			// selected, before the selection logic returns early.
			if (itemClickListener!= null){
				itemClickListener.onImgClick(item, id + 1);
			}
				if (item.isSelected) {
					return;
				}
				// Clearing before adding keeps the selection to one path.
				// notifyItemChanged(lastPosition) rebinds the old row so its check icon hides.
				if (selectedPaths.size() != 0) {
					selectedPaths.clear();
					notifyItemChanged(lastPosition);
				}
				selectedPaths.add(imgpath);
				// For list index 3 this stores 4, the adapter position used to redraw that row on
				// the next click.
				lastPosition = id+1;
				if (sendButtonListener != null) {
					sendButtonListener.onSendBtVisble(selectedPaths.size() > 0);
				}
				notifyItemChanged(id+1);

			}
	};

	/**
	 * Replaces the selection with this item's path and sets lastPosition to 1, the first photo
	 * row. No rows are notified here, so the grid shows the change on its next rebind.
	 */
	public void selectItem(ImageItem item){
		if (selectedPaths.size()>0){
			selectedPaths.clear();
		}
		selectedPaths.add(item.imagePath);
		lastPosition = 1;
		if (sendButtonListener != null) {
			sendButtonListener.onSendBtVisble(selectedPaths.size() > 0);
		}
	}



	/* * @return The size, header included */
	@Override
	public int getItemCount() {
		// Counts the header row whether or not hasHeader is set. A null list gives a count of 1.
		return +(items != null ? items.size() : 0) + 1;
	}

	/**
	 * Pending image loads, keyed by target view
	 */
	public HashMap<ImageView, String> pendingLoads;

	/**
	 * Cancels every recorded load and empties the map. If the map was never created, there is
	 * nothing to cancel.
	 */
	private synchronized void cancelPendingLoads() {
		if (pendingLoads == null) {
			return;
		}
		for (Iterator<Map.Entry<ImageView, String>> iterator = pendingLoads.entrySet().iterator();
		     iterator.hasNext();) {
			Map.Entry<ImageView, String> item = iterator.next();
			ImageLoaderUtil.cancelDisplay(item.getValue(), item.getKey());
			iterator.remove();
		}

	}

	/**
	 * Creates the map on first use. A view already present has its URI replaced, so each view
	 * tracks only its latest load.
	 */
	private synchronized void putPendingLoad(String uri, ImageView view) {
		if (pendingLoads == null) {
			pendingLoads = new HashMap<>();
		}
		pendingLoads.put(view, uri);
	}

	/**
	 * Judge whether the user has selected the photo
	 *
	 * @return true/false
	 */
	public boolean hasSelection() {
		return !(selectedPaths.size() == 0);
	}

	private boolean containsItem(ArrayList<String> selectedItems, ImageItem item) {
		if (selectedItems.contains(item.imagePath)) {
			return true;
		} else {
			return false;
		}
	}

	private void updateSelection(ImageItem item) {

		if (selectedPaths.size()<0) {
			return;
		}
		
		if (containsItem(selectedPaths, item)) {
			item.isSelected = true;
		} else {
			item.isSelected = false;
		}
		Logger.debug("图片","is selected="+item.isSelected);
	}

	public void refresh() {
	}
	
	public onImageItemClickListener itemClickListener;

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is a header; hasHeader does not affect the view type.
		if (position == 0)
			return TYPE_HEADER;
		return TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The header is an empty square frame as wide as the screen. Its holder finds no child
		// views, and binding skips position 0.
		if (viewType == TYPE_HEADER) {
			int sw = MyApplication.getInstance().getScreenWidth();
			FrameLayout frame = new FrameLayout(MyApplication.getInstance());
			frame.setLayoutParams(new FrameLayout.LayoutParams(sw, sw));
			return new GridHolder(frame);
		}
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.adapter_image_grid_camera, viewGroup, false);
		// The inflated cell is forced to ITEM_SIZE on both sides, overriding the size given in its
		// layout.
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.width = ITEM_SIZE;
		param.height = ITEM_SIZE;
		view.setLayoutParams(param);
		return new GridHolder(view);
	}

	class GridHolder extends RecyclerView.ViewHolder {
		public ImageView imageView, selectedIcon;

		public GridHolder(View itemView) {
			super(itemView);
			if (itemView == headerView) {
				return;
			}
			imageView = (ImageView) itemView.findViewById(R.id.mSdImageGridImage);
			selectedIcon = (ImageView) itemView.findViewById(R.id.mIvImageSelected);
		}
	}

	public void setItemClickListener(
			onImageItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setSendButtonListener(
			onSendBtListener listener) {
		sendButtonListener = listener;
	}

}
