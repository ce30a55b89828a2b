// Stand-in for a part of a UI SDK that no registry serves under this name: it returns what the
// callback it is given returns for the value that the UI hands on.
package io.intercom.android.sdk.ui.component

import coroutines.Scope
import launcher.ResultLauncher

class MediaPickerButtonCTAStyle

object MediaPickerButtonKt {
    fun d(scope: Scope, callback: (Any?) -> Any?, launcher: ResultLauncher, ctaStyle: MediaPickerButtonCTAStyle, files: List<*>): Any? =
        callback(files)
}
