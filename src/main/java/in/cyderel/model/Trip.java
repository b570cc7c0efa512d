package in.cyderel.model;

/**
 * One row of device_trip. type is the leg (1 or 2) and trip_type the main trip ("1" or "2").
 */
public class Trip {
    public int dtid;
    public long start_date;
    public long end_date;
    public int status;
    public int type;
    public long cdate;
    public String trip_date;
    public String trip_type;
}
