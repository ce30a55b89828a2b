package http

/** An HTTP response; newBuilder() gives a builder that starts from it. */
class HttpResponse(val body: Any?) {
    fun newBuilder(): HttpResponseBuilder = HttpResponseBuilder(body)
}

class HttpResponseBuilder(var body: Any?) {
    fun build(): HttpResponse = HttpResponse(body)
}
