// Part of the stand-in for firebase-database (not served by the package registry): keeps one listener
// fed from the server stand-in, calling it on the main thread whenever the value at its path differs
// from the last one it was given.
// It asks GET <path>.json with "Accept: text/event-stream", as the real database's REST streaming does,
// and follows the "put"/"patch" events ({"path": ..., "data": ...}); "cancel" or a 401/403 answer cancels
// the listener with PERMISSION_DENIED, and a closed stream is opened again. If the answer is a plain
// JSON value instead, it waits for the next change with the long poll GET <path>.json?wait=<version>
// (the version being the ETag or X-Version header of the read), or reads again every second when no
// version came. Network failures are retried, as the real library does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Runs one listener's watch loop on a daemon pool thread. watch opens each request through open,
 * then either hands an event stream to follow, which rebuilds the value from put and patch events,
 * or parses a plain read; both paths go through update, which delivers on the first value and
 * afterwards only when the canonical text has changed. deliver posts either one onDataChange or
 * the removed, added and changed child events found by diffing against the last children, and post
 * drops a queued callback once stop has set cancelled. The cancelled flag and the current
 * connection are shared with the caller's thread, while the delivery state is touched only by the
 * watch thread. However watch ends, run reports the watch to DatabaseReference.finished. Unlike
 * the real library, which shares one connection among its listeners, each watch here holds its own
 * HTTP connection.
 */
