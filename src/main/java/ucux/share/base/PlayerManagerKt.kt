/*
 * Holds shared stream-type and timeout constants, plus a StreamingProfile extension that applies
 * an encoding size level and AV profile for a given AVType.
 */
@file:JvmName("PlayerManagerKt")

package ucux.share.base

import com.qiniu.pili.droid.streaming.StreamingProfile
import ucux.live.share.base.BaseLivePushView
import ucux.live.share.base.PlayerHelper

const val STREAM_TYPE_MEDIA = 0
const val STREAM_TYPE_LIVE = 1
const val AV_PREPARE_TIMEOUT = 10000

/**
 * FHD selects size level 3 and every other type selects level 1. The profile itself is returned
 * for chaining.
 */
fun StreamingProfile.setAVType(avType: BaseLivePushView.AVType): StreamingProfile = apply {
    if (avType == BaseLivePushView.AVType.FHD)
        setEncodingSizeLevel(3)
    else
        setEncodingSizeLevel(1)
    setAVProfile(PlayerHelper.createAVProfileByAVType(avType))
}
