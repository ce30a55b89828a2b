// Stand-in for the engine's binary messenger, a host that this machine lacks: it only keeps the
// handler set for each channel name.
package bridge

import com.google.firebase.messaging.AppHandler

interface Messenger {
    fun setMessageHandler(channel: String, handler: AppHandler?)
}

class EngineMessenger : Messenger {
    val handlers = HashMap<String, AppHandler?>()

    override fun setMessageHandler(channel: String, handler: AppHandler?) {
        handlers[channel] = handler
    }
}
