// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served by the
// package registry): a path in the server stand-in's database tree, with the real class's listener
// methods. Each listener is fed by a background watch (ListenerWatch) and called on the main thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final Map<Object, List<ListenerWatch>> watches = new HashMap<>();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = normalize(path);
    }

    private static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : (path == null ? "" : path).split("/")) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(part);
        }
        return out.toString();
    }

    /**
     * pathString is appended without any check here, while the real DatabaseReference.child throws
     * a DatabaseException for a path that holds characters Firebase forbids, such as '.', '#',
     * '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public String getKey() {
        if (path.isEmpty()) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        start(listener, new ListenerWatch(this, listener, null, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        start(listener, new ListenerWatch(this, listener, null, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        start(listener, new ListenerWatch(this, null, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        stop(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        stop(listener);
    }

    private void start(Object listener, ListenerWatch watch) {
        synchronized (watches) {
            List<ListenerWatch> list = watches.get(listener);
            if (list == null) {
                list = new ArrayList<>();
                watches.put(listener, list);
            }
            list.add(watch);
        }
        watch.start();
    }

    private void stop(Object listener) {
        synchronized (watches) {
            List<ListenerWatch> list = watches.get(listener);
            if (list == null) return;
            for (Iterator<ListenerWatch> it = list.iterator(); it.hasNext(); ) {
                ListenerWatch watch = it.next();
                if (watch.ref.path.equals(path) && watch.ref.database == database) {
                    watch.stop();
                    it.remove();
                }
            }
            if (list.isEmpty()) watches.remove(listener);
        }
    }

    static void finished(ListenerWatch watch) {
        synchronized (watches) {
            Object listener = watch.valueListener != null ? watch.valueListener : watch.childListener;
            List<ListenerWatch> list = watches.get(listener);
            if (list == null) return;
            list.remove(watch);
            if (list.isEmpty()) watches.remove(listener);
        }
    }

    /** <serverBase>/firebase/<path>.json */
    String restUrl() {
        StringBuilder url = new StringBuilder(database.serverBase()).append("/firebase/");
        if (!path.isEmpty()) {
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) url.append('/');
                url.append(encode(parts[i]));
            }
        }
        return url.append(".json").toString();
    }

    private static String encode(String segment) {
        try {
            return java.net.URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
