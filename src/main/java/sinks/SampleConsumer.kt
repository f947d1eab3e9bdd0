/*
 * Consumer that takes a possibly null group of timed cues.
 */
package sinks

interface SampleConsumer {
    fun consume(cues: cues.TimedCues?)
}
