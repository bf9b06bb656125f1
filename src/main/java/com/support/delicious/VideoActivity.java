/*
 * Shows a full-screen looping video ad for one registered ad id, with a close image, a download
 * button that can appear after a delay, and a banner strip placed from a JSON config. launch packs
 * the ad id, config name, referral and tag into the Intent. onCreate looks the ad up, builds the
 * views, then reads the config to size and place the banner. When another ad is picked in the
 * banner, the video fades to black, the button is rebound to that ad and the video source is
 * swapped. A static map shares decoded bitmaps across instances.
 */
package com.support.delicious;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.view.GifView;
import com.support.google.AdRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoActivity extends Activity {

    public String tag;
    public String referral;
    /**
     * Decoded bitmaps keyed by asset or image name, static so they outlive one activity. A null is
     * stored when decoding fails, so containsKey stays true and that name is not decoded again.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Overlay used behind the video while its source changes.
     */
    TransitionDrawable transition;
    VideoView videoView;
    /**
     * The button's stock background, kept so bindButton can restore it when an ad has no button
     * image.
     */
    private Drawable defaultBackground;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; the fade animation is
     * applied only when the caller is an activity.
     */
    public static void launch(Context context, final String tag, int adId, String config, String ref) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("appid", adId);
        intent.putExtra("config", config);
        intent.putExtra("referral", ref);
        intent.putExtra("tag", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0. An id with no registry entry is logged and the activity
        // closes before any view is created.
        int adId = getIntent().getIntExtra("appid", 0);
        referral = getIntent().getStringExtra("referral");
        tag = getIntent().getStringExtra("tag");
        final AdRegistry.AdInfo adInfo = AdRegistry.getInstance().adInfos.get(adId);
        if(adInfo == null) {
            SdkLog.log("appid " + adId + " is empty");
            finish();
            return;
        }
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        final VideoView video = new VideoView(this);
        // The first layer is black with alpha 0x10 and the second is opaque black. startTransition
        // fades toward the second layer and reverseTransition fades back.
        ColorDrawable[] color = { new ColorDrawable(0x10000000), new ColorDrawable(Color.BLACK) };
        final TransitionDrawable transitionDrawable = transition = new TransitionDrawable(color);
        frame.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        frame.setBackgroundColor(Color.BLACK);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener that restarts playback.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                new AlertDialog.Builder(VideoActivity.this)
                        .setMessage(android.R.string.VideoView_error_text_unknown)
                        .setPositiveButton(android.R.string.VideoView_error_button, null)
                        .setCancelable(true)
                        .show();
                return true;
            }
        });
        // Restarting on completion makes the video loop.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView = video;
        // The video is read from the SDK cache under "video" plus the ad's video id.
        video.setVideoURI(Uri.parse(SdkCache.cache().makeUri("video" + adInfo.videoId, false)));
        ImageView close = new ImageView(this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bitmap bitmap = null;
        if(bitmapCache.containsKey("delicious_close.png")) {
            bitmap = bitmapCache.get("delicious_close.png");
        } else {
            try (InputStream in = SdkCache.cache().openAsset("delicious_close.png")) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmapCache.put("delicious_close.png", bitmap);
        }
        close.setImageBitmap(bitmap);
        close.setPadding(40, 40, 40, 40);
        // A 160 by 160 px view with 40 px padding on every side leaves an 80 px image in the
        // top-right corner.
        frame.addView(close, new FrameLayout.LayoutParams(160, 160, Gravity.RIGHT | Gravity.TOP));
        final Button button = new Button(this);
        frame.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        // Read before bindButton runs, because bindButton may replace the background with an
        // image.
        defaultBackground = button.getBackground();
        // Pop-in for the button: it becomes visible at 80% scale and animates to full size.
        // bindButton posts this after the ad's button delay.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                button.setScaleX(0.8f);
                button.setScaleY(0.8f);
                button.setVisibility(View.VISIBLE);
                button.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        };
        // A tap anywhere on the frame runs the button's click handler.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            button.performClick();
            }
        });
        // At this point the frame has not been measured, so the button height that bindButton
        // reads is 0.
        bindButton(adInfo, button, runnable);
        String cfgName = getIntent().getStringExtra("config");
        // Any exception from here on is caught at the end, leaving the video, close image and
        // button in place but without the banner or the icon.
        String jsonText = SdkCache.cache().readText(cfgName, true,false);
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONObject bannerObj = jsonObject.getJSONObject("interstitial");
            String configFrame = bannerObj.getString("bannerFrame");
            // Scale factors map the config's design size (sw by sh) to the screen. For example, sw
            // 720 on a 1080 px wide screen gives a factor of 1.5.
            float sw = (float) SdkEnv.env().screenWidth / bannerObj.getInt("sw");
            float sh = (float) SdkEnv.env().screenHeight / bannerObj.getInt("sh");
            // bannerFrame holds "x, y, w, h" in design units, with spaces removed before
            // splitting. With factors 1.5 and 2, "0, 100, 720, 200" becomes x 0, y 200, w 1080, h
            // 400. Fewer than four parts throws, and the catch below handles it.
            String[] frames = configFrame.replace(" ", "").split(",");
            int fx = (int) (Integer.parseInt(frames[0]) * sw);
            int fy = (int) (Integer.parseInt(frames[1]) * sh);
            int fw = (int) (Integer.parseInt(frames[2]) * sw);
            int fh = (int) (Integer.parseInt(frames[3]) * sh);
            // The callback runs when another ad is selected in the banner.
            View banner = BannerAdManager.createBannerView(this, adId, bannerObj.getJSONObject("banner"), fh, new BannerAdManager.BannerLoadCallback() {
                @Override
                public void onAdSelected(GifView gif, final AdRegistry.AdInfo info) {
                    // The overlay goes behind the video, playback stops, and the overlay fades to
                    // black over 200 ms. The new source is set only after a postDelay of 200, so
                    // the fade finishes first.
                    video.setBackgroundDrawable(transitionDrawable);
                    video.stopPlayback();
                    transitionDrawable.resetTransition();
                    transitionDrawable.startTransition(200);
                    // Rebinding resets the button's image, position and delay timer for the newly
                    // selected ad.
                    bindButton(info, button, runnable);
                    SdkEnv.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            video.setVideoURI(Uri.parse(SdkCache.cache().makeUri("video" + info.videoId, false)));
                            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // When the new video is ready, it seeks to 1 ms and the
                                    // overlay fades back over 400 ms. The overlay is removed after
                                    // a postDelay of the same 400, so it does not stay behind the
                                    // playing video.
                                    mp.seekTo(1);
                                    transitionDrawable.reverseTransition(400);
                                    SdkEnv.postDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            video.setBackgroundDrawable(null);
                                        }
                                    }, 400);
                                    video.start();
                                }
                            });
                        }
                    }, 200);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fw, fh);
            params.topMargin = fy;
            params.leftMargin = fx;
            addContentView(banner, params);
            // Sent with code 1 once the banner is placed; button clicks send code 2 from
            // bindButton.
            SdkEnv.sendEvent(1, "delicious", tag, AdRegistry.AdConfig.AD_FULL);
            ImageView icon = new ImageView(this);
            // The ad marker is added at its natural size in the top-left corner; an IOException
            // here goes to the outer catch.
            try (InputStream in = SdkCache.cache().openAsset("delicious-ad.png")) {
                icon.setImageBitmap(BitmapFactory.decodeStream(in));
            }
            addContentView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the button for one ad: its position, its background image or the stock look with
     * a text label, its visibility delay, and a click handler that opens the ad's store page. It
     * runs again on every banner switch and first cancels any pop-in still pending.
     */
    public void bindButton(final AdRegistry.AdInfo info, final Button button, final Runnable runnable) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        int h = button.getMeasuredHeight();
        // buttonY is a fraction of screen height that marks the button's centre. For example, 0.8
        // on a 1920 px screen with a 100 px button gives a top margin of 1536 - 50 = 1486.
        params.topMargin = ((int) (info.buttonY * SdkEnv.env().screenHeight)) - h / 2;
        Bitmap image = null;
        // An empty name skips the lookup. A name found in the cache under "down" plus the name is
        // decoded and stored even if decoding fails. A name not yet downloaded is not stored, so a
        // later call checks the cache again.
        if(!info.buttonImage.isEmpty()) {
            if(bitmapCache.containsKey(info.buttonImage)) {
                image = bitmapCache.get(info.buttonImage);
            } else if(SdkCache.cache().has("down" + info.buttonImage, false)) {
                try (InputStream in = SdkCache.cache().openCache("down" + info.buttonImage, false)) {
                    image = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmapCache.put(info.buttonImage, image);
            }
        }
        if(image != null) {
            button.setBackgroundDrawable(new BitmapDrawable(image));
            // Images are sized for a 720 px wide design: on a 1080 px screen a 300 by 120 image
            // becomes 450 by 180. The top margin is then recomputed from that height.
            float scale = SdkEnv.env().screenWidth / 720f;
            params.width = (int) (image.getWidth() * scale);
            params.height = (int) (image.getHeight() * scale);
            params.topMargin = ((int) (info.buttonY * SdkEnv.env().screenHeight)) - params.height / 2;
            button.setText("");
        } else {
            button.setBackgroundDrawable(defaultBackground);
            params.width = params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            button.setText("Download");
        }
        button.setLayoutParams(params);
        // Cancels a pop-in posted by an earlier bind, so a previous ad's delay cannot reveal this
        // button.
        SdkEnv.remove(runnable);
        // A buttonDelay of 0 shows the button at once. Any other value hides it until the posted
        // pop-in runs.
        if(info.buttonDelay == 0) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
            SdkEnv.postDelay(runnable, info.buttonDelay);
        }
        // A click shrinks the button to 80%, opens the store page for the ad's package with the
        // referral, sends code 2, and restores full size after a postDelay of 100.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setScaleX(0.8f);
                button.setScaleY(0.8f);
                SdkEnv.openPlayStore(info.packageName, referral);
                SdkEnv.sendEvent(2, "delicious", tag, AdRegistry.AdConfig.AD_FULL);
                SdkEnv.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        button.setScaleX(1.0f);
                        button.setScaleY(1.0f);
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView stays null when onCreate returned early for an unknown ad id.
        if(videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoView != null) {
            // Restarts only a stopped video, so resuming does not restart one that is already
            // playing.
            if(!videoView.isPlaying()) {
                videoView.start();
            }
        }
    }
}
