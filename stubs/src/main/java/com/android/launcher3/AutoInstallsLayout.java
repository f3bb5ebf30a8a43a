// Stand-in for AOSP Launcher3 com.android.launcher3.AutoInstallsLayout: parses a default-workspace XML into the favorites table.
package com.android.launcher3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.widget.LauncherWidgetHolder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Reads a layout XML resource whose root tag must match mRootTag and writes one favorites row for
 * each element it recognises, using the callback to hand out ids and do the inserts. loadLayout
 * walks the root's child elements. For each one, parseAndAddNode clears the shared mValues and
 * fills in container, screen and cell. It then hands off to the parser registered for the tag,
 * which adds its own columns and inserts. Because every parser writes into the same mValues, each
 * insert has to finish before the next element clears it.
 */
public class AutoInstallsLayout {

    private static final String TAG = "AutoInstalls";

    public static final String TAG_FAVORITES = "favorites";
    public static final String TAG_FAVORITE = "favorite";
    public static final String TAG_FOLDER = "folder";
    public static final String TAG_APPWIDGET = "appwidget";
    public static final String TAG_EXTRA = "extra";

    private static final String ATTR_CONTAINER = "container";
    private static final String ATTR_SCREEN = "screen";
    private static final String ATTR_X = "x";
    private static final String ATTR_Y = "y";
    private static final String ATTR_PACKAGE_NAME = "packageName";
    private static final String ATTR_CLASS_NAME = "className";
    private static final String ATTR_URI = "uri";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_SPAN_X = "spanX";
    private static final String ATTR_SPAN_Y = "spanY";
    private static final String ATTR_KEY = "key";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_SPEC = "spec";

    private static final String LAUNCHER_NAMESPACE =
            "http://schemas.android.com/apk/res-auto/com.android.launcher3";

    protected final Context mContext;
    protected final PackageManager mPackageManager;
    protected final LauncherApps mLauncherApps;
    protected final Resources mSourceRes;
    protected final int mLayoutId;
    protected final String mRootTag;
    protected final LayoutParserCallback mCallback;
    protected final LauncherWidgetHolder mAppWidgetHolder;
    protected final ContentValues mValues = new ContentValues();
    protected SQLiteDatabase mDb;

    public AutoInstallsLayout(Context context, LauncherWidgetHolder appWidgetHolder,
            LayoutParserCallback callback, Resources res, int layoutId, String rootTag) {
        mContext = context;
        mAppWidgetHolder = appWidgetHolder;
        mCallback = callback;
        mPackageManager = context.getPackageManager();
        mLauncherApps = context.getSystemService(LauncherApps.class);
        mSourceRes = res;
        mLayoutId = layoutId;
        mRootTag = rootTag;
    }

