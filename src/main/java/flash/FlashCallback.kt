/*
 * Single-method callback for completing a screen flash.
 */
package flash

interface FlashCallback {
    fun completeScreenFlash()
}
