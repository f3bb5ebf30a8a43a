package com.taltato.essential.search.sdk.data;

import androidx.annotation.Keep;

@Keep
public interface EssentialDataModelsV2 {
    String getType();
}
