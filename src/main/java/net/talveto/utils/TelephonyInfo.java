package net.talveto.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The serving cell and network read from the phone's services when it is made. Each value is an
 * empty string when the phone does not know it or withholds it.
 */
public final class TelephonyInfo {
   private String cellId = "";
   private String lac = "";
   private String mcc = "";
   private String mnc = "";

   private TelephonyInfo(Context context) {
      try {
         TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
         // The operator is MCC (3 digits) followed by MNC (2 or 3 digits).
         String operator = telephony.getNetworkOperator();
         // The length must exceed 3 to leave at least one MNC digit.
         if(operator != null && operator.length() > 3) {
            // For example, "31026" gives mcc "310" and mnc "26".
            this.mcc = operator.substring(0, 3);
            this.mnc = operator.substring(3);
         }

         CellLocation location = telephony.getCellLocation();
         // CDMA cells and a null location leave cellId and lac empty.
         if(location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation)location;
            // -1 marks an unknown value.
            if(gsm.getCid() != -1) {
               this.cellId = String.valueOf(gsm.getCid());
            }

            if(gsm.getLac() != -1) {
               this.lac = String.valueOf(gsm.getLac());
            }
         }
      } catch (RuntimeException withheld) {
         // Values set before the failure are kept, so mcc and mnc can be filled while cellId stays
         // empty.
         withheld.printStackTrace();
      }
   }

   public static TelephonyInfo getInstance(Context context) {
      return new TelephonyInfo(context);
   }

   public final String getCellId() {
      return this.cellId;
   }

   public final String getLac() {
      return this.lac;
   }

   public final String getMcc() {
      return this.mcc;
   }

   public final String getMnc() {
      return this.mnc;
   }
}
