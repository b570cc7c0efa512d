// Stand-in for the SimpleNoSQL library: keeps each entity as a JSON file (Jackson) at
// <files dir>/nosql/<bucket>/<id>.json. Saving and retrieving both run synchronously.
package com.colintmiller.simplenosql;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoSQL {

    private static final String TAG = "NoSQL";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Context context;

    private NoSQL(Context context) {
        this.context = context;
    }

    public static NoSQL with(Context context) {
        return new NoSQL(context);
    }

    public <T> Builder<T> using(Class<T> type) {
        return new Builder<T>(context, type);
    }

    static File fileFor(Context context, String bucket, String id) {
        File dir = new File(new File(context.getFilesDir(), "nosql"), bucket);
        return new File(dir, id + ".json");
    }

    /**
     * Names the bucket and entity to read, or saves a whole entity, for values of one type.
     */
    public static class Builder<T> {

        private final Context context;
        private final Class<T> type;
        private String bucketId;
        private String entityId;

        Builder(Context context, Class<T> type) {
            this.context = context;
            this.type = type;
        }

        public Builder<T> bucketId(String bucketId) {
            this.bucketId = bucketId;
            return this;
        }

        public Builder<T> entityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        /**
         * Calls back at once with the stored entity, or with an empty list when none can be read.
         */
        public void retrieve(RetrievalCallback<T> callback) {
            List<NoSQLEntity<T>> results = new ArrayList<NoSQLEntity<T>>();
            File file = fileFor(context, bucketId, entityId);
            if (file.isFile()) {
                try {
                    NoSQLEntity<T> entity = new NoSQLEntity<T>(bucketId, entityId);
                    entity.setData(MAPPER.readValue(file, type));
                    results.add(entity);
                } catch (IOException e) {
                    Log.e(TAG, "Could not read " + file, e);
                }
            }
            callback.retrievedResults(results);
        }

        public void save(NoSQLEntity<T> entity) {
            File file = fileFor(context, entity.getBucket(), entity.getId());
            file.getParentFile().mkdirs();
            try {
                MAPPER.writeValue(file, entity.getData());
            } catch (IOException e) {
                Log.e(TAG, "Could not write " + file, e);
            }
        }
    }
}
