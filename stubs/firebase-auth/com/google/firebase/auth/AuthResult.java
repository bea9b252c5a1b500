// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served by the package
// registry): the signed-in user of a sign-in task.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
