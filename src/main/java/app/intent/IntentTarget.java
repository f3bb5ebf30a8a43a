/*
 * Builds an Intent from a string and Bundle, and picks a display name.
 */
package app.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public interface IntentTarget {

    Intent createIntent(String str, Bundle bundle);

    String getName();

    default String getLabelOverride() {
        return "";
    }

    default String getDisplayName() {
        String labelOverride = getLabelOverride();
        String name = getName();
        // isEmpty treats null and "" alike, so either falls back to getName().
        return (TextUtils.isEmpty(labelOverride)) ? name : labelOverride;
    }
}
