// Stand-in for the engine's binary messenger, a host that this machine lacks: it only keeps the
// handler set for each channel name.
package bridge

import com.google.firebase.messaging.A_2

interface Messenger {
    fun setMessageHandler(channel: String, handler: A_2?)
}

class EngineMessenger : Messenger {
    val handlers = HashMap<String, A_2?>()

    override fun setMessageHandler(channel: String, handler: A_2?) {
        handlers[channel] = handler
    }
}
