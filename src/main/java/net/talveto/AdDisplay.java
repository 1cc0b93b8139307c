package net.talveto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import net.talveto.entity.AdEntity;
import net.talveto.entity.Dimensions;
import net.talveto.utils.DeviceInfo;
import net.talveto.utils.HttpManager;
import net.talveto.widget.SlidingDrawerHandle;

import org.apache.http.client.ClientProtocolException;

/**
 * Displays the current ad inside the AdView and handles the clicks on it.
 */
public final class AdDisplay extends RelativeLayout implements LocationListener, Serializable {


	/** Display width used for the ad layout */
	private static int width;
	
	//Work area
	private Context context;
	private ImageView adImage;
	TextView rotatingText;
	private TextView distanceText;
	SlidingDrawerHandle closeButton;

	//Threads, handlers, timers and runnables
	Handler handler = new AdHandler(this);
	private Timer timer;
	private TimerTask timerTask;

	//Miscellaneous
	private AdView adView;

	//Singleton
	private static AdDisplay instance;

	//Control variables
	int textIndex;

	//Android Location
	private LocationManager locationManager;
	AdEntity ad;




	/**
	 * Private constructor; instances are obtained through getInstance.
	 * @param context
	 */
	private AdDisplay(Context context) {
		this(context, null, 0);
	}

