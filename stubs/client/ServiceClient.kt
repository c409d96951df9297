// Stand-in for a Play services client connected to a remote service, with the features the service lists.
package client

import feature.ApiFeature

open class ServiceClient(private val remote: Any, private val features: Array<ApiFeature>?) {
    fun service(): Any = remote

    fun availableFeatures(): Array<ApiFeature>? = features
}
