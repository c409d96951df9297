// Stand-in for the monitoring SDK's device and locale info provider; answers the values it was given.
package core

/**
 * Each getter returns only the value passed to the constructor, and the defaults are empty
 * strings, one display and no locales, whereas the SDK's own provider reads these values from the
 * device.
 */
class AndroidInfoProvider(
    private val name: String = "", private val brand: String = "", private val type: String = "",
    private val model: String = "", private val buildId: String = "", private val os: String = "",
    private val osMajor: String = "", private val osVer: String = "", private val arch: String = "",
    private val displays: Int = 1, private val locales: List<String> = emptyList(),
    private val locale: String = "", private val zone: String = ""
) {
    fun deviceName() = name
    fun deviceBrand() = brand
    fun deviceType() = type
    fun deviceModel() = model
    fun deviceBuildId() = buildId
    fun osName() = os
    fun osMajorVersion() = osMajor
    fun osVersion() = osVer
    fun architecture() = arch
    fun numberOfDisplays() = displays
    fun supportedLocales() = locales
    fun currentLocale() = locale
    fun timeZone() = zone
}
