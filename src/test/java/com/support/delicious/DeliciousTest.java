/*
 * Robolectric tests of the house ads that SdkHub.getDelicious returns. Each test writes cached
 * files into the .cache directory, then checks when the icon, banner and video ads report
 * themselves available, how their views are laid out, which store URI a click opens and which
 * events are logged. setUp runs SdkHub.onCreate on a fresh activity and idles the main looper so
 * that work posted during startup runs. tearDown deletes a fixed file list so no test sees
 * another's files. The video tests drive the launched VideoActivity through looping, a delayed
 * download button, swapping ads and unusual intent extras.
 */
package com.support.delicious;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.android.view.GifView;
import com.support.google.SdkHub;
import com.support.google.ads.AdProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DeliciousTest {
    /**
     * Every name a test may write; tearDown removes exactly these, so a new file name must also be
     * added here.
     */
    private static final String[] FILES = {"icon1", "icon2", "video1", "video2", "down1.png", "default.json"};
    private Activity activity;
    private AdProvider ads;
    private File dir;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHub.getInstance().onCreate(activity);
        // Runs tasks that onCreate posted for time zero.
        idle(0);
        ads = SdkHub.getInstance().getDelicious();
        // Matches the ".cache" name that onCreate passes to SdkEnv; the tests expect it under the
        // activity's files directory.
        dir = new File(activity.getFilesDir(), ".cache");
    }

    @After
    public void tearDown() {
        for (String name : FILES) new File(dir, name).delete();
    }

    /**
     * Names starting with "default" get a small JSON config, and every other name, videos
     * included, gets an 8x8 PNG, because these checks depend only on which files exist.
     */
    private void put(String... names) throws Exception {
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                if (name.startsWith("default")) out.write("{\"interstitial\":{\"bannerFrame\":\"0,1\"}}".getBytes());
                else Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Expected store URI: the package followed by a URI-encoded referrer carrying source and
     * campaign.
     */
    private static String store(String pkg) {
        return "market://details?id=" + pkg + "&referrer="
                + Uri.encode("utm_source=com.zenvevio.finddifferences.fd&utm_campaign=default");
    }

    /**
     * Pops the next activity intent the application started, or null when there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Matches whole messages under the "Sdk" tag, so "event 1 delicious t icon" is an icon
     * impression with tag t.
     */
    private static void assertLogged(String msg) {
        assertTrue(msg, ShadowLog.getLogsForTag("Sdk").stream().anyMatch(i -> i.msg.equals(msg)));
    }

    private static ViewGroup content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The video ad starts a screen instead of adding a view, so its intent is read back to build
     * that screen.
     */
    private Intent launchIntent() {
        ads.showDeliciousVideoAd("v");
        return next();
    }

    private static VideoActivity build(Intent intent) {
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /**
     * The video is the first child of the first child of the content view.
     */
    private static VideoView video(VideoActivity screen) {
        return (VideoView) ((ViewGroup) content(screen).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void iconAdShowsCachedIconAndOpensStore() throws Exception {
        assertFalse(ads.hasDeliciousIconAd());
        put("icon2");
        assertTrue(ads.hasDeliciousIconAd());
        // The icon is square: width 90 becomes both width and height, and x and y become the left
        // and top margins.
        ads.showDeliciousIconAd(Gravity.BOTTOM, 10, 20, 90, "t");
        View icon = content(activity).getChildAt(content(activity).getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertTrue(icon instanceof GifView);
        assertEquals(Arrays.asList(90, 90, Gravity.BOTTOM, 10, 20),
                Arrays.asList(lp.width, lp.height, lp.gravity, lp.leftMargin, lp.topMargin));
        assertLogged("event 1 delicious t icon");
        icon.performClick();
        assertEquals(store("com.example.hiddenobjects"), next().getDataString());
        assertLogged("event 2 delicious t icon");
        ads.closeDeliciousIconAd();
        // Closing the ad detaches its view.
        assertNull(icon.getParent());
    }

    @Test
    public void bannerAdShowsLayoutRowAndOpensStore() throws Exception {
        assertFalse(ads.hasDeliciousBannerAd());
        // Two cached icons give a row of two items.
        put("icon1", "icon2");
        assertTrue(ads.hasDeliciousBannerAd());
        ads.showDeliciousBannerAd(Gravity.TOP, 0, 0, 400, "b");
        ViewGroup row = (ViewGroup) content(activity).getChildAt(content(activity).getChildCount() - 1);
        assertEquals(2, row.getChildCount());
        assertEquals(100, row.getChildAt(1).getLayoutParams().height);
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        row.getChildAt(1).performClick();
        assertEquals(store("com.example.hiddenobjects"), next().getDataString());
        assertLogged("event 1 delicious b banner");
        assertLogged("event 2 delicious b banner");
        ads.closeDeliciousBannerAd();
        assertNull(row.getParent());
    }

    @Test
    public void videoAdNeedsCachedVideoAndLaunchesScreenForIt() throws Exception {
        put("icon1");
        // With only an icon cached, neither the video ad nor any ad is available.
        assertFalse(ads.hasDeliciousVideoAd() || ads.hasDeliciousAd());
        put("video2");
        assertTrue(ads.hasDeliciousVideoAd() && ads.hasDeliciousAd());
        new File(dir, "icon1").delete();
        // Removing the icon makes hasDeliciousAd false, so that check needs an icon as well as a
        // video.
        assertFalse(ads.hasDeliciousAd());
        put("icon1");
        VideoActivity screen = build(launchIntent());
        // With icon1 and video2 cached, the screen plays video2.
        assertTrue(shadowOf(video(screen)).getVideoURIString().endsWith("video2"));
        // ad 1 has an icon but no video: choosing it could not play, so the banner leaves it out
        assertEquals(0, ((ViewGroup) content(screen).getChildAt(1)).getChildCount());
        ((ViewGroup) content(screen).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(store("com.example.hiddenobjects"), next().getDataString());
        assertLogged("event 2 delicious v full");
    }

    @Test
    public void videoScreenLoopsRevealsButtonAndSwapsAd() throws Exception {
        // Every file is cached, so the screen starts with video1.
        put("icon1", "icon2", "video1", "video2", "down1.png");
        VideoActivity screen = build(launchIntent());
        ViewGroup frame = (ViewGroup) content(screen).getChildAt(0);
        VideoView video = video(screen);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("video1"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Registers media info for a data source so the player below can be set to
        // PLAYBACK_COMPLETED and handed to the completion listener.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("x"), new ShadowMediaPlayer.MediaInfo(9, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("x");
        shadowOf(mp).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        shadowOf(video).getOnCompletionListener().onCompletion(mp);
        // The completion listener restarts the player, so the video loops.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        Button button = (Button) frame.getChildAt(2);
        // The button is still hidden at 2900 ms and visible by 3000 ms.
        idle(2900);
        assertEquals(View.INVISIBLE, button.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, button.getVisibility());
        // With down1.png cached, the button uses that image as its background.
        assertTrue(button.getBackground() instanceof BitmapDrawable);
        ViewGroup banner = (ViewGroup) content(screen).getChildAt(1);
        assertLogged("event 1 delicious v full");
        // The banner offers only the ad that is not playing.
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
        // Lets the swap run before the new video and button text are checked.
        idle(200);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("video2"));
        assertEquals("Download", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // ad 2 has no image: the text button must not keep ad 1's image size
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, button.getLayoutParams().width);
        button.performClick();
        assertEquals(store("com.example.hiddenobjects"), next().getDataString());
        // The frame's second child closes the screen.
        frame.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoScreenFinishesOnUnknownAdAndPlaysWithoutBadLayout() throws Exception {
        put("video1", "icon2");
        Intent intent = launchIntent();
        // An appid extra that matches no known ad makes the screen finish at once.
        assertTrue(build(new Intent(intent).putExtra("appid", 9)).isFinishing());
        // With default.json cached, and also with a config extra naming a missing file, the screen
        // must still play, and its content view must hold only the video frame.
        put("default.json");
        for (Intent i : new Intent[]{intent, new Intent(intent).putExtra("config", "none.json")}) {
            VideoActivity screen = build(i);
            assertFalse(screen.isFinishing());
            assertEquals(1, content(screen).getChildCount());
            assertEquals(ShadowVideoView.START, shadowOf(video(screen)).getCurrentVideoState());
        }
    }
}
