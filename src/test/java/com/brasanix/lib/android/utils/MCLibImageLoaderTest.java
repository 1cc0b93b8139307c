package com.brasanix.lib.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brasanix.android.utils.ImageLoader;

import communityserver.CommunityServer;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibImageLoaderTest {

	private CommunityServer server;
	private Context context;

	/**
	 * Lets the same checks run against both loaders through method references.
	 */
	interface Loader {
		Bitmap load(String url, String resolution, boolean isForceGetByHttp);
	}

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		server.up();
	}

	/** A small image of one colour, as PNG bytes. */
	static byte[] png(int color) {
		// A 4x4 ARGB_8888 image; PNG keeps the colour exact, so getPixel compares equal.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The resolution replaces xgsize, the file cache answers with the server down, and a forced
	 * reload fetches again and leaves the new image for the next normal load.
	 */
	private void cachesAndReloads(Loader loader, String name) throws Exception {
		// The server holds the file under the resolved size, while the url asks for xgsize.
		server.accounts.images.put("pic/" + name + "_320x480.png", png(Color.RED));
		String url = CommunityServer.BASE_URL + "image/pic/" + name + "_xgsize.png";
		assertEquals(Color.RED, loader.load(url, "320x480", false).getPixel(0, 0));
		server.down();
		// The server is down, so red can only come from the file cache.
		assertEquals(Color.RED, loader.load(url, "320x480", false).getPixel(0, 0));
		server.up();
		server.accounts.images.put("pic/" + name + "_320x480.png", png(Color.BLUE));
		// The server now has blue, but a normal load still answers from the cache.
		assertEquals(Color.RED, loader.load(url, "320x480", false).getPixel(0, 0));
		// A forced load fetches the new image.
		assertEquals(Color.BLUE, loader.load(url, "320x480", true).getPixel(0, 0));
		assertEquals(Color.BLUE, loader.load(url, "320x480", false).getPixel(0, 0));
	}

	@Test
	public void mcLibImageLoaderCachesAndReloads() throws Exception {
		// Each loader uses its own file name, so one loader's cached image cannot answer the
		// other's.
		cachesAndReloads(MCLibImageLoader.getInstance(context)::loadBitmap, "lib");
	}

	@Test
	public void imageLoaderCachesAndReloads() throws Exception {
		cachesAndReloads(ImageLoader.getInstance(context)::loadBitmap, "app");
	}
}
