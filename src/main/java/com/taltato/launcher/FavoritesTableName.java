/*
 * Chooses a favorites table name: favorites_preview_nt when preview is true, otherwise
 * favorites_tmp_nt.
 */
package com.taltato.launcher;

public final class FavoritesTableName {

    public static final FavoritesTableName INSTANCE = new FavoritesTableName();

    private FavoritesTableName() {
    }

    public static String getTableName(boolean preview) {
        return preview ? "favorites_preview_nt" : "favorites_tmp_nt";
    }
}
