package extras

/** A capability that a helper offers; it has no members of its own. */
interface Capability
