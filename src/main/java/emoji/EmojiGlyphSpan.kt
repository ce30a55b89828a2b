package emoji

/** The span that marks an emoji in a text. */
class EmojiGlyphSpan
