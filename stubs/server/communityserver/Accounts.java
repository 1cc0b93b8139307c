package communityserver;

import static communityserver.CommunityServer.page;
import static communityserver.CommunityServer.put;
import static communityserver.CommunityServer.rs;

import communityserver.CommunityServer.Request;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The community server stand-in's accounts: registration and log-in, profiles and photos,
 * follows, black lists and each user's bound sync sites.
 */
public final class Accounts {

    /** One account; its password is kept as the MD5 hex the library sends. */
    public static final class Account {
        public int uid;
        public String name;
        public String nickName;
        public String email = "";
        public String password;
        public String icon = "face/mc_lib_face_u0.png";
        public String mood = "";
        public int gender;
        public String birthday = "";
        public String city = "";
        public String hostAppUid;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUid = 1001;
    private int nextPhoto = 1;

    public final Map<Integer, Account> users = new LinkedHashMap<Integer, Account>();
    /** Who each user follows. */
    public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();
    public final Map<Integer, Set<Integer>> blackLists = new LinkedHashMap<Integer, Set<Integer>>();
    /** Each user's bound sync sites: site mark to the account name on that site. */
    public final Map<Integer, Map<Integer, String>> syncSites = new LinkedHashMap<Integer, Map<Integer, String>>();
    /** Uploaded images (and those a test puts in) by their path under image/, served there. */
    public final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

    Accounts(CommunityServer server) {
        server.route("/user/register.do", r -> {
            Account account = add(null, Long.toHexString(random.nextLong()));
            return put(reply(account), "password", account.password);
        });
        server.route("/user/login.do", this::login);
        server.route("/user/loginByBPUser.do", this::loginByHostApp);
        server.route("/user/info.do", this::info);
        server.route("/user/home.do", this::info);
        server.route("/user/changeProfile.do", this::changeProfile);
        server.route("/user/changePwd.do", r -> {
            user(r.intParam("userId")).password = r.param("password");
            return rs(1);
        });
        server.route("/user/changePhoto.do", r -> {
            user(r.intParam("userId")).icon = r.param("icon");
            return rs(1);
        });
        server.route("/user/uploadPhoto.do", this::uploadPhoto);
        server.route("/user/follow.do", r -> relate(follows, r, true));
        server.route("/user/cancelFollow.do", r -> relate(follows, r, false));
        server.route("/user/follows.do", r -> list(set(follows, r.intParam("targetId")), r));
        server.route("/user/fans.do", r -> list(fans(r.intParam("targetId")), r));
        server.route("/user/recommend.do", this::recommend);
        server.route("/user/search.do", this::search);
        server.route("/user/addBlack.do", this::addBlack);
        server.route("/user/removeBlack.do", r -> relate(blackLists, r, false));
        server.route("/user/blackList.do", r -> list(set(blackLists, r.intParam("userId")), r));
        server.route("/user/syncSite.do", this::syncSite);
        server.route("/image/", this::image);
    }

    /** Adds an account with the given plain password (a test's user). */
    public synchronized Account add(String nickName, String plainPassword) {
        Account account = new Account();
        account.uid = nextUid++;
        account.name = "user" + account.uid;
        account.nickName = nickName == null ? account.name : nickName;
        account.password = md5(plainPassword);
        users.put(account.uid, account);
        return account;
    }

