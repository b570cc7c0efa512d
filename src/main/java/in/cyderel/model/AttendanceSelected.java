/*
 * Pairs a list position with a string id; StudentAdapter's static selected list holds these.
 */
package in.cyderel.model;

public class AttendanceSelected {
    public int position;
    public String id;
}
