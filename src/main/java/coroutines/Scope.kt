package coroutines

/** A coroutine scope, handed in by the caller; no member of it is called. */
interface Scope
