// Stand-in for Play services' API context (outside code; not rebuilt).
package api

class ApiContext
