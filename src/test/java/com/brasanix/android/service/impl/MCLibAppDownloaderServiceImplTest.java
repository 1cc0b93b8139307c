package com.brasanix.android.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.model.MCLibAppStoreAppModel;
import com.brasanix.android.model.MCLibDownloadProfileModel;

import communityserver.AppStore.App;
import communityserver.CommunityServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibAppDownloaderServiceImplTest {

	private CommunityServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Seeding Random with the size gives the same package bytes on every run for that size.
	 */
	private App add(String packageFile, int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return server.appStore.add(packageFile, "0", packageFile, data);
	}

	/** Looks the app up and queues it, as the app info dialog does. */
	private MCLibDownloadProfileModel queue(App app) {
		MCLibAppStoreAppModel model = new MCLibAppStoreServiceImpl(context).getAppInfo(0, app.appId);
		MCLibDownloadProfileModel dpm = new MCLibDownloadProfileModel();
		dpm.setAppId(model.getAppId());
		dpm.setAppName(model.getAppName());
		dpm.setUrl(model.getDownloadPath());
		dpm.setAppType(model.getCategoryId());
		new MCLibDownloadManagerServiceImpl(context).addOrUpdateDownloadProfile(dpm, false);
		// Read back from the database so the caller gets the stored row, not the model it built.
		return profile(app);
	}

	private MCLibDownloadProfileModel profile(App app) {
		return DownloadAppDBUtil.getInstance(context).getDownloadProfile(app.appId);
	}

	private MCLibDownloadProfileModel await(App app, Predicate<MCLibDownloadProfileModel> done)
			throws InterruptedException {
		// 300 polls 50 ms apart wait about 15 s before failing.
		for (int i = 0; i < 300; i++) {
			MCLibDownloadProfileModel model = profile(app);
			if (done.test(model)) {
				return model;
			}
			Thread.sleep(50);
		}
		fail("the download did not get there");
		// Never reached, since fail throws.
		return null;
	}

	private File file(App app) {
		// The file location comes from the stored download url; for "tiaosheng.apk" the file is
		// named "tiaosheng.apk".
		return new File(MCLibAppDownloaderServiceImpl.getAppFileLocation(profile(app).getUrl(), context));
	}

	@Test
	public void queuedAppDownloadsWhole() throws Exception {
		App app = add("tiaosheng.apk", 1025);
		new MCLibAppDownloaderServiceImpl(queue(app), context).doDownloadApp();

		// Status 2 is what a finished download reaches in these tests.
		MCLibDownloadProfileModel done = await(app, p -> p.getStatus() == 2);
		// 1025 bytes is one byte over 1 KB, so the size must not be rounded to a whole kilobyte.
		assertEquals(1025, done.getDownloadSize());
		assertEquals(1025, done.getFileSize());
		assertEquals("tiaosheng.apk", file(app).getName());
		assertArrayEquals(app.packageData, Files.readAllBytes(file(app).toPath()));
		// Queuing a finished app again keeps status 2 instead of starting over.
		assertEquals(2, queue(app).getStatus());
	}

	@Test
	public void packageOfUnknownSizeDownloadsToItsEnd() throws Exception {
		App app = add("paobu.apk", 2500);
		// The store sends no length, so the download must read until the stream ends.
		server.appStore.unsized = true;
		new MCLibAppDownloaderServiceImpl(queue(app), context).doDownloadApp();

		MCLibDownloadProfileModel done = await(app, p -> p.getStatus() == 2);
		assertEquals(2500, done.getDownloadSize());
		assertArrayEquals(app.packageData, Files.readAllBytes(file(app).toPath()));
	}

	@Test
	public void downloadThatBreaksOffIsSavedAsPausedAndResumes() throws Exception {
		App app = add("tiaosheng.apk", 1025);
		MCLibDownloadProfileModel queued = queue(app);
		// The server is down before the start, so the first attempt breaks off at once.
		server.down();
		new MCLibAppDownloaderServiceImpl(queued, context).doDownloadApp();
		// A broken-off download is saved as paused: status 0 with stopReq 1.
		MCLibDownloadProfileModel paused = await(app, p -> p.getStatus() == 0 && p.getStopReq() == 1);

		server.up();
		new MCLibAppDownloaderServiceImpl(paused, context).doDownloadApp();
		await(app, p -> p.getStatus() == 2);
		assertArrayEquals(app.packageData, Files.readAllBytes(file(app).toPath()));
	}

	@Test
	public void pausedDownloadResumesFromSavedSizeAndRemoveOrCancelDeletesTheFile() throws Exception {
		App app = add("jianshen.apk", 3000);
		// The store stops after 1000 bytes and waits until the latch is counted down.
		server.appStore.holdAt = 1000;
		server.appStore.hold = new CountDownLatch(1);
		MCLibAppDownloaderServiceImpl first = new MCLibAppDownloaderServiceImpl(queue(app), context);
		first.doDownloadApp();
		await(app, p -> p.getDownloadSize() == 1000);
		// Pausing while the store is held keeps the first download from passing byte 1000.
		first.doPauseDownload();
		server.appStore.hold.countDown();
		MCLibDownloadProfileModel paused = profile(app);
		assertEquals(0, paused.getStatus());
		assertEquals(1, paused.getStopReq());

		// With no latch the resumed request runs straight through.
		server.appStore.hold = null;
		new MCLibAppDownloaderServiceImpl(paused, context).doDownloadApp();
		MCLibDownloadProfileModel done = await(app, p -> p.getStatus() == 2);
		// requestedFrom records each request's start offset: 0 for the first and 1000 for the
		// resume, so only the rest was fetched.
		assertEquals(Arrays.asList(0, 1000), server.appStore.requestedFrom);
		assertEquals(3000, done.getDownloadSize());
		assertEquals(3000, done.getFileSize());
		assertArrayEquals(app.packageData, Files.readAllBytes(file(app).toPath()));

		assertStoppingHeldDownloadDeletesItsFile(add("yujia.apk", 3000), MCLibAppDownloaderServiceImpl::doRemoveDownload);
		assertStoppingHeldDownloadDeletesItsFile(add("taiji.apk", 3000), MCLibAppDownloaderServiceImpl::doCancelDownload);
	}

	/** Starts the app's download, stops it once the store holds it at byte 1000, then lets it go on. */
	private void assertStoppingHeldDownloadDeletesItsFile(App app, Consumer<MCLibAppDownloaderServiceImpl> stop)
			throws Exception {
		// holdAt is still 1000 from the caller, so this download also stops at byte 1000.
		server.appStore.hold = new CountDownLatch(1);
		MCLibAppDownloaderServiceImpl downloader = new MCLibAppDownloaderServiceImpl(queue(app), context);
		downloader.doDownloadApp();
		await(app, p -> p.getDownloadSize() == 1000);
		assertTrue(file(app).exists());
		stop.accept(downloader);
		server.appStore.hold.countDown();
		// The file may be deleted only after the latch opens, so wait up to 5 s.
		for (int i = 0; i < 100 && file(app).exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(file(app).exists());
	}

	@Test
	public void withdrawnAppStopsAtOnce() throws Exception {
		App app = add("tingshou.apk", 100);
		app.withdrawn = true;
		new MCLibAppDownloaderServiceImpl(queue(app), context).doDownloadApp();

		// A withdrawn app stops with stopReq 1 and leaves no file.
		await(app, p -> p.getStopReq() == 1);
		assertFalse(file(app).exists());
		// No package request is made at all.
		assertTrue(server.appStore.requestedFrom.isEmpty());
	}

	@Test
	public void appInfoIsReadFromTheCatalogue() {
		App app = add("tiaosheng.apk", 1025);
		app.version = "2.1";
		app.developer = "健身工作室";
		app.image = new byte[] { 1 };
		MCLibAppStoreAppModel model = new MCLibAppStoreServiceImpl(context).getAppInfo(0, app.appId);

		assertEquals("tiaosheng.apk", model.getAppName());
		assertEquals("0", model.getFee());
		// 1025 bytes is shown as "1.0KB".
		assertEquals("1.0KB", model.getSize());
		assertEquals("2.1", model.getVersion());
		assertEquals("健身工作室", model.getDeveloperName());
		assertEquals(CommunityServer.BASE_URL + "appstore/image.do?appId=" + app.appId,
				model.getAppImageUrl());
		assertEquals(CommunityServer.BASE_URL + "appstore/download.do?appId=" + app.appId
				+ "&file=apps/tiaosheng.apk", model.getDownloadPath());
		// An app id the store does not know gives null.
		assertNull(new MCLibAppStoreServiceImpl(context).getAppInfo(0, app.appId + 1));
	}
}