    public synchronized Account user(int uid) {
        return users.get(uid);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account as a reply of its own. */
    public static JSONObject reply(Account account) {
        JSONObject json = json(account);
        put(json, "rs", 1);
        return put(json, "baseUrl", CommunityServer.BASE_URL + "image/");
    }

    /** The account as an entry of a list. */
    public static JSONObject json(Account account) {
        JSONObject json = new JSONObject();
        put(json, "uid", account.uid);
        put(json, "name", account.name);
        put(json, "nickName", account.nickName);
        put(json, "email", account.email);
        put(json, "icon", account.icon);
        put(json, "mood", account.mood);
        put(json, "gender", account.gender);
        put(json, "birthday", account.birthday);
        return put(json, "city", account.city);
    }

    private synchronized Object login(Request r) {
        for (Account account : users.values()) {
            boolean named = account.uid == r.intParam("uid")
                    || account.name.equals(r.param("userName"))
                    || account.email.length() > 0 && account.email.equals(r.param("email"));
            if (named && account.password.equals(r.param("password"))) {
                return reply(account);
            }
        }
        return put(rs(0), "reason", "wrong name or password");
    }

    /** The host app's own account: the first log-in opens a community account for it. */
    private synchronized Object loginByHostApp(Request r) {
        String hostAppUid = r.param("appKey") + "/" + r.param("bpUid");
        for (Account account : users.values()) {
            if (hostAppUid.equals(account.hostAppUid)) {
                return reply(account);
            }
        }
        Account account = add(r.param("userName"), Long.toHexString(random.nextLong()));
        account.hostAppUid = hostAppUid;
        account.gender = r.intParam("gender");
        return reply(account);
    }

    private synchronized Object info(Request r) {
        Account account = user(r.intParam("targetId"));
        return account == null ? put(rs(0), "reason", "no such user") : reply(account);
    }

    private synchronized Object changeProfile(Request r) {
        Account me = user(r.intParam("userId"));
        for (Account other : users.values()) {
            if (other != me && other.nickName.equals(r.param("nickName"))) {
                return rs(10001);
            }
            if (other != me && other.email.length() > 0 && other.email.equals(r.param("email"))) {
                return rs(10000);
            }
        }
        me.nickName = r.param("nickName");
        me.gender = r.intParam("gender");
        me.birthday = r.param("birthday");
        me.email = r.param("email");
        me.city = r.param("city");
        return rs(1);
    }

    private synchronized Object uploadPhoto(Request r) {
        String path = "photo/" + r.intParam("userId") + "_" + nextPhoto++ + ".jpg";
        images.put(path, r.body);
        JSONObject json = put(rs(1), "photoPath", path);
        return put(json, "baseUrl", CommunityServer.BASE_URL + "image/");
    }

    private synchronized Object image(Request r) throws Exception {
        byte[] data = images.get(r.exchange.getRequestURI().getPath().substring("/image/".length()));
        if (data == null) {
            CommunityServer.reply(r.exchange, 404, "text/plain", new byte[0]);
        }
        return data;
    }

    private synchronized Object relate(Map<Integer, Set<Integer>> relation, Request r, boolean add) {
        Set<Integer> targets = set(relation, r.intParam("userId"));
        if (add) {
            targets.add(r.intParam("targetId"));
        } else {
            targets.remove(r.intParam("targetId"));
        }
        return rs(1);
    }

    private synchronized Object addBlack(Request r) {
        if (r.intParam("userId") == r.intParam("targetId")) {
            return rs(10004);
        }
        if (user(r.intParam("targetId")) == null) {
            return rs(10010);
        }
        return relate(blackLists, r, true);
    }

    private synchronized Object recommend(Request r) {
        int me = r.intParam("userId");
        List<Account> others = new ArrayList<Account>();
        for (Account account : users.values()) {
            if (account.uid != me && !set(follows, me).contains(account.uid)) {
                others.add(account);
            }
        }
        others.sort((a, b) -> fans(b.uid).size() - fans(a.uid).size());
        return list(uids(others), r);
    }

    private synchronized Object search(Request r) {
        List<Account> found = new ArrayList<Account>();
        for (Account account : users.values()) {
            boolean match = r.param("userNum").length() > 0
                    ? String.valueOf(account.uid).equals(r.param("userNum"))
                    : account.nickName.contains(r.param("userName"))
                            || account.name.contains(r.param("userName"));
            if (match && account.uid != r.intParam("userId")) {
                found.add(account);
            }
        }
        return list(uids(found), r);
    }

    private synchronized Object syncSite(Request r) {
        Map<Integer, String> sites = syncSites.computeIfAbsent(r.intParam("userId"),
                uid -> new LinkedHashMap<Integer, String>());
        if (Boolean.parseBoolean(r.param("cancel"))) {
            sites.remove(r.intParam("mark"));
        } else {
            sites.put(r.intParam("mark"), r.param("name"));
        }
        return rs(1);
    }

    private synchronized List<Integer> fans(int uid) {
        List<Integer> fans = new ArrayList<Integer>();
        for (Map.Entry<Integer, Set<Integer>> follow : follows.entrySet()) {
            if (follow.getValue().contains(uid)) {
                fans.add(follow.getKey());
            }
        }
        return fans;
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> relation, int uid) {
        return relation.computeIfAbsent(uid, key -> new LinkedHashSet<Integer>());
    }

    private static List<Integer> uids(List<Account> accounts) {
        List<Integer> uids = new ArrayList<Integer>();
        for (Account account : accounts) {
            uids.add(account.uid);
        }
        return uids;
    }

    private synchronized JSONObject list(Iterable<Integer> uids, Request r) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int uid : uids) {
            if (users.containsKey(uid)) {
                items.add(json(users.get(uid)));
            }
        }
        return page(items, r);
    }
}
