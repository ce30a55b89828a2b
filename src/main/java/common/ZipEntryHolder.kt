package common

import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** Holds a found zip entry with the open ZipFile it is in; the holder's receiver closes the file. */
class ZipEntryHolder(val kind: Int, val flag: Boolean) {
    var zipFile: ZipFile? = null
    var entry: ZipEntry? = null
}
