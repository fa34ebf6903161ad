package com.seltatro.wanzhou.view;

import android.view.View;

/**
 * Implemented by views that can show an empty view.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Meant to call the underlying superclass's setEmptyView() method.
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Sets the empty view to show.
     */
    public void setEmptyView(View emptyView);

}
