package H5

import android.content.pm.ActivityInfo

/** Device orientations by encoded name, in the order the orientation decoder reads their ordinals. */
enum class DeviceOrientation(@JvmField val encodedName: String, @JvmField val orientation: Int) {
    PORTRAIT_UP("DeviceOrientation.portraitUp", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    PORTRAIT_DOWN("DeviceOrientation.portraitDown", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),
    LANDSCAPE_LEFT("DeviceOrientation.landscapeLeft", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    LANDSCAPE_RIGHT("DeviceOrientation.landscapeRight", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
}

enum class SystemUiOverlay(@JvmField val encodedName: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom"),
}

/** System chrome style; a brightness of 0 means unset. */
class SystemChromeStyle(
    @JvmField val statusBarColor: Int?,
    @JvmField val statusBarIconBrightness: Int,
    @JvmField val systemStatusBarContrastEnforced: Boolean?,
    @JvmField val systemNavigationBarColor: Int?,
    @JvmField val systemNavigationBarIconBrightness: Int,
    @JvmField val systemNavigationBarDividerColor: Int?,
    @JvmField val systemNavigationBarContrastEnforced: Boolean?,
)

/** A configuration sent on the settings channel. */
class SettingsConfiguration(@JvmField val generation: Int)
