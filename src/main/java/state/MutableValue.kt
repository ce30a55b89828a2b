package state

/** A value that the UI observes and sets, handed in by the caller; no member of it is called. */
interface MutableValue
