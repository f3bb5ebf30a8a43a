// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.FolderInfo: a folder and the icons in it.
package com.android.launcher3.model.data;

import android.text.TextUtils;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.logger.LauncherAtom;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.util.Executors;

import extras.ObservableItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class FolderInfo extends CollectionInfo {

    public final ArrayList<WorkspaceItemInfo> contents = new ObservableItemList();
    private final ArrayList<FolderListener> mListeners = new ArrayList<>();

    /** This launcher's addition: 0 default, 1 big (grid), 2 circle, 3 cover. */
    public int folderType;
    /** This launcher's addition: the cover (an emoji or a custom icon key) of a cover folder. */
    public String coverValue = "";

    /** Where the folder's name came from: none yet, cleared, suggested, or typed. */
    public enum LabelState {
        UNLABELED, EMPTY, SUGGESTED, MANUAL
    }

    public LabelState labelState = LabelState.UNLABELED;

    /** The item types a folder takes in. */
    public static boolean willAcceptItemType(int itemType) {
        return itemType == Favorites.ITEM_TYPE_APPLICATION
                || itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT;
    }

    /** This launcher's addition: the folder shows a cover instead of its items' icons. */
    public boolean isCoverType() {
        return folderType == 3;
    }

    /** This launcher's addition: a big folder laid out as a grid. */
    public boolean isGridType() {
        return folderType == 1;
    }

    /** A copy of the folder's fields (not its items). */
    public FolderInfo makeShallowCopy() {
        FolderInfo copy = new FolderInfo();
        copy.copyFrom(this);
        copy.folderType = folderType;
        copy.coverValue = coverValue;
        copy.labelState = labelState;
        return copy;
    }

    /** The folder's apps (its items less the shortcuts). */
    public ArrayList<WorkspaceItemInfo> getAppContents() {
        ArrayList<WorkspaceItemInfo> apps = new ArrayList<>();
        for (WorkspaceItemInfo item : contents) {
            if (item.itemType == Favorites.ITEM_TYPE_APPLICATION) apps.add(item);
        }
        return apps;
    }

    /** The label state as the event log records a label's origin. */
    public LauncherAtom.FromState getFromLabelState() {
        switch (labelState) {
            case EMPTY:
                return LauncherAtom.FromState.FROM_EMPTY;
            case SUGGESTED:
                return LauncherAtom.FromState.FROM_SUGGESTED;
            case MANUAL:
                return LauncherAtom.FromState.FROM_CUSTOM;
            default:
                return LauncherAtom.FromState.FROM_STATE_UNSPECIFIED;
        }
    }

    /** Told when items join or leave the folder (the folder and its icon). */
    public interface FolderListener {
        void onAdd(WorkspaceItemInfo item, int rank);

        void onRemove(List<WorkspaceItemInfo> items);
    }

    public FolderInfo() {
        itemType = Favorites.ITEM_TYPE_FOLDER;
    }

    /** Also keeps the folder's type (big, circle, cover) and its cover, which the loader reads back. */
    @Override
    public void onAddToDatabase(com.android.launcher3.util.ContentWriter writer) {
        super.onAddToDatabase(writer);
        writer.put(Favorites.FOLDER_TYPE, folderType);
        writer.put(Favorites.COVER_VALUE, coverValue);
    }

    public void add(WorkspaceItemInfo item) {
        contents.add(item);
        contents.sort((a, b) -> Integer.compare(a.rank, b.rank));
        int rank = contents.indexOf(item);
        notifyListeners(listener -> listener.onAdd(item, rank));
    }

    public void addListener(FolderListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(FolderListener listener) {
        mListeners.remove(listener);
    }

    /** Renames the folder and writes the name to the database. */
    public void setTitle(CharSequence title, ModelWriter modelWriter) {
        this.title = title;
        labelState = title == null ? LabelState.UNLABELED
                : TextUtils.isEmpty(title) ? LabelState.EMPTY : LabelState.MANUAL;
        if (modelWriter != null) modelWriter.updateItemInDatabase(this);
    }

    public void remove(WorkspaceItemInfo item) {
        if (!contents.remove(item)) return;
        notifyListeners(listener -> listener.onRemove(Collections.singletonList(item)));
    }

    /** The listeners are views: they hear of changes on the main thread (the model thread removes uninstalled apps). */
    private void notifyListeners(Consumer<FolderListener> event) {
        Executors.MAIN_EXECUTOR.execute(() -> {
            for (FolderListener listener : new ArrayList<>(mListeners)) event.accept(listener);
        });
    }
}
