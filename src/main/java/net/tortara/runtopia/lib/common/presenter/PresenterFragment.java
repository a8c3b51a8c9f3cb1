/*
 * Hands a fragment's view and lifecycle over to one presenter of type T. Subclasses assign
 * mBasePresenter in initBasePresenter, which onCreateView calls before asking the presenter for
 * its view. Each lifecycle callback then forwards to the presenter after the superclass call, and
 * does nothing when no presenter is set.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.fragment.BaseFragment;

public abstract class PresenterFragment<T extends IPresenter> extends BaseFragment {
    public T mBasePresenter;

    public T getBasePresenter() {
        return mBasePresenter;
    }

    public void setBasePresenter(T presenter) {
        mBasePresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBasePresenter != null)
            mBasePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints only reach presenters that are BasePresenter instances; other
        // IPresenter types receive nothing.
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter)
            ((BasePresenter) mBasePresenter).visible(isVisibleToUser);
    }

    public abstract void initBasePresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on every onCreateView. If it leaves mBasePresenter null, the fragment returns
        // no view.
        initBasePresenter();

        if (mBasePresenter != null)
            return  mBasePresenter.createView(inflater, container, savedInstanceState);
        else
            return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once destroyed, the presenter is dropped, so later callbacks skip it.
        if (mBasePresenter == null) return;
        mBasePresenter.destroy();
        mBasePresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is destroyed here but kept, so a later onDestroy calls destroy on it again
        // before clearing the field.
        if (mBasePresenter != null)
            mBasePresenter.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mBasePresenter == null) return;
        // Hidden maps to pause and shown maps to resume, the same calls used by onPause and
        // onResume.
        if (hidden) {
            mBasePresenter.pause();
        } else {
            mBasePresenter.resume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mBasePresenter != null)
            mBasePresenter.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mBasePresenter != null)
            mBasePresenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(getClass().getSimpleName(),"trainplanPresenter == "+mBasePresenter);
        if (mBasePresenter != null )
            mBasePresenter.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mBasePresenter != null)
            mBasePresenter.onSaveInstanceState();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mBasePresenter != null)
            mBasePresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mBasePresenter == null) return;
        mBasePresenter.stop();
    }
}
