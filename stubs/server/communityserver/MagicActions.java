package communityserver;

import static communityserver.CommunityServer.put;
import static communityserver.CommunityServer.rs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community server stand-in's magic actions: the dictionary of animated pictures a user can
 * send a friend, each with its preview image and its GIF, whose files are served under image/.
 */
public final class MagicActions {

    /** One action; prevImg and gif are its files' paths under image/. */
    public static final class Action {
        public int id;
        public String shortName;
        public String prevImg;
        public String gif;
    }

    private static final String GIF_METADATA_FORMAT = "javax_imageio_gif_image_1.0";

    private final CommunityServer server;
    private int nextId = 1;

    public final List<Action> actions = new ArrayList<Action>();

    MagicActions(CommunityServer server) {
        this.server = server;
        server.route("/magic/list.do", r -> list());
    }

    /**
     * Adds an action: its preview is a square of the colour, its GIF shows the colour and then
     * its opposite, once.
     */
    public synchronized Action add(String shortName, int rgb) throws IOException {
        Action action = new Action();
        action.id = nextId++;
        action.shortName = shortName;
        action.prevImg = "magic/" + action.id + "_prev.png";
        action.gif = "magic/" + action.id + ".gif";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square(rgb), "png", png);
        synchronized (server.accounts) {
            server.accounts.images.put(action.prevImg, png.toByteArray());
            server.accounts.images.put(action.gif, gif(rgb, ~rgb));
        }
        actions.add(action);
        return action;
    }

    private synchronized Object list() {
        JSONArray list = new JSONArray();
        for (Action action : actions) {
            JSONObject json = new JSONObject();
            put(json, "id", action.id);
            put(json, "shortName", action.shortName);
            put(json, "prevImg", action.prevImg);
            list.put(put(json, "gif", action.gif));
        }
        JSONObject json = put(rs(1), "list", list);
        return put(json, "baseUrl", CommunityServer.BASE_URL + "image/");
    }

    private static BufferedImage square(int rgb) {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    /** An animated GIF of one square a colour, each shown half a second. */
    private static byte[] gif(int... rgbs) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(data)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : rgbs) {
                BufferedImage frame = square(rgb);
                IIOMetadata metadata = writer.getDefaultImageMetadata(
                        ImageTypeSpecifier.createFromRenderedImage(frame), null);
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(GIF_METADATA_FORMAT);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", "50");
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                metadata.mergeTree(GIF_METADATA_FORMAT, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        }
        return data.toByteArray();
    }
}