    /** Loads the layout into db; returns the number of items added. */
    public int loadLayout(SQLiteDatabase db) {
        mDb = db;
        try (XmlResourceParser parser = mSourceRes.getXml(mLayoutId)) {
            beginDocument(parser, mRootTag);
            int depth = parser.getDepth();
            ArrayMap<String, TagParser> tagParsers = getLayoutElementsMap();
            int count = 0;
            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) continue;
                count += parseAndAddNode(parser, tagParsers);
            }
            return count;
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            Log.e(TAG, "Error parsing layout", e);
            return -1;
        }
    }

    protected int parseAndAddNode(XmlPullParser parser, ArrayMap<String, TagParser> tagParsers)
            throws XmlPullParserException, IOException {
        mValues.clear();
        String container = getAttributeValue(parser, ATTR_CONTAINER);
        mValues.put(Favorites.CONTAINER, container == null
                ? Favorites.CONTAINER_DESKTOP : Integer.parseInt(container));
        mValues.put(Favorites.SCREEN, parseInt(getAttributeValue(parser, ATTR_SCREEN)));
        mValues.put(Favorites.CELLX, parseInt(getAttributeValue(parser, ATTR_X)));
        mValues.put(Favorites.CELLY, parseInt(getAttributeValue(parser, ATTR_Y)));
        TagParser tagParser = tagParsers.get(parser.getName());
        if (tagParser == null) {
            Log.d(TAG, "Ignoring unknown element tag: " + parser.getName());
            return 0;
        }
        return tagParser.parseAndAdd(parser) >= 0 ? 1 : 0;
    }

    /**
     * This stub recognises only these three tags, and it logs and counts as 0 any other tag.
     * AOSP's layout parsing registers more tags than these, shortcuts among them.
     */
    protected ArrayMap<String, TagParser> getLayoutElementsMap() {
        ArrayMap<String, TagParser> parsers = new ArrayMap<>();
        parsers.put(TAG_FAVORITE, new AppShortcutParser());
        parsers.put(TAG_FOLDER, new FolderParser());
        parsers.put(TAG_APPWIDGET, new PendingWidgetParser());
        return parsers;
    }

    /** Copies a quick-settings widget's tile spec attribute into values; it travels to the card's options. */
    protected void insertQsWidgetSpec(XmlPullParser parser, ContentValues values) {
        String spec = getAttributeValue(parser, ATTR_SPEC);
        if (!TextUtils.isEmpty(spec)) {
            values.put(ATTR_SPEC, spec);
        }
    }

    /** Inserts an app icon with the values parsed so far; returns its id or -1. */
    protected int addShortcut(String title, Intent intent, int type) {
        int id = mCallback.generateNewItemId();
        mValues.put(Favorites.INTENT, intent.toUri(0));
        mValues.put(Favorites.TITLE, title);
        mValues.put(Favorites.ITEM_TYPE, type);
        mValues.put(Favorites.SPANX, 1);
        mValues.put(Favorites.SPANY, 1);
        mValues.put(Favorites._ID, id);
        return mCallback.insertAndCheck(mDb, mValues) < 0 ? -1 : id;
    }

    public interface LayoutParserCallback {
        int generateNewItemId();

        int insertAndCheck(SQLiteDatabase db, ContentValues values);
    }

    public interface TagParser {
        /** Parses the tag and adds it to the database; returns the new item's id or -1. */
        int parseAndAdd(XmlPullParser parser) throws XmlPullParserException, IOException;
    }

    /**
     * An app icon named by packageName/className, or by an intent uri resolved to the app that
     * handles it. Apps that are not installed are skipped.
     */
    protected class AppShortcutParser implements TagParser {

        @Override
        public int parseAndAdd(XmlPullParser parser) {
            ActivityInfo info = resolve(parser);
            if (info == null) return -1;
            ComponentName cn = new ComponentName(info.packageName, info.name);
            return addShortcut(info.loadLabel(mPackageManager).toString(),
                    AppInfo.makeLaunchIntent(cn), Favorites.ITEM_TYPE_APPLICATION);
        }

        private ActivityInfo resolve(XmlPullParser parser) {
            String packageName = getAttributeValue(parser, ATTR_PACKAGE_NAME);
            String className = getAttributeValue(parser, ATTR_CLASS_NAME);
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                try {
                    return mPackageManager.getActivityInfo(
                            new ComponentName(packageName, className), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // This stub gives up as soon as the component is not found. AOSP's
                    // AppShortcutParser first retries with the package's canonical name from
                    // currentToCanonicalPackageNames.
                    Log.d(TAG, "App not installed: " + packageName + "/" + className);
                    return null;
                }
            }
            String uri = getAttributeValue(parser, ATTR_URI);
            if (TextUtils.isEmpty(uri)) return null;
            try {
                Intent intent = Intent.parseUri(uri, 0);
                ResolveInfo resolved = mPackageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                // A chooser (several apps, none default) names no single app.
                if (resolved == null || resolved.activityInfo == null
                        || "android".equals(resolved.activityInfo.packageName)) {
                    return null;
                }
                // The icon opens the app's launcher activity, not the one handling the intent.
                Intent launch = mPackageManager.getLaunchIntentForPackage(
                        resolved.activityInfo.packageName);
                if (launch != null && launch.getComponent() != null) {
                    return mPackageManager.getActivityInfo(launch.getComponent(), 0);
                }
                return resolved.activityInfo;
            } catch (URISyntaxException | PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Unable to resolve " + uri, e);
                return null;
            }
        }
    }

    /** A folder holding the favorites nested in it; a folder left with no icons is not kept. */
    public class FolderParser implements TagParser {

        @Override
        public int parseAndAdd(XmlPullParser parser) throws XmlPullParserException, IOException {
            String title = getAttributeValue(parser, ATTR_TITLE);
            mValues.put(Favorites.TITLE, title == null ? "" : title);
            mValues.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
            mValues.put(Favorites.SPANX, 1);
            mValues.put(Favorites.SPANY, 1);
            parseCustomAttr(parser, mValues);
            int folderId = mCallback.generateNewItemId();
            mValues.put(Favorites._ID, folderId);
            if (mCallback.insertAndCheck(mDb, mValues) < 0) return -1;

            ArrayMap<String, TagParser> childParsers = getLayoutElementsMap();
            int rank = 0;
            int depth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (type != XmlPullParser.START_TAG) continue;
                mValues.clear();
                mValues.put(Favorites.CONTAINER, folderId);
                mValues.put(Favorites.RANK, rank);
                TagParser childParser = childParsers.get(parser.getName());
                if (childParser instanceof AppShortcutParser && childParser.parseAndAdd(parser) >= 0) {
                    rank++;
                }
            }
            // This stub deletes only a folder that ended up empty, so a folder holding one icon is
            // kept. AOSP removes any folder left with fewer than two items and moves a lone item
            // into the folder's place.
            if (rank == 0) {
                mDb.delete(Favorites.TABLE_NAME, Favorites._ID + "=?",
                        new String[]{String.valueOf(folderId)});
                return -1;
            }
            return folderId;
        }

        /** The layout's own attributes of a folder (span, style), added to its row. */
        protected void parseCustomAttr(XmlPullParser parser, ContentValues insertValues) { }
    }

    /**
     * An app widget named by packageName/className with its span and extras; the row is written
     * by verifyAndInsert once the provider is known.
     */
    public class PendingWidgetParser implements TagParser {

        @Override
        public int parseAndAdd(XmlPullParser parser) throws XmlPullParserException, IOException {
            String packageName = getAttributeValue(parser, ATTR_PACKAGE_NAME);
            String className = getAttributeValue(parser, ATTR_CLASS_NAME);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                Log.d(TAG, "Skipping invalid <appwidget> with no component");
                return -1;
            }
            mValues.put(Favorites.SPANX, parseInt(getAttributeValue(parser, ATTR_SPAN_X)));
            mValues.put(Favorites.SPANY, parseInt(getAttributeValue(parser, ATTR_SPAN_Y)));
            mValues.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPWIDGET);
            parseCustomAttr(parser, mValues);

            Bundle extras = new Bundle();
            int widgetDepth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() > widgetDepth) {
                if (type != XmlPullParser.START_TAG) continue;
                if (TAG_EXTRA.equals(parser.getName())) {
                    String key = getAttributeValue(parser, ATTR_KEY);
                    String value = getAttributeValue(parser, ATTR_VALUE);
                    if (key == null || value == null) {
                        throw new RuntimeException("Widget extras must have a key and value");
                    }
                    extras.putString(key, value);
                } else {
                    throw new RuntimeException("Widgets can contain only extras");
                }
            }
            return verifyAndInsert(new ComponentName(packageName, className), extras);
        }

        /** The layout's own attributes of a widget (item type, tile spec), added to its row. */
        protected void parseCustomAttr(XmlPullParser parser, ContentValues insertValues) { }

        /** Writes the widget row (no widget id bound yet); returns its id or -1. */
        protected int verifyAndInsert(ComponentName cn, Bundle extras) {
            mValues.remove(ATTR_SPEC);
            mValues.put(Favorites.APPWIDGET_PROVIDER, cn.flattenToString());
            int id = mCallback.generateNewItemId();
            mValues.put(Favorites._ID, id);
            if (!extras.isEmpty()) {
                mValues.put(Favorites.INTENT, new Intent().putExtras(extras).toUri(0));
            }
            return mCallback.insertAndCheck(mDb, mValues) < 0 ? -1 : id;
        }
    }

    /** A widget whose provider must be installed: allocates and binds a widget id before writing its row. */
    public class AppWidgetParser extends PendingWidgetParser {

        @Override
        protected int verifyAndInsert(ComponentName cn, Bundle extras) {
            AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
            AppWidgetProviderInfo info = null;
            for (AppWidgetProviderInfo p : manager.getInstalledProviders()) {
                if (cn.equals(p.provider)) info = p;
            }
            if (info == null || mAppWidgetHolder == null) {
                Log.d(TAG, "No widget provider " + cn);
                return -1;
            }
            int widgetId = mAppWidgetHolder.allocateAppWidgetId();
            if (!manager.bindAppWidgetIdIfAllowed(widgetId, cn)) {
                mAppWidgetHolder.deleteAppWidgetId(widgetId);
                Log.d(TAG, "Unable to bind widget " + cn);
                return -1;
            }
            mValues.put(Favorites.APPWIDGET_ID, widgetId);
            int insertedId = super.verifyAndInsert(cn, extras);
            if (insertedId < 0) mAppWidgetHolder.deleteAppWidgetId(widgetId);
            return insertedId;
        }
    }

    protected static void beginDocument(XmlPullParser parser, String firstElementName)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Skip to the first element.
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected " + firstElementName);
        }
    }

    /** An attribute in the launcher namespace, or without one. */
    public static String getAttributeValue(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(LAUNCHER_NAMESPACE, attribute);
        return value != null ? value : parser.getAttributeValue(null, attribute);
    }

    private static int parseInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
