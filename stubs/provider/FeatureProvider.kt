// Stand-in for a feature provider handed to a dispatcher (outside code; not rebuilt).
package provider

interface FeatureProvider
