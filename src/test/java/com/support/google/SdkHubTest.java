/*
 * Tests for how SdkHub builds its parts from sdk.json, and for the helpers around it: the ad
 * registry parser, the file and asset cache, the install referrer receiver, the alarm helper,
 * screen-width scaling and the banner view. Hub tests go through start(), which creates an
 * activity, calls onCreate and drains the main looper, so parts built asynchronously exist before
 * assertions. Helper tests call the static entry points directly on the Robolectric application
 * context.
 */
package com.support.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.ClockMaster;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.view.AutoUtils;
import com.google.android.gms.ads.BannerView;
import com.support.delicious.Master;
import com.support.firebase.Config;
import com.support.ga.UCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SdkHubTest {
    /**
     * Idling after onCreate lets work the hub posts during startup finish before tests read its
     * state.
     */
    private Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHub.getInstance().onCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startCreatesEveryPartThatSdkJsonNames() {
        Activity activity = start();
        SdkHub hub = SdkHub.getInstance();
        AdRegistry registry = AdRegistry.getInstance();
        // These counts come from the shipped sdk.json: eight items in the video slot, two ad
        // infos, and two trackers with Firebase first and Facebook second.
        assertEquals(8, registry.primaryConfigs.get("video").items.size());
        assertEquals(2, registry.adInfos.size());
        assertTrue(registry.config.achievements.get("find_100").incremental);
        assertEquals(2, hub.getTrackers().size());
        assertTrue(hub.getTrackers().get(0) instanceof com.support.firebase.Tracker);
        assertTrue(hub.getTrackers().get(1) instanceof com.support.facebook.Tracker);
        assertTrue(hub.getRemoteConfig() instanceof Config);
        assertTrue(hub.getGameService() instanceof UCenter);
        assertTrue(hub.getDelicious() instanceof Master);
        for (String slot : new String[]{"full", "video", "banner", "native"}) {
            assertTrue(slot, hub.hasAd(slot));
        }
        assertFalse(hub.hasAd("missing"));
        // These lifecycle calls carry no assertions; the test passes as long as they complete
        // without throwing, including a result with null data.
        hub.onStart();
        hub.onResume(activity);
        hub.onPause();
        hub.onStop();
        hub.onActivityResult(1, Activity.RESULT_OK, null);
        hub.onDestroy();
    }

    @Test
    public void absentOrBrokenPartsAreSkipped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getFilesDir(), ".cache");
        dir.mkdirs();
        // The parser accepts single-quoted JSON. The item with the unknown network and the unknown
        // tracker are dropped, while the dfp item is kept.
        try (FileWriter out = new FileWriter(new File(dir, "sdk.json"))) {
            out.write("{'primary': {'full': {'type': 'full', 'items': [{'network': 'nowhere'},"
                    + " {'network': 'dfp', 'placementId': '/1/full'}]}}, 'trackers': [{'name': 'nowhere'}]}");
        }
        SdkHub.getInstance().onCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkHub.getInstance().getTrackers().isEmpty());
        assertTrue(SdkHub.getInstance().hasAd("full"));
        assertFalse(SdkHub.getInstance().hasAd("video"));
        // Only the written slot exists and "video" is missing, so the cached file is read instead
        // of the shipped config.
        assertEquals(1, AdRegistry.getInstance().primaryConfigs.size());
    }

    @Test
    public void registryReadsNativeSlotsAndTypes() throws Exception {
        // A new registry rather than the singleton, so the hub's state is not touched.
        AdRegistry registry = new AdRegistry();
        registry.load("{'primary': {'n': {'type': 'native', 'items': [{'network': 'dfp', 'express': true}]}}}");
        AdRegistry.AdConfig config = registry.primaryConfigs.get("n");
        assertTrue(config instanceof AdRegistry.NativeConfig);
        assertTrue(((AdRegistry.NativeConfig.NativeConfigItem) config.items.get(0)).express);
        assertEquals(AdRegistry.AdConfig.AD_NATIVE, config.items.get(0).type);
        assertNull(config.items.get(0).key);
        // typeName maps code 2 to "full" and any unmapped code, such as 9, to "unknown".
        assertEquals("full", AdRegistry.AdConfig.typeName(2));
        assertEquals("unknown", AdRegistry.AdConfig.typeName(9));
        assertTrue(registry.secondaryConfigs.isEmpty());
    }

    @Test
    public void cacheReadsTheCopyFirstThenTheAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEnv.onCreate(context, "android", ".cache");
        SdkCache cache = SdkCache.cache();
        // With the second argument true, readText falls back to the bundled asset. With it false,
        // only a copy in the cache folder counts, which gives null here.
        assertTrue(cache.readText("default.json", true, false).contains("interstitial"));
        assertNull(cache.readText("default.json", false, false));
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), ".cache/default.json"))) {
            out.write("copy");
        }
        // Once a copy exists in the cache folder, it wins over the asset.
        assertEquals("copy", cache.readText("default.json", true, false));
        assertNull(cache.readText("none.json", true, true));
        assertTrue(cache.makeUri("video1", false).startsWith("file:"));
    }

    @Test
    public void installReferrerIsStoredOnlyWhenPresent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        // A referrer broadcast without a "referrer" extra stores nothing. The same broadcast with
        // the extra stores a "referrer" object in the cache.
        context.sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        SdkEnv.onCreate(context, "android", ".cache");
        assertFalse(SdkCache.cache().hasObject("referrer"));
        context.sendBroadcast(new Intent(install).putExtra("referrer", "utm_source=a&utm_medium=b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkCache.cache().hasObject("referrer"));
    }

    @Test
    public void clockSchedulesAndCancelsTheAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE);
        // One hour from now; the alarm must trigger at exactly this time.
        Date time = new Date(System.currentTimeMillis() + 3600_000);
        ClockMaster.startClock(context, time, pending);
        assertEquals(time.getTime(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        ClockMaster.cancelClock(context, pending);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1440dp-h2560dp-mdpi")
    public void autoUtilsScalesByScreenWidthAndSkipsIgnoredGroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout group = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20);
        text.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 50);
        params.setMargins(8, 8, 8, 8);
        group.addView(text, params);
        activity.setContentView(group, new FrameLayout.LayoutParams(300, 300));
        AutoUtils.setSize(activity, 720, 1280);
        AutoUtils.auto(activity);
        // Each value doubles: text 20→40, size 100x50→200x100, padding 10→20, margins 8→16, and
        // the group's height 300→600.
        assertEquals(40f, text.getTextSize(), 0.01f);
        assertEquals(200, params.width);
        assertEquals(100, params.height);
        assertEquals(20, text.getPaddingLeft());
        assertEquals(16, params.topMargin);
        assertEquals(600, group.getLayoutParams().height);

        // Marking the group as ignored skips its children, so params stay at 200. The group's own
        // params still scale again, so its width goes 300→600→1200.
        AutoUtils.auto(group, Collections.singletonMap(group, true));
        assertEquals(200, params.width);
        assertEquals(1200, group.getLayoutParams().width);
    }

    @Test
    public void bannerViewAnswersItsVideoController() {
        // The video controller is created once and the same instance is returned on each call.
        BannerView banner = new BannerView(start());
        assertNotNull(banner.getVideoController());
        assertSame(banner.getVideoController(), banner.getVideoController());
    }
}
