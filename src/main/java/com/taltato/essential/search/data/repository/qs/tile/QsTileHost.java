/*
 * Marks a tile host as a Lifecycle2, with a static helper that delegates attaching it to
 * LifecycleUtil.
 */
package com.taltato.essential.search.data.repository.qs.tile;

import app.lifecycle.Lifecycle2;

public interface QsTileHost extends Lifecycle2 {
    abstract class QsTileHostHelper {
        public static void attach(QsTileHost qsTileHost) {
            Lifecycle2.LifecycleUtil.attach(qsTileHost);
        }
    }
}
