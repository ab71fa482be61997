/*
 * Keeps users, friendships, players, groups, tokens and granted permission masks in memory, and
 * answers each call as a VK response or error object. Tests can read posts() and appRequests() to
 * see what the app sent. Tests can count the error-free calls through answered().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the VK API, which is not part of this project: users with friends and avatars, the
 * players of the app, groups, walls, app requests and the permissions each user gave the app.
 * Methods are answered at /method/&lt;name&gt; for a valid token only; an unknown or expired
 * token gets error 5, a missing permission error 15.
 */
public class VKApiServer extends StandInServer {
    public static final int FRIENDS = 2;
    public static final int WALL = 8192;
    public static final int GROUPS = 262144;

    private static class Token {
        final int userId;
        volatile long expires;

        Token(int userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> friends = new ConcurrentHashMap<>();
    private final Set<Integer> players = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<Integer>> groups = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> permissions = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    private final List<JSONObject> appRequests = new CopyOnWriteArrayList<>();
    private final AtomicInteger answered = new AtomicInteger();

    public void addUser(int id, String firstName, String lastName, boolean plays) throws Exception {
        // Each profile always carries sex, bdate and photo_100. The real VK users.get returns
        // these only when they are named in the fields parameter.
        users.put(id, new JSONObject().put("id", id).put("first_name", firstName).put("last_name", lastName)
                .put("sex", 1).put("bdate", "1.1.2000").put("photo_100", url() + "/avatar/" + id + ".png"));
        friends.putIfAbsent(id, ConcurrentHashMap.newKeySet());
        if (plays) {
            players.add(id);
        }
    }

    public void addFriends(int first, int second) {
        friends.get(first).add(second);
        friends.get(second).add(first);
    }

    /**
     * VK's sign-in: the user lets the app in with the given permission mask. Returns the token data
     * that VK's sign-in screen hands to the app.
     */
    public String authorize(int userId, int permissionMask, long lifetimeSeconds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(userId, System.currentTimeMillis() + lifetimeSeconds * 1000));
        permissions.put(userId, permissionMask);
        return "access_token=" + token + "&user_id=" + userId + "&expires_in=" + lifetimeSeconds;
    }

    /** Every token issued so far expires now. */
    public void expireTokens() {
        for (Token token : tokens.values()) {
            token.expires = 0;
        }
    }

    /** How many method calls it answered without an error. */
    public int answered() {
        return answered.get();
    }

    public List<JSONObject> posts() {
        return posts;
    }

    public List<JSONObject> appRequests() {
        return appRequests;
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
    }

    private JSONArray profiles(Iterable<Integer> ids) {
        JSONArray items = new JSONArray();
        for (Integer id : ids) {
            if (users.containsKey(id)) {
                items.put(users.get(id));
            }
        }
        return items;
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/avatar/")) {
            int id = Integer.parseInt(path.substring(8, path.length() - 4));
            BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, id * 2654435 & 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, users.containsKey(id) ? 200 : 404, "image/png", png.toByteArray());
            return;
        }
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(body));
        Token token = tokens.get(String.valueOf(params.get("access_token")));
        if (token == null || token.expires < System.currentTimeMillis()) {
            reply(exchange, 200, error(5, "User authorization failed: invalid access_token."));
            return;
        }
        int me = token.userId;
        int granted = permissions.getOrDefault(me, 0);
        String method = path.substring(path.lastIndexOf('/') + 1);
        int needed = method.startsWith("friends.") || method.equals("apps.sendRequest") ? FRIENDS
                : method.startsWith("wall.") ? WALL : method.startsWith("groups.") ? GROUPS : 0;
        if ((granted & needed) != needed) {
            reply(exchange, 200, error(15, "Access denied: no access to call this method."));
            return;
        }
        Object response;
        switch (method) {
            case "users.get": {
                List<Integer> ids = new ArrayList<>();
                for (String id : params.getOrDefault("user_ids", String.valueOf(me)).split(",")) {
                    ids.add(Integer.parseInt(id.trim()));
                }
                response = profiles(ids);
                break;
            }
            case "friends.get": {
                // Returns full profile objects in items. The real VK friends.get returns plain
                // user ids unless fields is given.
                JSONArray items = profiles(friends.get(me));
                response = new JSONObject().put("count", items.length()).put("items", items);
                break;
            }
            case "apps.getFriendsList": {
                boolean request = "request".equals(params.get("type"));
                JSONArray items = new JSONArray();
                for (Integer friend : friends.get(me)) {
                    if (players.contains(friend) == request) {
                        items.put(friend);
                    }
                }
                response = new JSONObject().put("count", items.length()).put("items", items);
                break;
            }
            case "account.getAppPermissions":
                response = permissions.getOrDefault(Integer.parseInt(params.get("user_id")), 0);
                break;
            case "groups.isMember":
                response = groups.getOrDefault(params.get("group_id"), Set.of()).contains(me) ? 1 : 0;
                break;
            case "groups.join":
                groups.computeIfAbsent(params.get("group_id"), key -> ConcurrentHashMap.newKeySet()).add(me);
                response = 1;
                break;
            case "groups.leave":
                groups.getOrDefault(params.get("group_id"), ConcurrentHashMap.newKeySet()).remove(me);
                response = 1;
                break;
            case "wall.post": {
                JSONObject post = new JSONObject().put("post_id", posts.size() + 1).put("from_id", me)
                        .put("owner_id", Integer.parseInt(params.getOrDefault("owner_id", String.valueOf(me))))
                        .put("message", params.getOrDefault("message", ""))
                        .put("friends_only", "1".equals(params.get("friends_only")));
                posts.add(post);
                response = new JSONObject().put("post_id", post.getInt("post_id"));
                break;
            }
            case "apps.sendRequest": {
                int to = Integer.parseInt(params.get("user_id"));
                if (!friends.get(me).contains(to)) {
                    reply(exchange, 200, error(15, "Access denied: the user is not your friend."));
                    return;
                }
                appRequests.add(new JSONObject().put("id", appRequests.size() + 1).put("from_id", me).put("to_id", to)
                        .put("text", params.getOrDefault("text", "")).put("type", params.get("type")));
                response = appRequests.size();
                break;
            }
            case "apps.deleteAppRequests":
                appRequests.removeIf(request -> request.optInt("to_id") == me);
                response = 1;
                break;
            default:
                reply(exchange, 200, error(3, "Unknown method passed."));
                return;
        }
        reply(exchange, 200, new JSONObject().put("response", response));
        answered.incrementAndGet();
    }
}
