// Stand-in for the registry of players (outside code; not rebuilt).
package app.registry

class Registry(var entries: Map<*, *>?)
