package in.cyderel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <h1>DatabaseHandler for maintaining device DataBase Tables</h1>
 * <p>
 * This class is use for manage device Database Tables
 *
 *
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/* table names of all data table */
	private static final String TABLE_STUDENT = "device_student";
	private static final String TABLE_TRIP = "device_trip";
	private static final String TABLE_TRIP_ATTENDANCE = "device_trip_attendance";
	private static final String TABLE_ADD_TRIP_DATA = "add_trip_data";

	/* db column names for trip table */
	public static final String COL_TRIP_DATE = "trip_date";
	public static final String COL_TYPE = "type";
	public static final String COL_START_DATE = "start_date";
	public static final String COL_END_DATE = "end_date";
	public static final String COL_STATUS = "status";
	public static final String COL_CDATE = "cdate";

	/* db column names for student data table */
	public static final String COL_CHILD_ID = "child_id";
	public static final String COL_SORDER = "sorder";
	public static final String COL_FNAME = "fname";
	public static final String COL_MNAME = "mname";
	public static final String COL_SNAME = "sname";
	public static final String COL_DEVICE_STUDENT_ID = "devicestudentid";


	/* db column names for trip attendance table */

	public static final String COL_ATTENDANCE = "attendance";
	public static final String COL_TTYPE = "ttype";
	public static final String COL_TRIP_COUNT = "trip_count";
	public static final String COL_ADATE = "adate";
	public static final String COL_ATTENDANCE_CDATE = "cdate";

	/* API VERSION AND DATABASE NAME */
	private static final String DATABASE_NAME = "SSA.sqlite";
	/**
	 * The helper is never given DATABASE_VERSION. getDBAdapterInstance passes version_val instead,
	 * and getWritableDatabase stamps version_val on every open.
	 */
	private static final int DATABASE_VERSION = 1;
	static int version_val = 2;

	private SQLiteDatabase myDataBase;
	/**
	 * This is the shared instance. openDataBase reads through it, so getDBAdapterInstance must
	 * have run before openDataBase is called.
	 */
	private static DatabaseHandler mDBConnection;
	private static String DB_PATH = "";
	private final Context myContext;
	/**
	 * triptype and ttype filter checkDtaid and getAttendanceStudentList. Both stay 0 until
	 * triptype(int, int) is called.
	 */
	private int triptype;
	private int ttype;

	private String TAG = DatabaseHandler.class.getSimpleName();

	/**
	 * <h2>DatabaseHandler Constructer.</h2>
	 * <p>
	 * This constructer set database path and App context
	 * </p>
	 *
	 * @param context         The context object
	 * @param name            DATABASE_NAME
	 * @param factory         cursor factory
	 * @param DATABASE_VERSION current database version
	 */
	public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int DATABASE_VERSION) {
		super(context, name, factory, DATABASE_VERSION);
		System.out.println("DatabaseHelper Constructer version:" + DATABASE_VERSION);
		this.myContext = context;
		// This is the app's databases folder. copyDataBase writes the bundled file here and
		// getWritableDatabase reopens it from this path.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the helper creates the file on first open. The bundled asset then
		// replaces that empty file, so the tables come from the asset and not from SQL here.
		copyDataBase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// This keeps rollback journaling; disableWriteAheadLogging exists only from API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			db.disableWriteAheadLogging();
	}

	/**
	 * DataBase open function and Destroy Existing DataBase connection
	 *
	 * @return :- Current Database Version - int
	 * @throws SQLException
	 */
	public synchronized int openDataBase() throws SQLException {
		System.out.println("openDataBase");
		// The previous handle is closed before a new one is taken, so repeated calls do not pile
		// up open handles.
		if (myDataBase != null) {
			System.out.println("TRUE");
			myDataBase.close();
		}
		// This goes through the singleton even when called on another instance. The overridden
		// getWritableDatabase also assigns myDataBase itself.
		myDataBase = mDBConnection.getWritableDatabase();
		return myDataBase.getVersion();
	}

	@Override
	public synchronized void close() {
		// This closes both this class's own handle and the one kept by SQLiteOpenHelper.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * make a DatabaseHandler SingleTon object
	 *
	 * @param applicationContext
	 * @return DatabaseHandler mDBConnection
	 */
	public static synchronized DatabaseHandler getDBAdapterInstance(Context applicationContext) {
		System.out.println("getDBAdapterInstance");
		// Only the first call's context is used; later arguments are ignored.
		if (mDBConnection == null) {
			System.out.println("instanse : Null");
			mDBConnection = new DatabaseHandler(applicationContext, DATABASE_NAME, null, version_val);
		}

		return mDBConnection;
	}

	/**
	 * open Database path, letting the helper run {@link #copyDataBase} on first creation
	 *
	 * @return {@link #myDataBase} database
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {

		System.out.println("getWritableDatabase");

		String myPath = DB_PATH + DATABASE_NAME;

		// The open handle is reused, so repeated calls do not leave handles open.
		if (myDataBase != null && myDataBase.isOpen()) {
			return myDataBase;
		}

		try {
			// The parent call is made only so that onCreate and copyDataBase run on first use. Its
			// handle is not kept, and a failure is only printed, so the open below still runs.
			super.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This opens its own handle on the file path without localized collators.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Stamping version_val each time keeps the stored version equal to the one the helper was
		// built with.
		myDataBase.setVersion(version_val);
		return myDataBase;
	}

	/**
	 * Copy database
	 *
	 * @param db {@link SQLiteDatabase}
	 */
	private void copyDataBase(SQLiteDatabase db) {

		InputStream myInput;
		OutputStream myOutput;

		try {
			// The asset must carry the same name as the database file. If it is missing, the
			// IOException is only printed and the empty created file stays in place.
			myInput = myContext.getAssets().open(DATABASE_NAME);

			// Path to the just created empty db
			File f = new File(DB_PATH + DATABASE_NAME);

			// Delete the existing db in case it already exists.
			f.delete();

			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the input file to the output file
			myOutput.flush();
			byte[] buffer = new byte[1024];
			int length;
			// The asset is copied in 1 KB chunks until read returns -1 at its end.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to add a Student Details
	 *
	 * @param child_id Student ID - String
	 * @param sorder   Student Order - int
	 * @param fname    Student First Name - String
	 * @param mname    Student Middle Name - String
	 * @param sname    Student Surname - String
	 * @param trip_type    Student Trip type - String
	 * @return True and False - Boolean
	 */
	public boolean insertStudentData(String child_id, int sorder, String fname, String mname, String sname, String trip_type) {

		// open database
		SQLiteDatabase db = getWritableDatabase();
		// intilize the contentValues class
		ContentValues contentValues = new ContentValues();
		// add student ID
		contentValues.put(COL_CHILD_ID, child_id);
		// add student order
		contentValues.put(COL_SORDER, sorder);
		// add student First name
		contentValues.put(COL_FNAME, fname);
		// add student Middle name
		contentValues.put(COL_MNAME, mname);
		// add student Surname
		contentValues.put(COL_SNAME, sname);
		// add student trip type
		contentValues.put("trip_type", trip_type);
		// store our value in database
		long result = db.insert(TABLE_STUDENT, null, contentValues);

		// db.insert returns -1 when the row could not be written, e.g. on a constraint violation.
		return result != -1;
	}

	public boolean insertTripData(int ID, int TimeStamp, int Date, int Status) {
		// open database
		SQLiteDatabase db = getWritableDatabase();
		// intilize the contentValues class
		ContentValues contentValues = new ContentValues();
		// add TimeStamp
		contentValues.put("TimeStamp", TimeStamp);
		// add Date
		contentValues.put("Date", Date);
		// add status
		contentValues.put("Status", Status);
		// store our value in database
		long result = db.insert(TABLE_ADD_TRIP_DATA, null, contentValues);

		return result != -1;
	}

	/**
	 * Method For Delete All Student Data from table
	 */
	public void deleteAll() {
		Log.d(TAG, "DeleteTableStudent");
		getWritableDatabase().execSQL("delete from " + TABLE_STUDENT);
	}

	/**
	 * Method For Delete All Trip Data from table
	 */

	public void deleteAllTrip() {
		getWritableDatabase().execSQL("delete from " + TABLE_TRIP);
	}


	/**
	 * Method For Delete All Trip Attendance Data from table
	 */
	public void deleteAllTripAttendance() {
		getWritableDatabase().execSQL("delete from " + TABLE_TRIP_ATTENDANCE);
	}

	/**
	 * Method For Delete the Trip and Trip Attendance Data up to the given ids, such as an upload
	 * has sent, keeping the rows stored since
	 */
	public void deleteTripsUpTo(int dtid, int dtaid) {
		getWritableDatabase().delete(TABLE_TRIP, "dtid <= ?", new String[]{String.valueOf(dtid)});
		getWritableDatabase().delete(TABLE_TRIP_ATTENDANCE, "dtaid <= ?", new String[]{String.valueOf(dtaid)});
	}

	/**
	 * Method For Get Student data from table
	 *
	 * @return All Student Data
	 */
	public Cursor getAllData() {
		return getWritableDatabase().rawQuery("select * from " + TABLE_STUDENT, null);
	}

	/**
	 * Method For Get Trip id from "device_trip" from table
	 *
	 * @return dtid of the last trip, or 0 if there is none
	 */


	public int getTripId() {
		int id = 0;
		Cursor cursor = getWritableDatabase().rawQuery("SELECT  * FROM " + TABLE_TRIP, null);
		// The last row in cursor order is taken as the latest trip. The result is 0 when the table
		// is empty.
		if (cursor.moveToLast()) {
			id = cursor.getInt(cursor.getColumnIndex("dtid"));

		}
		cursor.close();

		return id;
	}


	/**
	 * Method For Get Trip
	 *
	 * @return All Trip Data
	 */


	public Cursor getAllTrip() {
		return getWritableDatabase().rawQuery("select * from " + TABLE_TRIP, null);
	}

	/**
	 * Method For Get Trip Attendace data from table
	 *
	 * @return All Trip Attendance Data
	 */
	public Cursor getAllAttendance() {
		return getWritableDatabase().rawQuery("select * from " + TABLE_TRIP_ATTENDANCE, null);
	}

	/**
	 * Method For Get Record from Trip Attendace data from table
	 *
	 * @return All Attendance Data date
	 */
	public Cursor getAllAttendancedatedata() {
		return getWritableDatabase().rawQuery("select adate from " + TABLE_TRIP_ATTENDANCE, null);
	}

	public Cursor getDateWiseTripType(String mDate){
		// Only rows with trip_count '1' are read, and distinct yields each ttype at most once for
		// the date.
		return getWritableDatabase().rawQuery("select distinct ttype from " + TABLE_TRIP_ATTENDANCE+ " where adate = ? and trip_count='1'", new String[]{String.valueOf(mDate)});
	}

	/**
	 * Method For Get Record from Trip and Attendace data from table  IF RECORD
	 * AVAialable the return true else return false
	 *
	 * @return True and False - Boolean
	 */
	public boolean checkRecord() {
		Cursor cursor = getAllAttendance();
		Cursor trip = getAllTrip();
		boolean record = cursor.moveToNext() || trip.moveToNext();
		cursor.close();
		trip.close();
		return record;
	}

	/**
	 * Method For Get Attendance Date
	 *
	 * @return minimum date set
	 */
	public Cursor getAllAttendancedate() {
		// adate is compared as text, so yyyy-MM-dd values sort in date order. On an empty table
		// this still returns one row holding null.
		return getWritableDatabase().rawQuery("select min(adate) from " + TABLE_TRIP_ATTENDANCE, null);
	}

	/**
	 * Method For Check trip wise avilable record from trip and trip_attendance
	 *
	 * @return true and false - Boolean
	 */

	public boolean checkDateWiseData(boolean type, String tripdate, String tripcode, String triptype) {
		// When true, the trip table is matched on date, type and trip_type. When false, the
		// attendance table is matched on adate, ttype and trip_count. The result is true if at
		// least one row matches.
		Cursor cursor;
		if (type) {
			cursor = getDateWiseData(tripdate, tripcode, triptype);
		} else {
			cursor = getDateWiseAttendanceData(tripdate, tripcode, triptype);
		}
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;

	}

	/**
	 * Method for get trip wise data from trip table
	 *
	 * @return All Trip
	 */
	private Cursor getDateWiseData(String tripdate, String tripcode, String triptype) {
		return getWritableDatabase().rawQuery("select distinct " + COL_TYPE + ",trip_type from " + TABLE_TRIP + " where " + COL_TRIP_DATE + " = ? and " + COL_TYPE + "=? and trip_type=?", new String[]{String.valueOf(tripdate), String.valueOf(tripcode), String.valueOf(triptype)});
	}

	/**
	 * Method for get data from trip attendance table
	 *
	 * @param : tripdate    attendance date
	 * @param : tripcode    ttype
	 * @param : triptype    trip count
	 * @return matching attendance records
	 */

	private Cursor getDateWiseAttendanceData(String tripdate, String tripcode, String triptype) {
		return getWritableDatabase().rawQuery("select distinct " + COL_TTYPE + "," + COL_TRIP_COUNT + " from " + TABLE_TRIP_ATTENDANCE + " where " + COL_ADATE + "=? and " + COL_TTYPE + "=? and " + COL_TRIP_COUNT + "=?", new String[]{String.valueOf(tripdate), String.valueOf(tripcode), String.valueOf(triptype)});
	}

	/**
	 * Method For Get trip status value
	 *
	 * @param : end_date Trip date end
	 * @param : tripstatus Trip status that generated
	 * @param : dtid Trip id
	 * @param : tripdate Trip date
	 *
	 */
	public void tripUpdate(long end_date, int tripstatus, int dtid, String tripdate) {
		// An update is skipped when a trip for this date with the current triptype and ttype
		// already has status 2.
		if (checkDtaid(tripdate)) {
			return;
		}

		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("UPDATE ");
		stringBuilder.append(TABLE_TRIP + " SET ");
		stringBuilder.append("end_date=" + end_date);
		// All values are numbers and go in as plain literals, e.g. "end_date=123456,status=2 WHERE
		// dtid=5".
		stringBuilder.append(",status=" + tripstatus + " WHERE dtid=" + dtid);
		getWritableDatabase().execSQL(stringBuilder.toString());
	}

	/**
	 * update attendance record
	 *
	 * @param status attendance value
	 * @param dtaid  attendance record id
	 * @param adate  Attendance Date
	 */

	public void updateAttendance(int status, int dtaid, String adate) {
		// This uses the same status-2 check as tripUpdate, so attendance stays unchanged once the
		// current trip for adate has status 2.
		if (checkDtaid(adate)) {
			return;
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("UPDATE ");
		stringBuilder.append(TABLE_TRIP_ATTENDANCE + " SET ");
		stringBuilder.append(COL_ATTENDANCE + "=" + status + " WHERE dtaid=" + dtaid);
		getWritableDatabase().execSQL(stringBuilder.toString());
	}

	/**
	 * check whether the current trip on the given date already has status 2
	 *
	 * @param adate trip Date
	 * @return true if such a trip exists
	 */
	private boolean checkDtaid(String adate) {


		// triptype and ttype come from the last triptype(int, int) call and are 0 before it.
		Cursor cursor = getWritableDatabase().rawQuery("SELECT " + COL_TYPE + ",trip_type FROM " + TABLE_TRIP + " WHERE " + COL_TRIP_DATE + "=? and trip_type='" + triptype + "' and " + COL_TYPE + "='" + ttype + "' and " + COL_STATUS + "=2", new String[]{String.valueOf(adate)});
		boolean ended = cursor.moveToNext();
		cursor.close();
		return ended;
	}

	/**
	 * Set the current trip type and type used by the attendance and trip queries
	 *
	 * @param triptype trip type
	 * @param ttype    type
	 */
	public void triptype(int triptype, int ttype) {
		this.triptype = triptype;
		this.ttype = ttype;
	}

	/**
	 * Get today's attendance list for the current trip type and type
	 *
	 * @return attendance rows joined with student data
	 */
	public Cursor getAttendanceStudentList() {


		// The date is today's date in yyyy-MM-dd form. It must match how adate values are stored,
		// or the join returns no rows.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String adate = dateFormat.format(new Date());

		// Students are joined to attendance by child_id = devicestudentid and limited to the
		// current trip type, ttype and today's date.
		return getWritableDatabase().rawQuery("SELECT s.child_id,s.fname,s.mname,s.sname,s.trip_type,d.adate,d.ttype,d.attendance,d.trip_count,d.dtaid FROM " + TABLE_TRIP_ATTENDANCE + " as d, " + TABLE_STUDENT + " as s where s.child_id=d.devicestudentid and s.trip_type='" + triptype + "' and d.ttype='" + ttype + "' and d.adate='" + adate + "'", null);
	}

	public Cursor getAttendanceStudentLists() {


		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String adate = dateFormat.format(new Date());

		return getWritableDatabase().rawQuery("SELECT s.child_id,s.fname,s.mname,s.sname,s.trip_type,d.adate,d.ttype,d.attendance,d.trip_count,d.dtaid FROM " + TABLE_TRIP_ATTENDANCE + " as d, " + TABLE_STUDENT + " as s where s.child_id=d.devicestudentid "
				, null);
	}

	/**
	 * Insert a trip unless one with the same date, type and trip type already exists
	 *
	 * @param start_date trip start
	 * @param end_date   trip end
	 * @param status     trip status
	 * @param type       trip type code
	 * @param cdate      creation date
	 * @param trip_type  trip type
	 * @param tripdate   trip date
	 */
	public void insertTrip(long start_date, long end_date, int status, int type, long cdate, String trip_type, String tripdate) {

		// A trip is not inserted if one with the same date, type and trip_type exists, so this
		// method adds at most one per combination.
		if (checkDateWiseData(true, tripdate, String.valueOf(type), String.valueOf(trip_type))) {

			return;
		}

		// open database
		SQLiteDatabase db = getWritableDatabase();
		// intilize the contentValues class
		ContentValues contentValues = new ContentValues();
		// add start_date
		contentValues.put(COL_START_DATE, start_date);
		// add end_date
		contentValues.put(COL_END_DATE, end_date);
		// add status
		contentValues.put(COL_STATUS, status);
		// add type
		contentValues.put(COL_TYPE, type);
		//add cdate
		contentValues.put(COL_CDATE, cdate);
		// add trip_date
		contentValues.put(COL_TRIP_DATE, tripdate);
		// add trip_type
		contentValues.put("trip_type", trip_type);


		// store our value in database
		db.insert(TABLE_TRIP, null, contentValues);
	}

	/**
	 * Insert an attendance row for every student of the given trip type, unless
	 * attendance for that date, ttype and trip count already exists
	 *
	 * @param attendance attendance value
	 * @param ttype      ttype
	 * @param trip_count trip count
	 * @param adate      attendance date
	 * @param cdate      creation date
	 * @param trip_type  student trip type
	 */
	public void insertAttendanceStudent(int attendance, int ttype, int trip_count, String adate, long cdate, String trip_type) {
		String sql = "";

		// The guard checks date, ttype and trip_count but not trip_type. A later call with the
		// same three values and another trip_type inserts nothing.
		if (checkDateWiseData(false, adate, String.valueOf(ttype), String.valueOf(trip_count))) {
			return;
		}

		// open database
		SQLiteDatabase db = getWritableDatabase();

		// This adds one row per student of trip_type in a single INSERT … SELECT. Only adate is
		// bound; trip_type is appended unquoted, e.g. "1" gives "WHERE trip_type =1". Nothing is
		// inserted when no student matches.
		sql = "INSERT INTO " + TABLE_TRIP_ATTENDANCE + "(devicestudentid" + "," + COL_ATTENDANCE + "," + COL_TTYPE + "," + COL_TRIP_COUNT + "," + COL_ADATE + "," + COL_ATTENDANCE_CDATE + ")" + "SELECT " + COL_CHILD_ID + "," + attendance + "," + ttype + "," + trip_count + "," + "?" + "," + cdate + " FROM " + TABLE_STUDENT + " WHERE " + "trip_type" + " =" + trip_type;

		Log.d("InsertRecordAttendance", " = " + sql);
		db.execSQL(sql, new Object[]{String.valueOf(adate)});

	}

}
