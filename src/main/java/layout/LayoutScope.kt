package layout

/** The scope of a layout's children, handed in by the caller; no member of it is called. */
interface LayoutScope
