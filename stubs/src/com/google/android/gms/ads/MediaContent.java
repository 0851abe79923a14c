// Stand-in for MediaContent of the Google Mobile Ads SDK (play-services-ads). The real SDK serves
// ads from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). The media of a blank stand-in native ad: it holds nothing.
package com.google.android.gms.ads;

public final class MediaContent {
}
