package communityserver;

import static communityserver.CommunityServer.put;
import static communityserver.CommunityServer.rs;

import communityserver.CommunityServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community server stand-in's heartbeat: the system messages waiting for each user, handed
 * out once, on the user's next heartbeat.
 */
public final class HeartBeat {

    /**
     * One system message: of sysMsgTypes 0 and 1, one whose targetId is above 0 offers that app,
     * and type 1 otherwise offers the feedback box; the rest are plain notices.
     */
    public static final class SysMsg {
        public String fromName;
        public String content;
        public int sysMsgType;
        public int targetId;
    }

    /** The messages not handed out yet, by user. */
    public final Map<Integer, List<SysMsg>> waiting = new LinkedHashMap<Integer, List<SysMsg>>();

    HeartBeat(CommunityServer server) {
        server.route("/heartbeat/sysMsg.do", this::sysMsgs);
    }

    /** Leaves a system message for the user. */
    public synchronized SysMsg add(int uid, String fromName, String content, int sysMsgType,
            int targetId) {
        SysMsg msg = new SysMsg();
        msg.fromName = fromName;
        msg.content = content;
        msg.sysMsgType = sysMsgType;
        msg.targetId = targetId;
        waiting.computeIfAbsent(uid, key -> new ArrayList<SysMsg>()).add(msg);
        return msg;
    }

    private synchronized Object sysMsgs(Request r) {
        List<SysMsg> msgs = waiting.remove(r.intParam("userId"));
        JSONArray list = new JSONArray();
        for (SysMsg msg : msgs == null ? new ArrayList<SysMsg>() : msgs) {
            JSONObject json = new JSONObject();
            put(json, "fromName", msg.fromName);
            put(json, "content", msg.content);
            put(json, "sysMsgType", msg.sysMsgType);
            list.put(put(json, "targetId", msg.targetId));
        }
        JSONObject json = put(rs(1), "list", list);
        return put(json, "totalNum", list.length());
    }
}
