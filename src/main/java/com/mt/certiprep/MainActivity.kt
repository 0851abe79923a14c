/*
 * Hosts the app's Compose UI and manages app-open ads for users who have not bought premium. It
 * starts loading one when the activity is created and tries to show one each time the activity
 * reaches the started state. The injected AdsManager is passed down to CertiPrepApp, while the
 * app-open handler and preferences are used only here.
 */
package com.mt.certiprep

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ads.AppOpenAdHandler
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.ui.theme.CertiPrepTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var appOpenAdHandler: AppOpenAdHandler

    @Inject
    lateinit var sharedPrefs: AppSharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load App Open Ad if not premium
        if (!sharedPrefs.boughtPremium) {
            appOpenAdHandler.loadAppOpenAd(this)
        }

        // Show an App Open Ad whenever the activity comes to the foreground
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            // This runs on every transition to started: the first one right after onCreate and
            // each return from the background. So the first show attempt comes straight after the
            // load call above.
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                // Premium is checked again on every start rather than only once in onCreate, so a
                // purchase made while the activity is alive stops later shows.
                if (!sharedPrefs.boughtPremium) {
                    // The completion lambda is empty, so nothing in this activity waits on the
                    // ad's outcome.
                    appOpenAdHandler.showAppOpenAd(this@MainActivity) {
                        // Ad dismissed or failed; can proceed
                    }
                }
            }
        })

        setContent {
            CertiPrepTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Passing the injected singleton down lets composables share one instance of
                    // ad and premium state instead of creating their own.
                    CertiPrepApp(adsManager = adsManager)
                }
            }
        }
    }
}
