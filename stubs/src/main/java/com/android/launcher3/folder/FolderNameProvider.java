// Stand-in for AOSP Launcher3 com.android.launcher3.folder.FolderNameProvider: suggests a name for a new folder from the names of the folders that already hold its apps.
package com.android.launcher3.folder;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FolderNameProvider {

    /** Fills in the suggestions: the names of other folders that hold one of these apps. */
    public void getSuggestedFolderName(Context context, ArrayList<WorkspaceItemInfo> items,
            FolderNameInfos nameInfos) {
        Set<ComponentName> components = new HashSet<>();
        for (WorkspaceItemInfo item : items) {
            if (item.getTargetComponent() != null) components.add(item.getTargetComponent());
        }
        int index = 0;
        Set<String> seen = new HashSet<>();
        for (FolderInfo folder : LauncherAppState.getInstance(context).getModel().getBgDataModel().folders) {
            if (TextUtils.isEmpty(folder.title) || !seen.add(folder.title.toString())) continue;
            for (WorkspaceItemInfo item : folder.contents) {
                if (components.contains(item.getTargetComponent())) {
                    nameInfos.setLabel(index++, folder.title);
                    break;
                }
            }
        }
    }
}
