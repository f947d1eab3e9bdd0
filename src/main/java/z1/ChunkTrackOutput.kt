/*
 * Open track output with no members of its own, so tests can create instances directly and
 * subclasses can extend it.
 */
package z1

open class ChunkTrackOutput : H1.TrackOutput
