// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

/**
 * Owns the one SQLite database all models live in. Its name comes from the dbname entry of
 * assets/litepal.xml when the app ships one, else it is "blast" (the app also opens blast.db
 * directly). Tables are created per model class on first use; the classes listed as mapping
 * entries in litepal.xml are created as soon as the database is opened, so raw SQL can join
 * them before any row was written.
 */
public class Connector {

    private static final String DEFAULT_DB_NAME = "blast";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;
    private static List<String> sPendingMappings = Collections.emptyList();
    private static boolean sMapped;
    private static final Set<Class<?>> sPrepared = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    private Connector() {
    }

    /**
     * Opens the database on the current application's Context, reopening it when that Context
     * changed (a new process or, under Robolectric, a new test).
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelperContext != context) {
            if (sHelper != null) {
                try {
                    sHelper.close();
                } catch (RuntimeException ignored) {
                    // The old database may already be gone with its Context.
                }
            }
            sPrepared.clear();
            List<String> mappings = new ArrayList<>();
            String name = readConfig(context, mappings);
            sPendingMappings = mappings;
            sMapped = !mappings.isEmpty();
            sHelper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            sHelperContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Class names listed in litepal.xml that still need their tables in the database just opened;
     * each list is handed out once.
     */
    public static synchronized List<String> takePendingMappings() {
        List<String> pending = sPendingMappings;
        sPendingMappings = Collections.emptyList();
        return pending;
    }

    /**
     * Whether litepal.xml lists the model classes, so that all their tables and foreign key
     * columns are made when the database is opened.
     */
    public static synchronized boolean isMapped() {
        return sMapped;
    }

    /**
     * Whether a model class's table was already checked against the open database.
     */
    public static boolean isPrepared(Class<?> modelClass) {
        return sPrepared.contains(modelClass);
    }

    public static void markPrepared(Class<?> modelClass) {
        sPrepared.add(modelClass);
    }

    private static String readConfig(Context context, List<String> mappings) {
        String name = DEFAULT_DB_NAME;
        InputStream in = null;
        try {
            in = context.getAssets().open("litepal.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    String value = parser.getAttributeValue(null, "value");
                    if (value != null && value.trim().length() > 0) {
                        name = value.trim();
                    }
                } else if ("mapping".equals(parser.getName())) {
                    String value = parser.getAttributeValue(null, "class");
                    if (value != null && value.trim().length() > 0) {
                        mappings.add(value.trim());
                    }
                }
            }
        } catch (Exception e) {
            // No litepal.xml (or an unreadable one): default name, tables made on first use.
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // Nothing left to release.
                }
            }
        }
        return name;
    }
}
