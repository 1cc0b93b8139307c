package communityserver;

import static communityserver.CommunityServer.put;
import static communityserver.CommunityServer.rs;

import communityserver.CommunityServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community server stand-in's share area (share.brasanix.example): the sites a user can
 * share to, which are the sync sites bound through the accounts area; the texts shared to them;
 * uploaded share images; and the share library's two web pages (the sites left to bind, the
 * apps list).
 */
public final class Shares {

    /** A text shared to one site. */
    public static final class Share {
        public int uid;
        public int mark;
        public String content;
    }

    /** The sites the server knows, by mark: name and icon path. */
    public final Map<Integer, String[]> sites = new LinkedHashMap<Integer, String[]>();
    /** The apps the recommendation page lists: app key to name. */
    public final Map<String, String> apps = new LinkedHashMap<String, String>();
    public final List<Share> shares = new ArrayList<Share>();

    private final CommunityServer server;
    private int nextImage = 1;

    Shares(CommunityServer server) {
        this.server = server;
        sites.put(1, new String[] { "微博", "site/1.png" });
        sites.put(2, new String[] { "博客", "site/2.png" });
        sites.put(3, new String[] { "相册", "site/3.png" });
        server.route("/sharesdk/weibo/sites.do", this::userSites);
        server.route("/sharesdk/weibo/share.do", this::share);
        server.route("/sharesdk/weibo/uploadImage.do", this::uploadImage);
        server.route("/sharesdk/weibo/weiboList.do", this::bindPage);
        server.route("/sharesdk/wb/app.do", this::appsPage);
    }

    private Map<Integer, String> bound(int uid) {
        Map<Integer, String> bound = server.accounts.syncSites.get(uid);
        return bound == null ? Collections.<Integer, String>emptyMap() : bound;
    }

    /** The user's bound sites; a site the server does not know shows the bound account's name. */
    private synchronized Object userSites(Request r) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> site : bound(r.intParam("userId")).entrySet()) {
            String[] known = sites.get(site.getKey());
            JSONObject json = put(new JSONObject(), "mark", site.getKey());
            put(json, "name", known == null ? site.getValue() : known[0]);
            list.put(put(json, "icon", known == null ? "" : known[1]));
        }
        JSONObject json = put(rs(1), "list", list);
        put(json, "userId", r.intParam("userId"));
        return put(json, "baseUrl", CommunityServer.BASE_URL + "image/");
    }

    /** Records the text for each chosen site the user has bound; 10005 if one is not bound. */
    private synchronized Object share(Request r) {
        boolean allBound = true;
        for (String id : r.param("ids").split(",")) {
            int mark = Integer.parseInt(id);
            if (!bound(r.intParam("userId")).containsKey(mark)) {
                allBound = false;
                continue;
            }
            Share share = new Share();
            share.uid = r.intParam("userId");
            share.mark = mark;
            share.content = r.param("content");
            shares.add(share);
        }
        return rs(allBound ? 1 : 10005);
    }

    private synchronized Object uploadImage(Request r) {
        String path = "share/" + r.intParam("userId") + "_" + nextImage++ + ".jpg";
        server.accounts.images.put(path, r.body);
        JSONObject json = put(rs(1), "photoPath", path);
        return put(json, "image_baseUrl", CommunityServer.BASE_URL + "image/");
    }

    private synchronized Object bindPage(Request r) {
        StringBuilder page = new StringBuilder("<html><body><h3>可绑定的网站</h3><ul>");
        for (Map.Entry<Integer, String[]> site : sites.entrySet()) {
            if (!bound(r.intParam("userId")).containsKey(site.getKey())) {
                page.append("<li>").append(site.getValue()[0]).append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    private synchronized Object appsPage(Request r) {
        StringBuilder page = new StringBuilder("<html><body><h3>推荐应用</h3><ul>");
        for (Map.Entry<String, String> app : apps.entrySet()) {
            if (!app.getKey().equals(r.param("appKey"))) {
                page.append("<li>").append(app.getValue()).append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }
}
