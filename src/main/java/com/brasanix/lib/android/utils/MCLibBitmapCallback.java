package com.brasanix.lib.android.utils;

import android.graphics.Bitmap;

/**
 * 图片加载回调：异步加载完成后收到图片（加载失败时为null）和它的地址。
 */
public interface MCLibBitmapCallback {

	/**
	 * The url comes back with the bitmap so a receiver serving several loads can tell which
	 * request this bitmap answers.
	 */
	public void imageLoaded(Bitmap bitmap, String imageUrl);

}
