/*
 * Mutable attendance record for one student; every field is public and also reachable through
 * getters and setters. StudentAdapter acts only on ttype values 1 and 2. It shows attendance 0 as
 * unchecked and any other value as checked, and uses dtaid as the key for the database update.
 * After each tap the adapter writes the new attendance value back here.
 */
package in.cyderel.model;

public class Attendance {
    public String fname;
    public String mname;
    public String sname;
    public String devicestudentid;
    public int attendance;
    public int ttype;
    public String cDate;
    public String aDate;
    public int dtaid;
    public int tripCount;
    /**
     * A text trip type kept alongside the int ttype; the adapter reads only ttype.
     */
    public String trip_type;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getaDate() {
        return aDate;
    }

    public void setaDate(String aDate) {
        this.aDate = aDate;
    }

    public String getcDate() {
        return cDate;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }

    public int getDtaid() {
        return dtaid;
    }

    public void setDtaid(int dtaid) {
        this.dtaid = dtaid;
    }

    public String getDevicestudentid() {
        return devicestudentid;
    }

    public void setDevicestudentid(String devicestudentid) {
        this.devicestudentid = devicestudentid;
    }

    public int getAttendance() {
        return attendance;
    }

    public void setAttendance(int attendance) {
        this.attendance = attendance;
    }

    public int getTtype() {
        return ttype;
    }

    public void setTtype(int ttype) {
        this.ttype = ttype;
    }

    public int getTripCount() {
        return tripCount;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }
}
