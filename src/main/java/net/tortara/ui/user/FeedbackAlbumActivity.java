/*
 * Lets the user browse device photos grouped into folders and hand one picked image path back to
 * the caller. onCreate has AlbumHelper load the buckets, then initViews wires the widgets and
 * fills the grid from the bucket whose name matches the localized recent-photos string. The folder
 * list opens and closes from the title bar; picking a folder swaps the grid contents and the
 * title. A grid tap ends the screen with result code 555 and the path under "photo_url".
 */
package net.tortara.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.ImageBucketListAdapter;
import net.tortara.adapter.feed.ImageGridAdapter;
import net.tortara.modle.ImageBucket;
import net.tortara.modle.ImageItem;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.AlbumHelper;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class FeedbackAlbumActivity extends BaseCompatActivity{
	
    Button button;
	GridView gridView;
    TextView titleText;
    LinearLayout folderListLayout;
    ImageView arrowImage;
    ListView folderListView;
	ImageGridAdapter imageGridAdapter;
	ImageBucketListAdapter bucketListAdapter;
	AlbumHelper albumHelper;
	List<ImageItem> selectedImages = new ArrayList<ImageItem>();
    List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private View shadeView;
    private Context context;
    
    /**
     * Opens the picker for a result. After a grid tap the caller gets code 555; leaving by the
     * return button calls finish without setResult, which Android reports as cancelled.
     */
    public static void start(Activity context,int ActRequestCode) {
        Intent intent = new Intent(context,FeedbackAlbumActivity.class);
        context.startActivityForResult(intent, ActRequestCode);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_image_grid);
        context=this;
		// init must run before applyLocale, which reads buckets from the helper. applyLocale in
		// turn must run before initViews, so that the folder adapter and the recent-photos search
		// see a filled list.
		albumHelper = new AlbumHelper();
		albumHelper.init(context);
		
		applyLocale();
		initViews();
	}
	
	private void applyLocale(){
		// Both lists are emptied first, so running this again replaces the buckets instead of
		// appending duplicates. The grid list starts empty here and is filled in initViews.
		selectedImages.clear();
		buckets.clear();
		buckets.addAll(albumHelper.loadBuckets(true));
	}
	
	private void initViews(){
		((ImageButton) findViewById(R.id.mImgBtnToCamera)).setVisibility(View.GONE);
		findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               finish();				
			}
		});
		
		arrowImage = (ImageView)findViewById(R.id.iv_arrow);
        titleText = (TextView) findViewById(R.id.tv_title);
        folderListView = (ListView) findViewById(R.id.mLvfolder);
        folderListLayout = (LinearLayout) findViewById(R.id.ll_list_folder);
		gridView = (GridView)findViewById(R.id.gridview);
		// Colour 0 is fully transparent, so tapping a cell shows no default selection highlight.
		gridView.setSelector(new ColorDrawable(0)); 
		imageGridAdapter = new ImageGridAdapter((Activity)context, selectedImages,handler);
		gridView.setAdapter(imageGridAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View v, int position, long id) {
				// The position indexes whatever list the grid currently shows, which changes with
				// each folder switch.
				String imagePath = selectedImages.get(position).imagePath;
				Logger.d("huan", "选中的图片:" + imagePath);

				Intent intent = new Intent();
				intent.putExtra("photo_url", imagePath);
				FeedbackAlbumActivity.this.setResult(555, intent);

				finish();
			}
		});
		
		
		bucketListAdapter = new ImageBucketListAdapter((Activity)context, buckets);
		folderListView.setAdapter(bucketListAdapter);
		folderListView.setOnItemClickListener(new ListView.OnItemClickListener() {

	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// The grid list is cleared and refilled in place, then the adapter is
	            	// notified. The arrow is set back to down to match the closed folder list.
	            	folderListLayout.setVisibility(View.GONE);

	            	titleText.setText(buckets.get(position).bucketName);
	            	selectedImages.clear();
					selectedImages.addAll(buckets.get(position).imageList);
	            	arrowImage.setImageResource(R.drawable.ic_sc_down);
	            	imageGridAdapter.notifyDataSetChanged();
	            }
	        });
		
		// Picks the default folder: the first bucket whose non-empty name equals the recent-photos
		// string, ignoring case, and the loop stops at that match. For example, if the string is
		// "Recent", a bucket named "RECENT" matches. If no bucket matches, the grid stays empty
		// until the user picks a folder.
		if(selectedImages.size() == 0){
			for(int i=0;i<buckets.size();i++){
				Logger.b("相册","相册名称："+buckets.get(i).bucketName+"  ="+getString(R.string.recent_photos));
				if(!TextUtils.isEmpty(buckets.get(i).bucketName) && buckets.get(i).bucketName.toLowerCase().equals(context.getString(R.string.recent_photos).toLowerCase())){
					titleText.setText(buckets.get(i).bucketName);
					selectedImages.clear();
					selectedImages.addAll(buckets.get(i).imageList);
					imageGridAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		
		// Tapping the shade closes the folder list and leaves the current folder unchanged.
		shadeView = findViewById(R.id.view_shade);
		shadeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arrowImage.setImageResource(R.drawable.ic_sc_down);
				folderListLayout.setVisibility(View.GONE);
			}
		});
		
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.rl_title);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				FlurryTypes.logEvent(FeedbackAlbumActivity.this.getResources().getString(R.string.flurry_blast_album_choose_bucket));
				
				// Any state other than VISIBLE, INVISIBLE included, counts as closed, so the tap
				// opens the list and turns the arrow up.
				if(folderListLayout.getVisibility() != View.VISIBLE){
					arrowImage.setImageResource(R.drawable.ic_sc_up);
					folderListLayout.setVisibility(View.VISIBLE);
				}else{
					arrowImage.setImageResource(R.drawable.ic_sc_down);
					folderListLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
	/**
	 * Code 0 shows the too-many-pictures toast and every other code is ignored. The no-argument
	 * Handler binds to the looper of the thread that builds the activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToastRes( FeedbackAlbumActivity.this,R.string.blast_select_pic_more_than_max_num);
				break;

			default:
				break;
			}
		}
	};
}
