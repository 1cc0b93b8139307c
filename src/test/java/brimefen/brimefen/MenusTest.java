package brimefen.brimefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** The splash, the prefaces and the menus: each button opens its screen and finishes this one. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Expected on buttons that return to an earlier screen, so the screens above it are cleared.
	 */
	private static final int TOP = Intent.FLAG_ACTIVITY_CLEAR_TOP;

	/** A screen, then for each button: its id, the screen it opens and the flags it sets. */
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		// Each button is a triple of id, screen and flags, so every array length must be a
		// multiple of 3.
		return Arrays.asList(new Object[][] {
			{ Brimefen12Activity.class, new Object[] { R.id.bt8, brimefen_2.class, 0 } },
			{ brimefen_2.class, new Object[] { R.id.qianyanbutton1, qianyan2.class, 0,
					R.id.qianyanbutton2, zhujiemian.class, 0 } },
			{ qianyan2.class, new Object[] { R.id.qianyan2button1, brimefen_2.class, 0,
					R.id.qianyan2button2, zhujiemian.class, 0, R.id.qianyan2button3, qianyan3.class, 0 } },
			{ zhujiemian.class, new Object[] { R.id.woyaojianfeibutton, woyaojianfei.class, 0,
					R.id.woyaoqiangzhuangbutton, woyaoqiangzhuang.class, 0,
					R.id.tiwenyuhuidabutton, jianshendongzuo.class, 0,
					R.id.tuijianshipubutton, tuijianshipu.class, 0, R.id.guanyuwobutton, guanyuwo.class, 0 } },
			{ woyaojianfei.class, new Object[] { R.id.jianfeishigeshabutton, jianfeishigesha.class, 0,
					R.id.woyaojianfeibutton2, zhujiemian.class, TOP,
					R.id.woyaojianfeibutton3, xingdongqilai.class, TOP } },
			{ woyaoqiangzhuang.class, new Object[] { R.id.jianfeishigeshabutton, qiangzhuangshigesha.class, 0,
					R.id.woyaojianfeibutton2, zhujiemian.class, TOP } },
			{ jianshendongzuo.class, new Object[] { R.id.button1, shineifuwocheng.class, 0,
					R.id.button2, huwaishuanggang.class, 0, R.id.button3, shineiduanlianfubu.class, 0,
					R.id.button4, huwaiyintixiangshang.class, 0, R.id.woyaojianfeibutton2, zhujiemian.class, TOP } },
			{ guanyuwo.class, new Object[] { R.id.woyaojianfeibutton2, zhujiemian.class, TOP,
					R.id.button1, brimefen_2.class, 0 } },
			{ tuijianshipu.class, new Object[] { R.id.woyaojianfeibutton2, zhujiemian.class, TOP } },
		});
	}

	private final Class<? extends Activity> screen;
	private final Object[] buttons;

	public MenusTest(Class<? extends Activity> screen, Object[] buttons) {
		this.screen = screen;
		this.buttons = buttons;
	}

	@Test
	public void eachButtonOpensItsScreen() {
		for (int i = 0; i < buttons.length; i += 3) {
			// A fresh activity for each button, because every click finishes the one it was made
			// on.
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById((Integer) buttons[i]).performClick();
			// A button that starts nothing returns null, and the next line then fails with
			// NullPointerException.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) buttons[i + 1]).getName(), next.getComponent().getClassName());
			// The flags must match exactly. With TOP, no other flag may be set.
			assertEquals(buttons[i + 2], next.getFlags());
			// Each button must also finish the screen it was pressed on.
			assertTrue(activity.isFinishing());
		}
	}
}
