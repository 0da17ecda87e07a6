/*
 * Binds Lifecycleable to RxLifecycle's ActivityEvent type for activity events.
 */
package com.valledor.base.integration.lifecycle;

import com.trello.rxlifecycle2.android.ActivityEvent;

public interface ActivityLifecycleable extends Lifecycleable<ActivityEvent> {
}