	private AdDisplay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,0);
		this.context = context;
	}

	/**
	 * Returns the parent AdView.
	 * @return adView
	 */
	public final AdView getAdView() {
		return adView;
	}

	/**
	 * Always re-reads the display width, even when the existing instance is returned, so the
	 * static width follows the latest context's screen. The first context passed stays the one
	 * held by the instance until clear resets it.
	 */
	public static AdDisplay getInstance(Context context) {
		if (instance == null) {
			instance = new AdDisplay(context);
		}
		//Setup the display width
		Dimensions d = DeviceInfo.getDisplaySize(context);
		width = d.getWidth();				
		return instance;
	}

	/**
	 * Rebuilds every child view for the given ad. Types 1, 2 and 3 get image, text, or image plus
	 * text layouts; any other type hides the view but still adds the close button and layout
	 * params.
	 */
	public final void showAd(AdView adView, AdEntity ad) {
		setVisibility(View.VISIBLE);
		this.adView = adView;
		this.ad = ad;


		// Drops the listener registered for the previous ad before requestLocation registers it
		// again, so onLocationChanged only ever updates the current distanceText.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		// an ad without rotating text stops the previous ad's rotation
		if (timer != null) {
			timer.cancel();
		}

		this.removeAllViewsInLayout();
		switch (ad.getType()) {
		case 1:
			//Image ad
			try {
				this.removeAllViews();
				adImage = new ImageView(context);
				adImage.setId(900);
				adImage.setBackgroundDrawable(
						HttpManager.getInstance().loadDrawable(context, this.ad.getImageUrl()));
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(this.ad.getWidth(), this.ad.getHeight());
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.addView(adImage,rlp);

				distanceText = new TextView(context);
				distanceText.setId(902);
				// A coordinate of exactly 0 on either axis counts as no location, so the distance
				// label stays empty. calculateDistance and onLocationChanged require only one axis
				// to be non-zero.
				if (!Double.isNaN(this.ad.getLatitude()) && !Double.isNaN(this.ad.getLongitude()) && this.ad.getLatitude() != 0 && this.ad.getLongitude() != 0) {
					Location loc = requestLocation(context);
					distanceText.setText(formatDistance(this.calculateDistance(loc)));
				}

				distanceText.setTextColor(Color.BLACK);

				LayoutParams rlp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp3.addRule(ALIGN_PARENT_RIGHT);
				rlp3.setMargins(0,6,6,0);
				this.addView(distanceText,rlp3);
			} catch (ClientProtocolException e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			}			
			break;

		case 2:
			//Text-only ad
			this.removeAllViews();
			rotatingText = new TextView(context);
			rotatingText.setId(901);
			rotatingText.setTextColor(Color.BLACK);

			try {
				// Cancels the previous timer before a new one is made, so only one rotation task
				// posts messages at a time.
				if (timer != null) {
					timer.cancel();
				}
				if (timerTask != null) {
					timerTask.cancel();
				}
				timer = new Timer();
				timerTask = new TextRotateTask(this);
				// The first text appears after 100 ms, and the text changes every 6 seconds after
				// that.
				timer.schedule(timerTask, 100, 6000);
			} catch (Exception e) {
				Log.e("AdDisplay", "errorMessage > "+e.getMessage());
			}

			rotatingText.setTextColor(Color.BLACK);
			// The text spans the full display width, not the ad width, so it can run under the
			// distance label and the close button.
			LayoutParams rlp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rlp.setMargins(6,6,6,6);
			this.addView(rotatingText,rlp);

			distanceText = new TextView(context);
			distanceText.setId(902);
			try {
				if (!Double.isNaN(this.ad.getLatitude()) && !Double.isNaN(this.ad.getLongitude()) && this.ad.getLatitude() != 0 && this.ad.getLongitude() != 0) {
					Location loc = requestLocation(context);
					distanceText.setText(formatDistance(this.calculateDistance(loc)));
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			distanceText.setTextColor(Color.BLACK);

			LayoutParams rlpt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlpt.addRule(ALIGN_PARENT_RIGHT);
			rlpt.setMargins(0,6,6,0);
			this.addView(distanceText,rlpt);
			break;

		case 3:
			//Image and text ad
			try {
				this.removeAllViews();
				adImage = new ImageView(context);
				adImage.setId(900);
				adImage.setBackgroundDrawable(
						HttpManager.getInstance().loadDrawable(context, this.ad.getImageUrl()));
				// Shrinks the image by 4 px and offsets it by 2 px from the top and left, leaving
				// a 2 px border. A 320x50 ad, for example, draws a 316x46 image.
				LayoutParams lpad = new RelativeLayout.LayoutParams(this.ad.getWidth()-4, this.ad.getHeight()-4);
				lpad.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpad.setMargins(2, 2, 0, 0);
				this.addView(adImage,lpad);

				distanceText = new TextView(context);
				distanceText.setId(902);
				try {
					if (!Double.isNaN(this.ad.getLatitude()) && !Double.isNaN(this.ad.getLongitude()) && this.ad.getLatitude() != 0 && this.ad.getLongitude() != 0) {
						Location loc = requestLocation(context);
						distanceText.setText(formatDistance(this.calculateDistance(loc)));
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				distanceText.setTextColor(Color.BLACK);

				LayoutParams rlp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp5.addRule(ALIGN_PARENT_RIGHT);
				rlp5.setMargins(0,6,6,0);
				this.addView(distanceText,rlp5);


				rotatingText = new TextView(context);
				rotatingText.setId(901);
				rotatingText.setTextColor(Color.BLACK);

				try {
					if (timer != null) {
						timer.cancel();
					}
					if (timerTask != null) {
						timerTask.cancel();
					}
					timer = new Timer();
					timerTask = new TextRotateTask(this);
					timer.schedule(timerTask, 100, 6000);
				} catch (Exception e) {
					Log.e("AdDisplay", "errorMessage > "+e.getMessage());
				}

				LayoutParams rlpParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Places the text between the image (id 900) and the distance label (id 902).
				// Those ids must stay matched with the setId calls above.
				rlpParams.addRule(RIGHT_OF,900);
				rlpParams.addRule(LEFT_OF,902);
				rlpParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				rlpParams.setMargins(6,6,6,6);
				this.addView(rotatingText,rlpParams);
			} catch (ClientProtocolException e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("display", "errorMessage > "+e.getMessage());
				e.printStackTrace();
			}
			break;
		default:
			setVisibility(GONE);
		}

		closeButton = new SlidingDrawerHandle(context);
		closeButton.setOnClickListener(new CloseClickListener(this));
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(ALIGN_PARENT_TOP);
		rlp2.addRule(ALIGN_PARENT_RIGHT);
		addView(closeButton,rlp2);

		RelativeLayout.LayoutParams layoutParams = null;
		// With no positive ad height, the view falls back to a 50 px tall band.
		if (ad.getHeight() > 0) {
			layoutParams = new RelativeLayout.LayoutParams(width, ad.getHeight());
		} else {
			layoutParams = new RelativeLayout.LayoutParams(width, 50);
		} 
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(layoutParams);
		setClickable(true);
		setFocusable(true);

		final AdDisplay display = this;
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					String TargetURL = "";

					// Actions 1001, 1005, 1006 and 2002 open the in-app browser, and 2003 opens a
					// video player. Only these two paths set TargetURL, so the click report
					// carries an empty URL for dial, SMS and email.
					switch(display.ad.getAction()) {
					case 1001:
					case 1005:
					case 1006:
					case 2002:
						//Open the target in the in-app browser
						Intent iWeb = new Intent(display.context, WebViewActivity.class);
						//Put data to be passed
						Bundle bundleInfo = new Bundle();
						// Each action expects as many actionParams as it reads: one for web, dial
						// and video, two for SMS, three for email.
						bundleInfo.putString("url", display.ad.getActionParams().get(0));
						bundleInfo.putSerializable("ad", display.ad);
						iWeb.putExtras(bundleInfo);
						//Start the activity
						display.context.startActivity(iWeb);
						TargetURL=display.ad.getActionParams().get(0);
						break;
					case 1002:
						Intent iCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+display.ad.getActionParams().get(0)));
						display.context.startActivity(iCall);
						break;
					case 1003:
						Intent iSMS = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+display.ad.getActionParams().get(0)));
						iSMS.putExtra("sms_body", display.ad.getActionParams().get(1));
						display.context.startActivity(iSMS);
						break;
					case 1004:
						String mailto = "mailto:";
						Intent iEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
						iEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { display.ad.getActionParams().get(0) });
						iEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, display.ad.getActionParams().get(1));
						iEmail.putExtra(android.content.Intent.EXTRA_TEXT, display.ad.getActionParams().get(2));
						display.context.startActivity(Intent.createChooser(iEmail, "选择邮件客户端"));
						break;
					case 2003:
						String URL = display.ad.getActionParams().get(0);
						Uri uri = Uri.parse(URL);
						Intent intentVideo = new Intent(Intent.ACTION_VIEW, uri);
						intentVideo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentVideo.setType("video/*");
						intentVideo.setDataAndType(uri, "video/*");
						display.context.startActivity(intentVideo);
						TargetURL=URL;
						break;
					default:
						break;
					}


					// The click is reported for every action, including unknown ones that open
					// nothing.
					display.adView.performAdManagerAddClickResp(0,display.ad, TargetURL);
			}
		});
	}

	/**
	 * Stops the rotation timer and the location updates and resets the singleton, so the next
	 * getInstance builds a fresh view.
	 */
	public void clear() {
		adImage = null;
		rotatingText = null;
		distanceText = null;

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		instance = null;
	}

	/**
	 * Returns 0 when there is no fix or no ad coordinates; formatDistance turns 0 into an empty
	 * label.
	 */
	private int calculateDistance(Location location) {
		int distance = 0;
		//Great-circle distance in meters (spherical law of cosines).

		if (location != null && (!Double.isNaN(ad.getLatitude()) && !Double.isNaN(ad.getLongitude()) && (ad.getLatitude() != 0 || ad.getLongitude() != 0))) {
			//Convert degrees to radians
			double latAd = ad.getLatitude()*0.0174532925199433;
			double longAd = ad.getLongitude()*0.0174532925199433;
			double latLoc = location.getLatitude()*0.0174532925199433;
			double longLoc = location.getLongitude()*0.0174532925199433;

			//Central angle multiplied by the earth radius in meters
			distance = (int)(Math.acos(Math.cos(latAd)*Math.cos(latLoc)*Math.cos(longLoc-longAd)+Math.sin(latAd)*Math.sin(latLoc))*6371.0*1000.0);
		}
		return distance;
	}

	/**
	 * Above 1000 m, the value is shown in whole kilometres, truncated: 1999 shows as "1\nKm".
	 * Exactly 1000 shows as "1000\nm". Zero or negative values give an empty string.
	 */
	private static String formatDistance(int distance) {
		StringBuffer texto = new StringBuffer();
		if (distance > 1000) {
			texto.append(distance/1000);
			texto.append("\n");
			texto.append("Km");
		} else if (distance > 0) {
			texto.append(distance);
			texto.append("\n");
			texto.append("m");
		}
		return texto.toString();
	}

	/**
	 * Registers this view for GPS updates every 10 s or 10 m. It returns the last fix from the
	 * best enabled provider at once; that fix may be null or stale.
	 */
	private Location requestLocation(Context context) throws NullPointerException, Exception {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Later fixes reach onLocationChanged, which refreshes the distance label as the device
		// moves.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L,
				10.0F, this);
		final Criteria criteria = new Criteria();
		final String bestProvider = locationManager.getBestProvider(criteria, true);
		return bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);
	}



	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			if (ad != null && (!Double.isNaN(ad.getLatitude()) && !Double.isNaN(ad.getLongitude()) && (ad.getLatitude() != 0 || ad.getLongitude() != 0))) {
				if (distanceText != null) {
					distanceText.setText(formatDistance(this.calculateDistance(location)));
				}
			}
		}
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
