package net.talveto;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import net.talveto.entity.AdEntity;
import net.talveto.entity.Dimensions;
import net.talveto.utils.DeviceInfo;
import net.talveto.utils.HttpManager;
import net.talveto.utils.TelephonyInfo;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides all the functionalities to communicate with remote server
 * and work with ad contents.
 * This class is a singleton that guarantees the application access to the same controller instance.
 */
public final class LocationTracker implements LocationListener{

	private Context context;

	//Singleton
	private static LocationTracker instance;

	//Location managers
	private LocationManager locationManager;

	//GPS data
	private double latitude;
	private double longitude;

	/**
	 * Private constructor; instances are obtained through getInstance.
	 */
	private LocationTracker(Context context) {
		this.context = context;
	}


	/**
	 * Stores the last known location and stops the location updates.
	 */
	private void requestLocation() {
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}

			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L,
					10.0F, this);

			Criteria cri = new Criteria();
			cri.setPowerRequirement(Criteria.POWER_LOW);

			String provider = locationManager.getBestProvider(cri, true);

			Location lastKnown = locationManager.getLastKnownLocation(provider);


			if (lastKnown != null) {
				latitude = lastKnown.getLatitude();
				longitude = lastKnown.getLongitude();
			}

			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an ad request to the server.
	 * @param adView
	 * @param handler
	 */
	final void requestAd(final AdView adView, final Handler handler) {
		// Runs on the calling thread before the worker starts, so lat and lon reflect this call's
		// last known fix.
		requestLocation();

		Thread requestThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Locks on the singleton, so ad requests and click reports from this tracker run
				// one at a time.
				synchronized (instance) {
					try {
						//Sets the first conection parameters
						Context context = instance.context;
						double lat = latitude;
						double lon = longitude;
						String appKey = adView.getAppKey();
						String deviceID = DeviceInfo.getDeviceId(context);
						String wifiMacAddress = DeviceInfo.getWifiMacAddress(context);
						String ipAddress = DeviceInfo.getIpAddress(context);
						String modelName = DeviceInfo.getModelName();
						String osVersion = DeviceInfo.getOsVersion();
						Dimensions displaySize = DeviceInfo.getDisplaySize(context);
						String cellId = TelephonyInfo.getInstance(context).getCellId();
						String lac = TelephonyInfo.getInstance(context).getLac();
						String mncId = TelephonyInfo.getInstance(context).getMnc();
						String mccId = TelephonyInfo.getInstance(context).getMcc();

						//Compose the first request
						JSONObject json = new JSONObject();
						json.put("os","Android");
						json.put("devid",deviceID);
						json.put("appkey",appKey);
						json.put("lat",lat);
						json.put("lon",lon);
						json.put("wifi",wifiMacAddress);
						json.put("ip",ipAddress);
						json.put("direction","");
						json.put("sound","");
						json.put("keyword","");
						json.put("width",String.valueOf(displaySize.getWidth()));
						json.put("height",String.valueOf(displaySize.getHeight()));
						json.put("deviceosversion",osVersion);
						json.put("mcc",mccId);
						json.put("mnc",mncId);
						json.put("version",AdView.getVersion());
						json.put("deviceName",modelName);
						json.put("sdkName","Android");
						json.put("cellId", cellId);
						json.put("lac", lac);

						//Send the ad request to the server
						String jsonAd = HttpManager.getInstance().postRequest(json.toString(), "https://api.adserver.example/webviewAdReq", adView.getAppKey());

						// A non-JSON response ends in the catch blocks, which still post a null
						// ad; displayNextAd is therefore always called once per request.
						JSONObject jsonReturned = new JSONObject(jsonAd);

						AdEntity ae = new AdEntity(jsonReturned);

						//After received the ad, call the view method async
						instance.postAd(adView, handler, ae);
					} catch (IllegalStateException e) {
						instance.postAd(adView, handler, null);
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					} catch (JSONException e) {
						instance.postAd(adView, handler, null);
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					} catch (ParseException e) {
						instance.postAd(adView, handler, null);
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					} catch (Exception e) {
						instance.postAd(adView, handler, null);
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					} 
				}
			}
		});
		requestThread.start();
	}

	/**
	 * Calls the view method to display the AdEntity in the views queue.
	 * @param adView
	 * @param handler
	 * @param ad
	 */
	private void postAd(final AdView adView, final Handler handler, final AdEntity ad) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adView.displayNextAd(ad);
			}
		});
	}

	/**
	 * Sends to the server the click report item.
	 * @param adView
	 * @param type
	 * @param adEntity
	 * @param url
	 */
	final void reportClick(final AdView adView, final int type, final AdEntity adEntity, final String url) {
		// Refreshes the coordinates sent with the click report.
		requestLocation();
		
		Thread  reportThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (instance) {
					try {
						//Sets the first conection parameters
						Context context = instance.context;
						double lat = latitude;
						double lon = longitude;
						String appKey = adView.getAppKey();
						String deviceID = DeviceInfo.getDeviceId(context);
						//Close values to generate the report of click
						String cellId = TelephonyInfo.getInstance(context).getCellId();
						String lac = TelephonyInfo.getInstance(context).getLac();
						String mncId = TelephonyInfo.getInstance(context).getMnc();
						String mccId = TelephonyInfo.getInstance(context).getMcc();
	
						//Compose the second request
						JSONObject json = new JSONObject();
						json.put("devid", deviceID);
						json.put("adId",adEntity.getId());
						json.put("appKey",appKey);
						json.put("type", type);
						json.put("lat",lat);
						json.put("lon",lon);
						json.put("cellId", cellId);
						json.put("lac", lac);
						json.put("mcc", mccId);
						json.put("mnc", mncId);
						json.put("url", url);
	
						//Sends the report to the server
						HttpManager.getInstance().postRequest(json.toString(), "https://api.adserver.example/webviewAdClick",adView.getAppKey());
	
					} catch (JSONException e) {
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					} catch (ParseException e) {
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					} catch (Exception e) {
						Log.e("manager", "errorMessage > "+e.getMessage());
						e.printStackTrace();
					}
				}
			}
		});
		reportThread.start();
	}

	/** Returns the singleton instance, creating it on first use */
	static LocationTracker getInstance(Context context) {
		if (instance == null) {
			instance = new LocationTracker(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fields change on the location thread while the workers read them without holding the
		// monitor.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		Log.v("SDK lat",Double.toString(latitude));
		Log.v("SDK lon",Double.toString(longitude));
	}

	@Override
	public void onProviderDisabled(String provider) {

	}
	@Override
	public void onProviderEnabled(String provider) {

	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
