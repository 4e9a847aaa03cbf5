package mvcsdk;

import android.content.Context;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkDevNo;
import com.dallalix.mvcsdk.struct.MvcSdkRecMonQuery;
import com.dallalix.mvcsdk.struct.MvcSdkRecPlayerState;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;
import com.dallalix.mvcsdk.struct.MvcSdkTLoginInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTLsPlay;
import com.dallalix.mvcsdk.struct.MvcSdkTLsStop;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTPtzCtrl;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvt;
import com.dallalix.mvcsdk.struct.MvcSdkTdVidChn;
import com.dallalix.mvcsdk.struct.MvcSdkTime;
import com.dallalix.mvcsdk.util.SdkFinal;

import org.uniplay.videoengine.GLSurfaceViewRender;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the client side of the maker's native SDK, which can't be had. libMvcSdkJni
 * (stubs/mvcsdk/MvcSdkJni.c) hands each native of MvcSdkNtv to the static method of the same name
 * here. It talks to the recorder (the stand-in is stubs/nvr/NvrServer.java, whose comment gives
 * the protocol) and reports results as the SDK does: it queues a message (an MvcSdkMsgId type and
 * a body) and calls MvcSdkNtv.JniCSvcAppCb, which takes the oldest one through CSetMsg. A body is
 * seven little-endian ints: error number, window, message type, context, session, return value,
 * reserved.
 */
public class MvcSdkStub
{
	static final int MSG_GETDVC_SUCC = 20, MSG_GETDVC_FAIL = 21, MSG_RECQUERY_SUCC = 24, MSG_RECQUERY_FAIL = 25;
	static final int MSG_LSPLAY_SUCC = 30, MSG_LSPLAY_FAIL = 31, MSG_LSSTOP_SUCC = 50, MSG_LSSTOP_FAIL = 51;
	static final int MSG_DISCONNECT_NTF = 88, MSG_STARTRECPLAY_SUCC = 90, MSG_STARTRECPLAY_FAIL = 91;
	static final int MSG_STARTRECSTOP_SUCC = 92, MSG_STARTRECSTOP_FAIL = 93, MSG_RECPLAYER_STATE_CHANGED = 94;
	static final int MSG_STAUDIOCALL_SUCC = 97, MSG_STAUDIOCALL_FAIL = 98;
	static final int MSG_UPDATENVR_SUCC = 103, MSG_UPDATENVR_FAIL = 104, MSG_PROGRESSOFUPDATE = 105;

	static final int ERR_CONNECT_SVR = 18170, ERR_TIMEOUT = 18172, ERR_LSPLAY_CONNECT_SVR = 18209;
	static final int ERR_POST_TO_SVR = -1, ERR_NO_OBJECT = 10602;
	static final int BODY_LEN = 28;
	static final int TIMEOUT_MS = 5000;

	// ---- messages ----

	private static class Msg
	{
		int type;
		byte[] body;
	}

