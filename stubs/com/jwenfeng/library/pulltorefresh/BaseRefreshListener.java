/* Replacement for the pull-to-refresh library (not served): what a pull asks for. */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
