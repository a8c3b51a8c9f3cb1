/*
 * Shows a horizontal strip of video frames, one for each second, for picking a cover. setVideoPath
 * reads the frames on a worker thread and pads the list with a blank item at each end. It then
 * posts to the handler to give the list to the adapter and to report the first frame. While the
 * list scrolls, updateSelectedCover reports the bitmap of the frame under the screen's horizontal
 * center through CoverListener. When the host is CoverSelectActivity, its progress dialog is shown
 * for as long as extraction runs.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.activity.CoverSelectActivity;
import net.tortara.runtopia.app.sports.recordsdetail.adapter.CoverSelectAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class CoverSelectView extends FrameLayout {

    @Bind(R.id.cover_select_recycler_view)
    public RecyclerView         recyclerView    ;
    @Bind(R.id.cover_select_line)
    public View                 lineView        ;

    /**
     * Filled on the worker thread and read on the handler's thread. Index 0 and the last index are
     * blank padding items, with a null bitmap.
     */
    public List<CoverSelectAdapter.CoverItem>   coverItems       ;
    /**
     * Bound to the looper of the thread that runs init, and used to hand results from the worker
     * thread back to it.
     */
    public Handler                              handler          ;
    public CoverSelectAdapter                   adapter          ;
    public CoverListener                        listener         ;
    /**
     * Half of this width is the x position treated as the center in updateSelectedCover.
     */
    public int                                  screenWidth      ;
    /**
     * Starts at 0, the leading blank item. setVideoPath reports item 1 without changing this
     * value.
     */
    public int                                  selectedIndex    = 0;


    public CoverSelectView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoverSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        // The layout is attached to this view, so ButterKnife.bind can find its ids on this.
        LayoutInflater.from(getContext()).inflate(R.layout.cover_select_view , this , true);
        ButterKnife.bind(this);
        handler         =   new Handler();
        screenWidth     =   CommonUtil.getScreenWidth(getContext());
        initRecyclerView();
    }


    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CoverSelectAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The center item is checked again after every scroll step.
                updateSelectedCover();
            }
        });
    }

    // Selects the frame whose thumbnail lies under the horizontal center of the screen
    public void updateSelectedCover(){
        int childCount = recyclerView.getChildCount();
        for (int    i= 0 ; i<childCount ; i++){
            View view =   recyclerView.getChildAt(i);
            // Only ImageView children are checked. Any other child type is never selected.
            if(view instanceof ImageView){
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int left        =   (int)view.getX();
                // Each item's width is taken as 50dp rather than measured. For example, with a
                // 1080px screen and a density of 3, the center is at 540 and a child at x=450
                // spans 450 to 600, so it is chosen.
                int right       =   CommonUtil.dpToPxRounded(getContext() , 50.0f) + left;
                if(left <= screenWidth/2 && right > screenWidth/2){
                    int index   =   recyclerView.getChildAdapterPosition(view);
                    // The listener fires only when the center item changes, not on every scroll
                    // step.
                    if(selectedIndex != index){
                        selectedIndex   =   index;
                        if(listener != null){
                            listener.selectPic(coverItems.get(index).bitmap);
                        }
                    }
                }
            }
        }
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(final String path){
        if(getContext() instanceof CoverSelectActivity){
            ((CoverSelectActivity)getContext()).showProgreessDialog("" , false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty path only dismisses the dialog and leaves the existing list and adapter
                // as they were.
                if(TextUtils.isEmpty(path)){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(getContext() instanceof CoverSelectActivity){
                                ((CoverSelectActivity)getContext()).dismissProgressDialog();
                            }
                        }
                    });
                    return ;
                }
                if(coverItems   == null){
                    coverItems  =   new ArrayList<>();
                }
                coverItems.clear();
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(path);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration is in milliseconds. For 3000 ms, 2950/1000+1 gives 3 frames, at
                    // 0, 1 and 2 s. For 3060 ms, it gives 4. A frame is taken at a whole second
                    // only if that second is more than 50 ms before the end. A missing duration
                    // makes valueOf throw, which the catch below handles.
                    int max =   (Integer.valueOf(duration) - 50)/ 1000 + 1 ;
                    for (int i=0 ;i<max ; i++){
                        // The long literal keeps the microsecond timestamp from overflowing int
                        // once i passes 2147 seconds.
                        Bitmap bitmap   =   mmr.getFrameAtTime(i*1000L*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        CoverSelectAdapter.CoverItem coverItem  =   new CoverSelectAdapter.CoverItem();
                        coverItem.bitmap    =   bitmap;
                        coverItems.add(coverItem);
                    }
                    // add white space to start and end
                    coverItems.add(0  ,  new  CoverSelectAdapter.CoverItem());
                    coverItems.add(new  CoverSelectAdapter.CoverItem());

                    if(handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(coverItems);
                                // After padding, the size is always at least 3. Item 1 is the
                                // frame at 0 s, the first real frame.
                                if(coverItems.size() > 1 && listener != null){
                                    listener.selectPic(coverItems.get(1).bitmap);
                                }


                                if(getContext() instanceof CoverSelectActivity){
                                    ((CoverSelectActivity)getContext()).dismissProgressDialog();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(getContext() instanceof CoverSelectActivity){
                        ((CoverSelectActivity)getContext()).dismissProgressDialog();
                    }
                } finally {
                    try {
                        // The retriever is released whether or not extraction succeeded.
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Receives the bitmap of the newly centered item. The bitmap is null for the blank padding
     * items.
     */
    public interface CoverListener{
        public void selectPic(Bitmap bitmap);
    }

}
