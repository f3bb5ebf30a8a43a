// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.FolderInfo: a folder and the icons in it.
package com.android.launcher3.model.data;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.util.Executors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class FolderInfo extends ItemInfo {

    public final ArrayList<WorkspaceItemInfo> contents = new ArrayList<>();
    private final ArrayList<FolderListener> mListeners = new ArrayList<>();

    /** Told when items join or leave the folder (the folder and its icon). */
    public interface FolderListener {
        void onAdd(WorkspaceItemInfo item, int rank);

        void onRemove(List<WorkspaceItemInfo> items);
    }

    public FolderInfo() {
        itemType = Favorites.ITEM_TYPE_FOLDER;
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
