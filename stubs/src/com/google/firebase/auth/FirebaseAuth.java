// Stand-in for Google's Firebase Authentication SDK. The real client signs in against Google's
// Firebase Auth service, which can't be had here (no Google Play services, no Firebase project
// under Robolectric). This one keeps email/password accounts in memory for the whole process:
// registering signs the new account in, signing in checks the password, signOut forgets the
// current user. Failed calls give a failed Task whose exception message says why.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Email format is never checked here, unlike the SDK.
        if (users.containsKey(email)) {
            return failure("The email address is already in use by another account.");
        }
        if (password.length() < 6) {
            return failure("The password is too weak: it must have at least 6 characters.");
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email);
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = users.get(email);
        if (user == null) {
            return failure("There is no user with this email address.");
        }
        if (!passwords.get(email).equals(password)) {
            return failure("The password is wrong.");
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private static Task<AuthResult> failure(String message) {
        // Plain Exception here; the SDK fails with FirebaseAuthException subclasses.
        return Tasks.forException(new Exception(message));
    }
}
