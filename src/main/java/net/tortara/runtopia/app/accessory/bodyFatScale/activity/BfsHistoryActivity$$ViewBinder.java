/*
 * Binds the toolbar, the history RecyclerView and the SmartRefreshLayout of BfsHistoryActivity
 * from source. unbind sets the three fields back to null.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;

import net.tortara.R;

public class BfsHistoryActivity$$ViewBinder<T extends BfsHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name if the id is not in the bound layout.
        view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
        target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
        view = finder.findRequiredView(source, R.id.rv_bfs_history_list, "field 'rvReportList'");
        target.rvReportList = finder.castView(view, R.id.rv_bfs_history_list, "field 'rvReportList'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    }

    @Override
    public void unbind(T target) {
        target.mCommonToolbar = null;
        target.rvReportList = null;
        target.refresh = null;
    }
}
