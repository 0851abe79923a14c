// Stand-in for the Firebase object of Google's Firebase common ktx SDK: the receiver of the
// `Firebase.auth` and `Firebase.remoteConfig` extensions. The real Firebase services can't be had
// here (no Google Play services, no Firebase project under Robolectric).
package com.google.firebase.ktx

object Firebase
