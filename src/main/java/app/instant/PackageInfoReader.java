/*
 * Thin wrapper over the PackageManager of a stored Context that looks up application info,
 * application labels and package info by package name. Lookups for unknown packages are not
 * caught, so PackageManager.NameNotFoundException reaches the caller.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoReader {

    protected final Context context;

    public PackageInfoReader(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo2(String str, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(str, i);
    }

    public CharSequence getApplicationLabel2(String str) throws PackageManager.NameNotFoundException {
        // Fetches ApplicationInfo with flags 0 and passes it to getApplicationLabel, so a missing
        // package fails before any label is resolved.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(str, 0));
    }

    public PackageInfo getPackageInfo2(String str, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(str, i);
    }
}
