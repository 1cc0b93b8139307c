package brimefen.brimefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;
import com.brasanix.share.android.activity.MCShareAppActivity;
import communityserver.CommunityServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The community screen opens the library's login dialog and share screen; leaving ends the library. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreenTest {
	@Before
	public void setUp() throws Exception {
		CommunityServer.start();
	}

	@Test
	public void loginShowsTheDialogAndShareStartsTheShareScreen() {
		Activity community = Robolectric.buildActivity(tuijianshipu.class).setup().get();
		// On this screen, this id opens the login dialog, not another screen.
		community.findViewById(R.id.jianfeishigeshabutton).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MCLibRegLoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		community.findViewById(R.id.woyaojianfeibutton3).performClick();
		// Takes the intent off the queue of started activities.
		Intent share = shadowOf(community).getNextStartedActivity();
		assertEquals(MCShareAppActivity.class.getName(), share.getComponent().getClassName());
		// The share text must match exactly.
		assertEquals("推荐一款好应用，减肥达人", share.getStringExtra("shareContent"));
	}

	@Test
	public void mainMenuAndCommunityStopTheHeartbeatWhenDestroyed() {
		for (Class<? extends Activity> screen : Arrays.asList(zhujiemian.class, tuijianshipu.class)) {
			// The stopped services are drained once per screen, so a stop left over from the first
			// screen cannot satisfy the check for the second.
			Robolectric.buildActivity(screen).setup().destroy();
			List<String> stopped = new ArrayList<String>();
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;) {
				stopped.add(service.getComponent().getClassName());
			}
			// The message names the screen that failed.
			assertTrue(screen.getSimpleName(), stopped.contains(MCLibHeartBeatOSService.class.getName()));
		}
	}
}
