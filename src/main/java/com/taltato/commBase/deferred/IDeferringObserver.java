/*
 * Observer that supplies its deferring controller and reacts to card visibility changes; by
 * default, card removal does nothing.
 */
package com.taltato.commBase.deferred;

public interface IDeferringObserver {
    IDeferring getDeferringController();

    default void onCardRemoved(int cardId) {
    }

    void onCardVisibilityChanged(boolean visible);

    final class DefaultImpls {
        public static void onCardRemoved(IDeferringObserver observer, int cardId) {
        }
    }
}
