package net.tortara.runtopia.app.feed.inter;

import net.tortara.runtopia.app.feed.model.GpsLiveChallengeBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailBean;
import net.tortara.runtopia.lib.presenter.base.BaseViewInf;

/**
 * View contract for a live sport detail screen, with one callback each for the details, a
 * challenge result and an error, using the bean types that RunLiveDetailService returns.
 */
public interface SportLiveDetailViewInf extends BaseViewInf {

    void showUI(GpsLiveDetailBean bean);

    void respondChalleng(GpsLiveChallengeBean challengeBean);

    void respondError(Throwable e);

}
