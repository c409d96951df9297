// Stand-in for the analytics SDK's hosted-component interface.
package component

interface HostedComponent {
    val host: Any?
}
