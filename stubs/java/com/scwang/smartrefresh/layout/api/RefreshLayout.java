/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served by Maven Central):
 * the layout handed to refresh/load-more listeners.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishLoadMore();
}
