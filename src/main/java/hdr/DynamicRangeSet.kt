package hdr

import hdrsupport.ProfilesBackedRanges

/** The dynamic range profiles a camera supports. */
open class DynamicRangeSet(private val ranges: ProfilesBackedRanges?) {
    open fun getSupportedProfiles(): Set<Long> = ranges!!.getSupportedProfiles()
}
