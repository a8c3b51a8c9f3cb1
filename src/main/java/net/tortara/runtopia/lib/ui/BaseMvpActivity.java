/*
 * Base activity that gets its presenter from the subclass's getPresenter during onCreate and calls
 * its deAttach after the superclass onDestroy.
 */
package net.tortara.runtopia.lib.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import net.tortara.runtopia.lib.presenter.base.BasePresenter4MVP;

public abstract class BaseMvpActivity<P extends BasePresenter4MVP> extends BaseCompatActivity {

    public P mP;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建对应的presenter
        mP = getPresenter();
        if (mP==null){
        }
    }

    public abstract P getPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mP.deAttach();
    }

}
