package os.sdk.ad.med.ad.base;

import android.app.Activity;

import os.sdk.ad.med.ad.AdManager;

/**
 * One ad unit of one network; the unit id is also the placement it shows under.
 */
public abstract class BaseAdMgr {
    protected AdManager.Network network;
    protected String placementId;
    protected AdEventCallback callback;

    public BaseAdMgr(Activity activity, AdEventCallback callback, String unitId, int index) {
        this.callback = callback;
        this.placementId = unitId;
    }

    public abstract boolean isReady();

    public abstract void release();

    public abstract void show(int index);

    public abstract void prepareShow();
}
