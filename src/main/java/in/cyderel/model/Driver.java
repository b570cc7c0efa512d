/*
 * Jackson-mapped record whose string fields come from the JSON keys named in each @JsonProperty,
 * with unknown keys ignored. It also holds a nested Safardata with four boolean flags. Every value
 * is kept as text, including ids and times, so numeric or date use needs parsing by the caller.
 * The school name is read and written through getSchoolName and setSchoolName, which differ from
 * the field name.
 */
package in.cyderel.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Driver {

    /**
     * Holds four boolean flags, each bound to the JSON key in its annotation; a key that is
     * missing leaves its flag false.
     */
    public class Safardata{

        @JsonProperty("safar1_HTOS")
        private boolean safar1HTOS;

        @JsonProperty("safar1_STOH")
        private boolean safar1STOH;

        @JsonProperty("safar2_HTOS")
        private boolean safar2HTOS;

        @JsonProperty("safar2_STOH")
        private boolean safar2STOH;

        public void setSafar2STOH(boolean safar2STOH){
            this.safar2STOH = safar2STOH;
        }

        public boolean isSafar2STOH(){
            return safar2STOH;
        }

        public void setSafar1HTOS(boolean safar1HTOS){
            this.safar1HTOS = safar1HTOS;
        }

        public boolean isSafar1HTOS(){
            return safar1HTOS;
        }

        public void setSafar1STOH(boolean safar1STOH){
            this.safar1STOH = safar1STOH;
        }

        public boolean isSafar1STOH(){
            return safar1STOH;
        }

        public void setSafar2HTOS(boolean safar2HTOS){
            this.safar2HTOS = safar2HTOS;
        }

        public boolean isSafar2HTOS(){
            return safar2HTOS;
        }

    }

    /**
     * The field is named schoolname, its accessors are getSchoolName and setSchoolName, and its
     * JSON key is school_name.
     */
    @JsonProperty("school_name")
    private String schoolname;

    /**
     * On a property, this annotation does not rename it; it tells Jackson to skip a key called
     * safardata inside the nested object. The property itself takes its name from getSafardata and
     * setSafardata.
     */
    @JsonIgnoreProperties("safardata")
    private Safardata safardata;

    /**
     * Kept as text in whatever format the server sends; nothing here parses it.
     */
    @JsonProperty("time")
    private String time;

    @JsonProperty("profile")
    private String profile;

    @JsonProperty("positionid")
    private String positionid;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("groupid")
    private String groupid;

    @JsonProperty("contact")
    private String contact;

    @JsonProperty("name")
    private String name;

    /**
     * Mapped to a String, so the JSON value must be text or a scalar; by default Jackson fails on
     * a nested object here.
     */
    @JsonProperty("attributes")
    private String attributes;

    @JsonProperty("model")
    private String model;

    /**
     * id, positionid and groupid are all held as strings, so they compare as text, not as numbers.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("lastupdate")
    private String lastupdate;

    @JsonProperty("category")
    private String category;

    @JsonProperty("uniqueid")
    private String uniqueid;

    public void setSafardata(Safardata safardata) {
        this.safardata = safardata;
    }

    public Safardata getSafardata() {
        return safardata;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setPositionid(String positionid) {
        this.positionid = positionid;
    }

    public String getPositionid() {
        return positionid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public String getSchoolName() {
        return schoolname;
    }

    public void setSchoolName(String schoolname) {
        this.schoolname = schoolname;
    }
}
