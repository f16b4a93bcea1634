/*
 * Lazily created singleton, built on AppContext, that hands out read-only SQLite databases shipped
 * in assets. getDatabase returns the cached handle when one exists. Otherwise it copies the asset
 * into the app's database path if that file is missing, opens it read-only and caches the handle;
 * nothing here closes these handles. Both methods are synchronized, so two threads cannot copy the
 * same file at once.
 */
package core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开随应用放在 assets 中的只读数据库：第一次用时复制到应用的数据库目录
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager manager;

    private final Context context;

    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized AssetsDatabaseManager getManager() {
        if (manager == null) {
            // Uses AppContext.getInstance, so the first call must come after the Application's
            // onCreate.
            manager = new AssetsDatabaseManager(AppContext.getInstance());
        }
        return manager;
    }

    /**
     * assets 中名为 dbName 的数据库；复制失败时为 null
     */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase database = databases.get(dbName);
        if (database != null) {
            return database;
        }
        File file = context.getDatabasePath(dbName);
        // An existing file is reused as it is, so a changed asset with the same name is not copied
        // over it.
        if (!file.exists()) {
            try {
                copyAsset(dbName, file);
            } catch (IOException e) {
                e.printStackTrace();
                // The partly written file is deleted, so the next call copies again instead of
                // opening a truncated database.
                file.delete();
                return null;
            }
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(dbName, database);
        return database;
    }

    private void copyAsset(String assetName, File target) throws IOException {
        // Creates the database directory, which may not exist yet before the first copy.
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
