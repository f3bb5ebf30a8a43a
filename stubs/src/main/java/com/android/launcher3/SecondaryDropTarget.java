// Stand-in for AOSP Launcher3 com.android.launcher3.SecondaryDropTarget: the uninstall/app-info drop target; here its uninstall action (the system's delete-package screen).
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.launcher3.model.data.ItemInfo;

import java.net.URISyntaxException;

public class SecondaryDropTarget {

    /**
     * Starts the system's uninstall screen for the component's package and the item's user;
     * returns the component, or null when there is none.
     */
    public static ComponentName performUninstall(Context context, ComponentName cn, ItemInfo info)
            throws URISyntaxException {
        if (cn == null) return null;
        Intent intent = Intent.parseUri(context.getString(R.string.delete_package_intent), 0)
                .setData(Uri.fromParts("package", cn.getPackageName(), cn.getClassName()))
                .putExtra(Intent.EXTRA_USER, info.user);
        context.startActivity(intent);
        return cn;
    }
}
