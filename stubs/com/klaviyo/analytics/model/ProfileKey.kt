// Stand-in for Klaviyo's ProfileKey: a named profile property; keys with one name are equal.
package com.klaviyo.analytics.model

open class ProfileKey(val name: String) {
    class CUSTOM(name: String) : ProfileKey(name)

    override fun equals(other: Any?) = other is ProfileKey && other.name == name
    override fun hashCode() = name.hashCode()
    override fun toString() = name

    companion object {
        @JvmField val EXTERNAL_ID = ProfileKey("external_id")
        @JvmField val EMAIL = ProfileKey("email")
        @JvmField val PHONE_NUMBER = ProfileKey("phone_number")
        @JvmField val FIRST_NAME = ProfileKey("first_name")
        @JvmField val LAST_NAME = ProfileKey("last_name")
    }
}
