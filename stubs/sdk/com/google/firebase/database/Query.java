// Stand-in for a Firebase Realtime Database query: a location in the in-process tree, optionally
// limited to its last n children by key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final Repo repo;
    final List<String> path;
    private final int limitLast;

    Query(Repo repo, List<String> path, int limitLast) {
        this.repo = repo;
        this.path = path;
        this.limitLast = limitLast;
    }

    /** Children are always kept in key order here (there are no priorities), so this only copies. */
    public Query orderByKey() {
        return new Query(repo, path, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, limit);
    }

    /** Replays the children already in view as onChildAdded, then reports every change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(path, listener);
    }

    /** This query's children in the given tree, in key order, cut to the last n if limited. */
    Map<String, Object> view(Object root) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        Map<String, Object> view = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return view;
        }
        List<Map.Entry<?, ?>> children = new ArrayList<Map.Entry<?, ?>>(((Map<?, ?>) node).entrySet());
        int from = limitLast > 0 ? Math.max(0, children.size() - limitLast) : 0;
        for (Map.Entry<?, ?> e : children.subList(from, children.size())) {
            view.put((String) e.getKey(), e.getValue());
        }
        return view;
    }
}
