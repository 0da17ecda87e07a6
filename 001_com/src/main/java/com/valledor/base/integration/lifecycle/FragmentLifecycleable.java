/*
 * Binds Lifecycleable to RxLifecycle's FragmentEvent type for fragment events.
 */
package com.valledor.base.integration.lifecycle;

import com.trello.rxlifecycle2.android.FragmentEvent;

public interface FragmentLifecycleable extends Lifecycleable<FragmentEvent> {
}
