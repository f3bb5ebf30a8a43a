/*
 * Extends the launcher's default layout parser with two extra XML tags. "nothingwidget" is handled
 * by a widget parser that also copies a special item type and a quick-settings widget spec.
 * "nothingfolder" is handled by a folder parser with no added behaviour. Both inner parsers are
 * non-static, so they reach the outer parser's component checks and widget-id allocation.
 */
package app.layout;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.ArrayMap;

import com.android.launcher3.AutoInstallsLayout;
import com.android.launcher3.DefaultLayoutParser;
import com.android.launcher3.NTAutoInstallsLayout;
import com.android.launcher3.widget.LauncherWidgetHolder;

import org.xmlpull.v1.XmlPullParser;

public class NothingLayoutParser extends DefaultLayoutParser {

    public NothingLayoutParser(Context ctx, LauncherWidgetHolder appWidgetHolder,
                               LayoutParserCallback cb, Resources res, int defaultLayoutId) {
        super(ctx, appWidgetHolder, cb, res, defaultLayoutId);
    }

    @Override
    protected ArrayMap<String, TagParser> getLayoutElementsMap() {
        // Starts from the parent's tag map so the standard tags keep working; putting the new keys
        // afterwards overrides any parent entry with the same name.
        ArrayMap<String, TagParser> tagParserArrayMap = super.getLayoutElementsMap();
        tagParserArrayMap.put("nothingwidget", new NothingWidgetParser());
        tagParserArrayMap.put("nothingfolder", new NothingFolderParser());
        return tagParserArrayMap;
    }

    class NothingWidgetParser extends AppWidgetParser {
        NothingWidgetParser() {
            super();
        }

        /**
         * Only an itemType of exactly 100 is written into the values, and any other number is left
         * alone; the qs-widget spec is inserted in either case.
         */
        protected void parseCustomAttr(XmlPullParser parser, ContentValues values) {
            int itemType = Integer.parseInt(AutoInstallsLayout.getAttributeValue(parser, "itemType"));
            if (itemType == 100) {
                values.put("itemType", 100);
            }
            insertQsWidgetSpec(parser, values);
        }

        /**
         * Tries the component as given first, then a mapped older widget component. It returns -1
         * when neither step yields a component.
         */
        protected int verifyAndInsert(ComponentName cn, Bundle extras) {
            // Use the component directly when it is valid
            ComponentName newCn = NothingLayoutParser.this.confirmComponentValid(cn);
            if (newCn != null) {
                return NothingLayoutParser.this.allocateWidgetIdAndInsert(newCn);
            }

            // Otherwise fall back to a mapped old widget component
            ComponentName oldCn = NothingLayoutParser.this.mapToOldWidgetIfNeed(cn);
            if (oldCn != null) {
                // The mapped component goes through the parent's verifyAndInsert, which does its
                // own checks, while a directly valid component skips them and allocates an id
                // right away.
                return super.verifyAndInsert(oldCn, extras);
            }

            return -1;
        }
    }

    /**
     * Parses the "nothingfolder" tag.
     */
    class NothingFolderParser extends NTAutoInstallsLayout.NTFolderParser {
        NothingFolderParser() {
            super();
        }
    }
}
