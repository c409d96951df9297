// Stand-in for a sparse store (outside code; not rebuilt).
package store

class SparseStore
