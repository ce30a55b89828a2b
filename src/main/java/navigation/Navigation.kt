package navigation

// Navigation types that the caller hands in; no member of them is called.

/** An entry of the navigation back stack. */
interface BackStackEntry

/** A destination of the navigation graph. */
interface Destination

/** Builds a navigation graph. */
interface GraphBuilder

/** Hosts the navigation. */
interface HostController
