// Stand-in for the SDK's site holder (outside code; not rebuilt).
package sites

class SiteHolder(val site: String)
