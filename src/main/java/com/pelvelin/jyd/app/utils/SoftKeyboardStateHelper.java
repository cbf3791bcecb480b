/*
 * Registers itself as a global layout listener on the given view when constructed and, on each
 * layout pass, compares that view's height with its root view's height. Listeners hear only about
 * changes: opened once when the gap first exceeds a quarter of the root height, and closed once
 * when it drops back.
 */
package com.pelvelin.jyd.app.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘弹起与收起：窗口调整大小后，被观察的布局比根布局矮出四分之一以上即视为键盘弹起
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    /**
     * Holds the last reported state, so repeated layouts with the same gap fire nothing.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int rootHeight = activityRootView.getRootView().getHeight();
        int heightDiff = rootHeight - activityRootView.getHeight();
        // E.g. with a root of 1920 px the threshold is 480; an observed view of 1000 px gives a
        // gap of 920, so opened fires with 920.
        if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= rootHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
