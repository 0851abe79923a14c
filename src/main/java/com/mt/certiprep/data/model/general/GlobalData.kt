/*
 * Groups app-wide settings in one immutable record: paired daily maximum and remaining counts for
 * messages, images and audio.
 */
package com.mt.certiprep.data.model.general

/**
 * It also holds rewarded-ad settings, a day reset value, a forced-update version code and the
 * iapPackages strings.
 */
data class GlobalData(
    val forceUpdateVersionCode: Int,
    val remainingMsgCountPerDay: Int,
    val remainingImgCountPerDay: Int,
    val maxMsgCountPerDay: Int,
    val maxImgCountPerDay: Int,
    val maxAudioCountPerDay: Int,
    val remainingAudioCountPerDay: Int,
    val imageCountPerRewardedAds: Int,
    val remainingRewardAdCountPerDay: Int,
    val dayResetAt: Long,
    val showRewardedAdsOnImageChat: Boolean,
    val iapPackages: List<String>
)
