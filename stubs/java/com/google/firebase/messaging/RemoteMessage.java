// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), which is not served
// here. A push message: its sender and data map, made with the library's Builder (setFrom is for the
// host; the real library fills the sender from the wire).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        private String from;
        private final Map<String, String> data = new LinkedHashMap<>();

        public Builder(String to) {
            if (to == null || to.isEmpty()) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, data);
        }
    }
}
