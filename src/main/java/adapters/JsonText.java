package adapters;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads members of the JSON rows the food and delivery lists show: a missing or JSON-null member
 * reads as "" (or 0), and an array member as its first entry (e.g. the first of several image
 * urls).
 */
final class JsonText {

    private JsonText() {
    }

    static String get(JsonObject object, String key) {
        JsonElement value = object == null || !object.has(key) ? null : object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonArray()) {
            return value.getAsJsonArray().size() > 0 && !value.getAsJsonArray().get(0).isJsonNull()
                    ? value.getAsJsonArray().get(0).getAsString() : "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static double getDouble(JsonObject object, String key) {
        JsonElement value = object == null || !object.has(key) ? null : object.get(key);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            return value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean getBoolean(JsonObject object, String key) {
        JsonElement value = object == null || !object.has(key) ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }
}
