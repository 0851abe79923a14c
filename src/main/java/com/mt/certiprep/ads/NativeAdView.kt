/*
 * Loads one Google Mobile Ads native ad for users without premium and draws it as a Compose card.
 * The outer composable keeps the loaded ad in remembered state, starts a single AdLoader request
 * when it enters the composition, and destroys the ad when it leaves. Load, failure and click
 * events go to analytics, and failures also go to Crashlytics, each tagged with the stored device
 * id. While the state holds an ad, NativeAdLayout draws its assets with colors chosen from the app
 * theme preference and adds a zero-size SDK NativeAdView bound to that ad. The outer composable
 * owns the ad's lifetime, and the layout only reads it.
 */
package com.mt.certiprep.ads

import android.os.Bundle
import android.util.Log
import android.widget.RatingBar
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.mt.certiprep.data.preferences.AppSharedPreferences

/**
 * One tag is shared by both composables, so the whole load and render sequence can be filtered
 * together in logcat.
 */
private const val TAG = "NativeAdLog"

@Composable
fun NativeAdView(
    adsManager: AdsManager,
    modifier: Modifier = Modifier
) {
    // The premium check returns before any state, effect or request is created, so a premium user
    // sends no ad request and logs no analytics event.
    Log.d(TAG, "NativeAdView composable start.")
    // Don't show for premium users
    if (adsManager.boughtPremium) {
        Log.d(TAG, "User is premium. Skipping native ad loading.")
        return
    }


    // Null until the loader delivers an ad, and again after a failure or disposal. Each write
    // recomposes this function, which switches between drawing nothing and drawing NativeAdLayout.
    val nativeAd = remember { mutableStateOf<NativeAd?>(null) }
    val context = LocalContext.current


    DisposableEffect(Unit) {
        // The Unit key builds the loader and sends the request once per entry into the
        // composition. Recompositions do not request again, and a fresh ad is requested only after
        // the composable leaves and re-enters.
        Log.d(TAG, "Starting Native Ad loading process. ID: ${adsManager.NATIVE_ID}")
        val adLoader = AdLoader.Builder(context, adsManager.NATIVE_ID)
            .forNativeAd { ad ->
                Log.d(TAG, "Native Ad loaded successfully.")
                // Destroy the older ad before assigning the new one
                nativeAd.value?.destroy()
                // This assignment is what makes the card appear, because it triggers the
                // recomposition that reaches NativeAdLayout.
                nativeAd.value = ad
                // Log analytics event
                adsManager.analytics.logEvent("ad_load", Bundle().apply {
                    // A device with no stored id reports the literal "unknown", so every event
                    // carries a non-null id parameter.
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("ad_type", "native")
                })
                Log.d(TAG, "Analytics logged: ad_load (native)")
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // The Crashlytics keys are set before recordException, so the non-fatal report
                    // carries the device id and ad type. The analytics event repeats the SDK's
                    // error message.
                    Log.e(TAG, "Native Ad failed to load. Error: ${error.message}")
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("ad_type", "native")
                    adsManager.crashlytics.recordException(Exception("Native Ad failed to load: ${error.message}"))
                    adsManager.analytics.logEvent("ad_failed", Bundle().apply {
                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        putString("ad_type", "native")
                        putString("error_message", error.message)
                    })
                    // Clearing the state makes the composable draw nothing instead of a stale ad.
                    nativeAd.value = null
                    Log.d(TAG, "Native Ad set to null after failure.")
                }

                // The ad object itself arrives through the forNativeAd callback above, so this
                // hook only logs.
                override fun onAdLoaded() {
                    Log.d(TAG, "AdListener: onAdLoaded called.")
                }

                override fun onAdOpened() {
                    Log.d(TAG, "AdListener: onAdOpened called.")
                }

                override fun onAdClosed() {
                    Log.d(TAG, "AdListener: onAdClosed called.")
                }

                // Clicks are detected by the SDK and reported here, and this method only logs an
                // analytics event.
                override fun onAdClicked() {
                    Log.d(TAG, "Native Ad clicked.")
                    adsManager.analytics.logEvent("ad_clicked", Bundle().apply {
                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        putString("ad_type", "native")
                    })
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build()
            )
            .build()


        // A default AdRequest is sent, and the result comes back later through the callbacks
        // registered on the builder.
        adLoader.loadAd(AdRequest.Builder().build())
        Log.d(TAG, "adLoader.loadAd() called.")


        // Runs when the composable leaves the composition. It destroys whichever ad is current and
        // resets the state to null.
        onDispose {
            Log.d(TAG, "DisposableEffect cleanup. Destroying current Native Ad.")
            nativeAd.value?.destroy()
            nativeAd.value = null
        }
    }


    // Compose the UI
    nativeAd.value?.let { ad ->
        Log.d(TAG, "Native Ad available. Displaying NativeAdLayout.")
        // The layout receives the ad but never destroys it. Destruction stays in the effect and in
        // the forNativeAd callback.
        NativeAdLayout(ad, adsManager, modifier)
    } ?: run {
        Log.d(TAG, "Native Ad is null. Not displaying ad layout.")
    }
}

/**
 * Draws the ad's assets top to bottom: the "Ad" label, then the media, then the icon beside the
 * headline and star rating, then the call-to-action button. Each optional asset is skipped, with a
 * log line, when the ad does not supply it.
 */
