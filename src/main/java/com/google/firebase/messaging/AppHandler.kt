package com.google.firebase.messaging

import app.compat.AppHelper
import subtitle.SubtitleParser

/**
 * A handler object picked by kind: 9 is the mp4 WebVTT subtitle parser, 18 the handler of the
 * deferred-component channel, which keeps the AppHelper that owns it.
 */
class AppHandler(val kind: Int, val owner: AppHelper? = null) : SubtitleParser
