/*
 * Shows, updates and removes a single loading view inside the activity's android.R.id.content
 * container. It finds that view again by the loading_view id each time instead of keeping a
 * reference to it. showLoading inflates the view only when it is absent, so repeated calls reuse
 * the same view. hideLoading removes it, and isLoading reports whether it is present.
 */
package com.valledor.uiwidgets.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valledor.uiwidgets.R;

/**
 * 加载框：盖在Activity内容上的一个加载视图，可带一行提示文字
 */
public class LoadingViewUtil {

    public static void showLoading(Activity activity, boolean isCover) {
        showLoading(activity, isCover, null);
    }

    /**
     * @param isCover true时遮住整个页面并拦截触摸，false时只显示加载框
     * @param message 提示文字，为空时不显示
     */
    public static void showLoading(Activity activity, boolean isCover, String message) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View loadingView = content.findViewById(R.id.loading_view);
        // Showing again while loading only updates the cover and the message.
        if (loadingView == null) {
            // Inflated with attachToRoot false so the layout's own layout params are kept, then
            // added as the last child of content so it draws after, and over, the page content.
            loadingView = LayoutInflater.from(activity).inflate(R.layout.layout_loading, content, false);
            content.addView(loadingView);
        }
        // A clickable view consumes touches so they do not reach the content underneath; with
        // isCover false, touches pass through.
        loadingView.setClickable(isCover);
        loadingView.setBackgroundColor(isCover ? ContextCompat.getColor(activity, R.color.loading_cover_color) : Color.TRANSPARENT);
        TextView tvMessage = loadingView.findViewById(R.id.tv_loading_message);
        tvMessage.setText(message);
        // GONE rather than INVISIBLE, so the message takes no space when empty or null.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static void hideLoading(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View loadingView = content.findViewById(R.id.loading_view);
        if (loadingView != null) {
            content.removeView(loadingView);
        }
    }

    public static boolean isLoading(Activity activity) {
        return activity.findViewById(R.id.loading_view) != null;
    }
}
