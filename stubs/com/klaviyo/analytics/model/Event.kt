// Stand-in for Klaviyo's Event model: a metric, its properties and its value.
package com.klaviyo.analytics.model

import java.io.Serializable

class Event(val metric: EventMetric) {
    val properties = LinkedHashMap<String, Serializable?>()
    var value: Double? = null

    fun setProperty(key: String, value: Serializable?): Event {
        properties[key] = value
        return this
    }

    fun setValue(value: Double?): Event {
        this.value = value
        return this
    }

    override fun toString() = "$metric value=$value $properties"
}
