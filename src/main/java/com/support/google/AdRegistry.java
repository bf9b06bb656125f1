/*
 * Parses sdk.json text into public maps and lists on one shared instance, which callers read
 * directly. load rebuilds each section from scratch, in order: primary and secondary slots, house
 * ads keyed by id, trackers, remote defaults, then achievements and leaderboards. A missing
 * optional section gives an empty collection, or a null defaults map, while a missing required key
 * throws JSONException.
 */
package com.support.google;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Everything sdk.json configures: the ad slots (primary and secondary), the house ads, the
 * trackers, the remote config defaults and the game service ids.
 */
public class AdRegistry {
    private static final AdRegistry registry = new AdRegistry();

    public Map<String, AdConfig> primaryConfigs = new HashMap<>();
    public Map<String, AdConfig> secondaryConfigs = new HashMap<>();
    public Map<Integer, AdInfo> adInfos = new HashMap<>();
    public List<TrackerConfig> trackers = new ArrayList<>();
    public ConfigOptions options = new ConfigOptions();
    public GameConfig config = new GameConfig();

    /**
     * getInstance and instance return the same object.
     */
    public static AdRegistry getInstance() {
        return registry;
    }

    public static AdRegistry instance() {
        return registry;
    }

    /**
     * Each section's field is replaced as soon as it is parsed, so an exception part-way through
     * leaves the earlier sections from the new JSON and the later ones from the previous load.
     */
    public void load(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        primaryConfigs = readSlots(root.optJSONObject("primary"));
        secondaryConfigs = readSlots(root.optJSONObject("secondary"));

        adInfos = new HashMap<>();
        JSONArray ads = root.optJSONArray("delicious");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject o = ads.getJSONObject(i);
            AdInfo info = new AdInfo();
            // id and packageName are required; the other fields fall back to defaults, such as 0.8
            // for buttonY and 0 for buttonDelay.
            info.id = o.getInt("id");
            info.packageName = o.getString("packageName");
            info.videoId = o.optString("videoId");
            info.buttonImage = o.optString("buttonImage");
            info.buttonY = (float) o.optDouble("buttonY", 0.8);
            info.buttonDelay = o.optInt("buttonDelay");
            // A repeated id replaces the earlier entry.
            adInfos.put(info.id, info);
        }

        trackers = new ArrayList<>();
        JSONArray list = root.optJSONArray("trackers");
        for (int i = 0; list != null && i < list.length(); i++) {
            TrackerConfig tracker = new TrackerConfig();
            tracker.name = list.getJSONObject(i).getString("name");
            tracker.appId = list.getJSONObject(i).optString("appId");
            trackers.add(tracker);
        }

        options = new ConfigOptions();
        JSONObject remote = root.optJSONObject("remote");
        if (remote != null) {
            // defaults stays null when sdk.json has no "remote" object, so readers must handle
            // null; an empty object gives an empty map.
            options.defaults = new HashMap<>();
            for (Iterator<String> keys = remote.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values keep their JSON types, for example Integer, Boolean, String or a nested
                // JSONObject.
                options.defaults.put(key, remote.get(key));
            }
        }

