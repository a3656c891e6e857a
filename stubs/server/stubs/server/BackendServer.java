// Stand-in for the SDK's back end: it replaces the real REST API, the signalling WebSocket and the
// OSS upload service for local runs and tests. Every answer is computed from the request and the
// state kept here (customers, tokens, sessions, queue, messages, files, ratings, front logs).
// The agent side is driven by /control/* HTTP calls or the public Java methods.
// Start: java stubs.server.BackendServer <port> [appId...]   (listens on 127.0.0.1 only)
package stubs.server;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendServer extends Dispatcher {

    public static final Gson GSON = new Gson();
    public static final String SECRET = UUID.randomUUID().toString();

    public static class Customer {
        public long id;
        public String appId, code, openId, sigToken;
        public List<String> sdkTokens = new ArrayList<>();
        public Map<String, Object> fields = new LinkedHashMap<>();
        public transient WebSocket ws;
    }

    public static class Session {
        public long id;
        public int vroomId;
        public String roomId, openId, state = "init", channelId, agentId, endReason, media;
        public Object type;
        public List<String> agentGroupIds = new ArrayList<>();
        public long createdAt = System.currentTimeMillis();
    }

    public static class StoredFile {
        public String key, name, contentType, openId;
        public int size;
        public transient byte[] data;
    }

    public final MockWebServer server = new MockWebServer();
    public final Set<String> apps = new LinkedHashSet<>();
    public final Map<String, Map<String, Object>> agents = new LinkedHashMap<>();
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final List<Session> queue = new ArrayList<>();
    public final List<Map<String, Object>> messages = new ArrayList<>();
    public final Map<String, String> grants = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<Map<String, Object>> ratings = new ArrayList<>();
    public final List<Map<String, Object>> logs = new ArrayList<>();
    public final List<Map<String, Object>> signals = new ArrayList<>();
    public final Map<String, Object> sdkMessage = map("id", 1, "name", "stand-in", "welcomSpeech", "",
            "customerCameraOn", "1", "agentCameraOn", "1", "defaultVideoMod", "0", "modChange", "1", "remark", "");
    public final Map<String, Object> commonConfig = map("id", 1, "maxQueue", 100,
            "overQueueTips", "Too many customers are waiting, please try again later",
            "agentBackgroundUrl", "", "customerBackgroundUrl", "");
    public final Map<String, Object> judgment = map("id", 1, "status", true, "name", "rating", "title", "Rate this call",
            "resolveSet", map("title", "Was your problem solved?", "resolveSetOptions", list(
                    map("optionValue", "yes", "default", true), map("optionValue", "no", "default", false))),
            "judgmentSet", map("judgmentType", "3", "judgmentSetOptions", list(
                    star(1, "very bad", 2), star(2, "bad", 1), star(3, "fair", 1), star(4, "good", 1), star(5, "very good", 1))));
    public long ids = 0;
    public int evtSeq = 1000;

    public BackendServer() {
        addAgent("1", "Agent 1", "");
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        for (int i = 1; i < args.length; i++) {
            s.addApp(args[i]);
        }
        if (args.length < 2) {
            s.addApp("app1");
        }
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in back end at " + s.getBaseUrl() + " apps " + s.apps);
        Thread.currentThread().join();
    }

    public void start(int port) throws Exception {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /** REST base URL for AVSSDKConstants.baseUrl, ends in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public synchronized void addApp(String appId) {
        apps.add(appId);
    }

    public synchronized void addAgent(String agentId, String nickname, String avatar) {
        agents.put(agentId, map("agentId", agentId, "id", agentId, "nickname", nickname, "avatar", avatar, "agentStatus", "online"));
    }

    public synchronized void setSdkMessage(Map<String, Object> m) {
        sdkMessage.putAll(m);
    }

    public synchronized void setCommonConfig(Map<String, Object> m) {
        commonConfig.putAll(m);
    }

    public synchronized void setJudgment(Map<String, Object> m) {
        judgment.putAll(m);
    }

    // ---------------------------------------------------------------- agent side

    /** An agent takes the queued call (roomId null: head of the queue): the invite's answer names the agent. */
    public synchronized void assign(String roomId, String agentId) {
        Session s = roomId == null ? (queue.isEmpty() ? null : queue.get(0)) : sessions.get(roomId);
        if (s == null || !"queued".equals(s.state)) {
            throw new IllegalStateException("no queued call " + roomId);
        }
        queue.remove(s);
        s.state = "assigned";
        s.agentId = agentId;
        Map<String, Object> m = map("method", "invite", "msg_type", "REP", "seq", 0, "code", "000000", "msg", "assigned", "agent_id", agentId);
        Customer c = customers.get(s.openId);
        m.put("sent", c != null && c.ws != null && c.ws.send(GSON.toJson(m)));
        signals.add(m);
    }

    /** The agent answers the queued or assigned call (roomId null: head of the queue); returns the channel id. */
    public synchronized String answer(String roomId, String agentId) {
        Session s = roomId == null ? (queue.isEmpty() ? null : queue.get(0)) : sessions.get(roomId);
        if (s == null || !("queued".equals(s.state) || "assigned".equals(s.state))) {
            throw new IllegalStateException("no queued call " + roomId);
        }
        queue.remove(s);
        s.state = "talking";
        s.agentId = agentId == null ? (s.agentId == null ? "1" : s.agentId) : agentId;
        s.channelId = "ch-" + s.id;
        event(s, "answer", "channel_id", s.channelId);
        return s.channelId;
    }

    /** The agent sends a message of the given type; it is stored and sent as message EVT. Returns its id. */
    public synchronized long sendAgentMessage(String roomId, int type, String content) {
        Session s = session(roomId, "talking");
        Map<String, Object> agent = agents.get(s.agentId);
        long id = store(s, 2, evtSeq + 1, type, content, "", System.currentTimeMillis(),
                agent == null ? "" : agent.get("avatar"));
        event(s, "message", "type", type, "content", content);
        return id;
    }

    /** The agent hangs up: bye EVT. */
    public synchronized void hangUp(String roomId) {
        Session s = session(roomId, "talking");
        end(s, "ended", "agent bye");
        event(s, "bye");
    }

    /** The server cancels the call with a reason ("001", "003", "004"...): cancel EVT. */
    public synchronized void cancel(String roomId, String reason) {
        Session s = session(roomId, null);
        end(s, "canceled", reason);
        event(s, "cancel", "reason", reason);
    }

    /** The queue times out (roomId null: head of the queue): dequeue EVT "TIMEOUT". */
    public synchronized void dequeue(String roomId) {
        Session s = roomId == null && !queue.isEmpty() ? queue.get(0) : session(roomId, "queued");
        end(s, "dequeued", "TIMEOUT");
        event(s, "dequeue", "reason", "TIMEOUT");
    }

    /** Everything stored, as plain maps and lists. */
    public synchronized Map<String, Object> state() {
        List<String> q = new ArrayList<>();
        for (Session s : queue) {
            q.add(s.roomId);
        }
        return map("apps", new ArrayList<>(apps), "agents", new LinkedHashMap<>(agents), "customers", new ArrayList<>(customers.values()),
                "sessions", new ArrayList<>(sessions.values()), "queue", q, "messages", new ArrayList<>(messages),
                "files", new ArrayList<>(files.values()), "ratings", new ArrayList<>(ratings), "logs", new ArrayList<>(logs),
                "signals", new ArrayList<>(signals), "sdkMessage", new LinkedHashMap<>(sdkMessage),
                "commonConfig", new LinkedHashMap<>(commonConfig), "judgment", new LinkedHashMap<>(judgment));
    }

    public synchronized StoredFile getFile(String key) {
        return files.get(key);
    }

    Session session(String roomId, String state) {
        Session found = null;
        for (Session s : sessions.values()) {
            boolean open = !s.state.equals("ended") && !s.state.equals("canceled") && !s.state.equals("dequeued");
            if (roomId != null ? roomId.equals(s.roomId) : open) {
                found = s;
            }
        }
        if (found == null || (state != null && !state.equals(found.state))) {
            throw new IllegalStateException("no " + (state == null ? "" : state + " ") + "session " + roomId);
        }
        return found;
    }

    void end(Session s, String state, String reason) {
        queue.remove(s);
        s.state = state;
        s.endReason = reason;
    }

    void event(Session s, String method, Object... kv) {
        Map<String, Object> m = map("method", method, "msg_type", "EVT", "seq", ++evtSeq, "time", System.currentTimeMillis());
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        Customer c = customers.get(s.openId);
        m.put("sent", c != null && c.ws != null && c.ws.send(GSON.toJson(m)));
        signals.add(m);
    }

    long store(Session s, int direct, int seq, Object type, String content, String msgId, long time, Object avatar) {
        long id = ++ids;
        Customer c = customers.get(s.openId);
        messages.add(map("id", id, "roomId", s.roomId, "seq", seq, "customerId", c.code, "agentId", s.agentId,
                "type", type, "direct", direct, "content", content, "createdAtMills", time, "style", "",
                "agentAvatar", avatar, "msgId", msgId));
        return id;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public MockResponse dispatch(RecordedRequest req) {
        try {
            return route(req);
        } catch (IllegalStateException e) {
            return error(409, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return error(500, String.valueOf(e));
        }
    }

    synchronized MockResponse route(RecordedRequest req) throws Exception {
        HttpUrl url = req.getRequestUrl();
        List<String> segs = url.pathSegments();
        String path = String.join("/", segs);
        if (path.equals("ws")) {
            return new MockResponse().withWebSocketUpgrade(new Socket());
        }
        if (path.equals("oss") || path.startsWith("oss/")) {
            return oss(req, path.substring(3).replaceFirst("^/", ""));
        }
        if (path.startsWith("control/")) {
            return control(path.substring(8), params(req));
        }
        int at = Math.max(segs.indexOf("app"), segs.indexOf("whole"));
        if (at < 0) {
            return error(404, "no such path " + path);
        }
        String api = String.join("/", segs.subList(at, segs.size()));
        if (api.startsWith("app/user/auth/")) {
            return auth(segs.get(segs.size() - 1), url.queryParameter("code"));
        }
        Customer c = signed(req);
        if (c == null) {
            return error(401, "bad signature");
        }
        Map<String, Object> body = "POST".equals(req.getMethod()) ? json(req.getBody().readUtf8()) : map();
        switch (api) {
            case "app/customer/v2/save":
                c.fields.putAll(body);
                return ok(map("customer", customerInfo(c)));
            case "app/app_sdk/get": {
                Map<String, Object> m = new LinkedHashMap<>(sdkMessage);
                m.put("appId", c.appId);
                return ok(m);
            }
            case "app/customer/get_sig_token":
                c.sigToken = UUID.randomUUID().toString();
                long now = System.currentTimeMillis();
                return ok(map("signalWs", "ws://127.0.0.1:" + server.getPort() + "/ws", "env", "local",
                        "signalUser", map("id", c.id, "area", 1, "userId", c.openId, "token", c.sigToken, "appId", c.appId,
                                "res", "android", "timestamp", now, "expire", now + 86400000L),
                        "wxLiveSig", map("sdkAppId", 1400000000, "userId", c.openId, "userSig", hmac(c.openId, SECRET))));
            case "app/vc/v2/init": {
                if (!c.appId.equals(url.queryParameter("sdkAppId"))) {
                    return error(400, "sdkAppId does not match the token");
                }
                Session s = new Session();
                s.id = ++ids;
                s.roomId = "room-" + s.id;
                s.vroomId = 10000 + (int) s.id;
                s.openId = c.openId;
                s.type = num(body.get("type"));
                Object groups = body.containsKey("agentGroupIds") ? body.get("agentGroupIds") : body.get("groupId");
                if (groups instanceof List) {
                    for (Object g : (List<?>) groups) {
                        s.agentGroupIds.add(str(g));
                    }
                } else if (groups != null) {
                    s.agentGroupIds.add(str(groups));
                }
                sessions.put(s.roomId, s);
                return ok(map("id", s.id, "roomId", s.roomId, "vroomId", s.vroomId, "agentGroupIds", s.agentGroupIds,
                        "customerId", c.id, "sdkAppId", c.appId, "type", s.type, "vcStatus", s.state, "createdAt", s.createdAt));
            }
            case "app/agent/info": {
                Map<String, Object> agent = agents.get(url.queryParameter("agentId"));
                return agent == null ? error(404, "no such agent") : ok(agent);
            }
            case "app/message/list": {
                long ps = num(url.queryParameter("ps"));
                long lastId = num(url.queryParameter("lastId"));
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0 && page.size() < (ps > 0 ? ps : 20); i--) {
                    Map<String, Object> m = messages.get(i);
                    Session s = sessions.get(m.get("roomId"));
                    if (s.openId.equals(c.openId) && (lastId == 0 || num(m.get("id")) < lastId)) {
                        page.add(m);
                    }
                }
                return ok(page);
            }
            case "app/judgment/get_judgment":
                return ok(judgment);
            case "app/judgment/submit_judgment":
            case "whole/frontLog/input":
                body.put("openId", c.openId);
                body.put("receivedAt", System.currentTimeMillis());
                (api.startsWith("whole") ? logs : ratings).add(body);
                return ok(null);
            case "app/sdk_common_config/get":
                return ok(commonConfig);
            case "app/oss/v2/authResource": {
                String key = url.queryParameter("ossKey");
                return files.containsKey(key) ? ok(fileUrl(key)) : error(404, "no such file");
            }
            default:
                if (api.startsWith("app/oss/v2/tokens/")) {
                    String dir = "up/" + UUID.randomUUID() + "/" + url.queryParameter("fileName");
                    String policy = Base64.getEncoder().encodeToString(GSON.toJson(map("dir", dir)).getBytes(StandardCharsets.UTF_8));
                    grants.put(dir, c.openId);
                    return ok(map("storageType", "oss", "host", getBaseUrl() + "oss", "accessId", c.openId, "bucket", "stand-in",
                            "policy", policy, "signature", hmac(policy, SECRET), "dir", dir,
                            "expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600)));
                }
                return error(404, "no such api " + api);
        }
    }

    MockResponse auth(String appId, String code) {
        if (!apps.contains(appId)) {
            return error(403, "unknown app id " + appId);
        }
        if (code == null || code.isEmpty()) {
            return error(400, "code is required");
        }
        Customer c = null;
        for (Customer x : customers.values()) {
            if (x.appId.equals(appId) && x.code.equals(code)) {
                c = x;
            }
        }
        if (c == null) {
            c = new Customer();
            c.id = ++ids;
            c.appId = appId;
            c.code = code;
            c.openId = "o-" + UUID.randomUUID();
            customers.put(c.openId, c);
        }
        String token = UUID.randomUUID().toString();
        c.sdkTokens.add(token);
        return ok(map("openId", c.openId, "sdkAppId", appId, "sdkToken", token));
    }

    /** The headers getAuthorHashMap sends: token = HMAC-SHA1(sdkToken + timestamp) keyed by openId. */
    Customer signed(RecordedRequest req) {
        Customer c = customers.get(req.getHeader("openId"));
        String ts = req.getHeader("timestamp"), token = req.getHeader("token"), appId = req.getHeader("sdkAppId");
        if (c == null || ts == null || token == null || (appId != null && !appId.equals(c.appId))) {
            return null;
        }
        for (String t : c.sdkTokens) {
            if (hmac(t + ts, c.openId).equals(token)) {
                return c;
            }
        }
        return null;
    }

    Map<String, Object> customerInfo(Customer c) {
        Map<String, Object> m = new LinkedHashMap<>(c.fields);
        m.put("id", c.id);
        m.put("sdkAppId", c.appId);
        m.put("customerId", c.code);
        m.put("openId", c.openId);
        m.putIfAbsent("nickname", c.code);
        m.putIfAbsent("avatar", "");
        return m;
    }

    String fileUrl(String key) {
        return HttpUrl.get(getBaseUrl()).newBuilder().addPathSegment("oss").addPathSegments(key).build().toString();
    }

    MockResponse oss(RecordedRequest req, String key) throws Exception {
        if ("GET".equals(req.getMethod())) {
            StoredFile f = files.get(key);
            return f == null ? error(404, "no such file") : new MockResponse()
                    .setHeader("Content-Type", f.contentType).setBody(new Buffer().write(f.data));
        }
        Map<String, Object[]> parts = multipart(req);
        String objectKey = parts.containsKey("key") ? new String((byte[]) parts.get("key")[2], StandardCharsets.UTF_8) : "";
        String policy = parts.containsKey("policy") ? new String((byte[]) parts.get("policy")[2], StandardCharsets.UTF_8) : "";
        String sign = parts.containsKey("Signature") ? new String((byte[]) parts.get("Signature")[2], StandardCharsets.UTF_8) : "";
        // Unlike the OSS PostObject service, which checks Signature as a Base64 HMAC-SHA1 of the
        // Base64 policy keyed by the access key secret and enforces the policy's expiration and
        // conditions, this stub only compares a lowercase hex HMAC-SHA1 keyed by SECRET, never
        // reads OSSAccessKeyId, checks no expiry or conditions, and accepts the upload only when
        // the form key exactly equals a granted dir.
        if (!grants.containsKey(objectKey) || !hmac(policy, SECRET).equals(sign) || !parts.containsKey("file")) {
            return error(403, "upload not granted");
        }
        StoredFile f = new StoredFile();
        f.key = objectKey;
        f.openId = grants.get(objectKey);
        f.name = URLDecoder.decode(String.valueOf(parts.get("file")[0]), "UTF-8");
        f.data = (byte[]) parts.get("file")[2];
        f.size = f.data.length;
        String guess = URLConnection.guessContentTypeFromName(f.name);
        f.contentType = guess != null ? guess : parts.get("file")[1] != null ? (String) parts.get("file")[1] : "application/octet-stream";
        files.put(objectKey, f);
        return new MockResponse().setResponseCode(204);
    }

    /** name -> {filename, content type, bytes} */
    static Map<String, Object[]> multipart(RecordedRequest req) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        String ct = String.valueOf(req.getHeader("Content-Type"));
        String delim = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(req.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int next = s.indexOf("\r\n" + delim, pos + delim.length());
            if (next < 0) {
                break;
            }
            String part = s.substring(pos + delim.length() + 2, next);
            int h = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, h);
            Matcher type = Pattern.compile("(?im)^Content-Type:\\s*(.+)$").matcher(headers);
            parts.put(attr(headers, "name"), new Object[]{attr(headers, "filename"), type.find() ? type.group(1).trim() : null,
                    part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1)});
            pos = next + 2;
        }
        return parts;
    }

    static String attr(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    MockResponse control(String op, Map<String, Object> p) {
        String roomId = p.containsKey("roomId") ? str(p.get("roomId")) : null;
        switch (op) {
            case "assign":
                assign(roomId, p.containsKey("agentId") ? str(p.get("agentId")) : "1");
                return ok(null);
            case "answer":
                return ok(map("channelId", answer(roomId, p.containsKey("agentId") ? str(p.get("agentId")) : "1")));
            case "message":
                return ok(map("id", sendAgentMessage(roomId, p.containsKey("type") ? (int) num(p.get("type")) : 1, str(p.get("content")))));
            case "bye":
                hangUp(roomId);
                return ok(null);
            case "cancel":
                cancel(roomId, p.containsKey("reason") ? str(p.get("reason")) : "003");
                return ok(null);
            case "dequeue":
                dequeue(roomId);
                return ok(null);
            case "state":
                return ok(state());
            case "app":
                addApp(str(p.get("appId")));
                return ok(apps);
            case "agent":
                addAgent(str(p.get("agentId")), str(p.get("nickname")), str(p.get("avatar")));
                return ok(agents);
            case "settings/sdkMessage":
                setSdkMessage(p);
                return ok(sdkMessage);
            case "settings/commonConfig":
                setCommonConfig(p);
                return ok(commonConfig);
            case "settings/judgment":
                setJudgment(p);
                return ok(judgment);
            default:
                return error(404, "no such control " + op);
        }
    }

    /** query parameters merged with a JSON object body */
    static Map<String, Object> params(RecordedRequest req) {
        Map<String, Object> p = json(req.getBody().readUtf8());
        HttpUrl url = req.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        return p;
    }

    // ---------------------------------------------------------------- WebSocket signalling

    class Socket extends WebSocketListener {
        Customer customer;

        @Override
        public void onMessage(WebSocket ws, String text) {
            frame(this, ws, text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            gone(this, ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            gone(this, ws);
        }
    }

    synchronized void gone(Socket conn, WebSocket ws) {
        if (conn.customer != null && conn.customer.ws == ws) {
            conn.customer.ws = null;
        }
    }

    synchronized void frame(Socket conn, WebSocket ws, String text) {
        Map<String, Object> f = json(text);
        signals.add(f);
        String method = str(f.get("method"));
        if (!"REQ".equals(f.get("msg_type"))) {
            return;
        }
        Map<String, Object> rep = map("method", method, "msg_type", "REP", "seq", num(f.get("seq")), "code", "000000", "msg", "");
        Customer c = conn.customer;
        if ("login".equals(method)) {
            c = null;
            for (Customer x : customers.values()) {
                if (x.sigToken != null && x.sigToken.equals(f.get("token")) && x.appId.equals(f.get("app_id"))
                        && x.openId.equals(f.get("user_id"))) {
                    c = x;
                }
            }
            conn.customer = c;
            if (c == null) {
                rep.putAll(map("code", "000001", "msg", "invalid signal token"));
            } else {
                c.ws = ws;
                boolean calling = false;
                for (Session s : sessions.values()) {
                    calling |= s.openId.equals(c.openId) && ("queued".equals(s.state) || "assigned".equals(s.state) || "talking".equals(s.state));
                }
                rep.putAll(map("msg", "ok", "status", calling ? "outgoing_call" : f.get("status")));
            }
        } else if (c == null) {
            rep.putAll(map("code", "000002", "msg", "not logged in"));
        } else if ("invite".equals(method)) {
            Session s = sessions.get(str(f.get("room_id")));
            if (s == null || !s.openId.equals(c.openId)) {
                rep.putAll(map("code", "000103", "msg", "no such room", "agent_id", ""));
            } else if (!"init".equals(s.state)) {
                rep.putAll(map("code", "000104", "msg", "call already " + s.state, "agent_id", ""));
            } else {
                s.state = "queued";
                s.media = str(f.get("media"));
                queue.add(s);
                rep.putAll(map("code", "000106", "msg", "queued", "agent_id", ""));
            }
        } else if ("get_q_pos".equals(method)) {
            int position = 0;
            for (int i = 0; i < queue.size() && position == 0; i++) {
                position = queue.get(i).openId.equals(c.openId) ? i + 1 : 0;
            }
            rep.putAll(position > 0 ? map("position", String.valueOf(position)) : map("code", "000107", "msg", "not queued", "position", ""));
        } else if ("cancel".equals(method) || "bye".equals(method)) {
            for (Session s : sessions.values()) {
                boolean mine = s.openId.equals(c.openId) && (s.roomId.equals(f.get("room_id")) || (s.channelId != null && s.channelId.equals(f.get("channel_id"))));
                if (mine && ("init".equals(s.state) || "queued".equals(s.state) || "assigned".equals(s.state) || "talking".equals(s.state))) {
                    end(s, "cancel".equals(method) ? "canceled" : "ended", "cancel".equals(method) ? str(f.get("reason")) : "customer bye");
                }
            }
        } else if ("message".equals(method)) {
            Session s = null;
            for (Session x : sessions.values()) {
                s = x.openId.equals(c.openId) && "talking".equals(x.state) && x.channelId.equals(f.get("channel_id")) ? x : s;
            }
            if (s == null) {
                rep.putAll(map("code", "000108", "msg", "no such channel"));
            } else {
                Object type = str(f.get("type")).matches("\\d+") ? (Object) Integer.parseInt(str(f.get("type"))) : f.get("type");
                rep.put("id", store(s, 1, (int) num(f.get("seq")), type, str(f.get("content")), str(f.get("msg_id")),
                        f.get("time") != null ? num(f.get("time")) : System.currentTimeMillis(), ""));
            }
        } else if ("logout".equals(method)) {
            c.ws = null;
            conn.customer = null;
        } else if (!"keepalive".equals(method)) {
            rep.putAll(map("code", "000400", "msg", "unknown method " + method));
        }
        if (!"bye".equals(method)) {
            ws.send(GSON.toJson(rep));
        }
    }

    // ---------------------------------------------------------------- helpers

    static MockResponse ok(Object data) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(
                map("code", 200, "message", "success", "serverTime", System.currentTimeMillis(), "data", data)));
    }

    /** HTTP error whose status text and JSON body carry the message (retrofit shows "HTTP code message"). */
    static MockResponse error(int code, String message) {
        return new MockResponse().setStatus("HTTP/1.1 " + code + " " + message.replaceAll("[^\\x20-\\x7e]", "?")).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(map("code", code, "message", message, "serverTime", System.currentTimeMillis())));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> json(String text) {
        try {
            Map<String, Object> m = GSON.fromJson(text, Map.class);
            return m == null ? map() : new LinkedHashMap<>(m);
        } catch (Exception e) {
            return map();
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    static Map<String, Object> star(int id, String name, int remarkType) {
        return map("optionId", id, "optionName", name, "score", id, "labels", id < 4 ? list("slow", "unclear") : list("fast", "helpful"),
                "remarkType", remarkType, "default", id == 5);
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String hmac(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
