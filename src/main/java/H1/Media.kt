package H1

/** An extractor. */
interface Extractor

/** A track output. */
interface TrackOutput

/** A track output that discards everything. */
class DiscardingTrackOutput : TrackOutput
