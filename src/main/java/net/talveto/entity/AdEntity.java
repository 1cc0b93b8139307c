package net.talveto.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the ad server sends it. Type: 1 image, 2 text, 3 image and text. Action: 1001, 1005,
 * 1006, 2002 web page, 1002 dial, 1003 SMS, 1004 e-mail, 2003 video; its parameters are the URL or
 * number, then the SMS body, or the e-mail address, subject and text. Timeout is the seconds left
 * before the next ad is requested; latitude and longitude are NaN when the reply has none.
 */
public final class AdEntity implements Serializable {
   /**
    * Changing this makes instances serialized earlier unreadable.
    */
   private static final long serialVersionUID = 1L;

   private String id;
   private int type;
   private int action;
   private List<String> actionParams;
   private String imageUrl;
   private int width;
   private int height;
   private double latitude;
   private double longitude;
   private List<String> texts;
   private int timeout;

   /**
    * Throws JSONException when the reply lacks the id, the type or the action.
    */
   public AdEntity(JSONObject json) throws JSONException {
      this.id = json.getString("id");
      this.type = json.getInt("type");
      this.action = json.getInt("action");
      // An empty list, never null, when the key is absent; texts behaves the same way.
      this.actionParams = toList(json.optJSONArray("actionParams"));
      // Null when absent, as for text-only ads.
      this.imageUrl = json.optString("imageUrl", null);
      // Width, height and timeout are 0 when absent or not numeric.
      this.width = json.optInt("width");
      this.height = json.optInt("height");
      // Absent coordinates are NaN. Test them with Double.isNaN, since NaN == NaN is false.
      this.latitude = json.optDouble("lat");
      this.longitude = json.optDouble("lon");
      this.texts = toList(json.optJSONArray("texts"));
      this.timeout = json.optInt("timeout");
   }

   private static List<String> toList(JSONArray array) throws JSONException {
      List<String> list = new ArrayList<String>();
      if(array != null) {
         for(int i = 0; i < array.length(); ++i) {
            // Non-string elements are turned into text, so 5 becomes "5".
            list.add(array.getString(i));
         }
      }

      return list;
   }

   public final String getId() {
      return this.id;
   }

   public final int getType() {
      return this.type;
   }

   public final int getAction() {
      return this.action;
   }

   /**
    * Returns the stored list itself, so changes to it change this entity. The same holds for
    * getTexts.
    */
   public final List<String> getActionParams() {
      return this.actionParams;
   }

   public final String getImageUrl() {
      return this.imageUrl;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final double getLatitude() {
      return this.latitude;
   }

   public final double getLongitude() {
      return this.longitude;
   }

   public final List<String> getTexts() {
      return this.texts;
   }

   public final int getTimeout() {
      return this.timeout;
   }

   public final void setTimeout(int timeout) {
      this.timeout = timeout;
   }
}
