/*
 * Base for app fragments that adds a progress dialog, screen and event tracking through the
 * analytics service held by FlavorsProxy, a slide transition after startActivity, and log lines at
 * lifecycle steps. Visibility is recomputed by checkVisible from attach and detach, start and
 * stop, setUserVisibleHint, onHiddenChanged, view window attach and detach, and calls from a
 * parent. A child joins its parent's list in onAttach and leaves it in onDetach, so it gets
 * cascaded changes only while attached.
 */
package net.tortara.runtopia.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.bugly.crashreport.BuglyLog;

import net.tortara.R;
import net.tortara.runtopia.app.sportsData.SportDataFragment;
import net.tortara.runtopia.app.sportsData.SportDataFragmentNew;
import net.tortara.runtopia.app.sportsData.fragment.DataItemFragment;
import net.tortara.runtopia.app.sportsData.fragment.TotalDataFragment;
import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.analytics.TriggerCollection;
import net.tortara.runtopia.lib.common.callback.OnFragmentVisibilityChangedListener;
import net.tortara.runtopia.lib.common.dialog.IDialogOwner;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;

/**
 * Tracks effective visibility, which is true only when the parent, the fragment's own isVisible
 * and the user hint all hold. The parent is a parent BaseFragment, or else the host activity's
 * started state. Changes go to mListener and to every child BaseFragment registered in
 * onAttach, so visibility cascades down the chain.
 */
public abstract class BaseFragment extends ObserverBaseFragment implements IDialogOwner, View.OnAttachStateChangeListener,OnFragmentVisibilityChangedListener{

    /**
     * Holds at most one progress dialog, which showProgressDialog replaces.
     */
    public SweetAlertDialog pDialog;
    public OnFragmentVisibilityChangedListener mListener;
    /**
     * Filled by children in their onAttach and emptied by them in onDetach.
     */
    private final List<BaseFragment> mChildFragments = new ArrayList<>();
    public BaseFragment mParentFragment;
    /**
     * Set in onStart and onStop, and used as the parent term only when there is no BaseFragment
     * parent.
     */
    public boolean mParentActivityVisible = false;
    /**
     * The last effective visibility computed; the listener and children are told only when it
     * flips.
     */
    public boolean mVisible = false;
    public View contentView;