        config = new GameConfig();
        JSONObject game = root.optJSONObject("game");
        JSONObject achievements = game == null ? null : game.optJSONObject("achievements");
        // The iterator is null when "game" or "achievements" is absent, which skips the loop; each
        // JSON key becomes that achievement's map key.
        for (Iterator<String> keys = achievements == null ? null : achievements.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            GameConfig.AchievementInfo info = new GameConfig.AchievementInfo();
            info.id = achievements.getJSONObject(key).getString("id");
            info.incremental = achievements.getJSONObject(key).optBoolean("incremental");
            config.achievements.put(key, info);
        }
        JSONObject leaderboards = game == null ? null : game.optJSONObject("leaderboards");
        for (Iterator<String> keys = leaderboards == null ? null : leaderboards.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            GameConfig.LeaderboardInfo info = new GameConfig.LeaderboardInfo();
            info.id = leaderboards.getJSONObject(key).getString("id");
            config.leaderboards.put(key, info);
        }
    }

    private static Map<String, AdConfig> readSlots(JSONObject slots) throws JSONException {
        Map<String, AdConfig> configs = new HashMap<>();
        // A null slots object gives an empty map.
        for (Iterator<String> names = slots == null ? null : slots.keys(); names != null && names.hasNext(); ) {
            String name = names.next();
            JSONObject slot = slots.getJSONObject(name);
            // An unrecognised type string maps to 0, and the slot still loads as a plain AdConfig.
            int type = AdConfig.typeOf(slot.getString("type"));
            // Only native slots become NativeConfig, which makes each of their items a
            // NativeConfigItem carrying express.
            AdConfig config = type == AdConfig.AD_NATIVE ? new NativeConfig() : new AdConfig();
            config.name = name;
            config.type = type;
            JSONArray items = slot.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                AdConfig.AdConfigItem item;
                if (config instanceof NativeConfig) {
                    NativeConfig.NativeConfigItem nativeItem = new NativeConfig.NativeConfigItem();
                    nativeItem.express = o.optBoolean("express");
                    item = nativeItem;
                } else {
                    item = new AdConfig.AdConfigItem();
                }
                item.network = o.getString("network");
                // key is null when absent, unlike placementId and sizeName, which use optString's
                // default; width and height default to 0.
                item.key = o.optString("key", null);
                item.placementId = o.optString("placementId");
                item.extras = o.optJSONObject("extras");
                item.sizeName = o.optString("sizeName");
                item.width = o.optInt("width");
                item.height = o.optInt("height");
                // Each item repeats its slot's type.
                item.type = type;
                config.items.add(item);
            }
            configs.put(name, config);
        }
        return configs;
    }

    /** One ad slot: its name, its type and the network items that can fill it, in order. */
    public static class AdConfig {
        public static final int AD_BANNER = 1;
        public static final int AD_FULL = 2;
        public static final int AD_VIDEO = 3;
        public static final int AD_NATIVE = 4;
        public static final int AD_ICON = 5;
        /**
         * The indexes match the AD_ constants; index 0 is unused, so typeOf starts at 1.
         */
        private static final String[] TYPE_NAMES = {"", "banner", "full", "video", "native", "icon"};

        public String name;
        public int type;
        public List<AdConfigItem> items = new ArrayList<>();

        public static String typeName(int type) {
            // Range-checked lookup: typeName(3) gives "video", while typeName(0) or typeName(9)
            // gives "unknown".
            return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "unknown";
        }

        static int typeOf(String name) {
            for (int i = 1; i < TYPE_NAMES.length; i++) {
                if (TYPE_NAMES[i].equals(name)) {
                    return i;
                }
            }
            // 0 signals an unknown name; no AD_ constant uses it.
            return 0;
        }

        public static class AdConfigItem {
            public String network;
            public String key;
            public String placementId;
            public JSONObject extras;
            public String sizeName;
            public int width;
            public int height;
            public int type;
        }
    }

    /**
     * Adds nothing to AdConfig, but marks a slot whose items are NativeConfigItem.
     */
    public static class NativeConfig extends AdConfig {
        public static class NativeConfigItem extends AdConfigItem {
            public boolean express;
        }
    }

    /** A house ad; its media sit in the cache folder as "video"+videoId, "down"+buttonImage and "icon"+id. */
    public static class AdInfo {
        public int id;
        public String packageName;
        public String videoId;
        public String buttonImage = "";
        /** The download button's centre, as a fraction of the screen height. */
        public float buttonY;
        /** Milliseconds before the download button shows. */
        public int buttonDelay;
    }

    public static class TrackerConfig {
        public String name;
        public String appId;
    }

    public static class ConfigOptions {
        /**
         * Null until load finds a "remote" object.
         */
        public Map<String, Object> defaults;
    }

    public static class GameConfig {
        /**
         * Keyed by the names under "game" in sdk.json; each value holds that entry's service id.
         */
        public Map<String, AchievementInfo> achievements = new HashMap<>();
        public Map<String, LeaderboardInfo> leaderboards = new HashMap<>();

        public static class AchievementInfo {
            public String id;
            public boolean incremental;
        }

        public static class LeaderboardInfo {
            public String id;
        }
    }
}
