// The recycler view's layout manager stand-in (layout.RecyclerLayout) under another name.
package recycler

typealias RecyclerLayout = layout.RecyclerLayout
