package in.cyderel.model;

/**
 * One trip leg type (ttype) found in today's attendance.
 */
public class AttendanceTripCount {
    private String ttype;

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }
}
