package input

import android.view.inputmethod.InputConnection

/** The editor whose batch edit surrounds a deletion. */
typealias BatchEditor = InputConnection
