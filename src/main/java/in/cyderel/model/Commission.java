/*
 * Jackson maps one JSON object onto this bean, with each value held as a string and keys that have
 * no field ignored. Each field is tied to the JSON key named in its @JsonProperty annotation, so
 * Java names can change without breaking the mapping. toString prints every field except tripType
 * under the label ResultItem.
 */
package in.cyderel.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Commission {

    @JsonProperty("fname")
    private String fname;
    /**
     * The attendance text is stored exactly as it arrives; nothing here parses or checks it.
     */
    @JsonProperty("studentattendance")
    private String studentattendance;
    @JsonProperty("sname")
    private String sname;
    @JsonProperty("devicestudentid")
    private String devicestudentid;
    /**
     * commission and per stay strings, so any arithmetic on them needs a parse first, which can
     * fail on empty or non-numeric text.
     */
    @JsonProperty("commission")
    private String commission;
    @JsonProperty("mname")
    private String mname;
    @JsonProperty("per")
    private String per;
    @JsonProperty("trip_type")
    private String tripType;

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFname() {
        return fname;
    }

    public void setStudentattendance(String studentattendance) {
        this.studentattendance = studentattendance;
    }

    public String getStudentattendance() {
        return studentattendance;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSname() {
        return sname;
    }

    public void setDevicestudentid(String devicestudentid) {
        this.devicestudentid = devicestudentid;
    }

    public String getDevicestudentid() {
        return devicestudentid;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission() {
        return commission;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMname() {
        return mname;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getPer() {
        return per;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    /**
     * Values are wrapped in single quotes, and a null field prints as 'null'; tripType is not
     * included.
     */
    @Override
    public String toString() {
        return
                "ResultItem{" +
                        "fname = '" + fname + '\'' +
                        ",studentattendance = '" + studentattendance + '\'' +
                        ",sname = '" + sname + '\'' +
                        ",devicestudentid = '" + devicestudentid + '\'' +
                        ",commission = '" + commission + '\'' +
                        ",mname = '" + mname + '\'' +
                        ",per = '" + per + '\'' +
                        "}";
    }
}
