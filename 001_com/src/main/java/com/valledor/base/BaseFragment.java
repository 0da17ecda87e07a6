/*
 * Base for fragments whose content view comes from layout() and whose setup runs in init() once
 * that view exists. The view is kept so that getContentView() can return it later. The fragment
 * also exposes its arguments, itself and its host activity, cast to the type parameter. It holds
 * the subject that receives this fragment's lifecycle events.
 */
package com.valledor.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.valledor.base.integration.lifecycle.FragmentLifecycleable;
import com.valledor.base.view.BaseFragmentView;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Fragment基类
 * <p>
 * 生命周期事件由 FragmentLifecycleForRxLifecycle 发送到 {@link #provideLifecycleSubject()}
 * </p>
 */
public abstract class BaseFragment<T extends BaseActivity> extends Fragment implements BaseFragmentView<T>, FragmentLifecycleable {
    protected View mContentView;
    /**
     * A BehaviorSubject replays the last event it received, so a subscriber added partway through
     * the lifecycle learns the current state at once.
     */
    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = layout(inflater, container, savedInstanceState);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after super, with the content view already created and passed in as view;
        // savedInstanceState is null on first creation.
        init(savedInstanceState);
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * 获取宿主Activity
     */
    @SuppressWarnings("unchecked")
    @Override
    public T getBaseActivity() {
        // Unchecked cast: the caller must know that the host is of type T. Returns null while the
        // fragment is not attached.
        return (T) getActivity();
    }

    @Override
    public void finishActivity() {
        // Only valid while the fragment is attached, because getActivity() is null otherwise.
        getActivity().finish();
    }

    @Override
    public Subject<FragmentEvent> provideLifecycleSubject() {
        return mLifecycleSubject;
    }
}
