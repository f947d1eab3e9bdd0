/*
 * Holds cue samples and timed cue groups, where a group's end time is its start plus its duration.
 * The writer appends each sample passed to writeSample to written, in call order.
 */
package cues

class CueSample(@JvmField val startTimeUs: Long, @JvmField val data: ByteArray)

class TimedCues(@JvmField val startTimeUs: Long, @JvmField val durationUs: Long, @JvmField val items: List<Any?>) {
    @JvmField
    val endTimeUs = startTimeUs + durationUs
}

class CueSampleWriter {
    @JvmField
    val samples = ArrayList<CueSample>()

    @JvmField
    val written = ArrayList<CueSample>()

    @JvmField
    var seekTimeUs: Long = -9223372036854775807L

    fun writeSample(sample: CueSample) {
        written.add(sample)
    }
}
