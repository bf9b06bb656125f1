/*
 * Tests for ad mediation across several networks. Each test writes its own sdk.json into the
 * activity's cache folder, or uses the shipped one, starts SdkHub, then shows slots and checks the
 * callbacks and logs each adapter produces. The test class is itself the show and load callback:
 * it appends one token per event, so a whole show reads as one joined string such as
 * "show,reward:false,close". Some networks start only once and count that start in a flag; tests
 * that count init logs first reset that flag by reflection. Expiry and other timed behaviour is
 * driven by idling the main looper for set durations.
 */
package com.support.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.SdkEnv;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.support.chartboost.ChartboostManager;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.InterstitialAdapter;
import com.support.vungle.VungleManager;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest implements AdCallbacks.ShowCallback, AdCallbacks.LoadCallback {
    /**
     * A JSON fragment giving an AdColony item its key and an open placement id. Callers close the
     * id by appending "full'" or "video'".
     */
    private static final String AC = ",'key':'app1000001','placementId':'vz1000001";
    /**
     * Closes the key value that the caller opened with ",'key':'full" or ",'key':'video", then
     * adds the Chartboost extras.
     */
    private static final String CB = "','extras':{'appId':'cb1000001','appSignature':'cbsig1000001'}";
    private final List<String> events = new ArrayList<>();

    public void onAdShow() { events.add("show"); }
    public void onAdClosed() { events.add("close"); }
    public void onAdClicked() { events.add("click"); }
    public void onAdShowFails() { events.add("fails"); }
    public void onAdReward(boolean skipped) { events.add("reward:" + skipped); }
    public void onAdLoadSuccess(InterstitialAdapter a) { events.add("loaded"); }
    public void onAdLoadFails(InterstitialAdapter a) { events.add("load fails"); }

    private static SdkHub hub() {
        return SdkHub.getInstance();
    }

    /**
     * Builds one slot entry. Callers join several with commas, and start() wraps them in the
     * primary or secondary object.
     */
    private static String slot(String name, String type, String... items) {
        return "'" + name + "':{'type':'" + type + "','items':[" + String.join(",", items) + "]}";
    }

    private static String item(String network, String rest) {
        return "{'network':'" + network + "'" + rest + "}";
    }

    /**
     * With a null target this writes a static field. Tests use it to clear one-time start flags,
     * so init logs can be counted again.
     */
    private static void set(Class<?> c, Object o, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * The regex must match the whole message, not just part of it.
     */
    private static List<String> logs(String tag, String regex) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.matches(regex)) l.add(i.msg);
        return l;
    }

    /**
     * Duration.ZERO runs only tasks that are already due. Longer durations advance the clock so
     * delayed tasks, such as expiry, fire.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    // A null primary means the shipped sdk.json.
    private Activity start(String primary, String secondary) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File f = new File(a.getFilesDir(), ".cache/sdk.json");
        f.delete();
        if (primary != null) {
            f.getParentFile().mkdirs();
            String json = "{'primary':{" + primary + "},'secondary':{" + secondary + "}}";
            Files.write(f.toPath(), json.replace('\'', '"').getBytes());
        }
        ShadowLog.clear();
        hub().onCreate(a);
        idle(Duration.ZERO);
        return a;
    }

    /**
     * Expects the exact event sequence and exactly one show log (event 1) for this network and
     * slot. Afterwards the slot must report an ad again.
     */
    private void show(String slot, String network, String expected) {
        events.clear();
        ShadowLog.clear();
        hub().showAd(slot, slot, this);
        idle(Duration.ZERO);
        assertEquals(expected, String.join(",", events));
        assertEquals(1, logs("Sdk", "event 1 " + network + " " + slot + " .*").size());
        assertTrue(hub().hasAd(slot));
    }

    /**
     * There is no idle, so the failure must be reported synchronously.
     */
    private void fails(String slot) {
        events.clear();
        hub().showAd(slot, slot, this);
        assertEquals("[fails]", events.toString());
    }

    @Test
    public void shippedSdkJsonShowsDfpAndForwardsLifecycleToIronSource() throws Exception {
        Activity a = start(null, null);
        hub().onResume(a);
        hub().onPause();
        // Lifecycle calls reach the IronSource log with the activity's simple class name.
        assertEquals(Arrays.asList("resume Activity", "pause Activity"), logs("IronSource", ".*"));
        show("video", "dfp", "show,reward:false,close");
        show("full", "dfp", "show,close");
    }

    @Test
    public void dfpRequestsCarryConsentExtrasOnlyInEea() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            start(null, null);
            // Each of the shipped config's five DFP loads carries no extras under a US locale and
            // a non-personalised flag under a German one.
            assertEquals(5, logs("GoogleAds", "load .*no extras.*").size());
            Locale.setDefault(Locale.GERMANY);
            start(null, null);
            assertEquals(5, logs("GoogleAds", "load .*extras npa=1 .*").size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dfpBannerSizesAndNativeViewsComeAndGo() throws Exception {
        String b = ",'placementId':'/b','sizeName':'", n = ",'placementId':'/n','express':true,'height':250";
        // Four named sizes, one explicit width and height, and one width without a height, plus a
        // native express item 250 high.
        Activity a = start(slot("bn", "banner", item("dfp", b + "full'"), item("dfp", b + "rect'"),
                item("dfp", b + "large'"), item("dfp", b + "smart'"), item("dfp", b + "','width':200,'height':40"),
                item("dfp", b + "','width':200")) + "," + slot("nat", "native", item("dfp", n)), "");
        // The names map to fixed sizes. An explicit 200x40 is kept, and a width with no height
        // falls back to 320x50.
        assertEquals(Arrays.asList("sizes [468x60]", "sizes [300x250]", "sizes [320x100]", "sizes [-1x-2]",
                "sizes [200x40]", "sizes [320x50]"), logs("GoogleAds", "sizes.*"));
        ViewGroup content = a.findViewById(android.R.id.content);
        hub().showAd("bn", "bn", this);
        View banner = content.getChildAt(0);
        assertTrue(banner instanceof PublisherAdView);
        banner.performClick();
        // A click on the banner view is logged as event 2.
        assertEquals(1, logs("Sdk", "event 2 dfp bn banner").size());
        hub().closeAd("bn");
        hub().showAd("nat", "nat", this);
        View view = content.getChildAt(0);
        // The native express view is as wide as the screen.
        assertEquals(SdkEnv.env().screenWidth, view.getLayoutParams().width);
        hub().closeAd("nat");
        // closeAd removes both views from the content frame.
        assertNull(banner.getParent());
        assertNull(view.getParent());
        assertEquals("[show, show]", events.toString());
        // a show is sent when a view goes on screen, with the game's tag, and none at load
        assertEquals(Arrays.asList("event 1 dfp bn banner", "event 1 dfp nat native"), logs("Sdk", "event 1 .*"));
        // a banner that loads again is not loaded until its new view is
        com.support.dfp.Banner again = new com.support.dfp.Banner();
        again.init(a, AdRegistry.getInstance().primaryConfigs.get("bn").items.get(0));
        again.load(this, false);
        idle(Duration.ZERO);
        assertTrue(again.isLoaded());
        // No idle follows, so the check sees the state before the reloaded view has finished.
        again.load(this, false);
        assertFalse(again.isLoaded());
    }

    @Test
    public void showFallsBackToSecondaryExpiresAndFailsWhenNothingIsLoaded() throws Exception {
        // The primary item has no placementId. The show log names the secondary's /f2, so the
        // fallback is what served the ad.
        start(slot("f", "full", item("dfp", "")), slot("f", "full", item("dfp", ",'placementId':'/f2'")));
        show("f", "dfp", "show,close");
        assertEquals(1, logs("GoogleAds", "show interstitial /f2").size());
        // After 59 minutes the ad still counts, but 2 minutes later it has expired. Expiry
        // therefore falls between 59 and 61 minutes.
        idle(Duration.ofMinutes(59));
        assertTrue(hub().hasAd("f"));
        idle(Duration.ofMinutes(2));
        fails("f");
        // the expired ad was loaded again when the game asked for its slot
        idle(Duration.ZERO);
        assertTrue(hub().hasAd("f"));
    }

    @Test
    public void adColonyConfiguresOnceWithEveryZoneAndShows() throws Exception {
        set(com.support.adcolony.Init.class, null, "initialized", false);
        String p = slot("acf", "full", item("adcolony", ""), item("adcolony", AC + "full'"));
        String s = slot("acv", "video", item("adcolony", AC + "video'"));
        start(p, s);
        // One configure call lists every zone from both slots in order, including the empty id of
        // the first item.
        assertEquals(Arrays.asList("configure app1000001 zones [, vz1000001full, vz1000001video]"),
                logs("AdColony", "configure.*"));
        // The item without a placementId fails to load and the hub logs it.
        assertEquals(1, logs("Sdk", "Hub: load fails com.support.adcolony.Full").size());
        // A second start leaves the flag set, so it does not configure again.
        Activity a = start(p, s);
        assertEquals(0, logs("AdColony", "configure.*").size());
        show("acf", "adcolony", "show,close");
        show("acv", "adcolony", "show,reward:false,close");
        // the game may show the video from the load callback
        com.support.adcolony.Video video = new com.support.adcolony.Video();
        video.init(a, AdRegistry.getInstance().secondaryConfigs.get("acv").items.get(0));
        events.clear();
        video.load(new AdCallbacks.LoadCallback() {
            public void onAdLoadSuccess(InterstitialAdapter ad) { ad.show(AdMediationTest.this); }
            public void onAdLoadFails(InterstitialAdapter ad) { events.add("load fails"); }
        }, false);
        idle(Duration.ZERO);
        assertEquals("show,reward:false,close", String.join(",", events));
    }

    @Test
    public void appLovinShowsAndFailsWithoutCurrentActivity() throws Exception {
        start(slot("al", "video", item("applovin", ",'key':'al1000001'")), "");
        show("al", "applovin", "show,reward:false,close");
        set(SdkEnv.class, null, "activityRef", new WeakReference<Activity>(null));
        fails("al");
    }

    @Test
    public void chartboostStartsOnceAndRoutesByLocation() throws Exception {
        set(ChartboostManager.class, ChartboostManager.getInstance(), "started", false);
        start(slot("cbf", "full", item("chartboost", ",'key':'full" + CB)) + ","
                + slot("cbv", "video", item("chartboost", ",'key':'video" + CB)), "");
        // One start serves both Chartboost slots, and each show is routed by location to its own
        // slot.
        assertEquals(1, logs("Chartboost", "start cb1000001 .*").size());
        show("cbf", "chartboost", "show,close");
        show("cbv", "chartboost", "show,reward:false,close");
    }

    @Test
    public void facebookShowsAndLoadsOneAtATime() throws Exception {
        Activity a = start(slot("fb", "video", item("facebook", ",'placementId':'1000001_video'")), "");
        show("fb", "facebook", "show,reward:false,close");
        com.support.facebook.Video video = new com.support.facebook.Video();
        video.init(a, AdRegistry.getInstance().primaryConfigs.get("fb").items.get(0));
        events.clear();
        ShadowLog.clear();
        // Showing before any load fails. Two loads in a row send one network request and report a
        // single load success.
        video.show(this);
        video.load(this, false);
        video.load(this, false);
        idle(Duration.ZERO);
        assertEquals(1, logs("AudienceNetwork", "load .*").size());
        assertEquals("[fails, loaded]", events.toString());
    }

    @Test
    public void unityStartsOnlyWithGameIdAndShows() throws Exception {
        set(UnityAds.class, null, "initialized", false);
        // An empty gameId stops Unity from initialising, and the hub logs why.
        start(slot("u0", "video", item("unity", ",'placementId':'u0','extras':{'gameId':''}")), "");
        assertEquals(0, logs("UnityAds", ".*").size());
        assertEquals(1, logs("Sdk", ".*gameId is empty").size());
        String u = "','extras':{'gameId':'1000001'}";
        start(slot("un", "video", item("unity", ",'placementId':'rewardedVideo" + u)) + ","
                + slot("u2", "video", item("unity", ",'placementId':'other" + u)), "");
        // Two placements sharing one gameId initialise Unity once.
        assertEquals(Arrays.asList("initialize 1000001"), logs("UnityAds", ".*"));
        // each placement hears its own ads only
        show("un", "unity", "show,reward:false,close");
        show("u2", "unity", "show,reward:false,close");
    }

    @Test
    public void vungleStartsOnceShowsBothAdsAndReportsAPlayError() throws Exception {
        set(VungleManager.class, VungleManager.getInstance(), "started", false);
        String vg = ",'extras':{'appId':'vg1000001'}";
        start(slot("vgf", "full", item("vungle", vg)) + "," + slot("vgv", "video", item("vungle", vg)), "");
        // Both Vungle slots share one start.
        assertEquals(1, logs("Vungle", "init vg1000001 ok").size());
        show("vgf", "vungle", "show,close");
        show("vgv", "vungle", "show,reward:false,close");
        events.clear();
        // These two shows run back to back before any idle. The full ad completes, while the video
        // reports a failure.
        hub().showAd("vgf", "vgf", this);
        hub().showAd("vgv", "vgv", this);
        idle(Duration.ZERO);
        assertEquals("show,close,fails", String.join(",", events));
    }
}
