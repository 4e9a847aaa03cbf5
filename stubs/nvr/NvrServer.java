package nvr;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the network video recorder (NVR) the app logs in to; the real device can't be had.
 * It serves the SDK stand-in (stubs/mvcsdk/MvcSdkStub.java) from a plain text config (see
 * stubs/nvr/sample.conf) on 127.0.0.1 and prints each request it serves.
 *
 * Control port, one text line a request and its answer ("OK ..." or "ERR errno"):
 * LOGIN user password [nvrid] -> OK streamport session; LIST -> OK n, then n lines
 * "CAM id online ptz audio streams aliashex describehex"; QUERY camera yyyy-mm-dd hh:mm:ss hh:mm:ss
 * -> OK n, then n lines "SPAN startsecond endsecond"; PTZ|PTZPOS camera command hexbytes -> OK or
 * ERR -2 (no PTZ); TALK camera, TALKEND camera; UPDATE version -> OK, then lines
 * "NTF PROGRESS percent" up to 100; LOGOUT.
 * Stream port, one request line "LIVE session camera stream" or "REC session camera stream
 * yyyy-mm-dd hh:mm:ss hh:mm:ss", then binary: status (0 or errno), width, height, bit rate
 * (bit/s), for REC the first second played; then frames (second of the day, length, JPEG bytes)
 * paced at the stream's bit rate, for REC ended by -1. "PAUSE" and "RESUME" lines pause a REC.
 * Usage: java -cp target/classes nvr.NvrServer <config file> <port>
 */
public class NvrServer
{
	static final int ERR_NACK = 48006;
	static final int ERR_USER_NOT_EXISTED = 48015;
	static final int ERR_LOGIN_DISABLE = 10131;
	static final int ERR_CONNECT = 18170;
	static final int ERR_NO_OBJECT = 10602;
	static final int ERR_OFFLINE = 10603;
	static final int ERR_NO_AUDIO = 10604;
	static final int ERR_NO_PTZ = -2;

	static class Stream
	{
		int width, height, kbps;
	}

	static class Camera
	{
		int id;
		String name;
		boolean online, ptz, audio;
		List<Stream> streams = new ArrayList<Stream>();
		String streamsText;
	}

	static class Record
	{
		int camera;
		String day;
		int start, end;
	}

	private String nvrId = "";
	private volatile String firmware = "";
	private final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	private final Map<Integer, Camera> cameras = new LinkedHashMap<Integer, Camera>();
	private final List<Record> records = new ArrayList<Record>();

	private ServerSocket controlListener;
	private ServerSocket streamListener;
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	/** Logged-in sessions and the stream sockets each has open. */
	private final Map<Long, Set<Socket>> sessions = new ConcurrentHashMap<Long, Set<Socket>>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final SecureRandom random = new SecureRandom();

