/*
 * Each method maps a JSON string onto one model or a list of models, using the single ObjectMapper
 * held by this instance.
 */
package in.cyderel.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.cyderel.model.Children;
import in.cyderel.model.Driver;
import in.cyderel.model.Student;
import in.cyderel.model.User;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Turns the server's JSON answers into the app's models.
 */
public class JsonParser {

    private final ObjectMapper mapper = new ObjectMapper();

    public Driver getDriverDetails(String json) throws IOException {
        // Malformed JSON, or JSON that does not fit Driver, surfaces as the IOException.
        return mapper.readValue(json, Driver.class);
    }

    public ArrayList<Children> getChildren(String json) throws IOException {
        // The anonymous TypeReference keeps the element type at runtime, so Jackson builds
        // Children objects instead of maps; the same holds for the two methods below.
        return mapper.readValue(json, new TypeReference<ArrayList<Children>>() {
        });
    }

    public ArrayList<Student> getStudents(String json) throws IOException {
        return mapper.readValue(json, new TypeReference<ArrayList<Student>>() {
        });
    }

    public ArrayList<User> getSOSContact(String json) throws IOException {
        return mapper.readValue(json, new TypeReference<ArrayList<User>>() {
        });
    }
}
