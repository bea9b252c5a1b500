// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served by the package
// registry): the user that FirebaseAuth's stand-in signed in, known by its uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
