/*
 * Container presenter that keeps child presenters under integer keys and shows one at a time
 * inside its own root FrameLayout. setCurrent detaches the old child, destroys or pauses it,
 * lazily builds the new child's view with the inflater and saved state kept from createView,
 * attaches it and resumes it. Lifecycle calls go only to the current child, except onLowMemory and
 * destroy, which reach every child; createView must run before setCurrent.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public abstract class MultiPresenter extends BasePresenter {
    public ViewGroup mContainer;
    public BasePresenter mCurrent;
    public SparseArray<BasePresenter> mPresenters = new SparseArray();
    public LayoutInflater mInflater;
    public Bundle mSavedInstanceState;

    public MultiPresenter(Context context) {
        super(context);
    }

    /**
     * An existing presenter under the same key is first destroyed and, if current, taken off
     * screen; add and replace behave the same.
     */
    public void add(int key, BasePresenter presenter) {
        if (presenter != null) {
            remove(key);
            this.mPresenters.put(key, presenter);
        }
    }

    public boolean checkStatus() {
        return (isDestroyed() || this.mCurrent == null) ? false : true;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        this.mContainer = container;
        // Inflated with no parent; setCurrent casts this root to FrameLayout, so the layout's root
        // must be one.
        this.mView = inflater.inflate(R.layout.view_presenter_root, null);
        this.mSavedInstanceState = savedInstanceState;
        return this.mView;
    }

    public void destroy() {
        // super.destroy calls the overridden pause, which pauses the current child before the
        // state becomes DESTROY; then each child is destroyed, but the map keeps its entries.
        super.destroy();
        if (this.mPresenters != null) {
            int i = 0;
            while (i < this.mPresenters.size()) {
                int key = this.mPresenters.keyAt(i);
                BasePresenter presenter = this.mPresenters.get(key);
                if (presenter != null) {
                    presenter.destroy();
                }
                i++;
            }
            this.mCurrent = null;
            this.mSavedInstanceState = null;
        }
    }

    public BasePresenter get(int key) {
        if (this.mPresenters == null) {
            Logger.error("MultiPresenter", this.cTag + "get() = null" + key);
            return null;
        }
        return this.mPresenters.get(key);
    }

    public int getCurrent() {
        return getKey(this.mCurrent);
    }

    public BasePresenter getCurrentPresenter() {
        return this.mCurrent;
    }

    /**
     * Returns -1 for null or for a presenter not in the map; the lookup compares by identity.
     */
    public int getKey(BasePresenter presenter) {
        if (!(presenter == null || this.mPresenters == null)) {
            int index = this.mPresenters.indexOfValue(presenter);
            if (index >= 0) {
                return this.mPresenters.keyAt(index);
            }
        }
        return -1;
    }

    /**
     * Reaches every child, not only the current one, but only while some child is current.
     */
    public void onLowMemory() {
        int i = 0;
        if (checkStatus() && this.mPresenters != null) {
            while (i < this.mPresenters.size()) {
                int key = this.mPresenters.keyAt(i);
                BasePresenter presenter = this.mPresenters.get(key);
                if (presenter != null) {
                    presenter.onLowMemory();
                }
                i++;
            }
        }
    }

    public void onSaveInstanceState() {
        super.onSaveInstanceState();
        if (checkStatus()) {
            this.mCurrent.onSaveInstanceState();
        }
    }

    public void pause() {
        super.pause();
        if (checkStatus()) {
            this.mCurrent.pause();
        }
    }

    /**
     * Index is a position in ascending key order, not a key; for example with keys 5 and 9,
     * presenterAt(1) is the one under 9.
     */
    public BasePresenter presenterAt(int index) {
        if (this.mPresenters == null) {
            return null;
        }
        return this.mPresenters.valueAt(index);
    }

    public int presenterKeyAt(int index) {
        if (this.mPresenters == null) {
            return -1;
        }
        return this.mPresenters.keyAt(index);
    }

    /**
     * The current child's view is detached before it is destroyed and removed from the map.
     */
    public void remove(int key) {
        if (this.mPresenters.get(key) != null) {
            if (this.mPresenters.get(key) == this.mCurrent) {
                ((ViewGroup) this.mView).removeView(this.mCurrent.getView());
                this.mCurrent = null;
            }
            this.mPresenters.get(key).destroy();
            this.mPresenters.delete(key);
        }
    }

    public void replace(int key, BasePresenter presenter) {
        if (presenter != null) {
            remove(key);
            this.mPresenters.put(key, presenter);
        }
    }

    public void resume() {
        super.resume();
        // Skipped when the child is already resumed, so resume is not sent twice.
        if (checkStatus() && !this.mCurrent.isActive()) {
            this.mCurrent.resume();
        }
    }

    public void setCurrent(int key, boolean remove) {
        if (!isDestroyed()) {
            BasePresenter presenter = this.mPresenters.get(key);
            // A missing key throws; choosing the child already current does nothing.
            if (presenter == null) {
                throw new IllegalArgumentException(this.cTag + "the presenter is not exist");
            } else if (presenter != this.mCurrent) {
                FrameLayout viewGroup = (FrameLayout) this.mView;
                if (this.mCurrent != null) {
                    viewGroup.removeView(this.mCurrent.getView());
                    // With remove set the old child is destroyed but stays in the map, so picking
                    // it again later rebuilds its view; otherwise it is only paused and keeps its
                    // view.
                    if (remove) {
                        remove(this.mCurrent);
                    } else {
                        this.mCurrent.pause();
                    }
                }
                this.mCurrent = presenter;
                // A child without a view or previously destroyed gets the container's context,
                // state CREATED and a fresh view; it inherits the container's handler only if it
                // has none.
                if (this.mCurrent.getView() == null || this.mCurrent.isDestroyed()) {
                    this.mCurrent.mContext = this.mContext;
                    this.mCurrent.setState(STATE_CREATED);
                    this.mCurrent.createView(this.mInflater, viewGroup, this.mSavedInstanceState);
                    if (this.mCurrent.getHandler() == null) {
                        this.mCurrent.setHandler(getHandler());
                    }
                }
                if (this.mCurrent.getView().getLayoutParams() != null) {
                    viewGroup.addView(this.mCurrent.getView(), this.mCurrent.getView().getLayoutParams());
                } else {
                    // -1, -1 is MATCH_PARENT for width and height, used when the child view has no
                    // layout params.
                    viewGroup.addView(this.mCurrent.getView(), -1, -1);
                }
                this.mCurrent.resume();
            }
        }
    }

    public void start() {
        super.start();
        if (checkStatus()) {
            this.mCurrent.start();
        }
    }

    public void stop() {
        super.stop();
        if (checkStatus()) {
            this.mCurrent.stop();
        }
    }

    /**
     * Destroys the presenter only if it is a value in the map; its entry is not deleted.
     */
    public void remove(BasePresenter presenter) {
        if (this.mPresenters.indexOfValue(presenter) >= 0) {
            presenter.destroy();
        }
    }

    /**
     * Always destroys the previous child; errors such as a missing key are printed, not thrown.
     */
    public void setCurrent(int key) {
        try {
            setCurrent(key, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrent(BasePresenter presenter) {
        // An unknown presenter maps to -1, which fails the key lookup unless -1 is itself a key.
        setCurrent(getKey(presenter));
    }
}
