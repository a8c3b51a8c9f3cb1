/*
 * Lets a page ask its host to show another page by number or to go back one step.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.callback;

public interface OnRouteListener {
  void onRouteFragment(int page);
  void onPopBack();
}
