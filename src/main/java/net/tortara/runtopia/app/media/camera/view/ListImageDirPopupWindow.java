/*
 * Shows a popup list of image folders. The superclass receives the content view, the size,
 * focusable set to true and the folder list, which the subclass reads back as mDatas. initViews
 * binds the ListView to an adapter that draws one row per folder. initEvents hands the tapped
 * folder to the OnImageDirSelected listener, if one is set. initEvents uses mListDir, so initViews
 * must run before it.
 */
package net.tortara.runtopia.app.media.camera.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.util.BasePopupWindowForListView;
import net.tortara.runtopia.lib.common.adapter.CommonAdapter;
import net.tortara.runtopia.lib.common.adapter.ViewHolder;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.model.ImageFloder;

/**
 * 目录弹出框
 */
public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFloder>
{
	private ListView mListDir;

	public ListImageDirPopupWindow(int width, int height,
			List<ImageFloder> datas, View convertView)
	{
		super(convertView, width, height, true, datas);


	}


	@Override
	public void init()
	{
	}

	@Override
	public void initViews()
	{
		mListDir = (ListView) findViewById(R.id.id_list_dir);
		CommonAdapter adapter = new CommonAdapter<ImageFloder>(context,mDatas, R.layout.list_dir_item)
		{
			@Override
			public void convert(ViewHolder helper, ImageFloder item)
			{
				helper.setText2(R.id.id_dir_item_name, item.getName());
				ImageLoaderUtil.displayImage("file:///"+item.getFirstImagePath(),(ImageView) helper.findView(R.id.id_dir_item_image));
				helper.setText2(R.id.id_dir_item_count, item.getCount()+" photos");
			}
		};

		mListDir.setAdapter(adapter);;
	}

	public interface OnImageDirSelected
	{
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected)
	{
		this.mImageDirSelected = mImageDirSelected;
	}

	@Override
	public void initEvents()
	{
		// mListDir is only set in initViews, so it is null here if that has not run yet.
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				// The listener is optional, and taps are ignored until one is set. position
				// indexes mDatas, the same list the adapter draws, so the row and the folder
				// match.
				if (mImageDirSelected != null)
				{
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});

	}

	@Override
	public void beforeInitWeNeedSomeParams(Object... params)
	{
	}


}
