package communityserver;

import static communityserver.CommunityServer.page;
import static communityserver.CommunityServer.put;
import static communityserver.CommunityServer.rs;

import com.brasanix.android.constants.MCLibCommunicationTypeConstant;

import communityserver.Accounts.Account;
import communityserver.CommunityServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * The community server stand-in's statuses: every status kept in one list, the feeds read from
 * it, threads, forwards, moods (which also become the author's mood), read marks, status images,
 * and the feedback box.
 */
public final class Statuses implements MCLibCommunicationTypeConstant {

    /** One status; replyId names the status a reply or a forward answers. */
    public static final class Status {
        public long id;
        public int uid;
        public int type;
        public String content;
        public int toUid;
        public String toUserName = "";
        public long rootId;
        public long replyId;
        public String time = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        public int replyNum;
        public int forwardNum;
        public boolean read;
        public String image = "";
        public int categoryId;
    }

    private final CommunityServer server;
    private long nextId = 1;
    private int nextImage = 1;

    /** Newest last. */
    public final List<Status> statuses = new ArrayList<Status>();
    /** Feedback sent to the app's makers; it shows in no feed. */
    public final List<Status> feedbackBox = new ArrayList<Status>();

    Statuses(CommunityServer server) {
        this.server = server;
        server.route("/status/hall.do",
                r -> list(s -> s.type == COMMUNICATION_TYPE_PUBLIC_STATUS, r));
        server.route("/status/atMe.do",
                r -> list(s -> s.toUid == r.intParam("userId") && s.uid != s.toUid, r));
        server.route("/status/mine.do", r -> list(s -> s.uid == r.intParam("targetId")
                && (s.type != COMMUNICATION_TYPE_MOOD || r.param("showMood").equals("true")), r));
        server.route("/status/friends.do",
                r -> list(s -> followed(r.intParam("userId")).contains(s.uid), r));
        server.route("/status/topic.do",
                r -> list(s -> s.rootId == 0 && s.categoryId == r.intParam("categoryId"), r));
        server.route("/status/hallEvents.do", r -> list(s -> true, r));
        server.route("/status/friendEvents.do",
                r -> list(s -> followed(r.intParam("targetId")).contains(s.uid), r));
        server.route("/status/userEvents.do", r -> list(s -> s.uid == r.intParam("targetId")
                && s.type == r.intParam("communicationType"), r));
        server.route("/status/thread.do", this::thread);
        server.route("/status/read.do", this::read);
        server.route("/status/publish.do", this::publish);
        server.route("/status/reply.do", this::reply);
        server.route("/status/forward.do", this::forward);
        server.route("/status/send.do", this::send);
        server.route("/status/talk.do", r -> {
            Status status = add(r, COMMUNICATION_TYPE_TALK);
            status.toUid = r.intParam("targetId");
            status.toUserName = nickName(status.toUid);
            return rs(1);
        });
        server.route("/status/mood.do", this::mood);
        server.route("/status/uploadImage.do", this::uploadImage);
    }

    public synchronized Status find(long id) {
        for (Status status : statuses) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }

    private synchronized Status add(Request r, int type) {
        Status status = new Status();
        status.id = nextId++;
        status.uid = r.intParam("userId");
        status.type = type;
        status.content = r.param("content");
        (type == COMMUNICATION_TYPE_FEEDBACK ? feedbackBox : statuses).add(status);
        return status;
    }

    private synchronized Object publish(Request r) {
        Status status = add(r, COMMUNICATION_TYPE_PUBLIC_STATUS);
        status.categoryId = r.intParam("categoryId");
        status.image = r.param("photoPath");
        return put(rs(1), "id", status.id);
    }

    /** The reply joins the thread of the status it answers, whose author it is addressed to. */
    private synchronized Object reply(Request r) {
        Status target = find(longParam(r, "replyId"));
        if (target == null) {
            return put(rs(0), "reason", "no such status");
        }
        target.replyNum++;
        Status status = add(r, COMMUNICATION_TYPE_REPLY);
        status.rootId = target.rootId != 0 ? target.rootId : target.id;
        status.replyId = target.id;
        status.toUid = target.uid;
        status.toUserName = nickName(target.uid);
        status.categoryId = r.intParam("categoryId");
        status.image = r.param("photoPath");
        return put(rs(1), "id", status.id);
    }

    private synchronized Object forward(Request r) {
        Status original = find(longParam(r, "statusId"));
        if (original == null) {
            return put(rs(0), "reason", "no such status");
        }
        original.forwardNum++;
        Status status = add(r, COMMUNICATION_TYPE_FORWARD);
        status.replyId = original.id;
        return put(rs(1), "id", status.id);
    }

    private synchronized Object send(Request r) {
        Status status = add(r, r.intParam("communicationType"));
        status.toUid = r.intParam("targetId");
        status.toUserName = r.param("targetName");
        return rs(1);
    }

    private synchronized Object mood(Request r) {
        Account account = server.accounts.user(r.intParam("userId"));
        if (account == null) {
            return put(rs(0), "reason", "no such user");
        }
        account.mood = r.param("mood");
        add(r, COMMUNICATION_TYPE_MOOD).content = account.mood;
        return rs(1);
    }

    private synchronized Object read(Request r) {
        for (String id : r.param("statusIds").split(",")) {
            Status status = id.isEmpty() ? null : find(Long.parseLong(id));
            if (status != null) {
                status.read = true;
            }
        }
        return rs(1);
    }

    private synchronized Object uploadImage(Request r) {
        int photoId = nextImage++;
        String path = "status/" + r.intParam("userId") + "_" + photoId + ".jpg";
        server.accounts.images.put(path, r.body);
        JSONObject json = put(rs(1), "photoId", photoId);
        put(json, "photoPath", path);
        return put(json, "baseUrl", CommunityServer.BASE_URL + "image/");
    }

    /** A root's replies, oldest first; a toStatusId keeps those answering that status. */
    private synchronized Object thread(Request r) {
        long rootId = longParam(r, "rootId");
        long toStatusId = longParam(r, "toStatusId");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Status status : statuses) {
            if (status.rootId == rootId && (toStatusId == 0 || status.replyId == toStatusId)) {
                items.add(json(status, true));
            }
        }
        return page(items, r);
    }

    /** The statuses the filter keeps, newest first. */
    private synchronized Object list(Predicate<Status> filter, Request r) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Status status : statuses) {
            if (filter.test(status)) {
                items.add(0, json(status, true));
            }
        }
        return page(items, r);
    }

    private Set<Integer> followed(int uid) {
        synchronized (server.accounts) {
            Set<Integer> followed = server.accounts.follows.get(uid);
            return followed == null ? Collections.<Integer>emptySet() : followed;
        }
    }

    private String nickName(int uid) {
        Account account = server.accounts.user(uid);
        return account == null ? "" : account.nickName;
    }

    private static long longParam(Request r, String name) {
        return r.param(name).isEmpty() ? 0 : Long.parseLong(r.param(name));
    }

    private JSONObject json(Status status, boolean withReply) {
        Account author = server.accounts.user(status.uid);
        JSONObject json = new JSONObject();
        put(json, "id", status.id);
        put(json, "rootId", status.rootId);
        put(json, "replyId", status.replyId);
        put(json, "userId", status.uid);
        put(json, "userName", author == null ? "" : author.nickName);
        put(json, "userImage", author == null ? "" : author.icon);
        put(json, "toUserId", status.toUid);
        put(json, "toUserName", status.toUserName);
        put(json, "content", status.content);
        put(json, "time", status.time);
        put(json, "type", status.type);
        put(json, "replyNum", status.replyNum);
        put(json, "forwardNum", status.forwardNum);
        put(json, "isRead", status.read ? 1 : 0);
        put(json, "photoPath", status.image);
        put(json, "categoryId", status.categoryId);
        Status answered = withReply && status.replyId != 0 ? find(status.replyId) : null;
        return answered == null ? json : put(json, "replyStatus", json(answered, false));
    }
}
