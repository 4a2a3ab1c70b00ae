/*
 * Holds the host array ApiClient reads and HostChecker reorders.
 */
package pub.fury.platform.host

/** The server addresses ("https://host:port"), the one in use first. */
object HostList {
    var hosts: Array<String> = emptyArray()
}
