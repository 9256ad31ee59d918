// Stand-in for FlowLayoutManager's Alignment (com.xiaofeng.flowlayoutmanager).
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT
}
