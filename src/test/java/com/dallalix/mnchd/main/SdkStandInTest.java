package com.dallalix.mnchd.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallalix.mnchd.callback.PrcsSdkMsgCb;
import com.dallalix.mnchd.entity.DeviceInfoManage;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.msg.MvcSdkMsgItem;
import com.dallalix.mvcsdk.msg.MvcSdkMsgRcv;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRecPlayerState;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;
import com.dallalix.mvcsdk.struct.MvcSdkTLoginInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvrDvc;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvt;
import com.dallalix.mvcsdk.struct.MvcSdkTime;
import com.dallalix.mvcsdk.util.SinoDetect;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nvr.NvrServer;

/**
 * The SDK stand-in (libMvcSdkJni + mvcsdk.MvcSdkStub) against the recorder stand-in, through the
 * app's own classes: MvcSdkNtv's natives, the broadcast MvcSdkMsgRcv -> PrcsSdkMsgCb delivers on
 * the main looper, the device list structs and DeviceInfoManage.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStandInTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private NvrServer recorder;
	/** SDK message types as they arrive, and what PrcsSdkMsgCb hands on to the UI handler. */
	private final List<Integer> sdkTypes = new CopyOnWriteArrayList<Integer>();
	private final List<Message> ui = new CopyOnWriteArrayList<Message>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MvcSdkNtv.JniCSetEnv(app);
		Handler uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ui.add(Message.obtain(msg));
			}
		};
		PrcsSdkMsgCb sdkCb = new PrcsSdkMsgCb(uiHandler) {
			@Override
			public void handleMessage(Message msg) {
				sdkTypes.add(((MvcSdkMsgItem) msg.obj).getDwType());
				super.handleMessage(msg);
			}
		};
		app.registerReceiver(new MvcSdkMsgRcv(sdkCb), new IntentFilter(MvcSdkMsgItem.MESSAGE_HANDLER_BROADCAST));
		recorder = AppTestSupport.startRecorder();
	}

	@After
	public void tearDown() {
		MvcSdkNtv.JniCsLogout("127.0.0.1", true);
		recorder.stop();
		System.clearProperty("mvcsdk.nvrdir");
	}

	private MvcSdkTLoginInfo loginInfo(String address, int port, String user, String password) {
		MvcSdkTLoginInfo info = new MvcSdkTLoginInfo();
		info.setAchAliSvrIp(address);
		info.setnAliSvrPort(port);
		info.setAchAliUser(user);
		info.setAchAliPswd(password);
		return info;
	}

	/** Logs in off the main thread, as UserLogin does, and waits for the UI message it ends in. */
	private Message login(final MvcSdkTLoginInfo info) throws Exception {
		ui.clear();
		final int[] ret = new int[1];
		Thread t = new Thread(() -> ret[0] = MvcSdkNtv.JniCsLogin(info, app));
		t.start();
		t.join(10000);
		assertEquals(0, ret[0]);
		assertTrue(AppTestSupport.runUntil(() -> uiMessage(0) != null || uiMessage(6) != null, 5000));
		return uiMessage(0) != null ? uiMessage(0) : uiMessage(6);
	}

	private Message uiMessage(int what) {
		for (Message m : ui) {
			if (m.what == what) {
				return m;
			}
		}
		return null;
	}

	private boolean waitUi(int what) {
		return AppTestSupport.runUntil(() -> uiMessage(what) != null, 5000);
	}

	private MvcSdkTLoginInfo loginAdmin() throws Exception {
		MvcSdkTLoginInfo info = loginInfo("127.0.0.1", recorder.port(), "admin", "admin123");
		assertEquals(0, login(info).what);
		Utils.setCurrentServerIp(info.getAchAliSvrIp());
		Utils.setCurrentStreamPort(info.getnAliStrPort());
		return info;
	}

	@Test
	public void loginGivesTheRecordersCameraList() throws Exception {
		MvcSdkTLoginInfo info = loginAdmin();
		assertTrue(info.getnAliStrPort() > 0);
		assertEquals("127.0.0.1", info.getAchAliSvrIp());

		// as MainActivity's GetAllDevicesTask reads it
		MvcSdkTdNvrDvc nvrDvc = new MvcSdkTdNvrDvc();
		nvrDvc.setnMndNum(nvrDvc.GetNvrDvcTotal());
		assertEquals(12, nvrDvc.getnMndNum());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < nvrDvc.getnMndNum(); i++) {
			MvcSdkTdNvt nvt = nvrDvc.getAtMnDvc()[i];
			assertEquals(0, nvt.GetNvrDvcItem(i));
			names.add(nvt.getM_byId() + ":" + nvt.getM_achAliasUtf8() + ":" + nvt.getM_byState() + ":"
					+ nvt.getM_byStreamNum());
		}
		assertEquals(Arrays.asList("1:Gate:1:2", "2:Lobby:1:2", "3:Parking:1:1", "4:Warehouse:1:2", "5:Office:1:2",
				"6:大门:1:2", "7:Backyard:0:2", "8:Stairs:1:2", "9:Garage:1:2", "10:Kitchen:1:2", "11:Roof:1:2",
				"12:Hall:1:2"), names);
		assertTrue(recorder.requests().containsAll(Arrays.asList("LOGIN admin", "LIST")));
	}

	@Test
	public void loginFailuresGiveTheSdkErrorNumbers() throws Exception {
		int port = recorder.port();
		int[][] cases = { { 48006 }, { 48015 }, { 10131 } };
		String[][] accounts = { { "admin", "wrong" }, { "nobody", "admin123" }, { "guest", "guest123" } };
		for (int i = 0; i < cases.length; i++) {
			Message m = login(loginInfo("127.0.0.1", port, accounts[i][0], accounts[i][1]));
			assertEquals(6, m.what);
			assertEquals(cases[i][0], m.arg1);
			assertTrue("2 comes first: the login button is enabled again", ui.get(0).what == 2);
		}
		// an NVR ID that the directory does not know
		MvcSdkTLoginInfo byId = loginInfo("", 0, "admin", "admin123");
		byId.setnNVRRegtype(1);
		byId.setAchNVRId("NVR000000");
		assertEquals(18170, login(byId).arg1);
		// nothing answers at the address
		recorder.stop();
		assertEquals(18170, login(loginInfo("127.0.0.1", port, "admin", "admin123")).arg1);
	}

	@Test
	public void loginFindsTheRecorderByNvrIdOrDomain() throws Exception {
		File dir = tmp.newFile("nvrdir");
		Files.write(dir.toPath(), ("NVR8A31F0 127.0.0.1:" + recorder.port() + "\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("mvcsdk.nvrdir", dir.getPath());
		MvcSdkTLoginInfo byId = loginInfo("", 0, "admin", "admin123");
		byId.setnNVRRegtype(1);
		byId.setAchNVRId("NVR8A31F0");
		assertEquals(0, login(byId).what);
		assertEquals("127.0.0.1", byId.getAchAliSvrIp());
		assertTrue(recorder.requests().contains("LOGIN admin NVR8A31F0"));

		MvcSdkTLoginInfo byDomain = loginInfo("localhost/nvr", recorder.port(), "admin", "admin123");
		assertEquals(0, login(byDomain).what);
		assertEquals("127.0.0.1", byDomain.getAchAliSvrIp());
		assertEquals("LOGOUT", recorder.requests().get(recorder.requests().size() - 3));
	}

	@Test
	public void recorderGoingAwayIsReportedButLogoutIsQuiet() throws Exception {
		loginAdmin();
		MvcSdkNtv.JniCsLogout("127.0.0.1", false);
		AppTestSupport.run(300);
		assertTrue(recorder.requests().contains("LOGOUT"));
		recorder.stop();
		AppTestSupport.run(500);
		assertFalse(sdkTypes.contains(88));

		recorder = AppTestSupport.startRecorder();
		loginAdmin();
		recorder.stop();
		assertTrue(waitUi(51));
		assertTrue(sdkTypes.contains(88));
	}

	@Test
	public void livePlayFromTheStreamUrl() throws Exception {
		loginAdmin();
		File dir = tmp.getRoot();
		DeviceInfoManage manage = new DeviceInfoManage(Robolectric.buildActivity(MainActivity.class).get());
		manage.startPlay(2, 1, 3, null);
		assertTrue(waitUi(10));
		assertEquals(3, ((MvcSdkTAppCb) uiMessage(10).obj).getnAcWinId());
		assertTrue(recorder.requests().contains("LIVE 2 1"));

		// rate, bytes and picture size of the sub stream (160x90) come in
		MvcSdkTPlayInfo info = new MvcSdkTPlayInfo();
		assertTrue(AppTestSupport.runUntil(() -> MvcSdkNtv.JniCGetPlayInfo((byte) 3, info) == 0
				&& info.getDdwPiNrTtl() > 0, 5000));
		assertEquals(160, info.getnPiVidWid());
		assertEquals(90, info.getnPiVidHei());
		assertTrue(info.getnPiBitRate() > 0);

		File jpg = new File(dir, "capture/a/shot.jpg");
		assertTrue(MvcSdkNtv.JniCsSnapshot((byte) 3, jpg.getPath(), 1));
		byte[] picture = Files.readAllBytes(jpg.toPath());
		assertEquals((byte) 0xFF, picture[0]);
		assertEquals((byte) 0xD8, picture[1]);

		File mp4 = new File(dir, "record/a.mp4");
		assertTrue(manage.startLocalRecord((byte) 3, mp4.getPath()));
		long first = mp4.length();
		AppTestSupport.run(1500);
		assertTrue(manage.stopLocalRecord((byte) 3));
		long recorded = mp4.length();
		assertTrue(recorded > first);
		AppTestSupport.run(700);
		assertEquals(recorded, mp4.length());

		ui.clear();
		assertEquals(0, manage.stopPlay(3));
		AppTestSupport.runUntil(() -> sdkTypes.contains(50), 3000);
		assertTrue(sdkTypes.contains(50));
		assertEquals(-1, MvcSdkNtv.JniCGetPlayInfo((byte) 3, new MvcSdkTPlayInfo()));
		assertFalse(MvcSdkNtv.JniCsSnapshot((byte) 3, new File(dir, "b.jpg").getPath(), 1));
		assertFalse(manage.startLocalRecord((byte) 3, new File(dir, "b.mp4").getPath()));
	}

	@Test
	public void livePlayFailsForUnknownOrOfflineCamerasAndTalkbackNeedsAudio() throws Exception {
		loginAdmin();
		DeviceInfoManage manage = new DeviceInfoManage(Robolectric.buildActivity(MainActivity.class).get());
		int[][] cases = { { 7, 0, 10603 }, { 99, 0, 10602 }, { 3, 1, 10602 } };
		for (int[] c : cases) {
			ui.clear();
			manage.startPlay(c[0], c[1], 5, null);
			assertTrue(waitUi(11));
			assertEquals(c[2], ((MvcSdkTAppCb) uiMessage(11).obj).getnAcErrNo());
			manage.stopPlay(5);
		}
		ui.clear();
		assertTrue(manage.startAudioCall(1, 5));
		assertTrue(waitUi(128));
		assertEquals(10604, uiMessage(128).arg1);
		assertFalse(manage.openCapureAudio(1));
		assertTrue(manage.startAudioCall(2, 6));
		assertTrue(waitUi(127));
		assertTrue(manage.openCapureAudio(2));
		assertTrue(recorder.requests().containsAll(Arrays.asList("TALK 5", "TALK 6")));
	}

	@Test
	public void recordQueryAndPlaybackFromTheFirstRecordedMoment() throws Exception {
		loginAdmin();
		LocalDate today = LocalDate.now();
		assertTrue(MvcSdkNtv.JniCsQueryRecord(query(1, today)));
		assertTrue(waitUi(122));
		assertEquals(2, MvcSdkNtv.JniCsGetRecItemCount());
		int[] starts = new int[2], ends = new int[2];
		MvcSdkNtv.JniCsGetAllRecInfo(4, 0, new int[2], starts, ends);
		assertArrayEquals(new int[] { 8 * 3600, 13 * 3600 }, starts);
		assertArrayEquals(new int[] { 12 * 3600, 23 * 3600 }, ends);
		ui.clear();
		assertTrue(MvcSdkNtv.JniCsQueryRecord(query(5, today)));
		assertTrue(waitUi(122));
		assertEquals(0, MvcSdkNtv.JniCsGetRecItemCount());
		assertTrue(MvcSdkNtv.JniCsQueryRecord(query(99, today)));
		assertTrue(waitUi(123));

		// 12:00:01 falls between camera 1's recordings: playback starts at 13:00:00
		DeviceInfoManage manage = new DeviceInfoManage(Robolectric.buildActivity(MainActivity.class).get());
		manage.startPlayBack(1, 1, null, time(today, 12, 0, 1), time(today, 23, 59, 59));
		assertTrue(AppTestSupport.runUntil(() -> sdkTypes.contains(90) && uiMessage(125) != null, 5000));
		MvcSdkRecPlayerState state = new MvcSdkRecPlayerState();
		state.tProgress = new MvcSdkTime();
		assertTrue(MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, state));
		assertEquals(today.getYear(), state.tProgress.getwYear());
		assertEquals(13, state.tProgress.getByHour());
		assertEquals(0, state.tProgress.getByMinute());
		int begun = seconds(state.tProgress);
		AppTestSupport.run(2500);
		MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, state);
		assertTrue(seconds(state.tProgress) >= begun + 2);

		manage.playCtrl(1);
		AppTestSupport.run(500);
		MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, state);
		int paused = seconds(state.tProgress);
		AppTestSupport.run(1500);
		MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, state);
		assertEquals(paused, seconds(state.tProgress));
		manage.playCtrl(2);
		AppTestSupport.run(1500);
		MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, state);
		assertTrue(seconds(state.tProgress) > paused);
		assertTrue(recorder.requests().containsAll(Arrays.asList("REC 1 1 " + today + " 12:00:01 23:59:59",
				"PAUSE 1-1", "RESUME 1-1")));

		manage.stopPlayBack(0);
		assertTrue(AppTestSupport.runUntil(() -> sdkTypes.contains(92), 3000));
		assertFalse(MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, state));
		// nothing recorded on camera 5
		manage.startPlayBack(5, 1, null, time(today, 0, 0, 0), time(today, 23, 59, 59));
		assertTrue(waitUi(124));
	}

	@Test
	public void firmwareUpdateReportsProgressToTheEnd() throws Exception {
		loginAdmin();
		assertTrue(MvcSdkNtv.JniCsUpdateNvr("2025-01-01"));
		assertTrue(waitUi(132));
		assertTrue(AppTestSupport.runUntil(() -> progress().contains(100), 5000));
		assertEquals(Arrays.asList(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100), progress());
		assertTrue(recorder.requests().contains("UPDATE 2025-01-01"));
		// the recorder refuses the version it already has
		assertTrue(MvcSdkNtv.JniCsUpdateNvr("2025-01-01"));
		assertTrue(waitUi(133));
	}

	@Test
	public void namesAreDecodedAsUtf8OrGbkUpToTheFirstNul() {
		byte[] gbk = Arrays.copyOf("大门".getBytes(Charset.forName("GBK")), 64);
		byte[] utf8 = Arrays.copyOf("大门 East".getBytes(StandardCharsets.UTF_8), 64);
		assertEquals("大门", SinoDetect.WordEncodeCvt(gbk));
		assertEquals("大门 East", SinoDetect.WordEncodeCvt(utf8));
		assertEquals("", SinoDetect.WordEncodeCvt(new byte[64]));
	}

	private List<Integer> progress() {
		List<Integer> list = new ArrayList<Integer>();
		for (Message m : ui) {
			if (m.what == 134) {
				list.add(((MvcSdkTAppCb) m.obj).getnAcRsvd());
			}
		}
		return list;
	}

	private static MvcSdkRecQuery query(int camera, LocalDate day) {
		MvcSdkRecQuery q = new MvcSdkRecQuery();
		q.setM_byDevId((byte) camera);
		q.setM_byChnId((byte) 1);
		q.settStartTime(time(day, 0, 0, 0));
		q.settEndTime(time(day, 23, 59, 59));
		return q;
	}

	private static MvcSdkTime time(LocalDate day, int h, int m, int s) {
		MvcSdkTime t = new MvcSdkTime();
		t.setwYear((short) day.getYear());
		t.setByMonth((byte) day.getMonthValue());
		t.setByDay((byte) day.getDayOfMonth());
		t.setByHour((byte) h);
		t.setByMinute((byte) m);
		t.setBySecond((byte) s);
		return t;
	}

	private static int seconds(MvcSdkTime t) {
		return t.getByHour() * 3600 + t.getByMinute() * 60 + t.getBySecond();
	}
}
