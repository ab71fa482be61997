package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the MyGames auth server, which is not part of this project: a sign-in page for its
 * users, codes traded for tokens that expire, refresh tokens that are used once, and the profile of
 * a token's user. Unknown, used or expired codes and tokens are refused.
 */
public class MyGamesAuthServer extends StandInServer {
    private static class Token {
        final String userId;
        final long expires;

        Token(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger refreshes = new AtomicInteger();
    /** Lifetime of the access tokens it issues, in seconds. */
    public volatile long tokenLifetime = 3600;

    public void addUser(String login, String password, JSONObject profile) {
        users.put(login, profile);
        passwords.put(login, password);
    }

    /** How many refresh requests it took. */
    public int refreshes() {
        return refreshes.get();
    }

    /** Ends every session: all refresh tokens are refused from now on. */
    public void revokeTokens() {
        refreshTokens.clear();
    }

    /**
     * The user's part on the sign-in page at pageUrl: fills in the form and sends it. Returns where
     * the page sends the browser.
     */
    public String signIn(String pageUrl, String login, String password) {
        try {
            return submit(pageUrl, login, password);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String submit(String pageUrl, String login, String password) throws IOException {
        String form = "login=" + URLEncoder.encode(login, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        String action = url() + "/oauth/login?" + URI.create(pageUrl).getRawQuery();
        HttpURLConnection connection = (HttpURLConnection) new URL(action).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    private JSONObject issueTokens(String login) throws Exception {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(login, System.currentTimeMillis() + tokenLifetime * 1000));
        refreshTokens.put(refresh, login);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh).put("expires_in", tokenLifetime);
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(body));
        if (path.equals("/oauth/authorize")) {
            reply(exchange, 200, "text/html", ("<html><body><form method='post' action='/oauth/login?"
                    + exchange.getRequestURI().getRawQuery() + "'>MyGames sign-in: <input name='login'>"
                    + "<input name='password' type='password'><button>Sign in</button></form></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/oauth/login")) {
            String login = params.get("login");
            if (login == null || !params.get("password").equals(passwords.get(login))) {
                reply(exchange, 200, "text/html", "Wrong login or password".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, login);
            exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "?code=" + code
                    + "&state=" + URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8));
            reply(exchange, 302, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/token")) {
            boolean refresh = "refresh_token".equals(params.get("grant_type"));
            if (refresh) {
                refreshes.incrementAndGet();
            }
            String login = refresh ? refreshTokens.remove(String.valueOf(params.get("refresh_token")))
                    : codes.remove(String.valueOf(params.get("code")));
            if (login == null) {
                reply(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            } else {
                reply(exchange, 200, issueTokens(login));
            }
        } else if (path.equals("/oauth/user")) {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            Token token = accessTokens.get(authorization.replace("Bearer ", ""));
            if (token == null || token.expires < System.currentTimeMillis()) {
                reply(exchange, 401, new JSONObject().put("error", "invalid_token"));
            } else {
                reply(exchange, 200, users.get(token.userId));
            }
        } else {
            reply(exchange, 404, new JSONObject().put("error", "not found"));
        }
    }
}
