// Stand-in for a Play services API client handle (outside code; not rebuilt).
package api

open class ApiClient