final class ListenerWatch implements Runnable {
    private static final int POLL_MS = 1000;
    private static final int READ_TIMEOUT_MS = 60000;

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firebase-database-watch");
        t.setDaemon(true);
        return t;
    });
    private static Handler mainHandler;

    final DatabaseReference ref;
    final ValueEventListener valueListener;
    final ChildEventListener childListener;
    private final boolean once;

    private volatile boolean cancelled;
    private volatile HttpURLConnection current;

    private boolean delivered;
    private String lastText;
    private Map<String, Object> lastChildren = new HashMap<>();
    private Map<String, String> lastChildTexts = new HashMap<>();

    ListenerWatch(DatabaseReference ref, ValueEventListener valueListener, ChildEventListener childListener,
                  boolean once) {
        this.ref = ref;
        this.valueListener = valueListener;
        this.childListener = childListener;
        this.once = once;
    }

    void start() {
        executor.execute(this);
    }

    void stop() {
        cancelled = true;
        HttpURLConnection c = current;
        // Closing waits for the watch's own read to let go of the stream, so it runs on a watch thread, not the caller's.
        if (c != null) executor.execute(c::disconnect);
    }

    @Override
    public void run() {
        try {
            watch();
        } finally {
            DatabaseReference.finished(this);
        }
    }

    private void watch() {
        String url = ref.restUrl();
        int failures = 0;
        boolean quickPoll = false;
        while (!cancelled) {
            HttpURLConnection c = null;
            String version = null;
            boolean changed;
            try {
                c = open(url);
                int code = c.getResponseCode();
                if (code == 401 || code == 403) {
                    post(this::cancelledByServer);
                    return;
                }
                String type = c.getContentType();
                if (code >= 200 && code < 300 && type != null && type.contains("text/event-stream")) {
                    failures = 0;
                    if (follow(c) || once) return;
                    sleep(POLL_MS);
                    continue;
                }
                Object value;
                if (code == 404) {
                    value = null;
                } else if (code >= 200 && code < 300) {
                    value = JsonValues.parse(read(c.getInputStream()));
                } else {
                    throw new IOException("HTTP " + code);
                }
                version = version(c);
                changed = update(value);
            } catch (IOException | JSONException e) {
                if (cancelled) return;
                sleep(Math.min(30000, POLL_MS << Math.min(failures++, 5)));
                continue;
            } finally {
                if (c != null) c.disconnect();
                current = null;
            }
            failures = 0;
            if (once) return;

            if (!changed && quickPoll) sleep(POLL_MS);
            long started = System.currentTimeMillis();
            if (version != null) {
                HttpURLConnection wait = null;
                try {
                    wait = (HttpURLConnection) new URL(url + "?wait=" + URLEncoder.encode(version, "UTF-8"))
                            .openConnection();
                    current = wait;
                    wait.setConnectTimeout(10000);
                    wait.setReadTimeout(READ_TIMEOUT_MS);
                    wait.setRequestProperty("Accept", "application/json");
                    if (!cancelled) wait.getResponseCode();
                } catch (IOException e) {
                    // a timeout or a dropped wait: read again
                } finally {
                    if (wait != null) wait.disconnect();
                    current = null;
                }
                quickPoll = System.currentTimeMillis() - started < 200;
            } else {
                sleep(POLL_MS);
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        current = c;
        c.setConnectTimeout(10000);
        c.setReadTimeout(READ_TIMEOUT_MS);
        c.setRequestProperty("Accept", "text/event-stream");
        c.setRequestProperty("X-Firebase-ETag", "true");
        if (cancelled) throw new IOException("listener removed");
        return c;
    }

    /** Follows an event stream until it closes; true when the listener is done with. */
    private boolean follow(HttpURLConnection c) throws IOException, JSONException {
        Object value = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
        String event = null;
        StringBuilder data = new StringBuilder();
        String line;
        while (!cancelled && (line = in.readLine()) != null) {
            if (line.startsWith("event:")) {
                event = line.substring(6).trim();
            } else if (line.startsWith("data:")) {
                if (data.length() > 0) data.append('\n');
                data.append(line.substring(5).trim());
            } else if (line.isEmpty() && event != null) {
                if (event.equals("cancel")) {
                    post(this::cancelledByServer);
                    return true;
                }
                if (event.equals("auth_revoked")) return false;
                if (event.equals("put") || event.equals("patch")) {
                    JSONObject body = (JSONObject) new JSONTokener(data.toString()).nextValue();
                    String path = body.optString("path", "/");
                    Object payload = JsonValues.convert(body.opt("data"));
                    if (event.equals("put")) {
                        value = JsonValues.setAt(value, path, payload);
                    } else if (payload instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) payload).entrySet()) {
                            value = JsonValues.setAt(value, path + "/" + e.getKey(), e.getValue());
                        }
                    }
                    update(value);
                    if (once) return true;
                }
                event = null;
                data.setLength(0);
            }
        }
        return cancelled;
    }

    /** Tells the listener about value if it differs from the last one; true if it did. */
    private boolean update(Object value) {
        String text = JsonValues.canonical(value);
        if (delivered && text.equals(lastText)) return false;
        delivered = true;
        lastText = text;
        deliver(value);
        return true;
    }

    private void deliver(Object value) {
        if (valueListener != null) {
            DataSnapshot snapshot = new DataSnapshot(ref, value);
            post(() -> valueListener.onDataChange(snapshot));
            return;
        }
        List<Runnable> events = new ArrayList<>();
        Map<String, Object> children = JsonValues.children(value);
        Map<String, String> texts = new HashMap<>();
        for (Map.Entry<String, Object> e : lastChildren.entrySet()) {
            if (!children.containsKey(e.getKey())) {
                DataSnapshot removed = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                events.add(() -> childListener.onChildRemoved(removed));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : children.entrySet()) {
            String text = JsonValues.canonical(e.getValue());
            texts.put(e.getKey(), text);
            String old = lastChildTexts.get(e.getKey());
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String previousKey = previous;
            if (old == null) {
                events.add(() -> childListener.onChildAdded(snapshot, previousKey));
            } else if (!old.equals(text)) {
                events.add(() -> childListener.onChildChanged(snapshot, previousKey));
            }
            previous = e.getKey();
        }
        lastChildren = children;
        lastChildTexts = texts;
        if (!events.isEmpty()) {
            post(() -> {
                for (Iterator<Runnable> it = events.iterator(); it.hasNext() && !cancelled; ) it.next().run();
            });
        }
    }

    private void cancelledByServer() {
        DatabaseError error = DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED);
        if (valueListener != null) valueListener.onCancelled(error);
        else childListener.onCancelled(error);
    }

    /** Runs on the main thread, unless the listener was removed meanwhile. */
    private void post(Runnable action) {
        synchronized (ListenerWatch.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> {
            if (!cancelled) action.run();
        });
    }

    private static String version(HttpURLConnection c) {
        String version = c.getHeaderField("ETag");
        if (version == null) version = c.getHeaderField("X-Version");
        if (version == null) return null;
        version = version.trim();
        if (version.startsWith("W/")) version = version.substring(2);
        if (version.length() >= 2 && version.startsWith("\"") && version.endsWith("\"")) {
            version = version.substring(1, version.length() - 1);
        }
        return version;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            cancelled = true;
        }
    }
}
