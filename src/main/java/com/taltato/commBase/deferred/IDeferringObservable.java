/*
 * Contract to begin deferring with a timeout and to end it.
 */
package com.taltato.commBase.deferred;

public interface IDeferringObservable {
    void beginDeferring(long timeout);

    void endDeferring();
}
