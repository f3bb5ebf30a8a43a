/*
 * Abstract source of an item's icon and label, each resolved from a Context given per call.
 */
package app.status;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class AppIconLabelProvider {
    public abstract Drawable getIcon(Context context);

    public abstract String getLabel(Context context);
}
