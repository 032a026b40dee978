/* Stand-in for React Native's NativeViewHierarchyManager: the views by tag and their managers. */
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {

    private final SparseArray<View> mTagsToViews = new SparseArray<>();
    private final SparseArray<ViewManager> mTagsToViewManagers = new SparseArray<>();

    void addView(int tag, View view, ViewManager viewManager) {
        view.setId(tag);
        mTagsToViews.put(tag, view);
        mTagsToViewManagers.put(tag, viewManager);
    }

    public View resolveView(int tag) {
        View view = mTagsToViews.get(tag);
        if (view == null) {
            // Throws IllegalStateException here; React Native throws IllegalViewOperationException
            // for an unknown tag.
            throw new IllegalStateException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    public ViewManager resolveViewManager(int tag) {
        ViewManager viewManager = mTagsToViewManagers.get(tag);
        if (viewManager == null) {
            throw new IllegalStateException("ViewManager for tag " + tag + " could not be found");
        }
        return viewManager;
    }
}
