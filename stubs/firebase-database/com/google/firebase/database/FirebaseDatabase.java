// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served by the
// package registry). It reads the database tree over HTTP from the app's server stand-in, which serves
// it as REST JSON under <serverBase>/firebase/<path>.json.
// The server base is, in this order: the one given to setServerBase, the system property
// "firebase.serverBase", the database URL the app passes to getInstance, or the FirebaseApp options'
// databaseUrl; a base that already ends in /firebase is taken without it.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    static final String SERVER_BASE_PROPERTY = "firebase.serverBase";

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static volatile String serverBaseOverride;

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance(String url) {
        return getInstance(FirebaseApp.getInstance(), url);
    }

    public static FirebaseDatabase getInstance(FirebaseApp app, String url) {
        if (url == null || url.isEmpty()) url = app.getOptions().getDatabaseUrl();
        String key = app.getName() + "|" + url;
        synchronized (instances) {
            FirebaseDatabase db = instances.get(key);
            if (db == null) {
                db = new FirebaseDatabase(url);
                instances.put(key, db);
            }
            return db;
        }
    }

    /** Not in the real library: points every instance at the server stand-in (null clears it). */
    public static void setServerBase(String serverBase) {
        serverBaseOverride = serverBase;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    String serverBase() {
        String base = serverBaseOverride;
        if (base == null || base.isEmpty()) base = System.getProperty(SERVER_BASE_PROPERTY);
        if (base == null || base.isEmpty()) base = url;
        if (base == null) base = "";
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        if (base.endsWith("/firebase")) base = base.substring(0, base.length() - "/firebase".length());
        return base;
    }
}
