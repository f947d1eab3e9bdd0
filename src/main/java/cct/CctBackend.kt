/*
 * Holds a read timeout and the DataEncoder for the backend.
 */
package cct

import json.DataEncoder

class CctBackend(@JvmField val readTimeout: Int, @JvmField val dataEncoder: DataEncoder)
