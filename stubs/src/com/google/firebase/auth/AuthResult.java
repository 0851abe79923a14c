// Stand-in for AuthResult of Google's Firebase Authentication SDK (the Firebase Auth service can't
// be had here: no Google Play services, no Firebase project under Robolectric): the result of a
// successful sign-in or registration with the stand-in FirebaseAuth.
package com.google.firebase.auth;

public final class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
