package app.adapter

import channel.ChannelCall
import channel.ChannelResult

// A method-channel reply that keeps what it is given; and a call for a method name.
fun replies(seen: MutableList<Any?>) = object : ChannelResult {
    override fun success(r: Any?) { seen.add(r) }
    override fun error(c: String, m: String?, d: Any?) { seen.add(listOf(c, m, d)) }
    override fun notImplemented() { seen.add("notImplemented") }
}

fun call(method: String) = ChannelCall(method, null)
