package ui

/** A modifier of a UI element, handed in by the caller; no member of it is called. */
interface UiModifier
