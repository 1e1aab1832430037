// Stand-in for the Firebase Realtime Database: the in-process tree behind FirebaseDatabase, with
// its child-listener registrations and push-key maker.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Repo {

    /**
     * The whole tree in stored form: null, or a sorted Map (never empty) of stored values, or a
     * Long, Double, String or Boolean. Maps are never changed once in the tree; a write copies
     * the maps along its path, so older snapshots stay as they were.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long pushCount;

    private static final class Registration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    synchronized void setValue(List<String> path, Object stored) {
        Object oldRoot = root;
        root = put(root, path, 0, stored);
        for (Registration registration : registrations) {
            Query query = registration.query;
            dispatch(registration, query.view(oldRoot), query.view(root));
        }
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        dispatch(registration, new TreeMap<String, Object>(), query.view(root));
    }

    synchronized void removeListener(List<String> path, Object listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    /** A new key; keys made later sort after keys made earlier. */
    synchronized String nextPushId() {
        return String.format("-%012d", ++pushCount);
    }

    /** Returns node with value put at path[i..]; maps left empty disappear, as in Firebase. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Posts the child events that turn the view before into the view after. */
    private void dispatch(Registration registration, Map<String, Object> before, Map<String, Object> after) {
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                post(registration, 'r', e.getKey(), e.getValue(), null);
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            Object old = before.get(e.getKey());
            if (old == null) {
                post(registration, 'a', e.getKey(), e.getValue(), previous);
            } else if (!old.equals(e.getValue())) {
                post(registration, 'c', e.getKey(), e.getValue(), previous);
            }
            previous = e.getKey();
        }
    }

    private static void post(final Registration registration, final char kind, String key,
                             Object value, final String previous) {
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!registration.active) {
                    return;
                }
                if (kind == 'a') {
                    registration.listener.onChildAdded(snapshot, previous);
                } else if (kind == 'c') {
                    registration.listener.onChildChanged(snapshot, previous);
                } else {
                    registration.listener.onChildRemoved(snapshot);
                }
            }
        });
    }
}
