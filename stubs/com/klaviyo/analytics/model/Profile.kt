// Stand-in for Klaviyo's Profile model.
package com.klaviyo.analytics.model

import java.io.Serializable

data class Profile(
    val externalId: String?,
    val email: String?,
    val phoneNumber: String?,
    val properties: Map<ProfileKey, Serializable>
)
