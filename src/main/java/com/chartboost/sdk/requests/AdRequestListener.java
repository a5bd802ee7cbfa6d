/*
 * Turns impression lifecycle callbacks for one AdRequest into work for its HttpRequestManager. The
 * ready, cancel and error callbacks each queue a RequestTask with the request's location on the
 * manager's executor, using codes 5, 7 and 6. The load callback first checks the manager's cache:
 * it either passes the impression to the ad controller or queues code 7, just as a cancel does.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.AdController;
import com.chartboost.sdk.EventTracker;
import com.chartboost.sdk.model.CBError;
import com.chartboost.sdk.model.Impression;
import com.chartboost.sdk.model.ImpressionCallback;

class AdRequestListener implements ImpressionCallback {
    private final HttpRequestManager manager;
    private final AdRequest request;

    AdRequestListener(HttpRequestManager manager, AdRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onImpressionReady(Impression impression) {
        impression.ready = true;
        HttpRequestManager.RequestTask task = manager.new RequestTask(5, request.location, request, null);
        manager.executor.execute(task);
    }

    @Override
    public void onImpressionCancelled(Impression impression) {
        HttpRequestManager.RequestTask task = manager.new RequestTask(7, request.location, request, null);
        manager.executor.execute(task);
    }

    @Override
    public void onImpressionLoaded(Impression impression) {
        impression.state = 1;
        if (manager.cache.contains(request.location)) {
            manager.adController.onImpressionLoaded(impression);
            // Shows the ad right away only when the cache mode is 0, the impression mode is not 1
            // and the ad unit type is not 1; for example, 0, 0 and 0 calls onImpressionReady at
            // once.
            boolean showAfterLoad = manager.cache.mode == 0 && impression.mode != 1 && impression.adUnit.type != 1;
            if (showAfterLoad) {
                onImpressionReady(impression);
            }
        } else {
            HttpRequestManager.RequestTask task = manager.new RequestTask(7, request.location, request, null);
            manager.executor.execute(task);
        }
    }

    @Override
    public void onImpressionError(Impression impression, CBError.ErrorDetail error) {
        AdController.Event event = manager.adController.new Event(11);
        event.impression = impression;
        // Event 11 is tracked before task 6, which carries the error detail, is queued.
        EventTracker.track(event);
        HttpRequestManager.RequestTask task = manager.new RequestTask(6, request.location, request, error);
        manager.executor.execute(task);
    }
}
