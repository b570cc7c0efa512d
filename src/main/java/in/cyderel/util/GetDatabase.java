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
        Cursor cursor = databaseHandler.getAllTrip();
        while (cursor.moveToNext()) {
            Trip trip = new Trip();
            trip.dtid = cursor.getInt(cursor.getColumnIndex("dtid"));
            trip.start_date = cursor.getLong(cursor.getColumnIndex(DatabaseHandler.COL_6));
            trip.end_date = cursor.getLong(cursor.getColumnIndex(DatabaseHandler.COL_7));
            trip.status = cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_8));
            trip.type = cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_9));
            trip.cdate = cursor.getLong(cursor.getColumnIndex(DatabaseHandler.COL_10));
            trip.trip_date = cursor.getString(cursor.getColumnIndex(DatabaseHandler.COl_trip_date));
            trip.trip_type = cursor.getString(cursor.getColumnIndex("trip_type"));
            trips.add(trip);
        }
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
        ArrayList<Attendance> attendances = new ArrayList<>();
        while (cursor.moveToNext()) {
            Attendance attendance = new Attendance();
            attendance.setDevicestudentid(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_1)));
            attendance.setFname(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_3)));
            attendance.setMname(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_4)));
            attendance.setSname(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_5)));
            attendance.setTrip_type(cursor.getString(cursor.getColumnIndex("trip_type")));
            attendance.setaDate(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_15)));
            attendance.setTtype(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_13)));
            attendance.setAttendance(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_12)));
            attendance.setTripCount(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_14)));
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
        int dtid = 0;
        for (Trip trip : trips) {
            dtid = Math.max(dtid, trip.dtid);
        }
        int dtaid = 0;
        for (Attendance attendance : attendances) {
            dtaid = Math.max(dtaid, attendance.getDtaid());
        }
        databaseHandler.deleteTripsUpTo(dtid, dtaid);
    }

    public String getTripToJson(ArrayList<Trip> trips) {
        JSONArray array = new JSONArray();
        try {
            for (Trip trip : trips) {
                JSONObject object = new JSONObject();
                object.put("dtid", trip.dtid);
                object.put(DatabaseHandler.COL_6, trip.start_date);
                object.put(DatabaseHandler.COL_7, trip.end_date);
                object.put(DatabaseHandler.COL_8, trip.status);
                object.put(DatabaseHandler.COL_9, trip.type);
                object.put(DatabaseHandler.COL_10, trip.cdate);
                object.put(DatabaseHandler.COl_trip_date, trip.trip_date);
                object.put("trip_type", trip.trip_type);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public String getAttendanceToJson(ArrayList<Attendance> attendances) {
        JSONArray array = new JSONArray();
        try {
            for (Attendance attendance : attendances) {
                JSONObject object = new JSONObject();
                object.put(DatabaseHandler.COL_1, attendance.getDevicestudentid());
                object.put(DatabaseHandler.COL_3, attendance.getFname());
                object.put(DatabaseHandler.COL_4, attendance.getMname());
                object.put(DatabaseHandler.COL_5, attendance.getSname());
                object.put("trip_type", attendance.getTrip_type());
                object.put(DatabaseHandler.COL_15, attendance.getaDate());
                object.put(DatabaseHandler.COL_13, attendance.getTtype());
                object.put(DatabaseHandler.COL_12, attendance.getAttendance());
                object.put(DatabaseHandler.COL_14, attendance.getTripCount());
                object.put("dtaid", attendance.getDtaid());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
