package net.tortara.runtopia.app.feed.inter;

import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.lib.presenter.base.BaseViewInf;

/**
 * View callback for a live data upload: success delivers the server's UploadLiveRetBean, while
 * onError carries no details.
 */
public interface SportLiveUploadListener extends BaseViewInf {

    void uploadLiveDataSuccess(UploadLiveRetBean data);
    void onError();

}
