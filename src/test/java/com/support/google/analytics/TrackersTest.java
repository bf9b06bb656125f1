/*
 * Tests for the two analytics trackers that SdkHub builds (Firebase at index 0, Facebook at index
 * 1), the deferred app link that supplies UTM data, ad event forwarding and remote config. Each
 * call is checked by the exact messages logged under each SDK's tag, joined by newlines in logs(),
 * so both call order and parameter formatting matter. Tests place the deferred link in the shared
 * preferences named by AppLinkData.PREFS before the hub starts, which controls whether a link is
 * found.
 */
package com.support.google.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.support.google.RemoteConfig;
import com.support.google.SdkHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {
    /**
     * The referrer parameter is URL-encoded. Decoded, it holds five utm pairs, a bare "x", a
     * second utm_source and a gclid.
     */
    private static final String LINK = "app://open?a=1&referrer=utm_source%3Dfb%26utm_medium%3Dcpc%26x"
            + "%26utm_term%3Dt%26utm_content%3Dc%26utm_campaign%3Dsp%26utm_source%3Dzz%26gclid%3Dg";
    /**
     * Only the first utm_source (fb, not zz) is kept, "x" and gclid are dropped, and the keys come
     * out sorted.
     */
    private static final String UTM = "{utm_campaign=sp, utm_content=c, utm_medium=cpc, utm_source=fb, utm_term=t}";
    private final SdkHub hub = SdkHub.getInstance();
    private Activity activity;

    /**
     * The link is set before onCreate so the hub reads it during startup.
     */
    private void start(String link) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setLink(link);
        hub.onCreate(activity);
        idle();
    }

    private void setLink(String link) {
        activity.getSharedPreferences(AppLinkData.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppLinkData.KEY_DEFERRED_LINK, link).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Substring match, so an empty part returns every message for the tag.
     */
    private static String logs(String tag, String part) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) out.add(item.msg);
        }
        return String.join("\n", out);
    }

    @Test
    public void everyCallReachesBothTrackersAndTheirSdks() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hub.onCreate(activity);
        // before the Facebook SDK has started
        hub.getTrackers().get(1).logLevelUp("1");
        idle();
        ShadowLog.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("s", "x");
        // Facebook takes "value" as the amount, so "p" logs 3.0. The same goes for the 5 given to
        // "ev".
        params.put("value", 3);
        params.put("n", 7L);
        params.put("d", 0.5);
        params.put("b", true);
        for (AnalyticsTracker t : hub.getTrackers()) {
            t.logEvent("plain");
            t.logEventWithValue("ev", "a", "l", 5);
            t.logEventWithParams("p", params);
            t.setUserProperty("k", "v");
            t.setUserProperty("uid", "u1");
            t.logPurchase("gem", 1.5f, "USD");
            t.logAchievement("a1");
            t.logSubscribe("sub", "t1", "EUR", 2.5f);
            t.logLevelUp("3");
            t.logRate(4f);
            t.logTutorialComplete("tut");
            t.logCheckout("USD", true, 0.5f, "pk");
        }
        // Firebase sorts parameters, and a purchase adds value equal to the price.
        assertEquals("event plain {}\nevent ev {action=a, label=l, value=5}\nevent p {d=0.5, n=7, s=x, value=3}\n"
                + "user property k=v\nuser id u1\n"
                + "event ecommerce_purchase {currency=USD, item_id=gem, price=1.5, value=1.5}\n"
                + "event unlock_achievement {achievement_id=a1}\n"
                + "event sdk_subscribe {currency=EUR, item_id=sub, price=2.5, transaction_id=t1}\n"
                + "event level_up {level=3}\nevent sdk_rate_us {star=4.0}\nevent tutorial_complete {content=tut}\n"
                + "event begin_checkout {currency=USD, item_id=pk, price=0.5, valid=true}",
                logs("FirebaseAnalytics", ""));
        // Facebook turns the uid property into a user id and a purchase into its own purchase
        // call. Each of its events also carries an amount where one is given.
        assertEquals("event plain {}\nevent ev 5.0 {action=a, label=l, value=5}\nevent p 3.0 {d=0.5, n=7, s=x, value=3}\n"
                + "user properties {k=v}\nuser id u1\npurchase 1.5 USD {fb_content_id=gem}\n"
                + "event fb_unlocked_achievement {fb_description=a1}\n"
                + "event Subscribe 2.5 {fb_content_id=sub, fb_currency=EUR, fb_order_id=t1}\n"
                + "event fb_achieved_level {fb_level=3}\n"
                + "event fb_rated 4.0 {fb_content=[], fb_content_id=Rate, fb_content_type=product, fb_max_rating_value=5}\n"
                + "event fb_completed_tutorial {fb_content=[], fb_content_id=tut, fb_success=1}\n"
                + "event fb_initiated_checkout 0.5 {fb_content=[], fb_content_id=pk, fb_content_type=product, "
                + "fb_currency=USD, fb_num_items=1, fb_payment_info_available=1}", logs("AppEvents", ""));
        AnalyticsTracker fb = hub.getTrackers().get(1);
        // The Facebook tracker rejects the currency code "ZZZ" with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> fb.logPurchase("gem", 1f, "ZZZ"));
    }

    @Test
    public void tokenAndProjectReachEnvAndHub() {
        // Clearing the token first means the values checked below come from this start.
        SdkEnv.setFireBaseToken(null, null);
        start(null);
        String token = logs("FirebaseInstanceId", "").replace("token ", "");
        String project = activity.getPackageName();
        assertEquals(token, SdkEnv.env().fireBaseToken);
        assertEquals(project, SdkEnv.env().fireBaseProjectId);
        assertEquals("Hub: token " + token + " project " + project, logs("Sdk", "Hub: token"));
    }

    @Test
    public void deferredLinkSetsUtmOnceLogsAndIsNotFetchedAgain() {
        start(LINK);
        // Five user properties are set in utm order, then a single fb_referrer event carries the
        // filtered map.
        assertEquals("user property utm_source=fb\nuser property utm_medium=cpc\nuser property utm_term=t\n"
                + "user property utm_content=c\nuser property utm_campaign=sp\nevent fb_referrer " + UTM,
                logs("FirebaseAnalytics", "utm"));
        assertEquals("event fb_referrer 0.0 " + UTM, logs("AppEvents", "fb_referrer"));
        assertTrue(SdkCache.cache().hasObject("referrer"));
        String fetched = logs("AppLinks", "");
        assertEquals("deferred link " + LINK, fetched);
        // The same link is placed again and the hub restarted. There is no second fetch and no
        // second fb_referrer event, because the referrer is already stored.
        setLink(LINK);
        hub.onStart();
        hub.onCreate(activity);
        idle();
        assertEquals(fetched, logs("AppLinks", ""));
        assertEquals("event fb_referrer 0.0 " + UTM, logs("AppEvents", "fb_referrer"));
    }

    @Test
    public void noLinkLeavesReferrerUndoneAndFetchesAgainOnStart() {
        // With no link, nothing is logged or stored, so onStart fetches again and then completes
        // the referrer.
        start(null);
        assertEquals("", logs("AppEvents", "fb_referrer"));
        assertFalse(SdkCache.cache().hasObject("referrer"));
        setLink(LINK);
        hub.onStart();
        idle();
        assertEquals("event fb_referrer 0.0 " + UTM, logs("AppEvents", "fb_referrer"));
        assertTrue(SdkCache.cache().hasObject("referrer"));
    }

    @Test
    public void adShowAndClickReachBothTrackersWithLtv() {
        start(null);
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Installed 3 days and 1 hour ago, so fst counts whole days as 3.
        info.firstInstallTime = System.currentTimeMillis() - 3 * 86400000L - 3600000L;
        ShadowLog.clear();
        // Type 1 is logged as a show and type 2 as a click, while type 3 reaches neither tracker.
        // The trailing 3 becomes adType=3, named "video".
        SdkEnv.sendEvent(1, "dfp", "lvl", 3);
        SdkEnv.sendEvent(2, "dfp", "lvl", 3);
        SdkEnv.sendEvent(3, "dfp", "lvl", 3);
        String fa = " {adType=3, ad_pos=lvl, ad_type=video, fst=3, platform=dfp, tag=lvl, type=video}";
        // Facebook drops tag, type and adType, keeping only position, type name, days and
        // platform.
        String fb = " {ad_pos=lvl, ad_type=video, fst=3, platform=dfp}";
        assertEquals("event sdk_ad_show" + fa + "\nevent sdk_ad_click" + fa, logs("FirebaseAnalytics", ""));
        assertEquals("event AdImpression" + fb + "\nevent AdClick" + fb, logs("AppEvents", ""));
    }

    @Test
    public void remoteConfigReadsDefaultsByTypeAndActivatesAfterFetch() {
        // Clearing the defaults means the values below come from those loaded by this start.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<>());
        start(null);
        RemoteConfig config = hub.getRemoteConfig();
        assertEquals("hello", config.getString("welcome"));
        assertEquals(60L, config.getLong("ad_interval"));
        // getLong and getInt read the same "ad_interval" key as 60.
        assertEquals(60, config.getInt("ad_interval"));
        assertTrue(config.getBoolean("show_banner"));
        assertEquals(0.5, config.getDouble("ratio"), 0);
        // No fetch result is present, so activation logs that nothing was fetched.
        assertTrue(logs("FirebaseRemoteConfig", "").endsWith("activate: nothing fetched"));
    }
}
