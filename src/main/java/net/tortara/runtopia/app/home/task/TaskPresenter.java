/*
 * Supplies the daily-task page: createView inflates its layout, getTitle reads the tab title from
 * string resources, and pause and resume do nothing.
 */
package net.tortara.runtopia.app.home.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.R;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;

public class TaskPresenter extends BasePresenter {
    public TaskPresenter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // the caller attaches the returned view.
        mView = inflater.inflate(R.layout.view_daily_task, null);
        return mView;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
    @Override
    public String getTitle(){
        return mContext.getResources().getString(R.string.train_plan_recommend_suggest);
    }
}
