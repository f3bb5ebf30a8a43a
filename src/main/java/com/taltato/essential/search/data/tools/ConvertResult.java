package com.taltato.essential.search.data.tools;

import android.os.Parcelable;

/**
 * Parcelable, so results can be carried in a Bundle or Intent.
 */
public interface ConvertResult extends Parcelable {
    String getValue();

    String getSymbol();
}
