/*
 * Bridges the local database and the upload. getAllTrip and getAttendances walk a cursor row by
 * row into model objects and close it. The two ToJson methods write those fields back into JSON
 * objects keyed by the same column names, and deleteSent removes what was sent. OfflineService
 * uses them in that order: read, serialise, post, then delete after success.
 */
package in.cyderel.util;

import android.database.Cursor;

import in.cyderel.DatabaseHandler;
import in.cyderel.model.Attendance;
import in.cyderel.model.Trip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the stored trips and attendance into models, and writes them as the JSON arrays that the
 * upload sends, with the column names as keys.
 */
public class GetDatabase {

    public ArrayList<Trip> getAllTrip(DatabaseHandler databaseHandler) {
        ArrayList<Trip> trips = new ArrayList<>();
        // Every row of the cursor becomes one Trip; an empty table gives an empty list.
        Cursor cursor = databaseHandler.getAllTrip();
        while (cursor.moveToNext()) {
            Trip trip = new Trip();
            // dtid and trip_type are looked up by literal column names, the other columns through
            // DatabaseHandler constants.
            trip.dtid = cursor.getInt(cursor.getColumnIndex("dtid"));
            trip.start_date = cursor.getLong(cursor.getColumnIndex(DatabaseHandler.COL_START_DATE));
            trip.end_date = cursor.getLong(cursor.getColumnIndex(DatabaseHandler.COL_END_DATE));
            trip.status = cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_STATUS));
            trip.type = cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_TYPE));
            trip.cdate = cursor.getLong(cursor.getColumnIndex(DatabaseHandler.COL_CDATE));
            trip.trip_date = cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_TRIP_DATE));
            trip.trip_type = cursor.getString(cursor.getColumnIndex("trip_type"));
            trips.add(trip);
        }
        // The cursor is consumed and closed here, so each call needs a fresh one from
        // DatabaseHandler.
        cursor.close();
        return trips;
    }

    /**
     * All stored attendance, whatever the date and trip: this is what the upload sends.
     */
    public ArrayList<Attendance> getAttendanceStudentList(DatabaseHandler databaseHandler) {
        return getAttendances(databaseHandler.getAttendanceStudentLists());
    }

    /**
     * Rows of DatabaseHandler's attendance queries as Attendance items.
     */
    public ArrayList<Attendance> getAttendances(Cursor cursor) {
        // Takes ownership of the cursor: it is read from its current position to the end and then
        // closed.
        ArrayList<Attendance> attendances = new ArrayList<>();
        while (cursor.moveToNext()) {
            Attendance attendance = new Attendance();
            attendance.setDevicestudentid(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_CHILD_ID)));
            attendance.setFname(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_FNAME)));
            attendance.setMname(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_MNAME)));
            attendance.setSname(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_SNAME)));
            attendance.setTrip_type(cursor.getString(cursor.getColumnIndex("trip_type")));
            attendance.setaDate(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_ADATE)));
            attendance.setTtype(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_TTYPE)));
            attendance.setAttendance(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_ATTENDANCE)));
            attendance.setTripCount(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_TRIP_COUNT)));
            // dtaid is the row id that deleteSent later compares against.
            attendance.setDtaid(cursor.getInt(cursor.getColumnIndex("dtaid")));
            attendances.add(attendance);
        }
        cursor.close();
        return attendances;
    }

    /**
     * Deletes what an upload of these trips and attendance sent: the rows up to the highest ids
     * sent, keeping those stored since.
     */
    public void deleteSent(DatabaseHandler databaseHandler, ArrayList<Trip> trips, ArrayList<Attendance> attendances) {
        // Highest ids among the sent rows; for example, trips with dtid 3, 7 and 5 give 7. An
        // empty list leaves the limit at 0.
        int dtid = 0;
        for (Trip trip : trips) {
            dtid = Math.max(dtid, trip.dtid);
        }
        int dtaid = 0;
        for (Attendance attendance : attendances) {
            dtaid = Math.max(dtaid, attendance.getDtaid());
        }
        // Both limits go in one call; a list with nothing sent keeps its limit at 0.
        databaseHandler.deleteTripsUpTo(dtid, dtaid);
    }

    public String getTripToJson(ArrayList<Trip> trips) {
        JSONArray array = new JSONArray();
        // One try block wraps the whole loop, so a JSONException ends it and the array holds only
        // the objects added before the failure.
        try {
            for (Trip trip : trips) {
                JSONObject object = new JSONObject();
                object.put("dtid", trip.dtid);
                object.put(DatabaseHandler.COL_START_DATE, trip.start_date);
                object.put(DatabaseHandler.COL_END_DATE, trip.end_date);
                object.put(DatabaseHandler.COL_STATUS, trip.status);
                object.put(DatabaseHandler.COL_TYPE, trip.type);
                object.put(DatabaseHandler.COL_CDATE, trip.cdate);
                // org.json's put with a null value removes the key, so a Trip with a null
                // trip_date or trip_type is sent without that key.
                object.put(DatabaseHandler.COL_TRIP_DATE, trip.trip_date);
                object.put("trip_type", trip.trip_type);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list becomes the string [].
        return array.toString();
    }

    public String getAttendanceToJson(ArrayList<Attendance> attendances) {
        JSONArray array = new JSONArray();
        try {
            for (Attendance attendance : attendances) {
                JSONObject object = new JSONObject();
                // Keys mirror the cursor columns read in getAttendances, so names match on both
                // sides; null strings are left out, as in getTripToJson.
                object.put(DatabaseHandler.COL_CHILD_ID, attendance.getDevicestudentid());
                object.put(DatabaseHandler.COL_FNAME, attendance.getFname());
                object.put(DatabaseHandler.COL_MNAME, attendance.getMname());
                object.put(DatabaseHandler.COL_SNAME, attendance.getSname());
                object.put("trip_type", attendance.getTrip_type());
                object.put(DatabaseHandler.COL_ADATE, attendance.getaDate());
                object.put(DatabaseHandler.COL_TTYPE, attendance.getTtype());
                object.put(DatabaseHandler.COL_ATTENDANCE, attendance.getAttendance());
                object.put(DatabaseHandler.COL_TRIP_COUNT, attendance.getTripCount());
                object.put("dtaid", attendance.getDtaid());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
