// Stand-in for FirebaseUser of Google's Firebase Authentication SDK (the Firebase Auth service
// can't be had here: no Google Play services, no Firebase project under Robolectric). An account
// of the stand-in FirebaseAuth.
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
