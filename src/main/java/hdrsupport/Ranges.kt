package hdrsupport

import android.hardware.camera2.params.DynamicRangeProfiles
import hdr.DynamicRangeSet

/** Ranges read from the camera's DynamicRangeProfiles (API 33+). */
class ProfilesBackedRanges(private val profiles: DynamicRangeProfiles) {
    fun getSupportedProfiles(): Set<Long> = profiles.supportedProfiles
}

/** Standard dynamic range only. */
object DefaultRanges : DynamicRangeSet(null) {
    override fun getSupportedProfiles(): Set<Long> = setOf(DynamicRangeProfiles.STANDARD)
}
