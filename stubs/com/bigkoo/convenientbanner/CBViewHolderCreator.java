/*
 * Stand-in written for this project: replaces CBViewHolderCreator of ConvenientBanner (served only
 * by jcenter, which is gone): makes one page holder (a CBPageAdapter.Holder) per page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
