// Stand-in for AOSP Launcher3 com.android.launcher3.util.PluralMessageFormat: formats an ICU plural message string ("{count, plural, =1{# widget} other{# widgets}}") for a count.
package com.android.launcher3.util;

import android.content.Context;
import android.icu.text.MessageFormat;

import java.util.HashMap;
import java.util.Locale;

public class PluralMessageFormat {

    public static String getIcuPluralString(Context context, int stringId, int count) {
        MessageFormat format = new MessageFormat(context.getResources().getString(stringId),
                Locale.getDefault());
        HashMap<String, Object> args = new HashMap<>();
        args.put("count", count);
        return format.format(args);
    }
}
