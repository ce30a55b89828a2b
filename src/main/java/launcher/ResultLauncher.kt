package launcher

/** A launcher of an activity for its result, handed in by the caller; no member of it is called. */
interface ResultLauncher
