// Stand-in for the Kotlin extensions of Google's Firebase Analytics SDK (analytics ktx). The real
// service can't be had here (no Google Play services, no Firebase project under Robolectric); these
// only build the event's Bundle and hand it to the stand-in FirebaseAnalytics, which logs it.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class ParametersBuilder {
    val bundle = Bundle()

    /**
     * The SDK also takes numeric values.
     */
    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    val builder = ParametersBuilder()
    builder.block()
    logEvent(name, builder.bundle)
}
