// Stand-in for the remote resource owner interface (outside code; not rebuilt): here the holder of the database reference.
package remote

interface ResourceOwner
