package net.talveto.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import net.talveto.entity.Dimensions;

/**
 * Device facts sent with each ad request. Ids the device withholds (no permission, no phone, no
 * Wi-Fi) come back as empty strings.
 */
public final class DeviceInfo {
   private int width;

   private DeviceInfo(int width) {
      this.width = width;
   }

   /**
    * Reads the display width of the given context each time it is called.
    */
   public static DeviceInfo getInstance(Context context) {
      // A new instance on every call, so the width follows the current rotation.
      return new DeviceInfo(getDisplaySize(context).getWidth());
   }

   public final int getWidth() {
      return this.width;
   }

   /**
    * The display size in pixels.
    */
   public static Dimensions getDisplaySize(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      Dimensions size = new Dimensions();
      size.setWidth(metrics.widthPixels);
      size.setHeight(metrics.heightPixels);
      return size;
   }

   /**
    * The phone's IMEI or MEID.
    */
   public static String getDeviceId(Context context) {
      try {
         TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
         // Without READ_PHONE_STATE this throws SecurityException. That exception is a
         // RuntimeException, so it ends up as "".
         return orEmpty(telephony.getDeviceId());
      } catch (RuntimeException withheld) {
         return "";
      }
   }

   public static String getWifiMacAddress(Context context) {
      try {
         // Taken from the application context so the manager never holds an Activity.
         WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         WifiInfo info = wifi.getConnectionInfo();
         return orEmpty(info.getMacAddress());
      } catch (RuntimeException withheld) {
         return "";
      }
   }

   /**
    * The first IPv4 address that is not a loopback address.
    */
   public static String getIpAddress(Context context) {
      try {
         // Only SocketException is caught here.
         for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for(InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
               // Four address bytes means IPv4, since IPv6 has 16. The first match wins, in
               // whatever order the system lists interfaces.
               if(!address.isLoopbackAddress() && address.getAddress().length == 4) {
                  return address.getHostAddress();
               }
            }
         }
      } catch (SocketException noInterfaces) {
         noInterfaces.printStackTrace();
      }

      // Returned when no address matches or the interfaces cannot be listed.
      return "";
   }

   public static String getModelName() {
      return Build.MODEL;
   }

   public static String getOsVersion() {
      return Build.VERSION.RELEASE;
   }

   private static String orEmpty(String value) {
      return value == null ? "" : value;
   }
}
