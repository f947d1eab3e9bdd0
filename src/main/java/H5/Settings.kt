package H5

import android.content.pm.ActivityInfo

/** Device orientations by encoded name, in the order the orientation decoder reads their ordinals. */
enum class c_2(@JvmField val m: String, @JvmField val orientation: Int) {
    PORTRAIT_UP("DeviceOrientation.portraitUp", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    PORTRAIT_DOWN("DeviceOrientation.portraitDown", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),
    LANDSCAPE_LEFT("DeviceOrientation.landscapeLeft", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    LANDSCAPE_RIGHT("DeviceOrientation.landscapeRight", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
}

enum class e_2(@JvmField val m: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom"),
}

/** System chrome style; a brightness of 0 means unset. */
class d_2(
    @JvmField val a: Int?,
    @JvmField val b: Int,
    @JvmField val c: Boolean?,
    @JvmField val d: Int?,
    @JvmField val e: Int,
    @JvmField val f: Int?,
    @JvmField val g: Boolean?,
)

/** A configuration sent on the settings channel; [a] is its generation. */
class m_2(@JvmField val a: Int)
