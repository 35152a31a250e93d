/* Part of the SmartRefreshLayout stand-in (see SmartRefreshLayout), which no registry serves under these v1 names. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
