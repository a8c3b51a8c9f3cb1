package com.elmetra.libswipeload.materialLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.constant.RefreshState;
import com.elmetra.libswipeload.materialLayout.listener.OnLoadmoreListener;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshLoadmoreListener;
import com.elmetra.libswipeload.materialLayout.listener.OnStateChangedListener;

/**
 * Pull-to-refresh and load-more layout around one content view (its first child). Pulling the
 * content down past the header's height at its top starts a refresh; pulling it up past the
 * footer's height at its bottom starts a load-more, while load-more is enabled and there is more
 * data. An error or empty view set with setErrorContent/setEmnptContent takes the content's place
 * until the next refresh starts.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private View mContent;
    private View mStatusView;
    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = false;
    private boolean mNoMoreData = false;
    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private OnStateChangedListener mStateListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicatorHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ProgressBar(context);
        mFooter = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter && child != mStatusView) {
                    mContent = child;
                    break;
                }
            }
        }
        if (mHeader.getParent() == null) {
            super.addView(mHeader, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, mIndicatorHeight));
            super.addView(mFooter, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, mIndicatorHeight));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findContent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exact = MeasureSpec.EXACTLY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == mHeader || child == mFooter) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(mIndicatorHeight, exact));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, exact), MeasureSpec.makeMeasureSpec(height, exact));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == mHeader) {
                int left = (width - child.getMeasuredWidth()) / 2;
                int top = Math.max(0, mSpinner) - mIndicatorHeight;
                child.layout(left, top, left + child.getMeasuredWidth(), top + mIndicatorHeight);
            } else if (child == mFooter) {
                int left = (width - child.getMeasuredWidth()) / 2;
                int top = height + Math.min(0, mSpinner);
                child.layout(left, top, left + child.getMeasuredWidth(), top + mIndicatorHeight);
            } else {
                child.layout(0, mSpinner, width, mSpinner + height);
            }
        }
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        mHeader.setVisibility(spinner > 0 ? VISIBLE : GONE);
        mFooter.setVisibility(spinner < 0 ? VISIBLE : GONE);
        requestLayout();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mStateListener != null) {
            mStateListener.onStateChanged(this, old, state);
        }
    }

    private boolean canPullDown() {
        View target = mStatusView != null ? mStatusView : mContent;
        return mEnableRefresh && mState == RefreshState.None
                && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View target = mStatusView != null ? mStatusView : mContent;
        return mEnableLoadmore && !mNoMoreData && mState == RefreshState.None
                && (target == null || !target.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (dy > 0 && (mDragging || canPullDown())) {
                    mDragging = true;
                    moveSpinner((int) (dy * DRAG_RATE));
                    setState(RefreshState.None);
                } else if (dy < 0 && (mDragging || canPullUp())) {
                    mDragging = true;
                    moveSpinner((int) (dy * DRAG_RATE));
                }
                return mDragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSpinner >= mIndicatorHeight && mEnableRefresh) {
                        startRefresh();
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSpinner <= -mIndicatorHeight
                            && mEnableLoadmore && !mNoMoreData) {
                        startLoadmore();
                    } else {
                        moveSpinner(0);
                    }
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void startRefresh() {
        removeStatusView();
        moveSpinner(mIndicatorHeight);
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        moveSpinner(-mIndicatorHeight);
        setState(RefreshState.Loading);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private void removeStatusView() {
        if (mStatusView != null) {
            removeView(mStatusView);
            mStatusView = null;
            if (mContent != null) mContent.setVisibility(VISIBLE);
        }
    }

    private void showStatusView(View view) {
        findContent();
        if (view == mStatusView) return;
        removeStatusView();
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mStatusView = view;
        super.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mContent != null) mContent.setVisibility(GONE);
    }

    /** Shows the view in the content's place (a failed load) until the next refresh. */
    public RefreshLayout setErrorContent(View view) {
        showStatusView(view);
        return this;
    }

    /** Shows the view in the content's place (nothing to show) until the next refresh. */
    public RefreshLayout setEmnptContent(View view) {
        showStatusView(view);
        return this;
    }

    public RefreshLayout setOnStateChangedListener(OnStateChangedListener listener) {
        mStateListener = listener;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        if (listener != null) mEnableLoadmore = true;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        if (listener != null) mEnableLoadmore = true;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing) {
                    setState(RefreshState.None);
                    moveSpinner(0);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(end, delayed);
        } else {
            end.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadmore();
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    /**
     * Starts a refresh as if the user had pulled; false while one is already running. As after a
     * pull, the listener hears of it once the spinner came down (on the next frame), so a listener
     * set right after this call still loads.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        findContent();
        setState(RefreshState.Refreshing);
        post(this::startRefresh);
        return true;
    }
}
