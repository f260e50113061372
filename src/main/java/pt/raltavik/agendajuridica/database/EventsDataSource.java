/*
 * Stores and reads calendar events in a local SQLite database through MySQLiteHelper, keeping two
 * tables in step: one row per event in the events table, and one row per occurrence in the
 * repetitions table, each a start/end pair tied to the event's _id. Each create or update writes
 * the event row, reads it back into an Event and expands Event.calcDates() into repetition rows.
 * The agenda, day and month queries search repetitions and return one Event per occurrence, with
 * its start and end replaced by that occurrence's dates. The nid, edited and deleted columns drive
 * synchronisation: local edits set edited, soft deletes set deleted, and getEventsToSync and
 * getEventsToDelete collect those rows. open() must run before any other call, since every method
 * uses the database field it sets.
 */
package pt.raltavik.agendajuridica.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Classe para controlo da tabela de eventos
 */
public class EventsDataSource {

    /**
     * Null until open() is called; every query and write goes through it.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Projection used by every events query. cursorToEvent reads columns by position in this
     * array, so index 0 is _id and index 21 is term_days; adding or moving a column here needs the
     * matching change there.
     */
    private String[] allEventsColumns = { MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_TITLE,
            MySQLiteHelper.COLUMN_DESCRIPTION,
            MySQLiteHelper.COLUMN_START_TIMESTAMP,
            MySQLiteHelper.COLUMN_END_TIMESTAMP,
            MySQLiteHelper.COLUMN_URGENT,
            MySQLiteHelper.COLUMN_LOCATION_LATITUDE,
            MySQLiteHelper.COLUMN_LOCATION_LONGITUDE,
            MySQLiteHelper.COLUMN_LOCATION_COORDS,
            MySQLiteHelper.COLUMN_LOCATION_NAME,
            MySQLiteHelper.COLUMN_COLOR,
            MySQLiteHelper.COLUMN_RRULE,
            MySQLiteHelper.COLUMN_STATE,
            MySQLiteHelper.COLUMN_TERM_TIMESTAMP,
            MySQLiteHelper.COLUMN_NID,
            MySQLiteHelper.COLUMN_ALERTS,
            MySQLiteHelper.COLUMN_ATTACH,
            MySQLiteHelper.COLUMN_EDITED,
            MySQLiteHelper.COLUMN_DELETED,
            MySQLiteHelper.COLUMN_SYNC_TIMESTAMP,
            MySQLiteHelper.COLUMN_EDIT_TIMESTAMP,
            MySQLiteHelper.COLUMN_TERM_DAYS
    };

    /**
     * getCursorEvents reads index 0 as the occurrence start, 1 as its end and 2 as the owning
     * event's _id.
     */
    private String[] allRepetitionsColumns = { MySQLiteHelper.COLUMN_REPETITION_START,
            MySQLiteHelper.COLUMN_REPETITION_END,
            MySQLiteHelper.COLUMN_ID
    };

