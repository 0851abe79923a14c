// Stand-in for the Kotlin extension of Google's Firebase Authentication SDK (auth ktx). The
// Firebase Auth service can't be had here (no Google Play services, no Firebase project under
// Robolectric); this reaches the stand-in FirebaseAuth.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
