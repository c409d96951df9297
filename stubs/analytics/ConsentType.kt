// Stand-in for the analytics SDK's consent types (outside code; not rebuilt).
package analytics

enum class ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
