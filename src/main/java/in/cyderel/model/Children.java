/*
 * Jackson maps one JSON object onto this bean, matching keys by the names in the @JsonProperty
 * annotations. Because ignoreUnknown is set, keys with no matching field are skipped instead of
 * failing. Every value is held as a string except did, which Jackson reads into an int.
 */
package in.cyderel.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Children {
    @JsonProperty("fname")
    private String fname;
    @JsonProperty("mname")
    private String mname;
    @JsonProperty("sname")
    private String sname;
    @JsonProperty("date")
    private String date;
    @JsonProperty("attendance")
    private String attendance;
    @JsonProperty("did")
    private int did;
    /**
     * The JSON key is child_id while the Java name is childId; the annotation keeps the mapping if
     * the field is renamed.
     */
    @JsonProperty("child_id")
    private String childId;
    @JsonProperty("dsid")
    private String dsid;
    @JsonProperty("trip_type")
    private String tripType;
    /**
     * Text here, unlike the int ttype in Attendance, so copying it across needs a parse.
     */
    @JsonProperty("ttype")
    private String ttype;
    /**
     * Held as text, so any numeric ordering needs a parse first; compared as strings, "10" sorts
     * before "9".
     */
    @JsonProperty("sorder")
    private String sorder;

    public String getSorder() {
        return sorder;
    }

    public void setSorder(String sorder) {
        this.sorder = sorder;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFname() {
        return fname;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildId() {
        return childId;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsid() {
        return dsid;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSname() {
        return sname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMname() {
        return mname;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getDid() {
        return did;
    }
}