    @Override
    public void dismissProgressDialog() {
        // Any exception from dismiss is printed and swallowed, so callers carry on.
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof BaseFragment) {
            mParentFragment = (BaseFragment) parentFragment;
            // Each BaseFragment child registers itself, so every attached child is notified.
            mParentFragment.mChildFragments.add(this);
        }
        // The argument only gates the work: checkVisible skips when it already equals mVisible,
        // and otherwise computes the real value from state.
        checkVisible(true);
        BuglyLog.i(getClass().getSimpleName()," onStart");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        checkVisible(false);
        // Leaving the parent's list stops further cascades from reaching this detached fragment.
        if (mParentFragment != null) mParentFragment.mChildFragments.remove(this);
        mParentFragment = null;
        BuglyLog.i(getClass().getSimpleName()," onStart");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment starts with its activity, so the activity counts as visible from here until
        // onStop.
        onActivityVisibilityChanged(true);
        BuglyLog.i(getClass().getSimpleName()," onStart");
    }



    @Override
    public void onStop() {
        super.onStop();
        onActivityVisibilityChanged(false);
        BuglyLog.i(getClass().getSimpleName()," onStop");
    }



    private void onActivityVisibilityChanged(boolean visibility){
        // Stored before checkVisible runs, so the parent term for a top-level fragment reads the
        // new state.
        mParentActivityVisible = visibility;
        checkVisible(visibility);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater,container,savedInstanceState);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BuglyLog.i(getClass().getSimpleName()," onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuglyLog.i(getClass().getSimpleName()," onDestroy");
    }

    private void checkVisible(boolean visibility){

        // A nested fragment follows its parent's computed visibility; a top-level one follows the
        // activity's started state.
        boolean parent = mParentFragment == null ? mParentActivityVisible : mParentFragment.isFragmentVisible();
        Logger.info("visible","check parent fragment " + mParentFragment + "  expected:" + visibility + "  mVisible:" + mVisible);
        // Example: with mVisible false, checkVisible(false) returns at once even if the state
        // would now give true; only a call with true recomputes.
        if(visibility == mVisible) return;
        // Fragment.isVisible requires the fragment to be added, not hidden, and its view attached
        // and shown.
        boolean lastVisible = super.isVisible();
        // visible only when the parent, the fragment itself and the user hint all are
        boolean currentVisible = parent && lastVisible && getUserVisibleHint();
        // These branches only log more detail for four fragment types and do not change the
        // result.
        if(this instanceof TotalDataFragment){
            Logger.info("visible","  "+String.format("TotalDataFragment==> checkVisibility = %s  ( parent = %s, super = %s, hint = %s )+ ", currentVisible, parent, lastVisible, getUserVisibleHint()));
        }else if(this instanceof SportDataFragment){
            Logger.info("visible","  "+String.format("SportDataFragment==> checkVisibility = %s  ( parent = %s, super = %s, hint = %s )", currentVisible, parent, lastVisible, getUserVisibleHint()));
        } else if(this instanceof DataItemFragment){
            Logger.info("visible","  "+String.format("DataItemFragment==> checkVisibility = %s  ( parent = %s, super = %s, hint = %s )" + this, currentVisible, parent, lastVisible, getUserVisibleHint()));
        } else if(this instanceof SportDataFragmentNew){
            Logger.info("visible","  "+String.format("SportDataFragmentNew==> checkVisibility = %s  ( parent = %s, super = %s, hint = %s )", currentVisible, parent, lastVisible, getUserVisibleHint()));
        }
        // Nothing is dispatched when the computed value matches the stored one, so repeated calls
        // are cheap.
        if(currentVisible != mVisible){
            // Stored before dispatch, so children that read isFragmentVisible in their own check
            // see the new value.
            mVisible = currentVisible;
            onVisibilityChanged(mVisible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible(isVisibleToUser);
    }

    public void setOnVisibilityChangedListener(OnFragmentVisibilityChangedListener listener){
        mListener = listener;
    }

    public void onVisibilityChanged(boolean visibility){
        if(mListener != null){
            mListener.onFragmentVisibilityChanged(visibility);
        }
        // Iterates over a copy, so children that attach or detach during dispatch cannot change
        // the list being looped.
        for(BaseFragment child : new ArrayList<>(mChildFragments)){
            // The child runs its own checkVisible, which reads this fragment's updated mVisible as
            // its parent term.
            child.onFragmentVisibilityChanged(visibility);
        }
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visibility){
        checkVisible(visibility);
    }

    public void onActivityAttachToWindow(){

    }

    public boolean isFragmentVisible(){
        return mVisible;
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        // Returns early once detached or without a context, because no dialog can be built then.
        if(isDetached())return;
        // No dialog is built without a context. Each call dismisses any previous dialog before
        // creating a new one.
        if(getContext() == null) return;
        // Dismisses any previous dialog first, so only one is showing.
        dismissProgressDialog();
        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff5e00"));
        pDialog.setTitleText(getString(R.string.feed_comments_loading));
        pDialog.setCancelable(cancelable);
        pDialog.setCanceledOnTouchOutside(cancelable);
        pDialog.show();
    }

    public void trackAction(String... args){
        // Events are dropped silently when no analytics service has been set.
        IAnalyticsService service = getAnalyticsService();
        if(service != null){
            service.sendEvent(args);
        }
    }

    public String getScreenName(){
        return getClass().getSimpleName();
    }


    public void trackScreen(){
        trackScreen(getScreenName());
    }

    public void trackScreen(String screenName){
        // A null or empty name sends nothing.
        if(TextUtils.isEmpty(screenName)) return;
        IAnalyticsService service = getAnalyticsService();
        if(service != null){
            TriggerCollection.Screen screen = new TriggerCollection.Screen(screenName);
            service.send(screen);
        }
    }


    public IAnalyticsService getAnalyticsService(){
        if(FlavorsProxy.getInstance() == null) return null;
        return FlavorsProxy.getInstance().getAnalyticsService();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets window attach and detach of the view feed checkVisible; the listener is removed
        // again on detach.
        view.addOnAttachStateChangeListener(this);
        // Every new view reports a screen view, so a recreated view is counted again.
        trackScreen();
        BuglyLog.i(getClass().getSimpleName()," onViewCreated");
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        checkVisible(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        checkVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            // Becoming shown again counts as a new screen view.
            trackScreen(getScreenName());
        }

        Logger.error("visible","  this  " + this + "  " + hidden);
        // Hidden means not visible, and shown means a recheck toward visible.
        checkVisible(!hidden);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from a fragment slides in from the right.
        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName()," onResume");
    }
}
