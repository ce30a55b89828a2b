package com.google.firebase.messaging

import bridge.Messenger
import channel.StandardCodec

/** A method channel: a name on the engine's messenger, with the codec of its messages. */
class MethodChannel(
    val messenger: Messenger,
    val name: String,
    val codec: StandardCodec,
    val taskQueue: Any?
) {
    /** Registers handler on the messenger under the channel's name. */
    fun setMethodCallHandler(handler: AppHandler?) {
        messenger.setMessageHandler(name, handler)
    }
}
