/* Part of the SmartRefreshLayout stand-in (see SmartRefreshLayout), which no registry serves under these v1 names. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
