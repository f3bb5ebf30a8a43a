/*
 * Resolves an AppInfo for a target string, using a Context and a Locale.
 */
package appinfo;

import android.content.Context;

import com.android.launcher3.model.data.AppInfo;

import java.util.Locale;

public interface AppInfoResolver {
    AppInfo resolveAppInfo(Context context, Locale locale, String target);
}
