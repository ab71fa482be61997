package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the MRGS server, which is not part of this project. It knows the apps added to it
 * as its console would, refuses requests with an unknown app id or a wrong signature, answers the
 * integration check from the request and the app's settings, and keeps every request it took.
 */
public class MRGSServer extends StandInServer {
    /** An app's settings in the console. */
    public static class App {
        public final String secret;
        public String platform = "android";
        public String myTrackerAppId = "";
        public String myGamesClientId = "";
        public String paymentsKey = "";
        public String pushKey = "";

        App(String secret) {
            this.secret = secret;
        }
    }

    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public App addApp(String appId, String secret) {
        App app = new App(secret);
        apps.put(appId, app);
        return app;
    }

    /** The requests taken, oldest first. */
    public List<JSONObject> requests() {
        return requests;
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        JSONObject request = new JSONObject(body);
        App app = apps.get(request.optString("appId"));
        if (app == null) {
            reply(exchange, 403, new JSONObject().put("error", "unknown app id"));
            return;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(app.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal(body.getBytes(StandardCharsets.UTF_8));
        String sign = String.valueOf(exchange.getRequestHeaders().getFirst("X-Sign"));
        StringBuilder hex = new StringBuilder();
        for (byte b : expected) {
            hex.append(String.format("%02x", b));
        }
        if (!MessageDigest.isEqual(hex.toString().getBytes(), sign.getBytes())) {
            reply(exchange, 403, new JSONObject().put("error", "invalid signature"));
            return;
        }
        requests.add(request);
        if (!"checkIntegration".equals(request.optString("action"))) {
            reply(exchange, 200, new JSONObject().put("status", "ok"));
            return;
        }
        String myTrackerAppId = request.optString("myTrackerAppId");
        String clientId = request.optString("myGamesClientId");
        JSONObject check = new JSONObject()
                .put("emptyMyTrackerAppId", app.myTrackerAppId.isEmpty())
                .put("invalidMyTrackerAppId", !myTrackerAppId.isEmpty() && !myTrackerAppId.equals(app.myTrackerAppId))
                .put("invalidPlatform", !app.platform.equals(request.optString("platform")))
                .put("emptyPaymentsSecret", app.paymentsKey.isEmpty())
                .put("emptyNotificationsCertificate", app.pushKey.isEmpty())
                .put("invalidMyGamesClientId", !clientId.isEmpty() && !clientId.equals(app.myGamesClientId))
                .put("invalidPaymentsSettings", request.optBoolean("bankEnabled") && app.paymentsKey.isEmpty()
                        ? "the bank is used, but no payments key is set" : "");
        reply(exchange, 200, new JSONObject().put("response", check));
    }
}
