/*
 * Factory the pager adapter calls once per page to get a fresh view holder.
 */
package net.tortara.runtopia.app.feed.banner;

public interface CusHolderCreator<VH extends CusViewHolder> {

    VH createViewHolder();
}
