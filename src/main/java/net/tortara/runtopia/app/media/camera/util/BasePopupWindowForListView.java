package net.tortara.runtopia.app.media.camera.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup showing a list of items in a given content view. Subclasses find their views in
 * initViews and hook their listeners in initEvents; a touch outside the popup closes it.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    /**
     * The popup's content view.
     */
    public View mContentView;
    public Context context;
    /**
     * The items the list shows.
     */
    public List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable,
                                      List<T> mDatas, Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        initEvents();
        init();
    }

    public abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
