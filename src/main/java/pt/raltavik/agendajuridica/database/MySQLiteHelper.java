/*
 * Names every table and column the event store uses and creates the two tables in the app's SQLite
 * file. The events table holds one row per event under an autoincrement _id; the repetitions table
 * holds occurrence date pairs that point back to an event through the same _id column name.
 * SQLiteOpenHelper calls onCreate when the file has no tables yet, and onUpgrade when
 * DATABASE_VERSION is higher than the stored version.
 */
package pt.raltavik.agendajuridica.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Shared by both tables: the primary key of events, and the owning event's key in repetitions.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_START_TIMESTAMP = "start_timestamp";
    public static final String COLUMN_END_TIMESTAMP = "end_timestamp";
    public static final String COLUMN_URGENT = "urgent";
    public static final String COLUMN_LOCATION_LATITUDE = "location_latitude";
    public static final String COLUMN_LOCATION_LONGITUDE = "location_longitude";
    public static final String COLUMN_LOCATION_COORDS = "location_coords";
    public static final String COLUMN_LOCATION_NAME = "location_name";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_RRULE = "rrule";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TERM_TIMESTAMP = "term_timestamp";
    public static final String COLUMN_ATTACH = "attach";
    public static final String COLUMN_ALERTS = "alerts";
    public static final String COLUMN_NID = "nid";
    public static final String COLUMN_EDITED = "edited";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_SYNC_TIMESTAMP = "sync_timestamp";
    public static final String COLUMN_EDIT_TIMESTAMP = "edit_timestamp";
    public static final String COLUMN_TERM_DAYS = "term_days";

    public static final String TABLE_EVENTS = "events";

    public static final String TABLE_REPETITIONS = "repetitions";
    public static final String COLUMN_REPETITION_START = "repetition_date_start";
    public static final String COLUMN_REPETITION_END = "repetition_date_end";

    public static final String DATABASE_NAME = "agendajuridica.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops both
     * tables and their data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order here differs from the projection EventsDataSource uses; reads select columns by
     * name, so the stored order does not matter. The declared types date and boolean give numeric
     * affinity in SQLite, so a date written as text that does not look like a number stays text
     * and is compared as text.
     */
    private static final String DATABASE_EVENTS_CREATE = "create table "
            + TABLE_EVENTS +
            "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TITLE + " text, "
            + COLUMN_DESCRIPTION + " text, "
            + COLUMN_START_TIMESTAMP + " date, "
            + COLUMN_END_TIMESTAMP + " date, "
            + COLUMN_URGENT + " boolean, "
            + COLUMN_LOCATION_LATITUDE + " text, "
            + COLUMN_LOCATION_LONGITUDE + " text, "
            + COLUMN_LOCATION_COORDS + " boolean, "
            + COLUMN_LOCATION_NAME + " text, "
            + COLUMN_COLOR + " text, "
            + COLUMN_EDITED + " boolean, "
            + COLUMN_DELETED + " boolean, "
            + " text, "
            + COLUMN_RRULE + " text, "
            + COLUMN_STATE + " text, "
            + COLUMN_TERM_TIMESTAMP + " date, "
            + COLUMN_ATTACH + " text, "
            + COLUMN_ALERTS + " text, "
            + COLUMN_EDIT_TIMESTAMP + " date, "
            + COLUMN_SYNC_TIMESTAMP + " date, "
            + COLUMN_TERM_DAYS + " integer, "
            + COLUMN_NID + " integer);";

    /**
     * The composite primary key lets different events share a date pair, but stores each pair only
     * once per event.
     */
    private static final String DATABASE_REPETITIONS_CREATE = "create table "
            + TABLE_REPETITIONS +
            "(" + COLUMN_REPETITION_START + " date, "
            + COLUMN_REPETITION_END + " date, "
            + COLUMN_ID + " integer, "
            + "PRIMARY KEY ( "
            + COLUMN_REPETITION_START + ", "
            + COLUMN_REPETITION_END + ", "
            + COLUMN_ID
            + " ));";

    public MySQLiteHelper(Context context) {
        // A null cursor factory means SQLite uses its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_EVENTS_CREATE);
        database.execSQL(DATABASE_REPETITIONS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPETITIONS);
        onCreate(db);
    }

}
