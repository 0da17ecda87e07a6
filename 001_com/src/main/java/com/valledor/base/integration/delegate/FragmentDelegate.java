/*
 * Declares callbacks named after the Fragment lifecycle stages, including attach, view creation
 * and detach, plus isAdded, which reports a state rather than receiving an event.
 */
package com.valledor.base.integration.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Fragment代理接口
 */
public interface FragmentDelegate {
    final static String FRAGMENT_DELEGATE = "FRAGMENT_DELEGATE";

    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onActivityCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDetach();

    void onDestroyView();

    void onDestroy();

    /**
     * Takes the created view along with the saved state, unlike the other creation callbacks.
     */
    void onCreateView(View view, Bundle savedInstanceState);

    boolean isAdded();
}
