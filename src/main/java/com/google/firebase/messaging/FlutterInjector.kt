package com.google.firebase.messaging

/** The engine's injector: one instance shared by all callers, made on first use. */
class FlutterInjector private constructor() {
    companion object {
        private val shared by lazy { FlutterInjector() }

        fun instance(): FlutterInjector = shared
    }
}
