/*
 * Callbacks matching the Activity lifecycle stages, for forwarding an activity's events.
 */
package com.zenvono.pay.inter;

import android.os.Bundle;

public interface ActivityLifecycle {
    void onStart();
    void onCreate(Bundle savedInstanceState);
    void onResume();
    void onSaveInstanceState(Bundle outState);
    void onPause();
    void onStop();
    void onDestroy();
}
