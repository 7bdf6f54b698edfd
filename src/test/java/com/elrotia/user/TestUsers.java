package com.elrotia.user;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import network.ResponseParser;
import stub.BackendServer;

/**
 * Signed-in users for the tests: the user is created on the backend stand-in, then signed in with the
 * stand-in's `userslogin` answer read by the app's own parser, so the session holds what a real login leaves.
 */
public final class TestUsers {

    private TestUsers() {
    }

    /** Registers (once) and signs in the phone; returns the user id the session now holds. */
    public static String signIn(Context context, String phone, String firstName) throws Exception {
        return signIn(context, phone, firstName, "Tester");
    }

    public static String signIn(Context context, String phone, String firstName, String lastName) throws Exception {
        BackendServer.start(443);
        if (BackendServer.store().findUserByPhone(phone, "+252") == null) {
            Map<String, String> fields = new HashMap<>();
            fields.put("phone", phone);
            fields.put("country_phone_code", "+252");
            fields.put("first_name", firstName);
            fields.put("last_name", lastName);
            fields.put("email", phone + "@mail.example");
            fields.put("otp", BackendServer.store().issueCode(phone));
            BackendServer.store().register(fields, null, null);
        }
        JSONObject login = new JSONObject()
                .put("phone", phone)
                .put("country_phone_code", "+252")
                .put("otpForSMS", BackendServer.store().issueCode(phone))
                .put("device_type", "android");
        String answer = post("https://api.example/userslogin", login);
        ResponseParser parser = ResponseParser.getInstance();
        parser.init(context);
        if (!parser.parseLoginResponse(answer, 3)) {
            throw new IllegalStateException("login refused: " + answer);
        }
        return new JSONObject(answer).getString("user_id");
    }

    /** A JSON POST to the stand-in, as the app's ApiRequest sends it. */
    public static String post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
