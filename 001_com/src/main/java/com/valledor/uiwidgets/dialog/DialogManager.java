package com.valledor.uiwidgets.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗管理：同一时间只显示一个dialog。
 * A dialog of higher priority crowds out the one showing (dismiss(true)), which waits to show
 * again; others wait in priority order until the one showing is dismissed.
 */
public class DialogManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DialogManager instance;

    private final List<DialogParam> waiting = new ArrayList<>();
    private DialogParam current;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public synchronized void show(DialogParam param) {
        // Dialogs that cannot show are ignored, not queued.
        if (!param.getDialog().isCanShow()) {
            return;
        }
        if (current == null) {
            display(param);
        } else if (param.getPriority() > current.getPriority()) {
            DialogParam crowdedOut = current;
            // current is switched first, so the crowded-out dialog's dismiss is not taken as the
            // end of the one showing.
            display(param);
            enqueue(crowdedOut);
            crowdedOut.getDialog().dismiss(true);
        } else {
            // An equal priority does not crowd out; it waits behind earlier ones of the same
            // priority.
            enqueue(param);
        }
    }

    private void display(final DialogParam param) {
        current = param;
        param.getDialog().setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(boolean isCrowdOut) {
                // The listener holds its own param, so a dismiss from a crowded-out dialog no
                // longer matches current and is ignored.
                onDialogDismiss(param);
            }
        });
        param.getDialog().show();
    }

    private synchronized void onDialogDismiss(DialogParam param) {
        if (current != param) {
            return;
        }
        current = null;
        // Queued dialogs that can no longer show are dropped from the queue, not kept.
        while (!waiting.isEmpty()) {
            DialogParam next = waiting.remove(0);
            if (next.getDialog().isCanShow()) {
                display(next);
                return;
            }
        }
    }

    /**
     * Keeps the queue in descending priority; equal priorities keep their arrival order.
     */
    private void enqueue(DialogParam param) {
        int index = 0;
        // e.g. with queued priorities [5, 3, 3], a new 3 goes last and a new 4 goes at index 1.
        while (index < waiting.size() && waiting.get(index).getPriority() >= param.getPriority()) {
            index++;
        }
        waiting.add(index, param);
    }
}
