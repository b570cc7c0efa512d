// Stand-in for the SlideAndDragListView library: a row menu setting; it only holds its flag.
package com.yydcdut.sdlv;

public class Menu {

    private final boolean wannaOver;

    public Menu(boolean wannaOver) {
        this.wannaOver = wannaOver;
    }
}
