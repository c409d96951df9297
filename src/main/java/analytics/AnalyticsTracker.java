/*
 * Declares the contract every analytics service implements: one method per app event, with the
 * event's data passed as HashMap<String, Object> maps and, for most events, a separate metadata
 * map. AnalyticsServiceManager keeps a list of these trackers and calls the same method on each in
 * turn, so a new event added here must be implemented by every tracker. Only init and reset have
 * empty default bodies, so a tracker overrides just the lifecycle hooks it needs; all other
 * methods are abstract.
 */
package analytics;

import java.util.HashMap;

/**
 * One analytics service: each event has one name and one signature, so every event reaches every service. A Java
 * interface, so that callers' maps of nullable values reach the trackers' maps.
 */
public interface AnalyticsTracker {
    /**
     * AnalyticsServiceManager.onInitialize calls this on each tracker; the empty default lets a
     * tracker with no setup skip it.
     */
    default void init() {}
    default void reset() {}
    void trackPageOpen(String pageName, HashMap<String, Object> metadata);
    void trackProduct(HashMap<String, Object> product);
    void trackAddedToCart(HashMap<String, Object> product);
    void trackRemovedFromCart(HashMap<String, Object> product);
    void trackAddedToWishlist(HashMap<String, Object> product, HashMap<String, Object> metadata);
    void trackRemovedFromWishlist(HashMap<String, Object> product, HashMap<String, Object> metadata);
    void trackCollection(HashMap<String, Object> collection, HashMap<String, Object> metadata);
    void trackCollectionFiltered(HashMap<String, Object> collection, HashMap<String, Object> filters, HashMap<String, Object> metadata);
    void trackCollectionSorted(HashMap<String, Object> collection, HashMap<String, Object> sort, HashMap<String, Object> metadata);
    void trackSearch(String keyword, HashMap<String, Object> metadata);
    void trackSearchResultFiltered(String keyword, HashMap<String, Object> filters, HashMap<String, Object> metadata);
    void trackSearchResultSorted(String keyword, HashMap<String, Object> sort, HashMap<String, Object> metadata);
    void trackTopNavSwitched(int index, String title, HashMap<String, Object> metadata);
    void trackBottomBarSwitched(int index, String title, HashMap<String, Object> metadata);
    void trackSideNavOpened(HashMap<String, Object> metadata);
    void trackSideNavClosed(HashMap<String, Object> metadata);
    void trackVariantChanged(HashMap<String, Object> product, HashMap<String, Object> metadata);
    /**
     * The new quantity travels as a separate int beside the product map, not inside it.
     */
    void trackCartQuantityUpdated(HashMap<String, Object> product, int quantity);
    void trackCart(HashMap<String, Object> cart, HashMap<String, Object> metadata);
    void trackCheckoutClick(HashMap<String, Object> cart);
    void trackPurchase(HashMap<String, Object> purchaseData);
    void trackLogin(HashMap<String, Object> customer);
    void trackLogout(HashMap<String, Object> customer);
    void setCustomerProfile(HashMap<String, Object> customer, HashMap<String, Object> metadata);
}
