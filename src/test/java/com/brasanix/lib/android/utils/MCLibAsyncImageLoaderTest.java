package com.brasanix.lib.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import communityserver.CommunityServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibAsyncImageLoaderTest {

	@Test
	public void bundledFaceAtOnceOthersThroughTheCallbackThenFromMemory() throws Exception {
		CommunityServer server = CommunityServer.start();
		MCLibAsyncImageLoader loader = new MCLibAsyncImageLoader(RuntimeEnvironment.getApplication());
		final List<Object> loaded = new ArrayList<Object>();
		MCLibBitmapCallback callback = new MCLibBitmapCallback() {
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				loaded.add(bitmap);
				loaded.add(imageUrl);
			}
		};
		// The bundled face image comes back at once, without a request.
		assertNotNull(loader.loadBitmap(CommunityServer.BASE_URL + "image/face/mc_lib_face_u0.png", callback));

		server.accounts.images.put("photo/async.png", MCLibImageLoaderTest.png(Color.GREEN));
		String url = CommunityServer.BASE_URL + "image/photo/async.png";
		// Null means the image is loading in the background and will arrive through the callback.
		assertNull(loader.loadBitmap(url, callback));
		// Waits up to 200 rounds of 25 ms.
		for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap bitmap = (Bitmap) loaded.get(0);
		assertEquals(Color.GREEN, bitmap.getPixel(0, 0));
		assertEquals(url, loaded.get(1));
		// The next call answers from memory with the same bitmap and no second callback, so the
		// list still holds only one bitmap and one url.
		assertSame(bitmap, loader.loadBitmap(url, callback));
		assertEquals(2, loaded.size());
	}
}
