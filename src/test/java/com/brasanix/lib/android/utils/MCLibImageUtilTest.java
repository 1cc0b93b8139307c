package com.brasanix.lib.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brasanix.lib.android.R;

import communityserver.CommunityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibImageUtilTest {

	/** The colour of the view's background once updateImage has set it. */
	private static int background(String url) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		View view = new View(context);
		// The handler runs on the main looper, which the loop below idles.
		MCLibImageUtil.updateImage(view, url, context, R.drawable.mc_lib_unloaded_img,
				new Handler(Looper.getMainLooper()));
		// Waits up to 200 rounds of 25 ms for the background to be set.
		for (int i = 0; i < 200 && view.getBackground() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void updateImageShowsTheDownloadOrTheDefault() throws Exception {
		CommunityServer server = CommunityServer.start();
		server.accounts.images.put("app/shown.png", MCLibImageLoaderTest.png(Color.MAGENTA));
		assertEquals(Color.MAGENTA, background(CommunityServer.BASE_URL + "image/app/shown.png"));
		// the placeholder mc_lib_unloaded_img is grey 200
		assertEquals(Color.rgb(200, 200, 200), background(CommunityServer.BASE_URL + "image/app/missing.png"));
	}

	/** Resizes an immutable bitmap, as BitmapFactory decodes one, and checks the result is usable. */
	private static String resized(int width, int height, int resizeType) {
		Bitmap bitmap = MCLibImageUtil.resizeBitmap(Bitmap.createBitmap(new int[width * height],
				width, height, Bitmap.Config.ARGB_8888), 400, resizeType);
		// A resized bitmap must not be recycled.
		assertFalse(bitmap.isRecycled());
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	public void resizeRulesGiveTheSizesTheirCommentsState() {
		// The longest edge, 1000, becomes 400, a factor of 0.4, so 500 becomes 200.
		assertEquals("400x200", resized(1000, 500, MCLibImageUtil.DEPENDS_ON_LONGEST_EDGE));
		// Both edges are under 400, so the size is kept.
		assertEquals("300x200", resized(300, 200, MCLibImageUtil.DEPENDS_ON_LONGEST_EDGE));
		// The shortest edge, 300, grows to 400, a factor of 4/3, so 600 becomes 800.
		assertEquals("400x800", resized(300, 600, MCLibImageUtil.DEPENDS_ON_SHORTEST_EDGE));
		// Width 800 becomes 400, half, so 600 becomes 300.
		assertEquals("400x300", resized(800, 600, MCLibImageUtil.DEPENDS_ON_WIDTH));
		// Height 800 becomes 400, half, so 600 becomes 300.
		assertEquals("300x400", resized(600, 800, MCLibImageUtil.DEPENDS_ON_HEIGHT));
		// an edge already at the limit leaves the image as it is
		assertEquals("400x800", resized(400, 800, MCLibImageUtil.DEPENDS_ON_WIDTH));
		assertEquals("800x400", resized(800, 400, MCLibImageUtil.DEPENDS_ON_HEIGHT));
		assertEquals("400x600", resized(400, 600, MCLibImageUtil.DEPENDS_ON_SHORTEST_EDGE));
	}
}
