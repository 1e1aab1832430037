// Stand-in for the Firebase Realtime Database: the in-process tree behind FirebaseDatabase, with
// its child-listener registrations and push-key maker.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class Repo {

    /** Firebase key order: keys that are 32-bit integers first, by value; then the rest, as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = indexOf(a);
            Integer ib = indexOf(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /**
     * The whole tree in stored form: null, or a sorted Map (never empty) of stored values, or a
     * Long, Double, String or Boolean. Maps are never changed once in the tree; a write copies
     * the maps along its path, so older snapshots stay as they were.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastPushRandom = new int[12];

    private static final class Registration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    /** The index a key stands for when it is a 32-bit integer without leading zeros, else null. */
    static Integer indexOf(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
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

    /** A new 20-character key: 8 characters of time in ms, then 12 random ones; keys sort by time. */
    synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            // Same millisecond: count the random part up by one so the order still holds.
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
            lastPushTime = now;
        }
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder id = new StringBuilder(new String(time));
        for (int r : lastPushRandom) {
            id.append(PUSH_CHARS.charAt(r));
        }
        return id.toString();
    }

    /** Returns node with value put at path[i..]; maps left empty disappear, as in Firebase. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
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
