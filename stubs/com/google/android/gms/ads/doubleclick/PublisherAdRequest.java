// Stand-in for the Google Mobile Ads SDK: what this project calls, done locally.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Keeps network extras per adapter class; toString() lists them for the load logs.
public final class PublisherAdRequest {
    private final Map<Class<?>, Bundle> extras;
    private final Set<String> testDevices;

    private PublisherAdRequest(Builder b) {
        extras = new LinkedHashMap<>(b.extras);
        testDevices = new LinkedHashSet<>(b.testDevices);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(extras.isEmpty() ? "no extras" : "extras");
        for (Map.Entry<Class<?>, Bundle> e : extras.entrySet()) {
            for (String k : e.getValue().keySet()) s.append(' ').append(k).append('=').append(e.getValue().get(k));
            s.append(" (").append(e.getKey().getSimpleName()).append(')');
        }
        return s.append(" test devices ").append(testDevices).toString();
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new LinkedHashMap<>();
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public Builder addTestDevice(String id) {
            testDevices.add(id);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
