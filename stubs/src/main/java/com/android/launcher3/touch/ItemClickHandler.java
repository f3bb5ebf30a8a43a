// Stand-in for AOSP Launcher3 com.android.launcher3.touch.ItemClickHandler: a tap on an icon starts its app.
package com.android.launcher3.touch;

import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.folder.BaseFolderIcon;
import com.android.launcher3.model.data.ItemInfo;

public class ItemClickHandler {

    public static final View.OnClickListener INSTANCE = ItemClickHandler::onClick;

    private static void onClick(View v) {
        if (!(v.getTag() instanceof ItemInfo)) return;
        ItemInfo item = (ItemInfo) v.getTag();
        if (v instanceof BaseFolderIcon) {
            Folder folder = ((BaseFolderIcon) v).getFolder();
            if (!folder.isOpen()) folder.animateOpen();
            return;
        }
        if (item instanceof app.hiddenapps.AppDataManager) {
            // This launcher's addition: the drawer's "hidden icons" entry opens the hidden apps.
            app.hiddenapps.HiddenAppsHelper.showHiddenAppsSheet(Launcher.getLauncher(v.getContext()), false);
            return;
        }
        if (item.getIntent() == null) return;
        Launcher.getLauncher(v.getContext()).startActivitySafely(v, item.getIntent(), item);
    }
}
