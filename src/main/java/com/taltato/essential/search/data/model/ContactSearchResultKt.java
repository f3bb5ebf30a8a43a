/*
 * Holds only a TAG string constant, "ContactSearchResult".
 */
package com.taltato.essential.search.data.model;

public final class ContactSearchResultKt {
    public static final String TAG = "ContactSearchResult";
}
