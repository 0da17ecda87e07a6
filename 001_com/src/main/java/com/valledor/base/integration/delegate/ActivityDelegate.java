/*
 * Declares callbacks named after the Activity lifecycle stages, from onCreate through onDestroy,
 * for an object that receives those stages in turn.
 */
package com.valledor.base.integration.delegate;

import android.os.Bundle;

/**
 * Activity代理接口
 */
public interface ActivityDelegate {
    String ACTIVITY_DELEGATE = "ACTIVITY_DELEGATE";
    /**
     * These three hold the simple class names of Android layout types.
     */
    String LAYOUT_LINEAR_LAYOUT = "LinearLayout";
    String LAYOUT_FRAME_LAYOUT = "FrameLayout";
    String LAYOUT_RELATIVE_LAYOUT = "RelativeLayout";

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
