// Stand-in for AOSP Launcher3 com.android.launcher3.model.WidgetItem: one widget of the picker (its provider, label and default span).
package com.android.launcher3.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.widget.LauncherAppWidgetProviderInfo;

import com.android.launcher3.icons.cache.CachedObject;
import com.android.launcher3.util.ComponentKey;
import com.taltato.launcher.card.SurfaceHolderFactory;

public class WidgetItem extends ComponentKey {

    public final String label;
    public final CharSequence description;
    public final int spanX;
    public final int spanY;
    /** The app widget provider; null for a card widget. */
    public final LauncherAppWidgetProviderInfo widgetInfo;

    /** An app widget of the picker: its provider's label and description, its span in the grid. */
    public WidgetItem(LauncherAppWidgetProviderInfo info, InvariantDeviceProfile idp,
            IconCache iconCache, Context context) {
        super(info.provider, info.getProfile());
        CharSequence title = info.loadLabel(context.getPackageManager());
        label = title == null ? "" : title.toString();
        description = info.loadDescription(context);
        widgetInfo = info;
        spanX = Math.min(info.spanX, idp.numColumns);
        spanY = Math.min(info.spanY, idp.numRows);
    }

    /** A card widget of the picker: the card provider's component, user, label and span. */
    public <T extends CachedObject & SurfaceHolderFactory> WidgetItem(T info, PackageManager pm) {
        super(info.getComponentValue(), info.getUserValue());
        CharSequence title = info.getLabel();
        label = title == null ? "" : pm.getUserBadgedLabel(title, info.getUserValue()).toString();
        description = null;
        spanX = Math.max(1, info.getSpanXValue());
        spanY = Math.max(1, info.getSpanYValue());
        widgetInfo = null;
    }

    /** Whether the provider gives a layout to show as its preview. */
    public boolean hasPreviewLayout() {
        return widgetInfo != null && widgetInfo.previewLayout != 0;
    }

    /** Widgets of the same kind (both app widgets, or both shortcuts) group together. */
    public boolean hasSameType(WidgetItem other) {
        return other != null && isShortcut() == other.isShortcut();
    }

    public boolean isShortcut() {
        return false;
    }
}
