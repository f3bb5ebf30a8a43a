/*
 * Extends the begin and end deferring contract with a query for whether deferring is active, and
 * with a way to queue or remove runnables that run when deferring ends.
 */
package com.taltato.commBase.deferred;

public interface IDeferring extends IDeferringObservable {

    public static final long MAX_DEFERRED_REFRESH_TIME = 1000L;

    public static final Companion Companion = IDeferring.Companion.INSTANCE;

    public static final class Companion {

        /**
         * Mirrors the interface constant, so both access paths give 1000.
         */
        public static final long MAX_DEFERRED_REFRESH_TIME = 1000L;

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    boolean isDeferring();

    boolean removeDeferringCallback(Runnable runnable);

    void runOnDeferringEnd(Runnable runnable);
}
