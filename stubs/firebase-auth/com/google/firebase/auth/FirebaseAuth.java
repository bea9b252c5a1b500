// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served by the package
// registry). A custom token is accepted only if the app's server stand-in knows it: the stand-in reads
// GET <serverBase>/firebase/.info/connected.json?auth=<token>, as the real database's REST API takes an
// auth token, and a 2xx answer signs in while 401/403/404 or any other answer fails the task. If that
// answer is an object with a "uid", the signed-in user has that uid; otherwise the uid is null.
// The server base is, in this order: the one given to setServerBase, the system property
// "firebase.serverBase", or the FirebaseApp options' databaseUrl (without its trailing /firebase).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> instances = new HashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firebase-auth");
        t.setDaemon(true);
        return t;
    });
    private static volatile String serverBaseOverride;

    private final FirebaseApp app;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        synchronized (instances) {
            FirebaseAuth auth = instances.get(app.getName());
            if (auth == null) {
                auth = new FirebaseAuth(app);
                instances.put(app.getName(), auth);
            }
            return auth;
        }
    }

    /** Not in the real library: points every instance at the server stand-in (null clears it). */
    public static void setServerBase(String serverBase) {
        serverBaseOverride = serverBase;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                FirebaseUser user = checkToken(token);
                currentUser = user;
                source.setResult(() -> user);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private FirebaseUser checkToken(String token) throws Exception {
        String url = serverBase() + "/firebase/.info/connected.json?auth=" + URLEncoder.encode(token, "UTF-8");
        HttpURLConnection c;
        int code;
        String body;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setRequestProperty("Accept", "application/json");
            code = c.getResponseCode();
            body = code < 400 ? read(c.getInputStream()) : "";
            c.disconnect();
        } catch (IOException e) {
            throw new FirebaseNetworkException("A network error has occurred: " + e.getMessage());
        }
        if (code < 200 || code >= 300) {
            throw new FirebaseException("The custom token format is incorrect. Please check the documentation.");
        }
        String uid = null;
        if (!body.trim().isEmpty()) {
            Object json = new JSONTokener(body).nextValue();
            if (json instanceof JSONObject) uid = ((JSONObject) json).optString("uid", null);
            else if (json instanceof String) uid = (String) json;
        }
        return new FirebaseUser(uid);
    }

    private String serverBase() {
        String base = serverBaseOverride;
        if (base == null || base.isEmpty()) base = System.getProperty("firebase.serverBase");
        if (base == null || base.isEmpty()) base = app.getOptions().getDatabaseUrl();
        if (base == null) base = "";
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        if (base.endsWith("/firebase")) base = base.substring(0, base.length() - "/firebase".length());
        return base;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
