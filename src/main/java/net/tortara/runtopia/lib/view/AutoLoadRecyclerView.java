/*
 * A RecyclerView that asks a LoadMoreListener for more data when the user scrolls down near the
 * end of a linear list. It can also pause or resume Glide image requests by scroll state. Each
 * AutoLoadScrollListener instance does both jobs; the constructor adds one with no RequestManager,
 * and each enable call adds another. All listeners share the outer isLoading flag: the first to
 * fire loadMore sets it, which blocks further loads until loadFinish is called.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.bumptech.glide.RequestManager;

import net.tortara.runtopia.lib.common.callback.LoadFinishCallBack;
import net.tortara.runtopia.lib.common.callback.LoadMoreListener;

public class AutoLoadRecyclerView extends RecyclerView implements LoadFinishCallBack {

    public AutoLoadRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default listener with no RequestManager, so it only handles load-more.
        addOnScrollListener(new AutoLoadScrollListener(null, true, true));
    }

    /**
     * Listener 处理滚动事件
     */
    private class AutoLoadScrollListener extends OnScrollListener {

        private final boolean pauseOnDrag;
        private final boolean pauseOnSettle;

        public AutoLoadScrollListener(RequestManager imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
            this.pauseOnDrag = pauseOnDrag;
            this.pauseOnSettle = pauseOnSettle;
            this.requestManager = imageLoader;
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Load-more works only with a LinearLayoutManager or a subclass of it; other layout
            // managers never trigger it.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                int lastVisibleItem =
                        ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                // An adapter must be set before scrolling, because its item count is read here.
                int totalItemCount = getAdapter().getItemCount();
                // 滑到倒数两项以内时加载更多
                totalItemCount-=2;
                // With 20 items the threshold becomes 18. Scrolling down until position 18 or 19
                // is the last visible item fires loadMore once, and isLoading then blocks repeats
                // until loadFinish.
                if (loadMoreListener != null && !isLoading) {
                    //dy>0 表示向下滑动
                    if (lastVisibleItem >= totalItemCount && dy > 0) {
                        loadMoreListener.loadMore();
                        isLoading = true;
                    }
                }
            }
        }

        private RequestManager requestManager;

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            // Without a RequestManager, every scroll state is ignored. Otherwise IDLE calls resumeRequests(),
            // and DRAGGING or SETTLING pick pauseRequests() or resumeRequests() by their flag.
            if (requestManager != null) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        requestManager.resumeRequests();
                        break;
                    case SCROLL_STATE_DRAGGING:
                        if (pauseOnDrag) {
                            requestManager.pauseRequests();
                        } else {
                            requestManager.resumeRequests();
                        }
                        break;
                    case SCROLL_STATE_SETTLING:
                        if (pauseOnSettle) {
                            requestManager.pauseRequests();
                        } else {
                            requestManager.resumeRequests();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 按滚动状态暂停或恢复图片加载
     */
    public void enableAutoLoad(RequestManager imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
        // Adds a listener rather than replacing one, so calling it twice leaves two image
        // controllers acting on the same scroll events.
        addOnScrollListener(new AutoLoadScrollListener(imageLoader, pauseOnDrag, pauseOnSettle));
    }

    /**
     * This method and the next two only forward to enableAutoLoad, so each call also adds a new
     * listener.
     */
    public void addAutoLoadListener(RequestManager imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
        enableAutoLoad(imageLoader, pauseOnDrag, pauseOnSettle);
    }

    public void setImagePauseOnScroll(RequestManager imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
        enableAutoLoad(imageLoader, pauseOnDrag, pauseOnSettle);
    }

    public void setPauseLoadingOnScroll(RequestManager imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
        enableAutoLoad(imageLoader, pauseOnDrag, pauseOnSettle);
    }




    /**
     * Shared by every scroll listener on this view; only loadFinish clears it.
     */
    private boolean isLoading=false;
    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void loadFinish(Object o) {
        // The argument is ignored; any call allows load-more to fire again.
        isLoading=false;
    }
}
