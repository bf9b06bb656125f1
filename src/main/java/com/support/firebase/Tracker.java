/*
 * Forwards the same analytics calls to Firebase Analytics. initialize obtains the
 * FirebaseAnalytics instance and fetches the instance ID token asynchronously. It hands the token
 * and project ID to SdkEnv and then tells SdkHub the token is ready. Every event method builds a
 * Bundle and logs through analytics, which only initialize sets. Only logEventWithValue, logEvent
 * and logEventWithParams catch a failure from an unset instance.
 */
package com.support.firebase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.support.google.AdRegistry;
import com.support.google.SdkHub;
import com.support.google.analytics.AnalyticsTracker;

import java.util.Map;

public class Tracker implements AnalyticsTracker {
    /**
     * Assigned by initialize; every logging method and setUserProperty read it.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void initialize(Context context, AdRegistry.TrackerConfig config) {
        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);

        // The token arrives later on a completion listener, and SdkHub.onTokenReady runs only
        // after SdkEnv has received it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        try {
                            // getResult throws when the task failed; the catch absorbs that, and
                            // the failure listener logs the cause.
                            String token = task.getResult().getToken();
                            FirebaseOptions options = FirebaseApp.getInstance().getOptions();
                            SdkEnv.setFireBaseToken(token, options.getProjectId());
                            SdkLog.log("mf is created " + token + "\n projectId " + options.getProjectId());
                            SdkHub.getInstance().onTokenReady();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        SdkLog.log("mf is fail " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onStart(Context context) {

    }

    /**
     * This logEvent takes no separate value argument, so value travels only inside the bundle with
     * action and label.
     */
    @Override
    public void logEventWithValue(String event, String action, String label, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        try {
            analytics.logEvent(event, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void logEvent(String event) {
        try {
            // A null bundle logs the event with no parameters.
            analytics.logEvent(event, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies String, Integer, Long, Double and Float values under their keys; other types are
     * logged and left out. A "value" entry stays an ordinary parameter.
     */
    @Override
    public void logEventWithParams(String event, Map<String, Object> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry: data.entrySet())
        {
            Object o = entry.getValue();
            if (o instanceof String) {
                bundle.putString(entry.getKey(), (String) o);
            }else if (o instanceof Integer){
                bundle.putInt(entry.getKey(), (Integer) o);
            }else if (o instanceof Long){
                bundle.putLong(entry.getKey(), (Long) o);
            }else if (o instanceof Double){
                bundle.putDouble(entry.getKey(), (Double) o);
            }else if (o instanceof Float){
                bundle.putFloat(entry.getKey(), (Float) o);
            }else {
                SdkLog.log("Error: unsupported event: " + event + " with data " + entry.getKey() + " : " + o);
            }
        }
        try {
            analytics.logEvent(event, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logged under the custom name sdk_subscribe, using the standard transaction, currency, price
     * and item keys.
     */
    @Override
    public void logSubscribe(String item, String transactionId, String currency, float price) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putFloat(FirebaseAnalytics.Param.PRICE, price);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item);
        analytics.logEvent("sdk_subscribe", bundle);
    }

    /**
     * price is sent twice: as the float PRICE and, widened to double, as VALUE; 0.99f gives a
     * VALUE of 0.9900000095367432.
     */
    @Override
    public void logPurchase(String item, float price, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putFloat(FirebaseAnalytics.Param.PRICE, price);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
        analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
    }

    @Override
    public void logAchievement(String achievementId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, achievementId);
        analytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
    }

    @Override
    public void logLevelUp(String level) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, level);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    /**
     * Sends the rating as a float under "star" in the custom sdk_rate_us event.
     */
    @Override
    public void logRate(float rate) {
        Bundle bundle = new Bundle();
        bundle.putFloat("star", rate);
        analytics.logEvent("sdk_rate_us", bundle);
    }

    /**
     * Each ad fact goes under two sets of keys: ad_type and type both hold the name from typeName,
     * ad_pos and tag both hold pos, and adType keeps the raw number.
     */
    public void logAdClick(int type, String pos, String category, String ltv) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", AdRegistry.AdConfig.typeName(type));
        bundle.putString("ad_pos", pos);
        bundle.putString("platform", category);
        bundle.putString("fst", ltv);

        bundle.putString("tag", pos);
        bundle.putString("type", AdRegistry.AdConfig.typeName(type));
        bundle.putInt("adType", type);

        analytics.logEvent("sdk_ad_click", bundle);
    }

    /**
     * Same keys as logAdClick, under the event name sdk_ad_show.
     */
    public void logAdShow(int type, String pos, String category, String ltv) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", AdRegistry.AdConfig.typeName(type));
        bundle.putString("ad_pos", pos);
        bundle.putString("platform", category);
        bundle.putString("fst", ltv);

        bundle.putString("tag", pos);
        bundle.putString("type", AdRegistry.AdConfig.typeName(type));
        bundle.putInt("adType", type);

        analytics.logEvent("sdk_ad_show", bundle);
    }

    /**
     * payment is sent as a boolean under "valid", and the other values go under plain string keys.
     */
    @Override
    public void logCheckout(String currency, boolean payment, float price, String pkg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("valid", payment);
        bundle.putString("currency", currency);
        bundle.putFloat("price", price);
        bundle.putString("item_id", pkg);
        analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
    }

    /**
     * Custom tutorial_complete event with the item under "content".
     */
    @Override
    public void logTutorialComplete(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("content", item);
        analytics.logEvent("tutorial_complete", bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        // "uid" becomes the Analytics user ID; any other key becomes a user property.
        if (key.equals("uid"))
            analytics.setUserId(value);
        else analytics.setUserProperty(key, value);
    }
}
