package text

/** The styling of a text, handed in by the caller; no member of it is called. */
interface TextStyling