	private static final LinkedList<Msg> queue = new LinkedList<Msg>();
	/** The SDK's callback thread: one JniCSvcAppCb a queued message, in order. */
	private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> daemon(r, "sdk-callback"));
	/** Requests the app does not wait for (talkback, update). */
	private static final ExecutorService requests = Executors.newSingleThreadExecutor(r -> daemon(r, "sdk-request"));

	static void post(int type, int win, int errNo, int retn, int rsvd)
	{
		Session s = session;
		ByteBuffer b = ByteBuffer.allocate(BODY_LEN).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(errNo).putInt(win).putInt(type).putInt(0).putInt(s == null ? 0 : s.number).putInt(retn).putInt(rsvd);
		Msg m = new Msg();
		m.type = type;
		m.body = b.array();
		synchronized (queue) {
			queue.add(m);
		}
		callbacks.execute(() -> MvcSdkNtv.JniCSvcAppCb(""));
	}

	static void post(int type, int win, int errNo)
	{
		post(type, win, errNo, 0, 0);
	}

	public static boolean CSetMsg(int[] dwType, byte[] abyByteArr)
	{
		Msg m;
		synchronized (queue) {
			m = queue.poll();
		}
		if (m == null) {
			return false;
		}
		dwType[0] = m.type;
		dwType[1] = m.body.length;
		System.arraycopy(m.body, 0, abyByteArr, 0, m.body.length);
		return true;
	}

	public static int CByteToAppCb(byte[] abyByte, int nLength, MvcSdkTAppCb cb)
	{
		if (nLength < BODY_LEN) {
			return -1;
		}
		ByteBuffer b = ByteBuffer.wrap(abyByte, 0, BODY_LEN).order(ByteOrder.LITTLE_ENDIAN);
		cb.setnAcErrNo(b.getInt());
		cb.setnAcWinId(b.getInt());
		cb.setnAcMsgTp(b.getInt());
		cb.setnAcCtxt(b.getInt());
		cb.setnAcSesn(b.getInt());
		cb.setnAcRetn(b.getInt());
		cb.setnAcRsvd(b.getInt());
		return 0;
	}

	// ---- login session (the recorder's control connection) ----

	private static class Camera
	{
		int id, state, ptz, audio;
		int[][] streams;
		byte[] alias, describe;
	}

	private static class Session
	{
		static final String EOF = "\u0000EOF";
		Socket socket;
		OutputStream out;
		String host;
		int streamPort, number;
		long token;
		volatile boolean established, closing;
		final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();

		/** Sends one request; returns the answer, with its further lines when it is "OK n" of a list. */
		synchronized List<String> ask(String request, boolean list) throws IOException
		{
			out.write((request + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			List<String> lines = new ArrayList<String>();
			lines.add(take());
			if (list && lines.get(0).startsWith("OK ")) {
				int n = Integer.parseInt(lines.get(0).substring(3));
				for (int i = 0; i < n; i++) {
					lines.add(take());
				}
			}
			return lines;
		}

		private String take() throws IOException
		{
			try {
				String line = replies.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
				if (line == null || line == EOF) {
					throw new IOException(line == null ? "timeout" : "connection closed");
				}
				return line;
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}

		/** Reads the recorder's lines: answers for ask(), progress notices, and the end. */
		void read() throws IOException
		{
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			daemon(() -> {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						if (line.startsWith("NTF PROGRESS ")) {
							post(MSG_PROGRESSOFUPDATE, 0, 0, 0, Integer.parseInt(line.substring(13)));
						} else {
							replies.add(line);
						}
					}
				} catch (IOException e) {
					// closed
				}
				replies.add(EOF);
				close();
				if (established && !closing) {
					// the recorder went away during the session
					synchronized (MvcSdkStub.class) {
						if (session == this) {
							session = null;
						}
					}
					post(MSG_DISCONNECT_NTF, 0, 0);
				}
			}, "sdk-session").start();
		}

		void close()
		{
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static volatile Session session;
	private static int sessions;
	private static volatile List<Camera> cameras = new ArrayList<Camera>();

	public static int JniCsLogin(MvcSdkTLoginInfo tInfo, Context context)
	{
		String address = tInfo.getnNVRRegtype() == 1 ? tInfo.getAchNVRId() : tInfo.getAchAliSvrIp();
		if (address == null || address.isEmpty()) {
			return -1;
		}
		endSession();
		String host;
		int port;
		if (tInfo.getnNVRRegtype() == 1) {
			// the NVR ID is looked up in the directory file standing in for the maker's service
			String hostPort = lookUpNvrId(address);
			if (hostPort == null) {
				post(MSG_GETDVC_FAIL, 0, ERR_CONNECT_SVR);
				return 0;
			}
			host = hostPort.substring(0, hostPort.lastIndexOf(':'));
			port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
		} else {
			// an IP address, or a DDNS address whose host is the part before the first '/'
			host = address.split("/")[0];
			port = tInfo.getnAliSvrPort();
		}
		Session s = new Session();
		try {
			InetSocketAddress to = new InetSocketAddress(host, port);
			s.socket = new Socket();
			s.socket.connect(to, TIMEOUT_MS);
			s.out = s.socket.getOutputStream();
			s.host = to.getAddress().getHostAddress();
			s.read();
		} catch (IOException | IllegalArgumentException e) {
			post(MSG_GETDVC_FAIL, 0, ERR_CONNECT_SVR);
			return 0;
		}
		try {
			String answer = s.ask("LOGIN " + tInfo.getAchAliUser() + " " + tInfo.getAchAliPswd()
					+ (tInfo.getnNVRRegtype() == 1 ? " " + address : ""), false).get(0);
			if (answer.startsWith("ERR ")) {
				s.closing = true;
				s.close();
				post(MSG_GETDVC_FAIL, 0, Integer.parseInt(answer.substring(4)));
				return 0;
			}
			String[] f = answer.split(" ");
			s.streamPort = Integer.parseInt(f[1]);
			s.token = Long.parseLong(f[2]);
			List<String> list = s.ask("LIST", true);
			List<Camera> found = new ArrayList<Camera>();
			for (String line : list.subList(1, list.size())) {
				String[] c = line.split(" ");
				Camera cam = new Camera();
				cam.id = Integer.parseInt(c[1]);
				cam.state = Integer.parseInt(c[2]);
				cam.ptz = Integer.parseInt(c[3]);
				cam.audio = Integer.parseInt(c[4]);
				String[] streams = c[5].split(",");
				cam.streams = new int[streams.length][];
				for (int i = 0; i < streams.length; i++) {
					String[] p = streams[i].split("[x@]");
					cam.streams[i] = new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]) };
				}
				cam.alias = unhex(c[6]);
				cam.describe = unhex(c[7]);
				found.add(cam);
			}
			// the SDK fills in the recorder's address and stream port
			tInfo.setAchAliSvrIp(s.host);
			tInfo.setnAliStrPort(s.streamPort);
			synchronized (MvcSdkStub.class) {
				cameras = found;
				s.number = ++sessions;
				s.established = true;
				session = s;
			}
			post(MSG_GETDVC_SUCC, 0, 0, found.size(), 0);
		} catch (IOException e) {
			s.closing = true;
			s.close();
			post(MSG_GETDVC_FAIL, 0, "timeout".equals(e.getMessage()) ? ERR_TIMEOUT : ERR_CONNECT_SVR);
		}
		return 0;
	}

	private static String lookUpNvrId(String nvrId)
	{
		String dir = System.getProperty("mvcsdk.nvrdir");
		if (dir == null) {
			return null;
		}
		try {
			for (String line : Files.readAllLines(new File(dir).toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 2 && f[0].equals(nvrId)) {
					return f[1];
				}
			}
		} catch (IOException e) {
			// no directory: the ID is unknown
		}
		return null;
	}

	/** Ends the session quietly: its streams stop and no disconnect message comes. */
	public static int JniCsLogout(String strIp, boolean bIsFull)
	{
		endSession();
		return 0;
	}

	private static void endSession()
	{
		Session s;
		synchronized (MvcSdkStub.class) {
			s = session;
			session = null;
			for (int i = 0; i < live.length; i++) {
				stop(live, i);
				stop(rec, i);
			}
		}
		if (s != null) {
			s.closing = true;
			try {
				s.ask("LOGOUT", false);
			} catch (IOException e) {
				// already gone
			}
			s.close();
		}
	}

	public static int JniGetNvrDvcTotal()
	{
		return cameras.size();
	}

	public static int JniGetNvrDvcItem(int nIndex, MvcSdkTdNvt atNvt)
	{
		List<Camera> list = cameras;
		if (nIndex < 0 || nIndex >= list.size()) {
			return -1;
		}
		Camera c = list.get(nIndex);
		atNvt.setM_byId((byte) c.id);
		atNvt.setM_byState((byte) c.state);
		atNvt.setM_byStreamNum((byte) c.streams.length);
		atNvt.setM_byAudioType((byte) c.audio);
		atNvt.getM_abyPtz()[0] = (byte) c.ptz;
		for (int i = 0; i < c.streams.length; i++) {
			MvcSdkTdVidChn v = atNvt.getM_tVideoStream()[i];
			v.setM_dwVideoWidth((short) c.streams[i][0]);
			v.setM_dwVideoHeight((short) c.streams[i][1]);
			v.setM_wBitRate((short) c.streams[i][2]);
		}
		// no setters: written straight into the byte arrays, as the native side does
		fill((byte[]) field(atNvt, "m_abyAlias"), c.alias);
		fill((byte[]) field(atNvt, "m_abyDescribe"), c.describe);
		return 0;
	}

	private static void fill(byte[] to, byte[] from)
	{
		java.util.Arrays.fill(to, (byte) 0);
		System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length - 1));
	}

	// ---- streams: live play and record playback in the windows ----

	private static class Player extends Thread
	{
		final int win, cam;
		final boolean live;
		final String request;
		final Session s;
		volatile Socket socket;
		volatile boolean stopped, playing;
		int width, height, bitRate;
		long bytes, frames, since;
		byte[] frame;
		FileOutputStream record;
		boolean sound;
		String day;
		volatile int pos = -1;
		volatile int state = SdkFinal.NVR_PLAYSTATE_IDLE;

		Player(int win, boolean live, int cam, Session s, String request)
		{
			super("sdk-player-" + win);
			setDaemon(true);
			this.win = win;
			this.live = live;
			this.cam = cam;
			this.s = s;
			this.request = request;
		}

		@Override
		public void run()
		{
			int fail = live ? MSG_LSPLAY_FAIL : MSG_STARTRECPLAY_FAIL;
			try {
				socket = new Socket();
				if (stopped) {
					return;
				}
				socket.connect(new InetSocketAddress(host(), port()), TIMEOUT_MS);
				socket.getOutputStream().write((request + "\n").getBytes(StandardCharsets.UTF_8));
				DataInputStream in = new DataInputStream(socket.getInputStream());
				int status = in.readInt();
				if (status != 0) {
					post(fail, win, status);
					return;
				}
				width = in.readInt();
				height = in.readInt();
				in.readInt(); // the recorder's configured rate; the measured one is reported
				if (!live) {
					pos = in.readInt();
				}
				since = System.currentTimeMillis();
				playing = true;
				state = SdkFinal.NVR_PLAYSTATE_PLAYING;
				post(live ? MSG_LSPLAY_SUCC : MSG_STARTRECPLAY_SUCC, win, 0);
				if (!live) {
					post(MSG_RECPLAYER_STATE_CHANGED, win, 0);
				}
				while (true) {
					int at = in.readInt();
					if (at < 0) {
						// the recordings asked for are played to their end
						state = SdkFinal.NVR_PLAYSTATE_IDLE;
						post(MSG_RECPLAYER_STATE_CHANGED, win, 0);
						return;
					}
					byte[] f = new byte[in.readInt()];
					in.readFully(f);
					synchronized (this) {
						frame = f;
						bytes += f.length;
						frames++;
						bitRate = (int) (bytes * 8000 / Math.max(1000, System.currentTimeMillis() - since));
						if (record != null) {
							record.write(f);
						}
					}
					if (!live && at != pos) {
						pos = at;
						post(MSG_RECPLAYER_STATE_CHANGED, win, 0);
					}
				}
			} catch (IOException | RuntimeException e) {
				if (!stopped && !playing) {
					post(fail, win, ERR_LSPLAY_CONNECT_SVR);
				}
			} finally {
				playing = false;
				close();
			}
		}

		String host() throws IOException
		{
			if (s == null) {
				throw new IOException("not logged in");
			}
			return s.host;
		}

		int port()
		{
			return s.streamPort;
		}

		synchronized void send(String line)
		{
			try {
				socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// stream gone
			}
		}

		synchronized void close()
		{
			try {
				if (socket != null) {
					socket.close();
				}
				if (record != null) {
					record.close();
					record = null;
				}
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** A live player reads its address from the play URL. */
	private static class LivePlayer extends Player
	{
		final String urlHost;
		final int urlPort;

		LivePlayer(int win, int cam, int stream, Session s, String urlHost, int urlPort)
		{
			super(win, true, cam, s, "LIVE " + (s == null ? 0 : s.token) + " " + cam + " " + stream);
			this.urlHost = urlHost;
			this.urlPort = urlPort;
		}

		@Override
		String host()
		{
			return urlHost;
		}

		@Override
		int port()
		{
			return urlPort;
		}
	}

	private static final Player[] live = new Player[16];
	private static final Player[] rec = new Player[16];
	private static final long[][] regions = new long[16][];
	private static final boolean[] talk = new boolean[16];
	private static final boolean[] capture = new boolean[16];

	private static synchronized void start(Player[] table, Player p)
	{
		stop(table, p.win);
		table[p.win] = p;
		p.start();
	}

	private static synchronized Player stop(Player[] table, int win)
	{
		Player p = table[win];
		table[win] = null;
		if (p != null) {
			p.stopped = true;
			p.close();
		}
		return p;
	}

	/** The window's player: record playback when there is one, else live. */
	private static synchronized Player player(int win)
	{
		return rec[win] != null ? rec[win] : live[win];
	}

	private static final Pattern PUC = Pattern.compile("[?&/]puc=(\\d+)-(\\d+)");

	public static int JniCsLsPlay(MvcSdkTLsPlay tInfo, GLSurfaceViewRender surfaceView)
	{
		URI url = URI.create(tInfo.getAchMprUrl());
		Matcher m = PUC.matcher(tInfo.getAchMprUrl());
		if (!m.find()) {
			post(MSG_LSPLAY_FAIL, tInfo.getnMprWinId(), ERR_NO_OBJECT);
			return -1;
		}
		start(live, new LivePlayer(tInfo.getnMprWinId(), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				session, url.getHost(), url.getPort()));
		return 0;
	}

	public static int JniCsLsStop(MvcSdkTLsStop tInfo)
	{
		int win = tInfo.getnMsrWinId();
		if (stop(live, win) == null) {
			post(MSG_LSSTOP_FAIL, win, ERR_NO_OBJECT);
			return -1;
		}
		post(MSG_LSSTOP_SUCC, win, 0);
		return 0;
	}

	public static int JniCGetPlayInfo(byte byVideoId, MvcSdkTPlayInfo tInfo)
	{
		Player p = player(byVideoId);
		if (p == null) {
			return -1;
		}
		synchronized (p) {
			tInfo.setnPiPlyStat(p.state);
			tInfo.setDdwPiNrTtl(p.bytes);
			tInfo.setnPiLseDat((int) p.frames);
			tInfo.setnPiBitRate(p.playing ? p.bitRate : 0);
			tInfo.setnPiVidWid(p.width);
			tInfo.setnPiVidHei(p.height);
		}
		return 0;
	}

	public static boolean JniCsSnapshot(byte byVideoId, String strPathName, int iPicType)
	{
		Player p = player(byVideoId);
		byte[] f;
		if (p == null || !p.playing) {
			return false;
		}
		synchronized (p) {
			f = p.frame;
		}
		if (f == null) {
			return false;
		}
		File file = new File(strPathName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(f);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean JniLocalRecordBgn(byte byVideoId, String strPathName, int iRecordType)
	{
		Player p = player(byVideoId);
		if (p == null || !p.playing) {
			return false;
		}
		File file = new File(strPathName);
		synchronized (p) {
			try {
				p.record = new FileOutputStream(file);
				if (p.frame != null) {
					p.record.write(p.frame);
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	public static boolean JniLocalRecordEnd(byte byVideoId)
	{
		Player p = player(byVideoId);
		if (p == null) {
			return false;
		}
		synchronized (p) {
			if (p.record == null) {
				return false;
			}
			try {
				p.record.close();
			} catch (IOException e) {
				// written as far as it went
			}
			p.record = null;
			return true;
		}
	}

	// ---- sound and talkback ----

	public static boolean JniCsStartAudio(byte byDvcChn)
	{
		Player p = player(byDvcChn);
		if (p == null) {
			return false;
		}
		p.sound = true;
		return true;
	}

	public static boolean JniCsStopAudio(byte byDvcChn)
	{
		Player p = player(byDvcChn);
		if (p == null) {
			return false;
		}
		p.sound = false;
		return true;
	}

	public static boolean JniCsStAudioCall(MvcSdkDevNo tDevno)
	{
		final int win = tDevno.getM_wWinId();
		final int cam = tDevno.getM_byId() & 0xff;
		final Session s = session;
		if (s == null) {
			return false;
		}
		requests.execute(() -> {
			try {
				String answer = s.ask("TALK " + cam, false).get(0);
				if (answer.equals("OK")) {
					talk[win] = true;
					post(MSG_STAUDIOCALL_SUCC, win, 0);
				} else {
					post(MSG_STAUDIOCALL_FAIL, win, Integer.parseInt(answer.substring(4)));
				}
			} catch (IOException e) {
				post(MSG_STAUDIOCALL_FAIL, win, ERR_POST_TO_SVR);
			}
		});
		return true;
	}

	public static boolean JniCsStopAudioCall(MvcSdkDevNo tDevno)
	{
		final int win = tDevno.getM_wWinId();
		final int cam = tDevno.getM_byId() & 0xff;
		final Session s = session;
		talk[win] = false;
		if (s != null) {
			requests.execute(() -> {
				try {
					s.ask("TALKEND " + cam, false);
				} catch (IOException e) {
					// the call ends here anyway
				}
			});
		}
		return true;
	}

	public static boolean JniCsOpenCapureAudio(byte byDvcChn)
	{
		capture[byDvcChn] = talk[byDvcChn];
		return capture[byDvcChn];
	}

	public static boolean JniCsCloseCapureAudio(byte byDvcChn)
	{
		boolean open = capture[byDvcChn];
		capture[byDvcChn] = false;
		return open;
	}

	// ---- PTZ and display region ----

	public static int JniCsPtzCtrl(MvcSdkTPtzCtrl tInfo)
	{
		return ptz("PTZ", tInfo);
	}

	public static int JniCsTransPTZCtrlPos(MvcSdkTPtzCtrl tInfo)
	{
		return ptz("PTZPOS", tInfo);
	}

	/** Sends the command to the camera in the window: 0, or the recorder's answer (-2: no PTZ). */
	private static int ptz(String kind, MvcSdkTPtzCtrl tInfo)
	{
		Player p = player(tInfo.getnPrWin());
		Session s = session;
		if (p == null || s == null) {
			return -1;
		}
		byte[] buf = java.util.Arrays.copyOf(tInfo.getAbyPrBuf(), Math.min(tInfo.getnPrLen(), tInfo.getAbyPrBuf().length));
		try {
			String answer = s.ask(kind + " " + p.cam + " " + tInfo.getnPrCmd() + " " + hex(buf), false).get(0);
			return answer.equals("OK") ? 0 : Integer.parseInt(answer.substring(4));
		} catch (IOException e) {
			return -1;
		}
	}

	public static boolean JniCsSetDisplayRegion(byte byVideoId, int iDisplayId, MvcSdkRect tLsPartRect,
			GLSurfaceViewRender surfaceView, boolean bIsFullScreen)
	{
		regions[byVideoId] = new long[] { tLsPartRect.getM_dwleft(), tLsPartRect.getM_dwtop(),
				tLsPartRect.getM_dwright(), tLsPartRect.getM_dwbottom() };
		return true;
	}

	// ---- recordings ----

	private static volatile List<int[]> recordings = new ArrayList<int[]>();

	public static boolean JniCsQueryRecord(MvcSdkRecQuery tQuery)
	{
		Session s = session;
		int win = tQuery.getM_byWinId();
		if (s == null) {
			return false;
		}
		MvcSdkTime from = tQuery.gettStartTime();
		try {
			List<String> lines = s.ask("QUERY " + (tQuery.getM_byDevId() & 0xff) + " " + day(from) + " "
					+ time(from) + " " + time(tQuery.gettEndTime()), true);
			if (lines.get(0).startsWith("ERR ")) {
				post(MSG_RECQUERY_FAIL, win, Integer.parseInt(lines.get(0).substring(4)));
				return true;
			}
			List<int[]> found = new ArrayList<int[]>();
			for (String line : lines.subList(1, lines.size())) {
				String[] f = line.split(" ");
				found.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
			}
			recordings = found;
			post(MSG_RECQUERY_SUCC, win, 0, found.size(), 0);
		} catch (IOException e) {
			post(MSG_RECQUERY_FAIL, win, ERR_TIMEOUT);
		}
		return true;
	}

	public static int JniCsGetRecItemCount()
	{
		return recordings.size();
	}

	/**
	 * Gives the last query's recordings: start and end seconds of the day in the fourth and fifth
	 * arrays, as MainActivity.queryRecordSuccess reads them; all of them whatever iStart and iCnt.
	 */
	public static boolean JniCsGetAllRecInfo(int iStart, int iCnt, int[] alSecond, int[] iStartTime, int[] iEndTime)
	{
		List<int[]> list = recordings;
		for (int i = 0; i < list.size() && i < iStartTime.length && i < iEndTime.length; i++) {
			iStartTime[i] = list.get(i)[0];
			iEndTime[i] = list.get(i)[1];
		}
		return true;
	}

	public static boolean JniCsRecPlay(MvcSdkRecMonQuery tQuery, MvcSdkTime StartTime, MvcSdkTime EndTime,
			GLSurfaceViewRender surfaceView)
	{
		Session s = session;
		int win = tQuery.getM_wWinId();
		if (s == null) {
			post(MSG_STARTRECPLAY_FAIL, win, ERR_LSPLAY_CONNECT_SVR);
			return false;
		}
		Player p = new Player(win, false, tQuery.getM_wDevId(), s, "REC " + s.token + " "
				+ tQuery.getM_wDevId() + " " + tQuery.getM_wChnId() + " " + day(StartTime) + " " + time(StartTime)
				+ " " + time(EndTime));
		p.day = day(StartTime);
		start(rec, p);
		return true;
	}

	public static boolean JniCsRecStop(byte byChn)
	{
		if (stop(rec, byChn) == null) {
			post(MSG_STARTRECSTOP_FAIL, byChn, ERR_NO_OBJECT);
			return false;
		}
		post(MSG_STARTRECSTOP_SUCC, byChn, 0);
		return true;
	}

	public static boolean JniCsCtrlRecPlayer(byte byChn, int type, int iValue)
	{
		Player p = rec[byChn];
		if (p == null || !p.playing || (type != SdkFinal.NVR_PLAYCMD_PAUSE && type != SdkFinal.NVR_PLAYCMD_RESUME)) {
			return false;
		}
		boolean pause = type == SdkFinal.NVR_PLAYCMD_PAUSE;
		p.send(pause ? "PAUSE" : "RESUME");
		p.state = pause ? SdkFinal.NVR_PLAYSTATE_PAUSE : SdkFinal.NVR_PLAYSTATE_PLAYING;
		post(MSG_RECPLAYER_STATE_CHANGED, byChn, 0);
		return true;
	}

	public static boolean JniCsGetRecPlayerState(byte byChn, MvcSdkRecPlayerState tState)
	{
		Player p = rec[byChn];
		if (p == null) {
			return false;
		}
		if (tState.tProgress == null) {
			tState.tProgress = new MvcSdkTime();
		}
		int pos = p.pos;
		if (pos >= 0) {
			String[] d = p.day.split("-");
			tState.tProgress.setwYear(Short.parseShort(d[0]));
			tState.tProgress.setByMonth(Byte.parseByte(d[1]));
			tState.tProgress.setByDay(Byte.parseByte(d[2]));
			tState.tProgress.setByHour((byte) (pos / 3600));
			tState.tProgress.setByMinute((byte) (pos % 3600 / 60));
			tState.tProgress.setBySecond((byte) (pos % 60));
		}
		setField(tState, "nState", p.state);
		setField(tState, "nSpeed", SdkFinal.NVR_PLAYSPEED_NORMAL);
		return true;
	}

	// ---- firmware update ----

	public static boolean JniCsUpdateNvr(final String strFilePath)
	{
		final Session s = session;
		if (s == null) {
			return false;
		}
		requests.execute(() -> {
			try {
				String answer = s.ask("UPDATE " + strFilePath, false).get(0);
				if (answer.equals("OK")) {
					// the progress follows as the recorder tells it (Session.read)
					post(MSG_UPDATENVR_SUCC, 0, 0);
				} else {
					post(MSG_UPDATENVR_FAIL, 0, Integer.parseInt(answer.substring(4)));
				}
			} catch (IOException e) {
				post(MSG_UPDATENVR_FAIL, 0, ERR_POST_TO_SVR);
			}
		});
		return true;
	}

	// ---- helpers ----

	private static String day(MvcSdkTime t)
	{
		return String.format("%04d-%02d-%02d", t.wYear, t.byMonth, t.byDay);
	}

	private static String time(MvcSdkTime t)
	{
		return String.format("%02d:%02d:%02d", t.byHour, t.byMinute, t.bySecond);
	}

	private static String hex(byte[] bytes)
	{
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			b.append(String.format("%02x", x & 0xff));
		}
		return b.length() == 0 ? "-" : b.toString();
	}

	private static byte[] unhex(String s)
	{
		if (s.equals("-")) {
			return new byte[0];
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static Object field(Object o, String name)
	{
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Object o, String name, int value)
	{
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(o, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Thread daemon(Runnable r, String name)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}
}
