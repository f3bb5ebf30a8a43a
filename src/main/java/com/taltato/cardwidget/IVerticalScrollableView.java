package com.taltato.cardwidget;

/**
 * A card view that scrolls vertically by itself; the card host checks it before taking a
 * vertical drag.
 */
public interface IVerticalScrollableView {
    boolean isVScrollable();
}
