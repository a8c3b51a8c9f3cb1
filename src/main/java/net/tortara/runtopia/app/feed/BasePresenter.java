/*
 * Smallest presenter contract: a single start call that begins the presenter's work.
 */
package net.tortara.runtopia.app.feed;

public interface BasePresenter {
	void start();
}
