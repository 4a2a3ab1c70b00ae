/*
 * Takes the segment after the last separator: "/a/b.txt" gives "b.txt".
 */
package common.util

import java.io.File

object FilePaths {
    /** The last part of [path]. */
    fun getFileName(path: String): String = File(path).name
}
