package params

/** A parameter that a helper is made with; it has no members of its own. */
interface Parameter
