/*
 * Generic view contract through which its presenter of type T is handed to the view.
 */
package net.tortara.runtopia.app.feed;

public interface BaseView<T> {
	void setPresenter(T presenter);
}
