/*
 * Fetches a URL's bytes through HttpClientUtil using the stored context, and either returns them
 * raw or decodes them into a Bitmap.
 */
package com.brasanix.android.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.service.MCLibFileTransferService;

public class MCLibFileTransferServiceImpl implements MCLibFileTransferService {
	private Context context;

	public MCLibFileTransferServiceImpl(Context context) {

		super();
		this.context = context;
	}

	/**
	 * get bitmap from image url
	 */
	public Bitmap getBitmapFromUrl(String url) {
		byte[] imgData = HttpClientUtil.getFileInByte(url, context);
		Bitmap bitmap = null;
		// Null data returns null without decoding.
		if (imgData == null){
			return null;
		}
		else {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution; decodeByteArray yields null for bytes
			// it cannot decode.
			bitmapOptions.inSampleSize = 1;
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length,
					bitmapOptions);
		}

		return bitmap;
	}

	/**
	 * get byte[] array from url
	 */
	public byte[] getImageStream(String url) {
		byte[] imgData = HttpClientUtil.getFileInByte(url, context);
		return imgData;
	}

}
