// Stand-in for the SimpleNoSQL library: receives the entities read by a retrieve call.
package com.colintmiller.simplenosql;

import java.util.List;

public interface RetrievalCallback<T> {

    void retrievedResults(List<NoSQLEntity<T>> entities);
}
