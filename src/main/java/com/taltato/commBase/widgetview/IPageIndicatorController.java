package com.taltato.commBase.widgetview;

/**
 * A page indicator inside a card that its host can ask to show itself.
 */
public interface IPageIndicatorController {
    void showIndicatorAnimator();
}
