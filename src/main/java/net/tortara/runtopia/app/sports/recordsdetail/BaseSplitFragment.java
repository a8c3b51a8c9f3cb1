/*
 * Abstract fragment base that makes subclasses supply setData and an initView receiving the
 * fragment's view and inflater.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.view.LayoutInflater;
import android.view.View;

import net.tortara.runtopia.lib.fragment.BaseFragment;

public abstract class BaseSplitFragment extends BaseFragment {

    public abstract void setData();

    public abstract void initView(View fragmentView, LayoutInflater inflater);
}
