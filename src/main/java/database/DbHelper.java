package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. It holds one table, "recently": the mart search screens keep the
 * user's recent searches there, one row per search (id, then the searched text in
 * select_search), newest last.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "recent_search.db";
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recently (id INTEGER PRIMARY KEY AUTOINCREMENT, select_search TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS recently");
        onCreate(db);
    }
}
