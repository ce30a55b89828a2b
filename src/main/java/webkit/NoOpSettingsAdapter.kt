package webkit

import common.SettingsAdapter
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

/** The adapter for settings that can't reach the WebView: it does nothing. */
class NoOpSettingsAdapter(kind: Int, boundary: WebSettingsBoundaryInterface?) : SettingsAdapter(kind, boundary) {
    override fun applyFlag(enabled: Boolean) {}
}
