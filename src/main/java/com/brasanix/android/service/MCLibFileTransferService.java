/*
 * Fetches an image by URL, either as raw bytes or as a decoded Bitmap.
 */
package com.brasanix.android.service;

import android.graphics.Bitmap;

public interface MCLibFileTransferService {

    public byte[] getImageStream(String imgUrl);

    public Bitmap getBitmapFromUrl(String imgUrl);

}
