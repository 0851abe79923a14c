/*
 * Builds a native ad card with Compose. The top is a 130dp media band: a placeholder drawable sits
 * under a MediaView, and the MediaView is wrapped in a NativeAdView bound to the ad. Below it, a
 * peach band holds a row with a 40dp icon beside a column of headline, "Ad" badge with star
 * rating, advertiser, and a call-to-action button. Each text reads the matching NativeAd field and
 * falls back to a fixed label when the field is null. Android views are embedded through
 * AndroidView, so some values come from the ad only when a view is created and others on every
 * recomposition.
 */
package com.mt.certiprep.ui.components.ads

import android.widget.ImageView
import android.widget.RatingBar
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.mt.certiprep.R

/**
 * The whole ad comes from the single nativeAd argument, which is read directly during composition
 * and not remembered. Each factory block reads it only when its Android view is first created.
 * Each update block reads it again on every recomposition.
 */
@Composable
fun FullMediaNativeAdView(nativeAd: NativeAd) {
    // The card is transparent with zero elevation, so the visible colours come only from the grey
    // and peach backgrounds inside it. The 4dp horizontal padding insets the card from its parent
    // on both sides.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The column stacks the fixed-height media band above the content band and wraps its
        // height to their sum. That makes the card 130dp plus whatever the content row needs.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.Transparent)
        ) {
            // Media section with placeholder drawable
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(130.dp)
                    .background(Color(0xFFE6E6ED))
            ) {
                // The placeholder fills the whole 130dp box and is cropped to cover it without
                // gaps. Because the AndroidView after it is inset by 6dp at the top, this image
                // stays visible in that top strip.
                Image(
                    painter = painterResource(id = R.drawable.ic_placeholder_media_ads),
                    contentDescription = "Ad Media Placeholder",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Composed after the placeholder Image in the same Box, so the MediaView is
                // layered on top of it. Its 130dp height matches the Box, and the 6dp top padding
                // leaves a 124dp content area shifted down. It shows the ad's media, registered
                // in a NativeAdView that holds the ad.
                AndroidView(
                    factory = { context ->
                        val media = MediaView(context).apply { setMediaContent(nativeAd.mediaContent) }
                        NativeAdView(context).apply { addView(media); mediaView = media; setNativeAd(nativeAd) }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(130.dp)
                        .align(Alignment.Center)
                        .padding(top = 6.dp)
                )
            }

            // Content section below media
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFBE8DE))
            ) {
                // The 6dp padding on every side means the icon and details column together get the
                // band's width minus 12dp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // App icon with placeholder icon
                    Card(
                        modifier = Modifier.wrapContentSize(),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                    ) {
                        // The factory sets the placeholder so the first frame already has an
                        // icon; the update block shows the ad's icon when it has one.
                        AndroidView(
                            factory = { context ->
                                ImageView(context).apply {
                                    // The placeholder is set here so the ImageView is never blank
                                    // before the update block runs. The update block also sets it
                                    // again whenever the ad has no icon drawable.
                                    setImageResource(R.drawable.ic_construction)
                                    // FIT_CENTER keeps the drawable's aspect ratio inside the 40dp
                                    // square, so non-square icons are letterboxed rather than
                                    // cropped.
                                    scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                            },
                            modifier = Modifier.size(40.dp),
                            update = { view ->
                                nativeAd.icon?.drawable?.let { view.setImageDrawable(it) }
                                    ?: view.setImageResource(R.drawable.ic_construction)
                            }
                        )
                    }

                    // With weight 1f, the details column takes what remains of the row. For
                    // example, on a 360dp-wide row it gets 360 minus 12dp of padding, minus the
                    // 40dp icon, minus this 6dp gap, which is 302dp.
                    Spacer(modifier = Modifier.width(6.dp))

                    // Ad details column
                    Column(modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .align(alignment = Alignment.CenterVertically)) {

                        // Headline
                        Text(
                            text = nativeAd.headline ?: "Ad Headline",
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp,
                            color = Color(0xFF005747),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(21.dp)
                                .background(Color(0xFFE6E6ED))
                                .padding(horizontal = 4.dp)
                        )

                        // A 2dp gap separates the fixed 21dp headline strip from the
                        // badge-and-rating row below it.
                        Spacer(modifier = Modifier.height(2.dp))

                        // Vertical centring lines up the small badge with the rating bar, whose
                        // height differs from the 8sp text.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The "Ad" label is a constant and does not come from the ad. It uses
                            // 8sp white text on a grey rounded background, padded 4dp across and
                            // 2dp down.
                            Text(
                                text = "Ad",
                                fontSize = 8.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.White,
                                modifier = Modifier
                                    .background(Color.Gray, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 4.dp, vertical = 2.dp)
                            )

                            // A 4dp gap separates the badge from the stars.
                            Spacer(modifier = Modifier.width(4.dp))

                            // Rating Bar
                            AndroidView(
                                factory = { context ->
                                    RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
                                        // Five stars are shown whether starRating is null or not.
                                        // A null rating is drawn as 0, meaning all stars empty.
                                        numStars = 5
                                        // With a half-star step, the rating snaps to multiples of
                                        // 0.5. For example, 4.3 is shown as 4.5 and 4.2 as 4.0.
                                        stepSize = 0.5f
                                    }
                                },
                                update = { ratingBar ->
                                    ratingBar.rating = nativeAd.starRating?.toFloat() ?: 0f
                                }
                            )
                        }

                        // Advertiser text
                        Text(
                            text = nativeAd.advertiser ?: "Advertiser",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(21.dp)
                                .background(Color(0xFFE6E6ED))
                                .padding(horizontal = 4.dp)
                        )

                        // Call to action button
                        Button(
                            onClick = { },
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(3.dp),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                        ) {
                            // The button text is the ad's call to action or a fixed fallback
                            // label. Its 10sp green text sits on a white container, and the button
                            // wraps its size to that text plus 3dp of outer padding.
                            Text(
                                text = nativeAd.callToAction ?: "Call to Action",
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Green
                            )
                        }
                    }
                }
            }
        }
    }
}
