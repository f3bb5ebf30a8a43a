package com.taltato.cardwidget;

/**
 * A card view that scrolls horizontally by itself; the card host checks it before taking a
 * horizontal drag.
 */
public interface IHorizontalScrollableView {
    boolean isHScrollable();
}
