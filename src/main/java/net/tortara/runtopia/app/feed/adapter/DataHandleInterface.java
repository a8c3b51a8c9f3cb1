/*
 * Defines the contract for list adapters over LitePal model rows: count items, add or remove a
 * footer, and replace, append or remove data.
 */
package net.tortara.runtopia.app.feed.adapter;

import java.util.List;

import org.litepal.crud.DataSupport;

public interface DataHandleInterface<Ci extends DataSupport> {

	int getCount4Item();

	void removeFooter(boolean isAddTips);

	void addFooter();

	void removeItemData(Ci bean);

    void refreshData(List<Ci> itemList);

	void addData(List<Ci> itemList);
}
