/*
 * A RecyclerView that pauses or resumes Universal Image Loader requests as its scroll state
 * changes. It keeps a single scroll listener, set through setOnScrollListener. The constructor
 * installs one with no loader, which ignores state changes, and enableAutoLoad replaces it with
 * one bound to the given loader and flags.
 */
package net.tortara.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AutoLoadRecyclerOldView extends RecyclerView {

    public AutoLoadRecyclerOldView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerOldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerOldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setOnScrollListener keeps only one listener, so a later call, such as the one in
        // enableAutoLoad, replaces this one.
        setOnScrollListener(new AutoLoadScrollListener(null, true, true));
    }

    /**
     * Listener 处理滚动事件
     */
    private class AutoLoadScrollListener extends OnScrollListener {

        private final boolean pauseOnDrag;
        private final boolean pauseOnSettle;

        /**
         * The flags are final, so changing the behaviour means building a new listener through
         * enableAutoLoad.
         */
        public AutoLoadScrollListener(ImageLoader imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
            this.pauseOnDrag = pauseOnDrag;
            this.pauseOnSettle = pauseOnSettle;
            this.imageLoader = imageLoader;
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (getLayoutManager() instanceof LinearLayoutManager) {
                int lastVisibleItem =
                        ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = getAdapter().getItemCount();
            }
        }

        /**
         * Set once in the constructor; it is null for the listener created by the view's own
         * constructor.
         */
        private ImageLoader imageLoader;

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            // With a null loader the switch is skipped, so the default listener does nothing on
            // state changes.
            if (imageLoader != null) {
                switch (scrollState) {
                    // IDLE always calls resume(). DRAGGING and SETTLING call pause() when their flag is set
                    // and resume() otherwise.
                    case SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        break;
                    case SCROLL_STATE_DRAGGING:
                        if (pauseOnDrag) {
                            imageLoader.pause();
                        } else {
                            imageLoader.resume();
                        }
                        break;
                    case SCROLL_STATE_SETTLING:
                        if (pauseOnSettle) {
                            imageLoader.pause();
                        } else {
                            imageLoader.resume();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 按滚动状态暂停或恢复图片加载
     */
    public void enableAutoLoad(ImageLoader imageLoader, boolean pauseOnDrag, boolean pauseOnSettle) {
        // Each call builds a new listener with its own loader and flags. Pass false for both flags
        // to have every state call resume().
        setOnScrollListener(new AutoLoadScrollListener(imageLoader, pauseOnDrag, pauseOnSettle));
    }

    public interface onLoadMoreListener {
        void loadMore();
    }


}
