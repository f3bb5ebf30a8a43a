package com.taltato.essential.search.sdk.data;

import androidx.annotation.Keep;

@Keep
public interface WeatherData {
    String getType();

    void setType(String type);

    void updateMemberType();
}
