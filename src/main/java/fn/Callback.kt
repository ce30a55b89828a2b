package fn

/** A function of one argument. */
typealias Callback = (Any?) -> Any?