	public NvrServer(File config) throws IOException
	{
		for (String line : Files.readAllLines(config.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\s+", 7);
			if (f[0].equals("nvrid")) {
				nvrId = f[1];
			} else if (f[0].equals("firmware")) {
				firmware = f[1];
			} else if (f[0].equals("account")) {
				accounts.put(f[1], new String[] { f[2], f[3] });
			} else if (f[0].equals("camera")) {
				Camera c = new Camera();
				c.id = Integer.parseInt(f[1]);
				c.online = f[2].equals("online");
				c.ptz = f[3].equals("ptz");
				c.audio = f[4].equals("audio");
				c.streamsText = f[5];
				for (String s : f[5].split(",")) {
					Stream st = new Stream();
					String[] p = s.split("[x@]");
					st.width = Integer.parseInt(p[0]);
					st.height = Integer.parseInt(p[1]);
					st.kbps = Integer.parseInt(p[2]);
					c.streams.add(st);
				}
				c.name = f[6];
				cameras.put(c.id, c);
			} else if (f[0].equals("record")) {
				Record r = new Record();
				r.camera = Integer.parseInt(f[1]);
				r.day = f[2];
				r.start = LocalTime.parse(f[3]).toSecondOfDay();
				r.end = LocalTime.parse(f[4]).toSecondOfDay();
				records.add(r);
			}
		}
	}

	/** Listens on 127.0.0.1:port (0 = a free port) and returns the bound control port. */
	public int start(int port) throws IOException
	{
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		controlListener = new ServerSocket();
		controlListener.setReuseAddress(true);
		controlListener.bind(new InetSocketAddress(lo, port));
		streamListener = new ServerSocket();
		streamListener.setReuseAddress(true);
		streamListener.bind(new InetSocketAddress(lo, 0));
		accept(controlListener, true);
		accept(streamListener, false);
		return controlListener.getLocalPort();
	}

	/** The bound control port. */
	public int port()
	{
		return controlListener.getLocalPort();
	}

	/** Closes the listeners and every connection, so a logged-in client sees the recorder go. */
	public void stop()
	{
		close(controlListener);
		close(streamListener);
		for (Socket s : sockets) {
			close(s);
		}
		sessions.clear();
	}

	/** The requests served so far, as printed. */
	public List<String> requests()
	{
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void print(String request)
	{
		requests.add(request);
		System.out.println(request);
	}

	private void accept(final ServerSocket listener, final boolean control)
	{
		Thread t = new Thread("nvr-accept") {
			@Override
			public void run() {
				while (!listener.isClosed()) {
					try {
						final Socket s = listener.accept();
						sockets.add(s);
						Thread worker = new Thread("nvr-session") {
							@Override
							public void run() {
								try {
									if (control) {
										serveControl(s);
									} else {
										serveStream(s);
									}
								} catch (IOException e) {
									// the peer or stop() closed it
								} finally {
									close(s);
									sockets.remove(s);
								}
							}
						};
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	// ---- control connection ----

	private void serveControl(Socket s) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		final OutputStream out = s.getOutputStream();
		long session = 0;
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(" ", -1);
				if (f[0].equals("LOGIN") && f.length >= 3) {
					print("LOGIN " + f[1] + (f.length > 3 ? " " + f[3] : ""));
					String[] account = accounts.get(f[1]);
					if (f.length > 3 && !f[3].equals(nvrId)) {
						send(out, "ERR " + ERR_CONNECT);
					} else if (account == null) {
						send(out, "ERR " + ERR_USER_NOT_EXISTED);
					} else if (!account[0].equals(f[2])) {
						send(out, "ERR " + ERR_NACK);
					} else if (!account[1].equals("enabled")) {
						send(out, "ERR " + ERR_LOGIN_DISABLE);
					} else {
						session = random.nextLong() & Long.MAX_VALUE;
						sessions.put(session, ConcurrentHashMap.<Socket>newKeySet());
						send(out, "OK " + streamListener.getLocalPort() + " " + session);
					}
					continue;
				}
				print(line.length() > 120 ? line.substring(0, 120) : line);
				if (session == 0) {
					send(out, "ERR " + ERR_NACK);
				} else if (f[0].equals("LOGOUT")) {
					send(out, "OK");
					break;
				} else if (f[0].equals("LIST")) {
					StringBuilder b = new StringBuilder("OK " + cameras.size());
					for (Camera c : cameras.values()) {
						b.append("\nCAM ").append(c.id).append(' ').append(c.online ? 1 : 0).append(' ')
								.append(c.ptz ? 1 : 0).append(' ').append(c.audio ? 1 : 0).append(' ')
								.append(c.streamsText).append(' ').append(hex(c.name.getBytes(Charset.forName("GBK"))))
								.append(' ').append(hex(c.streamsText.getBytes(StandardCharsets.US_ASCII)));
					}
					send(out, b.toString());
				} else if (f[0].equals("QUERY") && f.length == 5) {
					Camera c = cameras.get(Integer.parseInt(f[1]));
					if (c == null) {
						send(out, "ERR " + ERR_NO_OBJECT);
					} else {
						List<int[]> spans = spans(c.id, f[2], LocalTime.parse(f[3]).toSecondOfDay(),
								LocalTime.parse(f[4]).toSecondOfDay());
						StringBuilder b = new StringBuilder("OK " + spans.size());
						for (int[] span : spans) {
							b.append("\nSPAN ").append(span[0]).append(' ').append(span[1]);
						}
						send(out, b.toString());
					}
				} else if ((f[0].equals("PTZ") || f[0].equals("PTZPOS")) && f.length >= 3) {
					Camera c = cameras.get(Integer.parseInt(f[1]));
					send(out, c == null ? "ERR " + ERR_NO_OBJECT : !c.online ? "ERR " + ERR_OFFLINE
							: !c.ptz ? "ERR " + ERR_NO_PTZ : "OK");
				} else if (f[0].equals("TALK") && f.length == 2) {
					Camera c = cameras.get(Integer.parseInt(f[1]));
					send(out, c == null ? "ERR " + ERR_NO_OBJECT : !c.online ? "ERR " + ERR_OFFLINE
							: !c.audio ? "ERR " + ERR_NO_AUDIO : "OK");
				} else if (f[0].equals("TALKEND")) {
					send(out, "OK");
				} else if (f[0].equals("UPDATE")) {
					final String version = f.length > 1 ? f[1] : "";
					if (version.isEmpty() || version.equals(firmware)) {
						send(out, "ERR " + ERR_NACK);
					} else {
						send(out, "OK");
						update(out, version);
					}
				} else {
					send(out, "ERR " + ERR_NACK);
				}
			}
		} finally {
			Set<Socket> streams = sessions.remove(session);
			if (streams != null) {
				for (Socket st : streams) {
					close(st);
				}
			}
		}
	}

	/** Installs the version, telling the progress in steps of 10 percent. */
	private void update(final OutputStream out, final String version)
	{
		Thread t = new Thread("nvr-update") {
			@Override
			public void run() {
				try {
					for (int p = 0; p <= 100; p += 10) {
						Thread.sleep(150);
						send(out, "NTF PROGRESS " + p);
					}
					firmware = version;
				} catch (Exception e) {
					// connection gone: the update stops
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static void send(OutputStream out, String text) throws IOException
	{
		synchronized (out) {
			out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** The camera's recordings on the day (yyyy-mm-dd), cut to from..to, in order. */
	private List<int[]> spans(int camera, String day, int from, int to)
	{
		List<int[]> list = new ArrayList<int[]>();
		for (Record r : records) {
			if (r.camera == camera && (r.day.equals("*") || r.day.equals(day)) && r.end >= from && r.start <= to) {
				list.add(new int[] { Math.max(r.start, from), Math.min(r.end, to) });
			}
		}
		list.sort((a, b) -> a[0] - b[0]);
		return list;
	}

	// ---- stream connection ----

	private void serveStream(Socket s) throws IOException
	{
		InputStream in = s.getInputStream();
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		String line = readLine(in);
		if (line == null) {
			return;
		}
		String[] f = line.split(" ");
		boolean live = f[0].equals("LIVE");
		print(f[0] + " " + String.join(" ", java.util.Arrays.copyOfRange(f, 2, f.length)));
		Set<Socket> streams = f.length >= 4 ? sessions.get(Long.parseLong(f[1])) : null;
		if (streams == null || (!live && f.length != 7)) {
			out.writeInt(ERR_NACK);
			return;
		}
		streams.add(s);
		Camera c = cameras.get(Integer.parseInt(f[2]));
		int streamNo = Integer.parseInt(f[3]);
		if (c == null || streamNo < 0 || streamNo >= c.streams.size()) {
			out.writeInt(ERR_NO_OBJECT);
			return;
		}
		if (!c.online) {
			out.writeInt(ERR_OFFLINE);
			return;
		}
		Stream st = c.streams.get(streamNo);
		List<int[]> spans = live ? null : spans(c.id, f[4], LocalTime.parse(f[5]).toSecondOfDay(),
				LocalTime.parse(f[6]).toSecondOfDay());
		if (!live && spans.isEmpty()) {
			out.writeInt(ERR_NO_OBJECT);
			return;
		}
		out.writeInt(0);
		out.writeInt(st.width);
		out.writeInt(st.height);
		out.writeInt(st.kbps * 1000);
		if (!live) {
			out.writeInt(spans.get(0)[0]);
		}
		out.flush();
		int span = 0;
		int pos = live ? 0 : spans.get(0)[0];
		boolean paused = false;
		long tick = System.currentTimeMillis();
		while (true) {
			if (in.available() > 0) {
				String cmd = readLine(in);
				if (cmd == null) {
					return;
				}
				print(cmd + " " + c.id + "-" + streamNo);
				paused = cmd.equals("PAUSE");
			}
			if (paused) {
				sleep(100);
				tick = System.currentTimeMillis();
				continue;
			}
			String day = live ? LocalDate.now().toString() : f[4];
			if (live) {
				pos = LocalTime.now().toSecondOfDay();
			}
			byte[] frame = picture(c, st, day, LocalTime.ofSecondOfDay(pos).toString());
			int count = Math.max(1, Math.round(st.kbps * 1000 / 8f / frame.length));
			// a second of the stream a second: the frames spread over it
			for (int i = 0; i < count; i++) {
				out.writeInt(pos);
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
				sleep(tick + (i + 1) * 1000 / count - System.currentTimeMillis());
			}
			tick += 1000;
			if (!live) {
				// the next recorded second, from the next recording when this one ends
				pos++;
				if (pos > spans.get(span)[1]) {
					span++;
					if (span == spans.size()) {
						out.writeInt(-1);
						out.flush();
						return;
					}
					pos = spans.get(span)[0];
				}
			}
		}
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != '\n') {
			if (ch < 0) {
				return null;
			}
			b.write(ch);
		}
		return b.toString("UTF-8");
	}

	// ---- the picture: a plain frame with the camera's name, the date and the time ----

	/** 3x5 dot letters, rows top down; other characters show as a block. */
	private static final String GLYPHS = " 000000000000000" + "0111101101101111" + "1010110010010111"
			+ "2111001111100111" + "3111001111001111" + "4101101111001001" + "5111100111001111"
			+ "6111100111101111" + "7111001001001001" + "8111101111101111" + "9111101111001111"
			+ ":000010000010000" + "-000000111000000" + "A010101111101101" + "B110101110101110"
			+ "C011100100100011" + "D110101101101110" + "E111100110100111" + "F111100110100100"
			+ "G011100101101011" + "H101101111101101" + "I111010010010111" + "J001001001101010"
			+ "K101101110101101" + "L100100100100111" + "M101111111101101" + "N110101101101101"
			+ "O010101101101010" + "P110101110100100" + "Q010101101110011" + "R110101110101101"
			+ "S011100010001110" + "T111010010010010" + "U101101101101111" + "V101101101101010"
			+ "W101101111111101" + "X101101010101101" + "Y101101010010010" + "Z111001010100111";

	private static final Map<Character, String> DOTS = new java.util.HashMap<Character, String>();
	static
	{
		for (int i = 0; i < GLYPHS.length(); i += 16) {
			DOTS.put(GLYPHS.charAt(i), GLYPHS.substring(i + 1, i + 16));
		}
	}

	private static byte[] picture(Camera c, Stream st, String day, String time) throws IOException
	{
		BufferedImage img = new BufferedImage(st.width, st.height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((c.id * 0.13f) % 1f, 0.5f, 0.55f)));
		g.fillRect(0, 0, st.width, st.height);
		g.setColor(java.awt.Color.WHITE);
		int scale = Math.max(1, st.height / 45);
		int line = 7 * scale;
		int y = (st.height - 3 * line) / 2;
		text(g, st.width, c.name, y, scale);
		text(g, st.width, day, y + line, scale);
		text(g, st.width, time, y + 2 * line, scale);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}

	private static void text(java.awt.Graphics2D g, int width, String s, int y, int scale)
	{
		s = s.toUpperCase();
		int x = (width - s.length() * 4 * scale) / 2;
		for (int i = 0; i < s.length(); i++, x += 4 * scale) {
			String dots = DOTS.getOrDefault(s.charAt(i), "111111111111111");
			for (int dot = 0; dot < 15; dot++) {
				if (dots.charAt(dot) == '1') {
					g.fillRect(x + (dot % 3) * scale, y + (dot / 3) * scale, scale, scale);
				}
			}
		}
	}

	// ---- helpers ----

	static String hex(byte[] bytes)
	{
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			b.append(String.format("%02x", x & 0xff));
		}
		return b.length() == 0 ? "-" : b.toString();
	}

	private static void sleep(long ms)
	{
		if (ms <= 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void close(java.io.Closeable c)
	{
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	public static void main(String[] args) throws Exception
	{
		NvrServer server = new NvrServer(new File(args[0]));
		int port = server.start(Integer.parseInt(args[1]));
		System.out.println("NVR stand-in " + server.nvrId + " on 127.0.0.1:" + port + ", stream port "
				+ server.streamListener.getLocalPort());
		Thread.currentThread().join();
	}
}
