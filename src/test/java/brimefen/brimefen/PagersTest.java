package brimefen.brimefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Each pager steps through its own series of pictures, stops at both ends and goes back. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagersTest {
	/**
	 * The back button of every pager but qianyan3 is expected to start its menu with this one flag
	 * and no other.
	 */
	private static final int TOP = Intent.FLAG_ACTIVITY_CLEAR_TOP;
	/**
	 * Views shared by most pagers, in the order the test reads them: picture, previous, back,
	 * next.
	 */
	private static final int[] PAGER = { R.id.imageView2, R.id.jianfeishigeshabutton1,
			R.id.jianfeishigeshabutton2, R.id.jianfeishigeshabutton3 };

	/** A pager, its series, its page count, its views (picture, previous, back, next), its menu. */
	@Parameters(name = "{0}")
	public static List<Object[]> pagers() {
		// Each row gives the pager, its drawable name prefix, its page count, its views, the menu
		// back must start, and the exact intent flags expected (0 means none).
		return Arrays.asList(new Object[][] {
			{ qianyan3.class, "lishi", 8, new int[] { R.id.jianfeiimageView1, R.id.qianyan3button1,
					R.id.qianyan3button2, R.id.qianyan3button3 }, zhujiemian.class, 0 },
			{ jianfeishigesha.class, "jianfei", 9, PAGER, woyaojianfei.class, TOP },
			{ xingdongqilai.class, "xingdong", 10, PAGER, woyaojianfei.class, TOP },
			{ qiangzhuangshigesha.class, "qiangzhuang", 8, PAGER, woyaoqiangzhuang.class, TOP },
			{ shineifuwocheng.class, "shineifuwucheng", 8, PAGER, jianshendongzuo.class, TOP },
			{ huwaishuanggang.class, "huwaishuanggang", 3, PAGER, jianshendongzuo.class, TOP },
			{ shineiduanlianfubu.class, "shineifubu", 4, PAGER, jianshendongzuo.class, TOP },
			{ huwaiyintixiangshang.class, "huwaidangang", 4, PAGER, jianshendongzuo.class, TOP },
		});
	}

	private final Class<? extends Activity> pager;
	private final String series;
	private final int pages;
	private final int[] views;
	private final Class<?> menu;
	private final int flags;

	public PagersTest(Class<? extends Activity> pager, String series, int pages, int[] views,
			Class<?> menu, int flags) {
		this.pager = pager;
		this.series = series;
		this.pages = pages;
		this.views = views;
		this.menu = menu;
		this.flags = flags;
	}

	@Test
	public void stepsThroughItsSeries() {
		Activity activity = Robolectric.buildActivity(pager).setup().get();
		ImageView picture = activity.findViewById(views[0]);
		Button previous = activity.findViewById(views[1]);
		Button next = activity.findViewById(views[3]);
		assertShows(picture, 1);
		// Previous on the first page only shows a toast and leaves the page where it is.
		previous.performClick();
		assertEquals("已经是第一张了！", ShadowToast.getTextOfLatestToast());
		next.performClick();
		// The next button's label shows the page as "n/total", for example "2/8" for an 8-page
		// series.
		assertEquals("2/" + pages, next.getText().toString());
		assertShows(picture, 2);
		// One click already reached page 2, so pages - 2 more reach the last page; an 8-page
		// series takes 6 more clicks.
		for (int page = 2; page < pages; page++) {
			next.performClick();
		}
		assertShows(picture, pages);
		next.performClick();
		assertEquals("已经是最后一张了！", ShadowToast.getTextOfLatestToast());
		// Next on the last page only toasts, and the label stays at "total/total".
		assertEquals(pages + "/" + pages, next.getText().toString());
		activity.findViewById(views[2]).performClick();
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(menu.getName(), back.getComponent().getClassName());
		assertEquals(flags, back.getFlags());
		// Going back also finishes the pager.
		assertTrue(activity.isFinishing());
	}

	/** The picture shown is the series' drawable of that page, looked up by its name. */
	private void assertShows(ImageView picture, int page) {
		Resources res = picture.getResources();
		// Pages are named by the series plus 1000 + page, so page 3 of "lishi" is drawable
		// "lishi1003".
		int named = res.getIdentifier(series + (1000 + page), "drawable", "brimefen.brimefen");
		// sameAs compares the pixels, so the exact page bitmap must be showing.
		assertTrue(series + " page " + page, ((BitmapDrawable) picture.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(res, named)));
	}
}
