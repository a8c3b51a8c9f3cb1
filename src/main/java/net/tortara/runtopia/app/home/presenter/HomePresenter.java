/*
 * Pager presenter for the home screen. It sets its own handler and registers two child pages, a
 * task page at index 0 and a run page at index 1, and it opens on the run page. The title comes
 * from a string resource.
 */
package net.tortara.runtopia.app.home.presenter;

import android.content.Context;
import android.os.Message;

import net.tortara.R;
import net.tortara.runtopia.app.home.run.RunPresenter;
import net.tortara.runtopia.app.home.task.TaskPresenter;
import net.tortara.runtopia.lib.common.presenter.EventProcessor;
import net.tortara.runtopia.lib.common.presenter.PagerPresenter;

public class HomePresenter extends PagerPresenter implements EventProcessor {

    public static final int TAB_TASK = 0;
    public static final int TAB_RUN = 1;
    public static final int TAB_THIRD = 2;

    public HomePresenter(Context context) {
        super(context);
        // Tabs are created in the constructor, so the pager is fully populated as soon as the
        // object exists.
        initTabs();
    }

    private void initTabs() {
        // The handler is installed before the child presenters are added.
        setHandler(new EventHandler(this));
        add(TAB_TASK, new TaskPresenter(mContext));
        add(TAB_RUN, new RunPresenter(mContext));
        // The run page, not index 0, is shown first.
        setDefualtIndex(TAB_RUN);
    }


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public String getTitle() {
        // Read from resources on every call, so it follows the current locale.
        return mContext.getResources().getString(R.string.runtopia);
    }
}
