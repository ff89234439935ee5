/*
 * Keeps one lazily built SQLiteOpenHelper for the database named chigua, and one shared writable
 * SQLiteDatabase that the DAO classes fetch through getDatabase. Both statics are set on first use
 * under the class lock, so callers racing on the first call all get the same objects.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melvifen.video.InitApp;

/**
 * SQLiteOpenHelper
 * 提供获取数据库的实例。
 */
public class ChiguaDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "chigua";
    private static final int DB_VERSION = 1;
    private static ChiguaDbHelper instance = null;
    private static SQLiteDatabase database = null;

    private ChiguaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private synchronized static ChiguaDbHelper getInstance() {
        if (instance == null) {
            // InitApp.appContext must already be set, because the helper is built on the first
            // getDatabase call.
            instance = new ChiguaDbHelper(InitApp.appContext, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    public synchronized static SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getInstance().getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created. BehaviorDao reads this
        // table's columns by index, so their order here must stay as it is.
        String sql = "create table if not exists BehaviorTable" +
                "(id integer primary key autoincrement," +
                "code1 text, " +
                "code2 text, " +
                "code3 text, " +
                "cargetid text, " +
                "sourceid text, " +
                "sourcetype text, " +
                "memberid text, " +
                "addtime text) ";
        Log.e("sb",sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
