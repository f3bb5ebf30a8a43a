// Stand-in for AOSP Launcher3 com.android.launcher3.AutoInstallsLayout: parses a default-workspace XML into the favorites table.
package com.android.launcher3;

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
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.AppInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.URISyntaxException;

public class AutoInstallsLayout {

    private static final String TAG = "AutoInstalls";

    public static final String TAG_FAVORITES = "favorites";
    public static final String TAG_FAVORITE = "favorite";
    public static final String TAG_FOLDER = "folder";

    private static final String ATTR_CONTAINER = "container";
    private static final String ATTR_SCREEN = "screen";
    private static final String ATTR_X = "x";
    private static final String ATTR_Y = "y";
    private static final String ATTR_PACKAGE_NAME = "packageName";
    private static final String ATTR_CLASS_NAME = "className";
    private static final String ATTR_URI = "uri";
    private static final String ATTR_TITLE = "title";

    private static final String LAUNCHER_NAMESPACE =
            "http://schemas.android.com/apk/res-auto/com.android.launcher3";

    protected final Context mContext;
    protected final PackageManager mPackageManager;
    protected final LauncherApps mLauncherApps;
    protected final Resources mSourceRes;
    protected final int mLayoutId;
    protected final String mRootTag;
    protected final LayoutParserCallback mCallback;
    protected final ContentValues mValues = new ContentValues();
    protected SQLiteDatabase mDb;

    public AutoInstallsLayout(Context context, LayoutParserCallback callback, Resources res,
            int layoutId, String rootTag) {
        mContext = context;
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

    protected ArrayMap<String, TagParser> getLayoutElementsMap() {
        ArrayMap<String, TagParser> parsers = new ArrayMap<>();
        parsers.put(TAG_FAVORITE, new AppShortcutParser());
        parsers.put(TAG_FOLDER, new FolderParser());
        return parsers;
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

    protected interface TagParser {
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
    protected class FolderParser implements TagParser {

        @Override
        public int parseAndAdd(XmlPullParser parser) throws XmlPullParserException, IOException {
            String title = getAttributeValue(parser, ATTR_TITLE);
            mValues.put(Favorites.TITLE, title == null ? "" : title);
            mValues.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
            mValues.put(Favorites.SPANX, 1);
            mValues.put(Favorites.SPANY, 1);
            int folderId = mCallback.generateNewItemId();
            mValues.put(Favorites._ID, folderId);
            if (mCallback.insertAndCheck(mDb, mValues) < 0) return -1;

            AppShortcutParser childParser = new AppShortcutParser();
            int rank = 0;
            int depth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (type != XmlPullParser.START_TAG) continue;
                mValues.clear();
                mValues.put(Favorites.CONTAINER, folderId);
                mValues.put(Favorites.RANK, rank);
                if (TAG_FAVORITE.equals(parser.getName()) && childParser.parseAndAdd(parser) >= 0) {
                    rank++;
                }
            }
            if (rank == 0) {
                mDb.delete(Favorites.TABLE_NAME, Favorites._ID + "=?",
                        new String[]{String.valueOf(folderId)});
                return -1;
            }
            return folderId;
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
