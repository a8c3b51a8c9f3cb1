/*
 * Builds the block-list endpoint for one user by putting the user id into the BLOCK_LIST URL
 * template.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class BlockListTask extends BaseHttpTask {

	public long userId;

	public BlockListTask(long userId) {
		this.userId = userId;
	}

	@Override
	public String getUrl() {
		// Appending a long gives its decimal text, so a userId of 123 fills the template's
		// placeholder with "123".
		StringBuffer param =
			new StringBuffer().append(userId);

		return String.format(ServerUrl.BLOCK_LIST, param.toString());
	}
}
