// Stand-in for the SimpleNoSQL library: one stored value, named by its bucket and id.
package com.colintmiller.simplenosql;

public class NoSQLEntity<T> {

    private final String bucket;
    private final String id;
    private T data;

    public NoSQLEntity(String bucket, String id) {
        this.bucket = bucket;
        this.id = id;
    }

    public String getBucket() {
        return bucket;
    }

    public String getId() {
        return id;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
