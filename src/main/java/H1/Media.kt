package H1

/** An extractor. */
interface p_2

/** A track output. */
interface J_2

/** A track output that discards everything. */
class o_2 : J_2
