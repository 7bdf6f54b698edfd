/*
 * Stores location samples and recent trip destinations in a local SQLite database and reads them
 * back as JSON arrays of string rows. Each method opens its own database handle and closes it when
 * done, and clearing removes only location samples. The schema is created in onCreate, and any
 * change of the version number drops both tables and recreates them empty.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

import org.json.JSONArray;

public class UserLocationDatabase extends SQLiteOpenHelper {

    public UserLocationDatabase(Context context) {
        // Raising or lowering version 6 triggers onUpgrade or onDowngrade, and both of them
        // discard all stored rows.
        super(context, "eberuser.db", null, 6);
    }

    public void saveLocation(String latitude, String longitude){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("latitude",latitude);
        values.put("longitude", longitude);
        // Time is the current epoch time in milliseconds, stored as text like the coordinates.
        values.put("time", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        // No id is given, so SQLite assigns the next rowid.
        db.insert("UserLocation",null,values);
        db.close();
    }

    public void saveTripDestination(String latitude, String longitude, String destinationAddress, String featuredDestinationAddress) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("destination_address", destinationAddress);
        values.put("featured_destination_address", featuredDestinationAddress);
        db.insert("UserLastTripsDestinationAddress", null, values);
        db.close();
    }

    public void clearLocations(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row; UserLastTripsDestinationAddress is left intact.
        db.delete("UserLocation", null, null);
        db.close();
    }

    public JSONArray getLastTrips() {
        JSONArray data = new JSONArray();
        SQLiteDatabase db = this.getWritableDatabase();
        // Descending id puts the most recently inserted destination first, since AUTOINCREMENT ids
        // only grow.
        Cursor cursor = db.rawQuery("SELECT * FROM UserLastTripsDestinationAddress ORDER BY id DESC", null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a positional array of latitude, longitude, destination
                        // address and featured destination address, so readers index by position.
                        JSONArray locationObject = new JSONArray();
                        locationObject.put(cursor.getString(cursor.getColumnIndex("latitude")));
                        locationObject.put(cursor.getString(cursor.getColumnIndex("longitude")));
                        locationObject.put(cursor.getString(cursor.getColumnIndex("destination_address")));
                        locationObject.put(cursor.getString(cursor.getColumnIndex("featured_destination_address")));
                        data.put(locationObject);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        }
        catch (RuntimeException e) { }
        return data;
    }

    public JSONArray getLocations(){
        JSONArray data = new JSONArray();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM UserLocation", null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each sample becomes latitude, longitude and time, in that order.
                        JSONArray locationObject = new JSONArray();
                        locationObject.put(cursor.getString(cursor.getColumnIndex("latitude")));
                        locationObject.put(cursor.getString(cursor.getColumnIndex("longitude")));
                        locationObject.put(cursor.getString(cursor.getColumnIndex("time")));
                        data.put(locationObject);
                    } while (cursor.moveToNext());

                }
                cursor.close();
                db.close();
            }
        }
        catch (RuntimeException e) { }
        // Logs the full result under this class's simple name before returning it.
        AppLogger.log(getClass().getSimpleName(), "" + data.toString());
        return data;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE UserLocation(id INTEGER PRIMARY KEY,latitude TEXT,longitude TEXT,time TEXT)");
        // Trip ids use AUTOINCREMENT so deleted ids are never reused, which keeps the newest-first
        // ordering by id sound.
        db.execSQL("CREATE TABLE UserLastTripsDestinationAddress(id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT,longitude TEXT,destination_address TEXT,featured_destination_address TEXT)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS UserLocation");
        db.execSQL("DROP TABLE IF EXISTS UserLastTripsDestinationAddress");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version changes do not migrate data: both tables are dropped and rebuilt by onCreate
        // whatever oldVersion was.
        db.execSQL("DROP TABLE IF EXISTS UserLocation");
        db.execSQL("DROP TABLE IF EXISTS UserLastTripsDestinationAddress");
        onCreate(db);
    }

}