    public EventsDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        // The first call creates both tables through MySQLiteHelper.onCreate.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes the database the helper holds, but the field still refers to it, so open() must
        // be called again before any further use.
        dbHelper.close();
    }

    /**
     * Inserts a new event and builds its occurrences. sd and sd_nh are passed untouched to the
     * Event constructor, so they take part in calcDates() and stay in the returned Event.
     */
    public Event createEvent(String title,
                             String description,
                             String start_timestamp,
                             String end_timestamp,
                             Integer urgent,
                             String location_latitude,
                             String location_longitude,
                             Integer location_coords,
                             String location_name,
                             String color,
                             String rrule,
                             String state,
                             String term_timestamp,
                             Integer nid,
                             String alerts,
                             String attach,
                             String sync_timestamp,
                             String edit_timestamp,
                             Integer term_days,
                             ArrayList<LocalDate> sd,
                             ArrayList<LocalDate> sd_nh) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TITLE, title);
        values.put(MySQLiteHelper.COLUMN_DESCRIPTION, description);
        values.put(MySQLiteHelper.COLUMN_START_TIMESTAMP, start_timestamp);
        values.put(MySQLiteHelper.COLUMN_END_TIMESTAMP, end_timestamp);
        values.put(MySQLiteHelper.COLUMN_URGENT, urgent);
        values.put(MySQLiteHelper.COLUMN_LOCATION_LATITUDE, location_latitude);
        values.put(MySQLiteHelper.COLUMN_LOCATION_LONGITUDE, location_longitude);
        values.put(MySQLiteHelper.COLUMN_LOCATION_COORDS, location_coords);
        values.put(MySQLiteHelper.COLUMN_LOCATION_NAME, location_name);
        values.put(MySQLiteHelper.COLUMN_COLOR, color);
        values.put(MySQLiteHelper.COLUMN_RRULE, rrule);
        values.put(MySQLiteHelper.COLUMN_STATE, state);
        values.put(MySQLiteHelper.COLUMN_TERM_TIMESTAMP, term_timestamp);
        values.put(MySQLiteHelper.COLUMN_NID, nid);
        values.put(MySQLiteHelper.COLUMN_ALERTS, alerts);
        values.put(MySQLiteHelper.COLUMN_ATTACH, attach);
        // New rows start unflagged; only updateEvent without an edit_timestamp sets edited to 1.
        values.put(MySQLiteHelper.COLUMN_EDITED, 0);
        values.put(MySQLiteHelper.COLUMN_DELETED, 0);
        values.put(MySQLiteHelper.COLUMN_SYNC_TIMESTAMP, sync_timestamp);
        values.put(MySQLiteHelper.COLUMN_EDIT_TIMESTAMP, edit_timestamp);
        values.put(MySQLiteHelper.COLUMN_TERM_DAYS, term_days);

        // insert returns the new autoincrement _id, which keys both the re-read below and every
        // repetition row.
        long insertId = database.insert(MySQLiteHelper.TABLE_EVENTS, null, values);

        // The row is read back rather than built from the arguments, so the Event holds the stored
        // values including its _id.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                MySQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Event newEvent = cursorToEvent(cursor, sd, sd_nh);

        cursor.close();

        // Each string from calcDates() must hold a start and an end joined by '#', since dates[1]
        // is read and a string without '#' throws. A string "S#E" gives one repetition row (S, E,
        // insertId).
        for (String date: newEvent.calcDates()) {
            ContentValues repetition_values = new ContentValues();
            String[] dates = date.split("#");

            repetition_values.put(MySQLiteHelper.COLUMN_ID, insertId);
            repetition_values.put(MySQLiteHelper.COLUMN_REPETITION_START, dates[0]);
            repetition_values.put(MySQLiteHelper.COLUMN_REPETITION_END, dates[1]);

            // The repetitions primary key covers start, end and _id, so a repeated pair for the
            // same event is refused; SQLiteDatabase.insert reports that by returning -1 rather
            // than throwing, and the loop carries on.
            database.insert(MySQLiteHelper.TABLE_REPETITIONS, null, repetition_values);
        }

        return newEvent;
    }

    /**
     * Removes the event row and its occurrences for good, leaving no deleted flag, so
     * getEventsToDelete will not see it.
     */
    public void TrueDeleteEvent(long id) {
        String where_event = MySQLiteHelper.COLUMN_ID+"=?";
        String[] value_event = new String[] {Long.toString(id)};

        database.delete(MySQLiteHelper.TABLE_EVENTS, where_event, value_event);
        database.delete(MySQLiteHelper.TABLE_REPETITIONS, MySQLiteHelper.COLUMN_ID + " = "
                + id, null);
    }

    /**
     * Occurrences are keyed by local _id, not by nid, so the row is read first to learn its _id
     * before it is deleted.
     */
    public void TrueDeleteEventByNid(long nid) {
        String where_event = MySQLiteHelper.COLUMN_NID+"=?";
        String[] value_event = new String[] {Long.toString(nid)};

        Cursor cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                MySQLiteHelper.COLUMN_NID + " = " + nid, null, null, null, null);
        cursor.moveToFirst();
        // When no row has this nid, nothing is deleted.
        if (cursor.getCount() > 0) {
            Event newEvent = cursorToEvent(cursor, new ArrayList<LocalDate>(), new ArrayList<LocalDate>());

            database.delete(MySQLiteHelper.TABLE_EVENTS, where_event, value_event);
            database.delete(MySQLiteHelper.TABLE_REPETITIONS, MySQLiteHelper.COLUMN_ID + " = "
                    + Long.toString(newEvent.getId()), null);
        }
        cursor.close();
    }

    /**
     * Soft delete: the row stays with deleted set to 1 for getEventsToDelete, and getAllEvents
     * still returns it, but its occurrences are removed at once so it drops out of the agenda, day
     * and month lists.
     */
    public void deleteEvent(long id) {
        ContentValues cv = new ContentValues();
        cv.put(MySQLiteHelper.COLUMN_DELETED, 1);
        String where_event = MySQLiteHelper.COLUMN_ID+"=?";
        String[] value_event = new String[] {Long.toString(id)};
        database.update(MySQLiteHelper.TABLE_EVENTS, cv, where_event, value_event);
        database.delete(MySQLiteHelper.TABLE_REPETITIONS, MySQLiteHelper.COLUMN_ID + " = "
                + id, null);
    }


    /**
     * When no row has this nid, the event is stored as a new row through createEvent, with the
     * edited flag cleared. Otherwise the full update runs on the local _id of the first match, with
     * edit_timestamp passed through unchanged.
     */
    public void updateEventByNid(String title,
                                 String description,
                                 String start_timestamp,
                                 String end_timestamp,
                                 Integer urgent,
                                 String location_latitude,
                                 String location_longitude,
                                 Integer location_coords,
                                 String location_name,
                                 String color,
                                 String rrule,
                                 String state,
                                 String term_timestamp,
                                 Integer nid,
                                 String alerts,
                                 String attach,
                                 String edit_timestamp,
                                 Integer term_days,
                                 ArrayList<LocalDate> sd,
                                 ArrayList<LocalDate> sd_nh) {
        // Only the first row found with this nid supplies the _id that is updated.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                MySQLiteHelper.COLUMN_NID + " = " + nid, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            Event newEvent = cursorToEvent(cursor, new ArrayList<LocalDate>(), new ArrayList<LocalDate>());

            updateEvent(newEvent.getId(), title, description, start_timestamp, end_timestamp, urgent,
                    location_latitude, location_longitude, location_coords, location_name, color,
                    rrule, state, term_timestamp, nid, alerts, attach, edit_timestamp, term_days,
                    sd, sd_nh);
        } else {
            // The new row gets a null sync_timestamp.
            createEvent(title, description, start_timestamp, end_timestamp, urgent,
                    location_latitude, location_longitude, location_coords, location_name, color,
                    rrule, state, term_timestamp, nid, alerts, attach, null, edit_timestamp,
                    term_days, sd, sd_nh);
        }
        cursor.close();
    }

    /**
     * Overload for local edits. It passes a null edit_timestamp, so the full updateEvent stamps
     * the current time and sets edited to 1.
     */
    public void updateEvent(long id,
                            String title,
                            String description,
                            String start_timestamp,
                            String end_timestamp,
                            Integer urgent,
                            String location_latitude,
                            String location_longitude,
                            Integer location_coords,
                            String location_name,
                            String color,
                            String rrule,
                            String state,
                            String term_timestamp,
                            Integer nid,
                            String alerts,
                            String attach,
                            Integer term_days,
                            ArrayList<LocalDate> sd,
                            ArrayList<LocalDate> sd_nh) {
        updateEvent(id, title, description, start_timestamp, end_timestamp, urgent,
                location_latitude, location_longitude, location_coords, location_name, color,
                rrule, state, term_timestamp, nid, alerts, attach, null, term_days,
                sd, sd_nh);

    }

    /**
     * Rewrites every column of the row with this _id and rebuilds its occurrences from scratch.
     * deleted is reset to 0, so updating a soft-deleted event brings it back into the lists.
     */
    public void updateEvent(long id,
                            String title,
                            String description,
                            String start_timestamp,
                            String end_timestamp,
                            Integer urgent,
                            String location_latitude,
                            String location_longitude,
                            Integer location_coords,
                            String location_name,
                            String color,
                            String rrule,
                            String state,
                            String term_timestamp,
                            Integer nid,
                            String alerts,
                            String attach,
                            String edit_timestamp,
                            Integer term_days,
                            ArrayList<LocalDate> sd,
                            ArrayList<LocalDate> sd_nh) {
        ContentValues values = new ContentValues();
        // A null edit_timestamp marks a local change: the current time is stamped and edited
        // becomes 1, so getEventsToSync picks the row up. A supplied stamp, as updateEventByNid
        // passes, is stored as given and edited is cleared.
        if (edit_timestamp == null) {
            // The Z letter appends the zone offset without a colon, such as +0100, right after the
            // seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            edit_timestamp = sdf.format(GregorianCalendar.getInstance().getTimeInMillis());
            values.put(MySQLiteHelper.COLUMN_EDITED, 1);
        } else {
            values.put(MySQLiteHelper.COLUMN_EDITED, 0);
        }
        values.put(MySQLiteHelper.COLUMN_EDIT_TIMESTAMP, edit_timestamp);
        values.put(MySQLiteHelper.COLUMN_TITLE, title);
        values.put(MySQLiteHelper.COLUMN_DESCRIPTION, description);
        values.put(MySQLiteHelper.COLUMN_START_TIMESTAMP, start_timestamp);
        values.put(MySQLiteHelper.COLUMN_END_TIMESTAMP, end_timestamp);
        values.put(MySQLiteHelper.COLUMN_URGENT, urgent);
        values.put(MySQLiteHelper.COLUMN_LOCATION_LATITUDE, location_latitude);
        values.put(MySQLiteHelper.COLUMN_LOCATION_LONGITUDE, location_longitude);
        values.put(MySQLiteHelper.COLUMN_LOCATION_COORDS, location_coords);
        values.put(MySQLiteHelper.COLUMN_LOCATION_NAME, location_name);
        values.put(MySQLiteHelper.COLUMN_COLOR, color);
        values.put(MySQLiteHelper.COLUMN_RRULE, rrule);
        values.put(MySQLiteHelper.COLUMN_STATE, state);
        values.put(MySQLiteHelper.COLUMN_TERM_TIMESTAMP, term_timestamp);
        values.put(MySQLiteHelper.COLUMN_NID, nid);
        values.put(MySQLiteHelper.COLUMN_ALERTS, alerts);
        values.put(MySQLiteHelper.COLUMN_ATTACH, attach);
        values.put(MySQLiteHelper.COLUMN_TERM_DAYS, term_days);
        values.put(MySQLiteHelper.COLUMN_DELETED, 0);
        String where_event = MySQLiteHelper.COLUMN_ID+"=?";
        String[] value_event = new String[] {Long.toString(id)};
        database.update(MySQLiteHelper.TABLE_EVENTS, values, where_event, value_event);
        // Old occurrences go first, so the rows inserted below are exactly those calcDates() gives
        // for the new values.
        database.delete(MySQLiteHelper.TABLE_REPETITIONS, MySQLiteHelper.COLUMN_ID + " = " + id, null);
        // Reads back the stored row so calcDates() runs on the values just written, together with
        // sd and sd_nh.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                MySQLiteHelper.COLUMN_ID + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        Event updatedEvent = cursorToEvent(cursor, sd, sd_nh);
        cursor.close();
        for (String date : updatedEvent.calcDates()){
            ContentValues repetition_values = new ContentValues();
            String[] dates = date.split("#");
            repetition_values.put(MySQLiteHelper.COLUMN_ID, id);
            repetition_values.put(MySQLiteHelper.COLUMN_REPETITION_START, dates[0]);
            repetition_values.put(MySQLiteHelper.COLUMN_REPETITION_END, dates[1]);
            database.insert(MySQLiteHelper.TABLE_REPETITIONS, null, repetition_values);
        }
    }

    /**
     * Hard-deletes every row of both tables; nothing is left flagged for getEventsToDelete.
     */
    public void deleteAllEvents() {
        database.delete(MySQLiteHelper.TABLE_EVENTS, null, null);
        database.delete(MySQLiteHelper.TABLE_REPETITIONS, null, null);
    }

    /**
     * One Event per events row, soft-deleted rows included, each built with empty sd and sd_nh
     * lists and keeping the row's own start and end.
     */
    public ArrayList<Event> getAllEvents() {
        ArrayList<Event> events = new ArrayList<Event>();

        Cursor cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Event event = cursorToEvent(cursor, new ArrayList<LocalDate>(), new ArrayList<LocalDate>());
            events.add(event);
            cursor.moveToNext();
        }
        cursor.close();
        return events;
    }

    public ArrayList<Event> getAgenda() {
        // The bound is today's date as yyyy-MM-dd, compared as text with the stored end, so an end
        // that starts with today's date, with or without a time after it, still counts and the
        // list runs from there, earliest end first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Cursor repetitions_cursor = database.query(MySQLiteHelper.TABLE_REPETITIONS, allRepetitionsColumns,
                MySQLiteHelper.COLUMN_REPETITION_END + " >= '"
                        + sdf.format(GregorianCalendar.getInstance().getTimeInMillis()) + "'",
                null, null, null, MySQLiteHelper.COLUMN_REPETITION_END + " ASC", null);

        return getCursorEvents(repetitions_cursor);
    }

    /**
     * The id is bound as an argument rather than joined into the SQL. A row with this id must
     * exist: with none, the cursor has no row to read and the column reads in cursorToEvent throw.
     */
    public Event getEvent(Long id, ArrayList<LocalDate> sd, ArrayList<LocalDate> sd_nh) {
        Cursor event_cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                "_id=?", new String[]{Long.toString(id)}, null, null, null);
        event_cursor.moveToFirst();
        Event event = cursorToEvent(event_cursor, sd, sd_nh);
        event_cursor.close();

        return event;
    }

    /**
     * start must parse as a Joda LocalDate, such as yyyy-MM-dd; end is the day after, so a start
     * of day D gives the bounds D and D+1.
     */
    public ArrayList<Event> getDayEvents(String start) {
        LocalDate end = new LocalDate(start).plusDays(1);

        // An occurrence matches when its start or its end falls in the range. between is inclusive
        // and compares text, so a value with a time after the next day's date sorts above the
        // upper bound and is left out. Results come ordered by start, at most 30 rows.
        Cursor repetitions_cursor = database.query(MySQLiteHelper.TABLE_REPETITIONS, allRepetitionsColumns,
                MySQLiteHelper.COLUMN_REPETITION_START + " between ? and ?"
                + " OR " + MySQLiteHelper.COLUMN_REPETITION_END + " between ? and ?",
                new String[]{start, end.toString(), start, end.toString()},
                null, null, MySQLiteHelper.COLUMN_REPETITION_START + " ASC", "30");

        return getCursorEvents(repetitions_cursor);
    }

    /**
     * month is expected as "yyyy-MM". The bounds are compared as text, so "-32" closes any month
     * after every stamp of its last day. For example, "2024-02" gives "2024-02-01" to "2024-02-32".
     */
    public ArrayList<Event> getMonthEvents(String month) {
        // Unlike getDayEvents, no order and no row limit are applied.
        Cursor repetitions_cursor = database.query(MySQLiteHelper.TABLE_REPETITIONS, allRepetitionsColumns,
                MySQLiteHelper.COLUMN_REPETITION_START + " between ? and ?"
                + " OR " + MySQLiteHelper.COLUMN_REPETITION_END + " between ? and ?",
                new String[]{month + "-01", month + "-32", month + "-01", month + "-32"},
                null, null, null);

        return getCursorEvents(repetitions_cursor);
    }

    /**
     * Rows whose nid is 0 or whose edited flag is 1, each built with empty sd and sd_nh lists.
     */
    public ArrayList<Event> getEventsToSync() {

        ArrayList<Event> events = new ArrayList<Event>();

        Cursor event_cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                MySQLiteHelper.COLUMN_NID + " = 0" + " OR " + MySQLiteHelper.COLUMN_EDITED + " = 1"
                , null, null, null, null);
        event_cursor.moveToFirst();
        while (!event_cursor.isAfterLast()) {
            Event event = cursorToEvent(event_cursor, new ArrayList<LocalDate>(), new ArrayList<LocalDate>());
            events.add(event);
            event_cursor.moveToNext();
        }
        event_cursor.close();
        return events;
    }

    /**
     * Rows soft-deleted through deleteEvent, still held in the table.
     */
    public ArrayList<Event> getEventsToDelete() {
        ArrayList<Event> events = new ArrayList<Event>();

        Cursor event_cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                MySQLiteHelper.COLUMN_DELETED + " = 1", null, null, null, null);
        event_cursor.moveToFirst();
        while (!event_cursor.isAfterLast()) {
            Event event = cursorToEvent(event_cursor, new ArrayList<LocalDate>(), new ArrayList<LocalDate>());
            events.add(event);
            event_cursor.moveToNext();
        }
        event_cursor.close();
        return events;
    }

    /**
     * Turns a repetitions cursor into one Event per occurrence. For each row it loads the event
     * with that _id and overwrites its start and end with the occurrence's dates, so an event with
     * three matching occurrences appears three times. It closes the cursor it is given.
     */
    private ArrayList<Event> getCursorEvents(Cursor repetitions_cursor) {
        ArrayList<Event> events = new ArrayList<Event>();
        repetitions_cursor.moveToFirst();
        while (!repetitions_cursor.isAfterLast()) {
            // One events query runs per occurrence row, so the cost grows with the number of
            // matches.
            Cursor event_cursor = database.query(MySQLiteHelper.TABLE_EVENTS, allEventsColumns,
                    MySQLiteHelper.COLUMN_ID + " = " + repetitions_cursor.getString(2),
                    null, null, null, null);
            event_cursor.moveToFirst();
            Event event = cursorToEvent(event_cursor, new ArrayList<LocalDate>(), new ArrayList<LocalDate>());
            event.setStartTimestamp(repetitions_cursor.getString(0));
            event.setEndTimestamp(repetitions_cursor.getString(1));
            events.add(event);
            event_cursor.close();
            repetitions_cursor.moveToNext();
        }
        repetitions_cursor.close();
        return events;
    }

    /**
     * Reads the row the cursor already points at; callers must move it there first. Integer flag
     * columns become booleans through > 0, so 1 gives true and 0 gives false.
     */
    private Event cursorToEvent(Cursor cursor, ArrayList<LocalDate> sd, ArrayList<LocalDate> sd_nh) {
        Event event = new Event(sd, sd_nh);
        event.setId(cursor.getLong(0));
        event.setTitle(cursor.getString(1));
        event.setDescription(cursor.getString(2));
        event.setStartTimestamp(cursor.getString(3));
        event.setEndTimestamp(cursor.getString(4));
        event.setUrgent(cursor.getInt(5) > 0);
        event.setLocationLatitude(cursor.getString(6));
        event.setLocationLongitude(cursor.getString(7));
        event.setLocationCoords(cursor.getInt(8) > 0);
        event.setLocationName(cursor.getString(9));
        event.setColor(cursor.getString(10));
        event.setRRule(cursor.getString(11));
        event.setState(cursor.getString(12));
        event.setTermTimestamp(cursor.getString(13));
        event.setNid(cursor.getInt(14));
        event.setAlerts(cursor.getString(15));
        event.setAttach(cursor.getString(16));
        event.setEdited(cursor.getInt(17) > 0);
        event.setDeleted(cursor.getInt(18) > 0);
        event.setSyncTimestamp(cursor.getString(19));
        event.setEditTimestamp(cursor.getString(20));
        event.setTermDays(cursor.getInt(21));
        return event;
    }
}
