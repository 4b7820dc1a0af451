// Replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project:
// what the layout is busy with.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
