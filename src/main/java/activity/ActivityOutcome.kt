package activity

/** The outcome of an activity launched for a result, handed in by the caller; no member of it is called. */
interface ActivityOutcome
