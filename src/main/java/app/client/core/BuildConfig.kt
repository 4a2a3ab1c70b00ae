package app.client.core

/**
 * Build facts. The hosts come from the "searcher.boot.hosts" setting (comma separated host:port),
 * which the run sets to the server it uses.
 */
object BuildConfig {
    const val BUILD_TYPE = "debug"

    val bootHosts: List<String>
        get() = System.getProperty("searcher.boot.hosts", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
