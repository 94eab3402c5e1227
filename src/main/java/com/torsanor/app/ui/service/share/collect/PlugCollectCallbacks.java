/*
 * Declares the presenter contract for handing off a collected station. An implementation extends
 * BasePresenter with the shared MainHandler and must supply upload for a StationInfo and cancel.
 */
package com.torsanor.app.ui.service.share.collect;

import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

public interface PlugCollectCallbacks {
    abstract class StationCallback extends BasePresenter<Object> {

        public StationCallback(MainHandler handler) {
            super(handler);
        }

        abstract public void upload(StationInfo stationInfo);
        abstract public void cancel();
    }
}