@Composable
fun NativeAdLayout(
    ad: NativeAd,
    adsManager: AdsManager,
    modifier: Modifier = Modifier
) {
    Log.d(TAG, "NativeAdLayout composable start.")
    // Determine if dark mode is active
    val context = LocalContext.current
    // Any stored theme value other than 0 selects the light palette. The preference is read on
    // every composition of the layout.
    val isDarkTheme = AppSharedPreferences(context).getAppTheme() == 0 // 0 for dark mode


    val defaultCardColors = if (isDarkTheme) {
        CardDefaults.cardColors(containerColor = Color(0xFF444654))
    } else {
        CardDefaults.cardColors(containerColor = Color.White)
    }


    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp),
        shape = RoundedCornerShape(5.dp),
        colors = defaultCardColors, // Apply mode-aware colors
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp)
        ) {
            // Ad Choices (Ad label)
            ad.adChoicesInfo?.let {
                // The label appears only when the ad supplies AdChoices info. It is fixed "Ad"
                // text aligned to the end of the column.
                Log.d(TAG, "Displaying AdChoices label.")
                // Set contrasting text and background for AdChoices based on theme
                val adChoicesTextColor = if (isDarkTheme) Color.White else Color(0xFF027F48)
                val adChoicesBackgroundColor = if (isDarkTheme) Color(0xFF4B5070) else Color(0xFFFBE8DE)


                Text(
                    text = "Ad",
                    modifier = Modifier
                        .align(Alignment.End)
                        .background(
                            adChoicesBackgroundColor, // Apply mode-aware background
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = adChoicesTextColor, // Apply mode-aware text color
                    fontSize = 12.sp
                )
            }


            // Media content (image or video)
            ad.mediaContent?.let { mediaContent ->
                Log.d(TAG, "Displaying MediaView.")
                // The media content is set only in the factory, which runs when the MediaView is
                // first created and not on recomposition.
                AndroidView(
                    factory = { context ->
                        MediaView(context).apply {
                            setMediaContent(mediaContent)
                            Log.d(TAG, "MediaView factory created and set media content.")
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(5.dp))
                )


                // The spacer sits inside the let block, so it is added only when media is drawn.
                Spacer(modifier = Modifier.height(2.dp))
            } ?: Log.d(TAG, "Media content is null.")


            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon with border and background to make it prominent
                ad.icon?.drawable?.let { drawable ->
                    Log.d(TAG, "Displaying Ad Icon.")
                    // Use clip and background for visual prominence
                    val iconBorderColor = Color(0xFF1976D2)
                    // The fill is the border blue at 15% alpha, so the icon sits on a faint tint
                    // of its own ring.
                    val iconBackgroundColor = iconBorderColor.copy(alpha = 0.15f)


                    // Border comes before clip, so the ring is drawn in full while the background
                    // and bitmap are cut to the circle. The drawable is converted to a bitmap on
                    // each composition.
                    Image(
                        bitmap = drawable.toBitmap().asImageBitmap(),
                        contentDescription = "Ad Icon",
                        modifier = Modifier
                            .size(48.dp)
                            .border(2.dp, iconBorderColor, CircleShape)
                            .clip(CircleShape)
                            .background(iconBackgroundColor)
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                } ?: Log.d(TAG, "Ad icon is null.")


                // A weight of 1f gives the text column all the width left after the 48dp icon and
                // its spacer, or the full row when there is no icon.
                Column(modifier = Modifier.weight(1f)) {
                    ad.headline?.let { headline ->
                        Log.d(TAG, "Displaying Headline: $headline")
                        Text(
                            text = headline,
                            // Set contrasting text color
                            color = if (isDarkTheme) Color.White else Color(0xFF027F48),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    } ?: Log.d(TAG, "Headline is null.")


                    ad.starRating?.let { rating ->
                        Log.d(TAG, "Displaying Star Rating: $rating")
                        AndroidView(
                            factory = { context ->
                                RatingBar(context).apply {
                                    // starRating is a Double and is converted for RatingBar. For
                                    // example, 4.0 fills four of the five stars, and stepSize 0.5
                                    // allows half stars.
                                    this.rating = rating.toFloat()
                                    numStars = 5
                                    stepSize = 0.5f
                                }
                            },
                            modifier = Modifier.padding(top = 2.dp)
                        )
                    } ?: Log.d(TAG, "Star rating is null.")
                }
            }


            ad.callToAction?.let { cta ->
                Log.d(TAG, "Displaying CTA button: $cta")
                // The spacer is only added when a call to action exists, so an ad without one ends
                // directly after the icon row.
                Spacer(modifier = Modifier.height(2.dp))
                Button(
                    onClick = { Log.d(TAG, "CTA button clicked (Action handled by Google SDK).") },
                    modifier = Modifier.align(Alignment.End),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        // Set CTA button color based on theme for contrast and usability
                        containerColor = if (isDarkTheme) Color(0xFF4B5070) else Color(0xFF1976D2),
                        contentColor = Color.White
                    )
                ) {
                    Text(cta, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
            } ?: Log.d(TAG, "Call to action is null.")


            // An SDK NativeAdView is created once per AndroidView and bound to the ad with
            // setNativeAd. Its asset view properties are assigned from findViewById lookups on its
            // own hierarchy using framework ids.
            AndroidView(
                factory = { context ->
                    NativeAdView(context).apply {
                        setNativeAd(ad)
                        headlineView = findViewById(android.R.id.text1)
                        mediaView = findViewById(android.R.id.content)
                        callToActionView = findViewById(android.R.id.button1)
                        iconView = findViewById(android.R.id.icon)
                        starRatingView = findViewById(android.R.id.startSelectingText)
                        Log.d(TAG, "NativeAdView registered with ad.")
                    }
                },
                modifier = Modifier.size(0.dp)
            )
        }
    }
    // Logged after the card has been emitted, so it pairs with the start log to bracket one
    // composition of the layout.
    Log.d(TAG, "NativeAdLayout composable end.")
}
