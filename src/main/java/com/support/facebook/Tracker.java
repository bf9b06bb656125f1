/*
 * Forwards app analytics calls to the Facebook App Events logger, and reads the deferred app link
 * to pull out utm campaign values. initialize turns on automatic event logging, starts the
 * Facebook SDK and creates eventLogger in its completion callback. Until that callback runs, the
 * guarded log methods return without logging and the unguarded ones catch the failure.
 * fetchInstallReferrer runs from initialize, from its callback and from onStart. referrerHandled
 * and a cached key keep it to one fetch at a time, and to none once a link has been found. The
 * parsed utm pairs go to AttributionTracker, and the raw query text goes to the cache and SdkHub.
 */
package com.support.facebook;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkCache;
import com.android.common.SdkLog;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.applinks.AppLinkData;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.support.google.AdRegistry;
import com.support.google.SdkHub;
import com.support.google.analytics.AnalyticsTracker;
import com.support.google.analytics.AttributionTracker;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class Tracker  implements AnalyticsTracker {
    /**
     * Null until the SDK's initialize callback runs; each method that uses it either checks for
     * null or catches the resulting exception.
     */
    private AppEventsLogger eventLogger;
    /**
     * True while a deferred link fetch is pending and after one has returned link data; a null
     * result resets it so a later call may fetch again.
     */
    private boolean referrerHandled;

    @Override
    public void initialize(final Context context, final AdRegistry.TrackerConfig config) {
        // Lets the SDK log its own automatic app events without calls from this class.
        FacebookSdk.setAutoLogAppEventsEnabled(true);

        // When SdkLog reports debug mode, the SDK also writes its app event traffic to the log.
        if (SdkLog.debug()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                SdkLog.log("Tracker#fb inited");
                // eventLogger is assigned only here, so log calls made before initialization
                // finishes are dropped.
                eventLogger = AppEventsLogger.newLogger(context, config.appId);
                fetchInstallReferrer(context);
            }
        });
        // Called straight after sdkInitialize as well as in its callback; only the first starts a
        // fetch, because referrerHandled is set while one is under way.
        fetchInstallReferrer(context);
    }

    /**
     * Sends value twice: once as the event's valueToSum and again under "value" in the parameters,
     * next to action and label. If the logger is not ready yet, the exception is printed and the
     * event is lost.
     */
    @Override
    public void logEventWithValue(String event, String action, String label, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        try {
            eventLogger.logEvent(event, value, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the bare event name with no parameters; a call made before the logger exists is printed
     * and dropped.
     */
    @Override
    public void logEvent(String event) {
        try {
            eventLogger.logEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Retries the deferred link fetch on each call, but the fetch only does work while no link has
     * been found.
     */
    @Override
    public void onStart(Context context) {
        fetchInstallReferrer(context);
    }

    /**
     * Requests the deferred app link and turns its query text into utm attributes. Example: a
     * decoded target whose query is id=1&referrer=utm_source=fb&utm_medium=cpc&utm_source=x gives
     * utmCpn "referrer=utm_source=fb&utm_medium=cpc&utm_source=x". That yields the attributes
     * utm_source=fb and utm_medium=cpc; the second utm_source is skipped because its key was
     * already taken.
     */
    private void fetchInstallReferrer(final Context context) {
        // Returns early when a fetch is pending, or when an earlier run has already cached a
        // referrer.
        if (referrerHandled || SdkCache.cache().hasObject("com.facebook.vending.INSTALL_REFERRER"))
            return;

        // Set before the asynchronous request so that calls made while it runs return early.
        referrerHandled = true;
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                referrerHandled = appLinkData != null;
                if (appLinkData != null){
                    // Decoding turns %xx escapes and + back into characters, so pairs nested
                    // inside an encoded referrer value show up with plain & and = separators.
                    String targetUrl = URLDecoder.decode(appLinkData.getTargetUri().toString());

                    // Drops everything up to and including the first &; with no & the index is -1,
                    // so the +1 makes it 0 and the whole string is kept.
                    String utmCpn = targetUrl.substring(targetUrl.indexOf("&") + 1);

                    // utm keys that are still accepted; each one is taken only once
                    Map<String, Boolean> utmKeys = new HashMap<>();
                    utmKeys.put("utm_source", true);
                    utmKeys.put("utm_medium", true);
                    utmKeys.put("utm_term", true);
                    utmKeys.put("utm_content", true);
                    utmKeys.put("utm_campaign", true);

                    Map<String, Object> attr = new HashMap<>();

                    // Skips past "referrer=" (9 characters). If the marker is absent, the whole
                    // text is parsed.
                    int marker = utmCpn.indexOf(  "referrer=");
                    String referrer = marker < 0 ? utmCpn : utmCpn.substring(marker + 9);
                    String[] pairs = referrer.split("&");
                    if (pairs.length > 0) {
                        for (String pair: pairs) {
                            // Only the text between the first and second = becomes the value, so
                            // utm_term=a=b records "a".
                            String[] parts = pair.split("=");

                            // Pairs with no = or nothing after it, such as "utm_source=", split
                            // into one part and are ignored.
                            if (parts.length > 1) {
                                String key = parts[0];
                                String val = parts[1];

                                // Keys must match exactly, case included; other keys such as id
                                // are ignored.
                                if (utmKeys.containsKey(key)) {
                                    attr.put(key, val);
                                    AttributionTracker.getInstance().setAttribute(key, val);
                                    utmKeys.remove(key);
                                }
                            }
                        }
                    }
                    // Logged even when no utm key was found, in which case attr is empty.
                    AttributionTracker.getInstance().logEvent("fb_referrer", attr);

                    // The cached key is what stops later fetches across launches. referrerHandled
                    // only covers this instance. Both stay set only when link data arrived, so a
                    // null result lets the fetch retry on the next call.
                    SdkCache.cache().saveObject("com.facebook.vending.INSTALL_REFERRER", utmCpn);
                    SdkHub.getInstance().saveReferrer(utmCpn);
                }
            }
        });
    }
    /**
     * Copies each String, Integer, Long, Double or Float value into the bundle under its own key;
     * other types are logged and left out. A numeric entry named "value" also becomes the event's
     * valueToSum. For example, {value: 3, item: "x"} logs 3.0, with both keys in the parameters. A
     * String "value" leaves valueToSum at 0.0.
     */
    @Override
    public void logEventWithParams(String event, Map<String, Object> data) {
        Bundle bundle = new Bundle();
        double val = 0.0;
        for (Map.Entry<String, Object> entry: data.entrySet())
        {
            Object o = entry.getValue();
            if (o instanceof String) {
                bundle.putString(entry.getKey(), (String) o);
            }else if (o instanceof Integer){
                bundle.putInt(entry.getKey(), (Integer) o);
                if (entry.getKey().equals("value")){
                    val = (Integer) o;
                }
            }else if (o instanceof Long){
                bundle.putLong(entry.getKey(), (Long) o);
                if (entry.getKey().equals("value")){
                    val = (Long) o;
                }
            }else if (o instanceof Double){
                bundle.putDouble(entry.getKey(), (Double) o);
                if (entry.getKey().equals("value")){
                    val = (Double) o;
                }
            }else if (o instanceof Float){
                bundle.putFloat(entry.getKey(), (Float) o);
                if (entry.getKey().equals("value")){
                    val = (Float) o;
                }
            }else {
                SdkLog.log("Error: unsupported event: " + event + " with data " + entry.getKey() + " : " + o);
            }
        }
        try {
            eventLogger.logEvent(event, val, bundle);
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    @Override
    public void setUserProperty(String key, String value) {
        // The "uid" key sets the SDK's user ID; any other key is sent as a user property, with a
        // callback that ignores the response.
        if (key.equals("uid")){
            AppEventsLogger.setUserID(value);
        }else {
            Bundle user = new Bundle();
            user.putString(key, value);
            AppEventsLogger.updateUserProperties(user, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                }
            });
        }
    }

    /**
     * Does nothing until the logger exists. Currency.getInstance needs an ISO 4217 code and throws
     * for an unknown one, which is not caught here. The float price is widened to double before
     * BigDecimal.valueOf, so 0.99f is passed as 0.9900000095367432.
     */
    @Override
    public void logPurchase(String item, float value, String currency) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, item);
        eventLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currency), bundle);
    }

    /**
     * Sends the achievement text as the description of the standard unlocked-achievement event.
     */
    @Override
    public void logAchievement(String achievement) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, achievement);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, bundle);
    }

    /**
     * Custom "Subscribe" event with the price as valueToSum, and item, order ID and currency as
     * parameters.
     */
    @Override
    public void logSubscribe(String item, String transactionId, String currency, float price) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, item);
        bundle.putString("fb_order_id", transactionId);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        eventLogger.logEvent("Subscribe", price, bundle);
    }

    @Override
    public void logLevelUp(String level) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
    }

    /**
     * The rating becomes valueToSum on the standard rated event, with a maximum rating value of 5;
     * content type, content and content ID are fixed values.
     */
    @Override
    public void logRate(float rate) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[]");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "Rate");
        bundle.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, 5);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, rate, bundle);
    }

    /**
     * Reports success as "1", with the item as content ID and a fixed "[]" as content.
     */
    @Override
    public void logTutorialComplete(String item) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, item);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[]");
        bundle.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, "1");
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle);
    }

    /**
     * payment becomes 1 or 0 in the payment-info flag; the number of items is fixed at one and the
     * price is the valueToSum.
     */
    @Override
    public void logCheckout(String currency, boolean payment, float price, String pkg) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, pkg);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[]");
        bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
        bundle.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, payment ? 1 : 0);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, price, bundle);
    }

    /**
     * Sends "AdClick" with the numeric ad type turned into its name by
     * AdRegistry.AdConfig.typeName, and pos, category and ltv as string parameters.
     */
    public void logAdClick(int type, String pos, String category, String ltv) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("ad_pos", pos);
        bundle.putString("platform", category);
        bundle.putString("fst", ltv);
        bundle.putString("ad_type", AdRegistry.AdConfig.typeName(type));
        eventLogger.logEvent("AdClick", bundle);
    }

    /**
     * Same parameters as logAdClick, under the event name "AdImpression".
     */
    public void logAdImpression(int type, String pos, String category, String ltv) {
        if (eventLogger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("ad_pos", pos);
        bundle.putString("platform", category);
        bundle.putString("fst", ltv);
        bundle.putString("ad_type", AdRegistry.AdConfig.typeName(type));
        eventLogger.logEvent("AdImpression", bundle);
    }
}
