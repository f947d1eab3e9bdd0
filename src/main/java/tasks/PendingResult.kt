/*
 * A Future whose value type is Any?, so get may legitimately return null.
 */
package tasks

import java.util.concurrent.Future

interface PendingResult : Future<Any?>
