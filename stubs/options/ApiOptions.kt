// Stand-in for Play services' API options (outside code; not rebuilt).
package options

class ApiOptions
