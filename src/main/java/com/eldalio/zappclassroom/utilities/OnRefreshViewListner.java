/*
 * Declares one callback, refreshView, which takes no arguments and returns nothing.
 */
package com.eldalio.zappclassroom.utilities;

public interface OnRefreshViewListner {
    void refreshView();
}
