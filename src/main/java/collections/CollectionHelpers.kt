/*
 * Builds the index range 0..size-1 of a collection, which is empty when the collection is empty.
 */
package collections

import ranges.IndexRange

object CollectionHelpers {
    @JvmStatic
    fun indexRange(collection: Collection<*>): IndexRange = IndexRange(0, collection.size - 1, 1)
}
