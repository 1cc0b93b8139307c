package net.talveto.utils;

import android.content.Context;

/**
 * Holds the application context and the number AdView passes when it is made (3). The SDK reads
 * neither back; the number's meaning is not stated anywhere in the SDK.
 */
public final class AdManager {
   private static Context appContext;
   private static int level;

   private AdManager() {
   }

   public static void initialize(Context context, int level) {
      // Stores the application context rather than the one passed in, so this static field never
      // holds an Activity.
      AdManager.appContext = context.getApplicationContext();
      AdManager.level = level;
   }
}
