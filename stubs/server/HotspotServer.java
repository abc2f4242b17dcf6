/*
 * Stand-in for the hotspot operator's server, which cannot be reached here: a small HTTP server on
 * 127.0.0.1 that answers every endpoint template of AbstractApiModel under /HotSpot/, keeping
 * accounts, sign-up requests, tokens and what the app reports in memory. The OTP that the real
 * server sends by SMS is printed on its output instead. JDK only; start it with
 *   java stubs/server/HotspotServer.java [port]
 * Its settings (ad unit ids, hotspot SSID, image URLs, data balance) are system properties named
 * in SETTINGS below.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotspotServer {

    public static final String BASE_PATH = "/HotSpot/";

    /** Setting name and its value when the system property of that name is not set. */
    private static final String[][] SETTINGS = {
            {"hotspot.ads.app", "ca-app-pub-0000000000000000~0000000000"},
            {"hotspot.ads.banner", "ca-app-pub-0000000000000000/0000000001"},
            {"hotspot.ads.interstitial", "ca-app-pub-0000000000000000/0000000002"},
            {"hotspot.ads.reward", "ca-app-pub-0000000000000000/0000000003"},
            {"hotspot.ssid", "Pelmezo-Hotspot"},
            {"hotspot.images", "http://127.0.0.1/images/1.png,http://127.0.0.1/images/2.png"},
            {"hotspot.balance.mb", "1024"},
    };
    private static final long TOKEN_VALIDITY_MS = 24L * 60 * 60 * 1000;

    /** A sign-up request waiting for its OTP. */
    public static class SignUp {
        public final Map<String, String> details = new LinkedHashMap<>();
        String otp;
    }

    /** One account per mobile number. */
    public static class Account {
        public final String acctId, mobile, pk, uid, pwd;
        String token;
        long tokenExpiry;
        /** The device the number is bound to, and the device of its latest verified sign-up. */
        public String boundDevice, signedUpDevice;
        public final List<String> feedback = new ArrayList<>(), videoStatuses = new ArrayList<>(), pushIds = new ArrayList<>();

        Account(String acctId, String mobile, String pk, String uid, String pwd) {
            this.acctId = acctId;
            this.mobile = mobile;
            this.pk = pk;
            this.uid = uid;
            this.pwd = pwd;
        }
    }

    private final HttpServer server;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> settings = new HashMap<>();
    public final Map<String, SignUp> signUps = new HashMap<>();
    public final Map<String, Account> accountsByMobile = new HashMap<>();
    public final List<String> bookNowNumbers = new ArrayList<>();
    private int nextId = 1000;

    public HotspotServer(int port, PrintStream out) throws IOException {
        this.out = out;
        for (String[] setting : SETTINGS) {
            settings.put(setting[0], System.getProperty(setting[0], setting[1]));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HotspotServer hotspotServer = new HotspotServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        System.out.println("Hotspot server stand-in on http://127.0.0.1:" + hotspotServer.getPort() + BASE_PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] answer;
        try {
            String path = exchange.getRequestURI().getRawPath().substring(BASE_PATH.length());
            answer = answer(path, query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
        } catch (IllegalArgumentException e) {
            answer = new String[]{"400", error(e.getMessage())};
        }
        out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer[0]);
        byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer[1].startsWith("<") ? "text/xml" : "application/json");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** HTTP status and body for one request; a missing or malformed value throws IllegalArgumentException. */
    synchronized String[] answer(String path, Map<String, String> query, String body) {
        if (path.equals("API/hs.config")) {
            return ok(json("app", settings.get("hotspot.ads.app"), "banner", settings.get("hotspot.ads.banner"),
                    "interstitial", settings.get("hotspot.ads.interstitial"), "reward", settings.get("hotspot.ads.reward")));
        }
        if (path.equals("rest/getImages/request")) {
            StringBuilder urls = new StringBuilder();
            for (String url : settings.get("hotspot.images").split(",")) {
                urls.append(urls.length() == 0 ? "" : ",").append(quote(url.trim()));
            }
            return ok("{\"image_urls\":[" + urls + "]}");
        }
        if (path.equals("API/registerForPelmezo.jsp")) {
            bookNowNumbers.add(mobile(require(query, "mob_no")));
            return ok(xml("SUCCESS", "Thank you, we will call you back"));
        }
        if (path.equals("API/addFireBaseId.jsp")) {
            Account account = authorized(require(query, "acct_id"), require(query, "token"));
            if (account == null) {
                return ok(xml("FAILURE", "Invalid account or token"));
            }
            account.pushIds.add(require(query, "firebase_id"));
            return ok(xml("SUCCESS", "Firebase id saved"));
        }
        if (path.equals("rest/getFeedBack/request/")) {
            return submitFeedback(new Json(body).value());
        }
        String[] rest = path.split("/request/", 2);
        if (rest.length < 2) {
            return new String[]{"404", error("Unknown request " + path)};
        }
        String[] v = rest[1].split("/", -1);
        for (int i = 0; i < v.length; i++) {
            v[i] = URLDecoder.decode(v[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        switch (rest[0]) {
            case "rest/registerAcct":
                return signUp(count(v, 12));
            case "rest/validateOTP":
                return validateOtp(count(v, 2));
            case "rest/getToken":
                return token(count(v, 3));
            case "rest/isMobReg":
                return isMobReg(count(v, 2));
            case "rest/getCredentials":
                return credentials(count(v, 3));
        }
        count(v, rest[0].equals("rest/getGAds") ? 3 : 2);
        Account account = authorized(v[0], v[1]);
        if (account == null) {
            return ok(status("3", "Invalid account or token"));
        }
        switch (rest[0]) {
            case "rest/getBalance":
                return ok(json("status", "0", "status_txt", "Balance", "mb", settings.get("hotspot.balance.mb"),
                        "validity", new java.util.Date(account.tokenExpiry).toString()));
            case "rest/checkFeedBackEligibility":
                return ok(account.feedback.isEmpty() ? status("0", "Eligible for feedback") : status("1", "Feedback already submitted"));
            case "rest/getGAds":
                account.videoStatuses.add(v[2]);
                return ok(status("0", "Video status saved"));
        }
        return new String[]{"404", error("Unknown request " + path)};
    }

    private String[] signUp(String[] v) {
        String[] names = {"name", "mobile", "email", "address", "pincode", "device_uuid", "ip", "ip2", "make", "model", "version", "platform"};
        SignUp signUp = new SignUp();
        for (int i = 0; i < names.length; i++) {
            if (v[i].isEmpty()) {
                throw new IllegalArgumentException("Missing " + names[i]);
            }
            signUp.details.put(names[i], v[i]);
        }
        mobile(v[1]);
        signUp.otp = String.format("%06d", random.nextInt(1000000));
        String reqId = "R" + (nextId++);
        signUps.put(reqId, signUp);
        out.println("SMS to " + v[1] + ": your OTP is " + signUp.otp);
        out.flush();
        return ok(json("status", "0", "status_txt", "OTP sent", "req_id", reqId));
    }

    private String[] validateOtp(String[] v) {
        SignUp signUp = signUps.get(v[0]);
        if (signUp == null) {
            return ok(status("2", "Unknown request"));
        }
        if (!v[1].equals(signUp.otp)) {
            return ok(status("1", "Invalid OTP"));
        }
        signUps.remove(v[0]);
        String mobile = signUp.details.get("mobile");
        Account account = accountsByMobile.get(mobile);
        if (account == null) {
            account = new Account("A" + (nextId++), mobile, hex(20), "u" + mobile, hex(6));
            accountsByMobile.put(mobile, account);
        }
        account.signedUpDevice = signUp.details.get("device_uuid");
        return ok(json("status", "0", "status_txt", "OTP verified", "req_id", v[0], "acct_id", account.acctId, "pk", account.pk));
    }

    private String[] token(String[] v) {
        Account account = account(v[0]);
        if (account == null) {
            return ok(status("3", "Unknown account"));
        }
        if (!md5(v[1] + account.pk).equals(v[2])) {
            return ok(status("4", "Invalid secret key"));
        }
        account.token = hex(16);
        account.tokenExpiry = System.currentTimeMillis() + TOKEN_VALIDITY_MS;
        return ok(json("status", "0", "status_txt", "Token issued", "token", account.token,
                "validity", new java.util.Date(account.tokenExpiry).toString()));
    }

    private String[] isMobReg(String[] v) {
        Account account = accountsByMobile.get(mobile(v[0]));
        if (account != null && account.boundDevice != null && !account.boundDevice.equals(v[1])) {
            return ok(json("flag", "2", "msg_text", "This number is registered on another device. Do you want to move it to this device?"));
        }
        return ok(json("flag", account != null && account.boundDevice != null ? "1" : "0", "msg_text", ""));
    }

    private String[] credentials(String[] v) {
        Account account = authorized(v[0], v[1]);
        if (account == null) {
            return ok(status("3", "Invalid account or token"));
        }
        if (account.boundDevice == null || v[2].equals("2")) {
            account.boundDevice = account.signedUpDevice;
        } else if (!account.boundDevice.equals(account.signedUpDevice)) {
            return ok(status("5", "This number is registered on another device"));
        }
        return ok(json("status", "0", "status_txt", "Credentials", "uid", account.uid, "pwd", account.pwd, "ssid", settings.get("hotspot.ssid")));
    }

    @SuppressWarnings("unchecked")
    private String[] submitFeedback(Object body) {
        if (!(body instanceof Map) || !(((Map<String, Object>) body).get("FeedBack") instanceof List)) {
            throw new IllegalArgumentException("Malformed feedback");
        }
        Map<String, Object> feedback = (Map<String, Object>) body;
        Account account = authorized(String.valueOf(feedback.get("acct_id")), String.valueOf(feedback.get("token")));
        if (account == null) {
            return ok(status("3", "Invalid account or token"));
        }
        List<String> answers = new ArrayList<>();
        for (Object pair : (List<Object>) feedback.get("FeedBack")) {
            if (!(pair instanceof List) || ((List<Object>) pair).size() != 2) {
                throw new IllegalArgumentException("Malformed feedback");
            }
            answers.add(((List<Object>) pair).get(0) + "=" + ((List<Object>) pair).get(1));
        }
        account.feedback.addAll(answers);
        return ok(status("0", "Feedback saved"));
    }

    private Account account(String acctId) {
        for (Account account : accountsByMobile.values()) {
            if (account.acctId.equals(acctId)) {
                return account;
            }
        }
        return null;
    }

    /** The account when the token is its current, unexpired one. */
    private Account authorized(String acctId, String token) {
        Account account = account(acctId);
        boolean valid = account != null && account.token != null && account.token.equals(token)
                && System.currentTimeMillis() < account.tokenExpiry;
        return valid ? account : null;
    }

    private static String[] count(String[] values, int expected) {
        if (values.length != expected) {
            throw new IllegalArgumentException("Expected " + expected + " values, got " + values.length);
        }
        return values;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("[0-9]{10}")) {
            throw new IllegalArgumentException("Invalid mobile number");
        }
        return mobile;
    }

    private static String require(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Missing " + name);
        }
        return value;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1].replace("+", "%2B"), StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String[] ok(String body) {
        return new String[]{"200", body};
    }

    private static String status(String status, String text) {
        return json("status", status, "status_txt", text);
    }

    /** The error body that the app's ResponseParser reads. */
    private static String error(String message) {
        return "{\"type\":\"ERR-TECH\",\"messagelist\":{\"message\":" + quote(message) + "}}";
    }

    private static String xml(String status, String message) {
        return "<RESPONSE><STATUS>" + status + "</STATUS><MSG>" + message + "</MSG></RESPONSE>";
    }

    private static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                q.append('\\').append(c);
            } else if (c < 0x20) {
                q.append(String.format("\\u%04x", (int) c));
            } else {
                q.append(c);
            }
        }
        return q.append('"').toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    /** Reads the JSON of a request body: objects, arrays, strings and bare words. */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            if (i >= s.length()) {
                throw new IllegalArgumentException("Malformed JSON");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                while (!next('}')) {
                    Object key = value();
                    expect(':');
                    map.put(String.valueOf(key), value());
                    next(',');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            }
            if (c == '"') {
                StringBuilder str = new StringBuilder();
                for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\' && i + 1 < s.length()) {
                        ch = s.charAt(++i);
                        if (ch == 'u' && i + 4 < s.length()) {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        }
                    }
                    str.append(ch);
                }
                expect('"');
                return str.toString();
            }
            int start = i;
            while (i < s.length() && ",:]} \t\r\n{[\"".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("Malformed JSON");
            }
            return s.substring(start, i);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            if (i >= s.length()) {
                throw new IllegalArgumentException("Malformed JSON");
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("Malformed JSON");
            }
        }
    }
}
