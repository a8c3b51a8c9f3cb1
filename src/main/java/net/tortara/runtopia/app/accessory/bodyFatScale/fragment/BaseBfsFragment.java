/*
 * Base for body-fat-scale screens: each fragment registers itself with the shared BfsManager on
 * attach and unregisters on detach, so it receives scale events through the IBfsStateCallback
 * methods, which do nothing here and are overridden as needed. Subclasses name a layout through
 * layoutView and wire their views in initView, which runs from onViewCreated after the view gets
 * its default background.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.tortara.runtopia.app.accessory.bodyFatScale.callback.IBfsStateCallback;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;
import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.fragment.BaseFragment;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseBfsFragment extends BaseFragment implements IBfsStateCallback {

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach limits callbacks to the time the
        // fragment is attached.
        bfsManager = BfsManager.getInstance();
        bfsManager.register(this);
    }

    public BfsManager bfsManager;

    @LayoutRes
    public abstract int layoutView();

    @Override
    public void onSearchSucceed() {

    }

    @Override
    public void onConnSucceed() {

    }

    @Override
    public void onGetWeightData(BfsInfo info) {

    }

    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onConnFailed() {

    }

    @Override
    public void onBinding() {

    }

    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A value of zero or below falls back to the base class view, letting a subclass skip
        // inflation.
        if (layoutView() <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return inflater.inflate(layoutView(), container, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bfsManager.unRegister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets a white background only when the layout set none, so a background from the layout
        // is kept.
        if (getView() != null && getView().getBackground() == null) {
            getView().setBackgroundColor(Color.WHITE);
        }
        initView(getView());
    }
}
