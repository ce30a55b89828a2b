package com.google.firebase.messaging

/** One instance shared by all callers, made on first use. */
class g_2 private constructor() {
    companion object {
        private val shared by lazy { g_2() }

        fun x(): g_2 = shared
    }
}
