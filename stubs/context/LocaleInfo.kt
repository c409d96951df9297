// Stand-in for the monitoring SDK's locale info.
package context

data class LocaleInfo(val currentLocale: String, val timeZone: String, val supportedLocales: List<String>)
