// Stand-in for a Firebase Realtime Database reference: a path into the in-process tree that can
// be written and listened to.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, 0);
    }

    /** A child reference; a path such as "a/b" goes down several levels. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            childPath.add(key);
        }
        return new DatabaseReference(repo, Collections.unmodifiableList(childPath));
    }

    /** A child at a new unique key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        return child(repo.nextPushId());
    }

    /** The last part of the path, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores value here (null removes the node); the task returned is already complete. */
    public Task<Void> setValue(Object value) {
        repo.setValue(path, Values.toStored(value));
        return Tasks.forResult(null);
    }
}
