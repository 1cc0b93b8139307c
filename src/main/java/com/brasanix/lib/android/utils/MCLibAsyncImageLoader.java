/*
 * Returns a bitmap right away when it can be decoded from a bundled resource matched by the URL's
 * file name, or found in a soft-reference cache keyed by the full URL. Otherwise it returns null,
 * loads the image on a pool thread through MCLibImageLoader, and passes the result to the callback
 * through a Handler on the calling thread. The cache map is read by callers and written by worker
 * threads. recycleBitmap recycles cached bitmaps by URL and drops them from the cache.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.brasanix.lib.android.constants.MCLibResourceConstant;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步图片缓存，提供加载器经常使用的图片。
 *
 */
public class MCLibAsyncImageLoader {
	private Context context;
	/**
	 * Values are soft references, so the system may clear a bitmap under memory pressure; a
	 * cleared entry stays in the map and reads as a miss.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache;

	public MCLibAsyncImageLoader(Context context) {
		this.bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		this.context = context;
	}

	/**
	 * 以固定分辨率加载图片（分辨率为：320x480）,不强制重载
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param bitmapCallback
	 *            图片加载回调
	 * @return 图片类型（bitmap）
	 */
	public Bitmap loadBitmap(final String imageUrl,
			final MCLibBitmapCallback bitmapCallback) {
		// Uses a fixed "320x480" resolution, allows cache and resource hits, and does not force an
		// HTTP fetch.
		return loadBitmap(imageUrl, "320x480", false, false, bitmapCallback);
	}

	/**
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param resolution
	 *            图片分辨率
	 * @param isForceReload
	 *            是否强制重新载入
	 * @param bitmapCallback
	 *            图片加载回调
	 * @return 图片类型（bitmap）
	 */
	public Bitmap loadBitmap(final String imageUrl, final String resolution,
			final boolean isForceReload, final boolean isForceGetByHttp,
			final MCLibBitmapCallback bitmapCallback) {
		// 由于图片是多次重用，这里优先从缓冲区中提取，以避免多次下载
		if (null != imageUrl && !"".equals(imageUrl)) {
			if (!isForceReload) {
				// 提取项目常用图片资源，以简化流程
				HashMap<String, Integer> resourceMap = MCLibResourceConstant
						.getMCResourceConstant().getAllResourceMap();
				// Takes the last path segment, e.g. "a/b/icon.png" gives "icon.png"; a string
				// without "/" is used whole, because lastIndexOf returns -1.
				String urlFileName = imageUrl.substring(imageUrl
						.lastIndexOf("/") + 1);
				// Bundled resources win over the cache and the network, and they are decoded again
				// on every call without being cached.
				if (resourceMap.containsKey(urlFileName)) {
					Bitmap bitmap = BitmapFactory.decodeResource(context
							.getResources(), resourceMap.get(urlFileName));
					return bitmap;
				}
				if (bitmapCache.containsKey(imageUrl)) {
					SoftReference<Bitmap> softReference = bitmapCache
							.get(imageUrl);
					Bitmap bitmap = softReference.get();
					if (bitmap != null) {
						// 当一个引用包含了当前key的value时，将其返回
						return bitmap;
					}
				}
			}
			// 此处将在下载完成后执行
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					bitmapCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};
			// 请求图片，使用新线程，以避免阻塞正常流程
			Thread thread = new Thread() {
				@Override
				public void run() {

					Bitmap bitmap = MCLibImageLoader.getInstance(context)
							.loadBitmap(imageUrl, resolution, isForceGetByHttp);
					// If the loader handed back a bitmap that was already recycled, it is loaded
					// once more.
					if (bitmap != null && bitmap.isRecycled()) {
						bitmap = MCLibImageLoader.getInstance(context)
								.loadBitmap(imageUrl, resolution,
										isForceGetByHttp);
					}
					// Only plain loads fill the cache; a null result is stored as a reference that
					// later reads as a miss.
					if (!isForceReload && !isForceGetByHttp) {
						// 保存对当前url的引用
						bitmapCache
								.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			};
			// The Thread is only used as a Runnable by the pool; its own start is never called.
			MCLibImageUtil.threadPool.execute(thread);
			// 如果缓存中没有图片，返回空值
			return null;
		}
		// A null or empty URL returns null and never invokes the callback.
		return null;
	}

	/**
	 * 通过图片url，在图片缓存中释放出该图片
	 * 
	 * @param imageUrlList
	 */
	public void recycleBitmap(List<String> imageUrlList) {
		Iterator<String> imageUrlIterator = imageUrlList.iterator();
		while (imageUrlIterator.hasNext()) {
			String imageUrl = imageUrlIterator.next();
			SoftReference<Bitmap> softReference = bitmapCache.get(imageUrl);
			if (softReference != null) {
				Bitmap bitmap = softReference.get();
				// An entry is removed only while its bitmap is still reachable, so cleared
				// references stay in the map.
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmapCache.remove(imageUrl);
				}
			}
		}
	}

}
