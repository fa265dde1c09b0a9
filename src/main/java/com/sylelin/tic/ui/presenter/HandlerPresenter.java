/*
 * Starts a location request on the LocationHelper singleton with the caller's Handler. release
 * does nothing.
 */
package com.sylelin.tic.ui.presenter;

import android.os.Handler;

import com.sylelin.tic.utils.LocationHelper;

public class HandlerPresenter {

    public void registerHandler(Handler handler) {
        LocationHelper.getInstance().startLocation(handler);
    }

    public void release() {

    }
}
