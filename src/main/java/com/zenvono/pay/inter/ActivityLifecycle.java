package com.zenvono.pay.inter;

import android.os.Bundle;

public interface ActivityLifecycle {
    void onStart();
    void onStart(Bundle savedInstanceState);
    void onStop();
    void onStop(Bundle savedInstanceState);
    void onPause();
    void onResume();
    void onDestroy();
}
