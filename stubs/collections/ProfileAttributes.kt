// Stand-in for a profile attribute map builder (outside code).
package collections

import com.klaviyo.analytics.model.ProfileKey
import java.io.Serializable

class ProfileAttributes {
    private val map = LinkedHashMap<ProfileKey, Serializable>()

    fun put(key: ProfileKey, value: Serializable) {
        map[key] = value
    }

    fun build(): Map<ProfileKey, Serializable> = LinkedHashMap(map)
}
