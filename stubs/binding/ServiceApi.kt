// Stand-in for a Play services API descriptor (outside code; not rebuilt).
package binding

class ServiceApi
