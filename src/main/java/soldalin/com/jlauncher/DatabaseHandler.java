/*
 * Stores home-screen shortcuts as SQLite rows of package name and 1-based slot position, managed
 * through SQLiteOpenHelper. onCreate builds the shortcut table keyed by name, so each package has
 * at most one row, though two rows may share a position. insertPre adds a row and throws on a
 * duplicate name, updatePos moves an existing name, and deleteShortcut removes one. getAllshortcut
 * reads every row into shortCutInfo objects for the home fragment. Each method obtains its own
 * database handle, and onUpgrade drops the stored shortcuts and recreates an empty table.
 */
package soldalin.com.jlauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every saved
     * shortcut.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "jlauncher";
    private static final String TABLE_SHORTCUT = "shortcut";
    private static final String TABLE_LAUNCHER = "launcher";

    private static final String KEY_NAME = "name";
    /**
     * Holds the slot number the home fragment uses, 1 to 4.
     */
    private static final String POSITION = "position";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so a second insert of the same package fails; position may not
        // be null.
        String CREATE_SHORTCUT_TABLE = "CREATE TABLE " + TABLE_SHORTCUT + "("
                + KEY_NAME + " TEXT PRIMARY KEY," + POSITION + " INTEGER NOT NULL" + ")";

        db.execSQL(CREATE_SHORTCUT_TABLE);
    }

    /**
     * position must be non-null because of the NOT NULL column.
     */
    public void insertPre(String NAME, Integer position) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, NAME);
        values.put(POSITION,position );
        // A name already stored throws SQLException, so the caller can move it instead.
        db.insertOrThrow(TABLE_SHORTCUT, null, values);
        db.close(); // Closing database connection
    }

    public void deleteShortcut(String NAME){
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "name=?";
        // Matches rows by a bound name argument; a name with no row deletes nothing.
        db.delete(TABLE_SHORTCUT,where,new String[]{String.valueOf(NAME)});

    }

    public void updatePos(String NAME, Integer position){
        SQLiteDatabase db = this.getWritableDatabase();
        // Arguments bind in order: position to the first placeholder, name to the second.
        String UPDATE_POSTION = "UPDATE "+ TABLE_SHORTCUT + " SET position=? WHERE name=?";

        // A name with no row changes nothing.
        db.execSQL(UPDATE_POSTION, new Object[]{position, NAME});
        db.close(); // Closing database connection
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAUNCHER);
        // IF EXISTS keeps either drop from failing when that table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHORTCUT);

        // Creating tables again
        onCreate(db);
    }

    /**
     * Unlike insertPre this uses insert, which on a duplicate name returns -1 instead of throwing,
     * so the existing row stays as it was.
     */
    public void addShortcut(AppsDetail appsDetail, Integer position) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, (String) appsDetail.getName());
        values.put(POSITION,position);
        // Inserting Row
        db.insert(TABLE_SHORTCUT, null, values);
        Log.d("APP:", "Shortcut Added");
        db.close(); // Closing database connection
    }

    // Getting All shortcut
    public List<shortCutInfo> getAllshortcut() {
        List<shortCutInfo> shortCutList = new ArrayList<shortCutInfo>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SHORTCUT;

        // SELECT * returns columns in creation order, so index 0 is name and index 1 is position.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // An empty table fails moveToFirst and yields an empty list.
            do {
                shortCutInfo shortcut = new shortCutInfo();
                shortcut.setName(cursor.getString(0));
                shortcut.setPosition(cursor.getInt(1));
                shortCutList.add(shortcut);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return shortcut list
        return shortCutList;
    }


    // Getting shortcut Count
    public Integer getShortcutCount() {
        // Counts by fetching every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM " + TABLE_SHORTCUT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        Integer count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Non-static inner class, so instances exist only through a DatabaseHandler; the home fragment
     * reads its package-private fields directly.
     */
    public class shortCutInfo {
        String name;

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        Integer position;

    }
}
