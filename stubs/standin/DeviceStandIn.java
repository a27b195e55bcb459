/*
 * A plain stand-in for the maker's devices and their server, for runs and tests on loopback.
 * It is neither the maker's firmware nor its server: it holds the devices given on its command
 * line with their plain state (a socket's on/off, delay, timers, power and energy; a hub's learned
 * codes and paired slave units; an air cleaner's modes) and answers the messages that the README describes on
 * 127.0.0.1 only: TCP 6002 (one JSON object a line), HTTP 6001 (the server and its lookup),
 * UDP 15002 (probe, search) and UDP 15000 (smart config, access-point set-up).
 * Command line: id:key[:wan] ... [--pair 00,01,02,03] [--newest 1.1]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DeviceStandIn {
	private static final String HOST = "127.0.0.1";
	private static final String SERVER = "http://" + HOST + ":6001";
	private static final int TCP_PORT = 6002, HTTP_PORT = 6001, PROBE_PORT = 15002, CONFIG_PORT = 15000;
	/** A socket's load while it is on, in tenths of a watt (60.5 W). */
	private static final int LOAD = 605;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** A slave unit paired to a hub or a socket: type 00 socket, 01 door, 02 PIR, 03 window. */
	private static class Slave {
		final String type;
		boolean on;
		String arming = "0", status = "2";

		Slave(String type) {
			this.type = type;
		}
	}

	private static class Device {
		final String id;
		final boolean wan;
		String key, ver = "1.0";
		// socket: on/off, delay (on1 when it ends), timers by num, energy per day in tenths of Wh
		boolean on;
		String on1 = "";
		long delayEnd, metered = System.currentTimeMillis();
		final TreeMap<Integer, Map<String, Object>> timers = new TreeMap<Integer, Map<String, Object>>();
		final Map<LocalDate, Double> energy = new TreeMap<LocalDate, Double>();
		// hub: learning or pairing in progress, learned codes (ir_data -> SubDev), slave units
		String mode, modeSub;
		int polls;
		final Map<String, String> codes = new LinkedHashMap<String, String>();
		final Map<String, Slave> slaves = new LinkedHashMap<String, Slave>();
		// air cleaner, by the control group of data0 "GG-VV": 00 power, 01 mode (0 = auto),
		// 02 wind, 03 timer hours, 04 anion, 05 silence, 06 sleep
		final Map<String, String> cleaner = new LinkedHashMap<String, String>();

		Device(String id, String key, boolean wan) {
			this.id = id;
			this.key = key;
			this.wan = wan;
			String[] start = { "00", "1", "01", "1", "02", "1", "03", "0", "04", "0", "05", "0", "06", "0" };
			for (int i = 0; i < start.length; i += 2) {
				cleaner.put(start[i], start[i + 1]);
			}
		}

		int pow() {
			return on ? LOAD : 0;
		}
	}

	private final PrintStream out;
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private String[] pair = { "00", "01", "02", "03" };
	private String newest = "1.0";
	private int paired, made;
	private final List<Closeable> open = new ArrayList<Closeable>();
	private ServerSocket tcp;
	private HttpServer http;
	private final List<Thread> listeners = new ArrayList<Thread>();
	private volatile boolean stopped;

	private DeviceStandIn(PrintStream out, String... args) {
		this.out = out;
		for (int i = 0; i < args.length; i++) {
			if ("--pair".equals(args[i]) && i + 1 < args.length) {
				pair = args[++i].split(",");
			} else if ("--newest".equals(args[i]) && i + 1 < args.length) {
				newest = args[++i];
			} else {
				String[] p = args[i].split(":");
				if (p.length < 2 || (p.length == 3 && !"wan".equals(p[2])) || p.length > 3) {
					throw new IllegalArgumentException("usage: id:key[:wan] ... [--pair 00,01,02,03] [--newest 1.1]: " + args[i]);
				}
				devices.put(p[0], new Device(p[0], p[1], p.length == 3));
			}
		}
	}

	/** Starts the stand-in on loopback; every command it carries out is printed to out. */
	public static DeviceStandIn start(PrintStream out, String... args) {
		DeviceStandIn standIn = new DeviceStandIn(out, args);
		try {
			standIn.listen();
		} catch (IOException e) {
			standIn.stop();
			throw new UncheckedIOException(e);
		}
		return standIn;
	}

	public static void main(String[] args) throws Exception {
		start(System.out, args);
		Thread.currentThread().join();
	}

	/** Closes every socket, and waits until its ports are free again. */
	public void stop() {
		stopped = true;
		if (http != null) {
			http.stop(0);
		}
		synchronized (open) {
			for (Closeable c : open) {
				try {
					c.close();
				} catch (IOException e) {
				}
			}
		}
		try {
			for (Thread t : listeners) {
				t.join(2000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void listen() throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		keep(tcp);
		tcp.bind(new InetSocketAddress(host, TCP_PORT));
		http = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0);
		http.createContext("/", this::serve);
		http.start();
		final DatagramSocket probe = keep(new DatagramSocket(new InetSocketAddress(host, PROBE_PORT)));
		final DatagramSocket config = keep(new DatagramSocket(new InetSocketAddress(host, CONFIG_PORT)));
		listeners.add(thread(() -> {
			while (!stopped) {
				final Socket s = keep(tcp.accept());
				thread(() -> talk(s));
			}
		}));
		listeners.add(thread(() -> udp(probe)));
		listeners.add(thread(() -> udp(config)));
		say("-", "listening on " + HOST + ": TCP " + TCP_PORT + ", HTTP " + HTTP_PORT + ", UDP " + PROBE_PORT
				+ " and " + CONFIG_PORT + "; devices " + devices.keySet());
	}

	private interface Job {
		void run() throws Exception;
	}

	private Thread thread(final Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				if (!stopped) {
					say("-", "connection ended: " + e);
				}
			}
		}, "DeviceStandIn");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private <T extends Closeable> T keep(T c) {
		synchronized (open) {
			open.add(c);
		}
		return c;
	}

	/** Local TCP: one JSON line in, one JSON line out, in order. */
	private void talk(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			JsonObject m = parse(line);
			w.write(GSON.toJson(m == null ? map("result", "1") : handle(m)) + "\n");
			w.flush();
		}
		s.close();
	}

	/** HTTP: the devices' server (same answers as TCP) and the server lookup (101, 102). */
	private void serve(HttpExchange ex) throws IOException {
		JsonObject m = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Map<String, Object> a;
		if (m == null) {
			a = map("result", "1");
		} else if ("101".equals(str(m, "app_cmd"))) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (m.has("list") && m.get("list").isJsonArray()) {
				for (JsonElement e : m.getAsJsonArray("list")) {
					if (e.isJsonPrimitive() && devices.containsKey(e.getAsString())) {
						list.add(map("imei", e.getAsString(), "server", SERVER, "online", "1"));
					}
				}
			}
			a = map("result", "0", "list", list);
			say("-", "app_cmd 101 server " + SERVER + " for " + list.size() + " device(s)");
		} else if ("102".equals(str(m, "app_cmd"))) {
			a = map("result", "0", "ver", newest);
			say(str(m, "imei"), "app_cmd 102 newest ver " + newest);
		} else {
			a = handle(m);
		}
		byte[] body = GSON.toJson(a).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** UDP probe and search (15002), smart config and access-point set-up (15000). */
	private void udp(DatagramSocket socket) throws IOException {
		byte[] buf = new byte[2048];
		while (!stopped) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			socket.receive(p);
			JsonObject m = parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
			String cmd = m == null ? null : str(m, "cmd");
			List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
			synchronized (this) {
				if ("probe".equals(cmd)) {
					Device d = devices.get(str(m, "imei"));
					if (d != null && !d.wan) {
						answers.add(d.key.equals(str(m, "key")) ? map("cmd", cmd, "imei", d.id, "result", "0", "ip", HOST)
								: map("cmd", cmd, "imei", d.id, "result", "1"));
					}
				} else if ("search".equals(cmd) || "smartconfig".equals(cmd) || "apconfig".equals(cmd)) {
					for (Device d : devices.values()) {
						if (!d.wan) {
							answers.add("search".equals(cmd) ? map("cmd", cmd, "imei", d.id, "key", d.key, "ip", HOST)
									: map("cmd", cmd, "ack", "RMTSMARTCONFIGACK", "imei", d.id, "key", d.key, "ip", HOST));
						}
					}
					say("-", cmd + (m.has("ssid") ? " ssid " + str(m, "ssid") : "") + ": answered by "
							+ answers.size() + " device(s)");
				}
			}
			for (Map<String, Object> a : answers) {
				send(socket, a, p.getSocketAddress());
			}
		}
	}

	private static void send(DatagramSocket socket, Map<String, Object> a, SocketAddress to) throws IOException {
		byte[] b = GSON.toJson(a).getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(b, b.length, to));
	}

	/** Carries out one app_cmd on the device that its "imei" names and builds the answer. */
	synchronized Map<String, Object> handle(JsonObject m) {
		String cmd = String.valueOf(str(m, "app_cmd")), imei = str(m, "imei"), sub = str(m, "SubDev");
		if (imei == null) {
			say("-", "app_cmd " + cmd + " result 0");
			return map("result", "0");
		}
		Device d = devices.get(imei);
		if (d == null) {
			say(imei, "app_cmd " + cmd + " unknown device, result 1");
			return map("result", "1");
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		if (!Arrays.asList("0", "6", "7").contains(cmd)) {
			a.put("wifi_cmd", cmd);
		}
		a.put("result", "0");
		boolean main = sub == null || "00".equals(sub);
		Slave slave = main ? null : d.slaves.get(sub);
		String did;
		meter(d);
		switch (cmd) {
		case "0": // the result of learning or pairing
			if (d.mode == null) {
				a.putAll(map("wifi_cmd", "7", "Res", "1"));
				did = "not learning or pairing (Res 1)";
			} else if (++d.polls == 1) {
				a.putAll(map("wifi_cmd", "7", "Res", "0"));
				did = "still " + d.mode + " (Res 0)";
			} else if ("learning".equals(d.mode)) {
				String code = ("11".equals(d.modeSub) ? "RF" : "IR") + String.format("%04d", ++made);
				d.codes.put(code, d.modeSub);
				a.putAll(map("wifi_cmd", "6", "SubDev", d.modeSub, "ir_data", code));
				did = "learned SubDev " + d.modeSub + " ir_data " + code;
				d.mode = null;
			} else {
				String subDev = String.format("%06d", ++paired), type = pair[(paired - 1) % pair.length];
				d.slaves.put(subDev, new Slave(type));
				a.putAll(map("wifi_cmd", "6", "SubDev", subDev, "type", type));
				did = "paired SubDev " + subDev + " type " + type;
				d.mode = null;
			}
			break;
		case "1":
			d.mode = "learning";
			d.modeSub = sub == null ? "00" : sub;
			d.polls = 0;
			did = "learning on SubDev " + d.modeSub;
			break;
		case "2":
		case "7":
			did = (d.mode == null ? "nothing to cancel" : d.mode + " cancelled") + (sub == null ? "" : " on SubDev " + sub);
			d.mode = null;
			break;
		case "3":
			String code = str(m, "app_ircode"), from = d.codes.get(code);
			a.put("result", from != null ? "0" : "1");
			did = "sends SubDev " + sub + " code " + code + (from != null ? "" : " (not learned here)");
			break;
		case "5":
			a.put("result", d.slaves.remove(sub) != null ? "0" : "1");
			did = "deleted SubDev " + sub + ", result " + a.get("result");
			break;
		case "6":
			d.mode = "pairing";
			d.polls = 0;
			did = "pairing";
			break;
		case "9":
		case "21":
			a.put("result", main || slave != null ? "0" : "1");
			did = "SubDev " + sub + (main || slave != null ? " online" : " not paired") + ", result " + a.get("result");
			break;
		case "10":
			a.putAll(map("suc", "0", "ver", d.ver));
			did = "ver " + d.ver;
			break;
		case "11":
			boolean on = "1".equals(str(m, "on"));
			if (main) {
				d.on = on;
			} else if (slave != null) {
				slave.on = on;
			} else {
				a.put("result", "1");
			}
			did = "SubDev " + sub + (main || slave != null ? " on " + (on ? "1" : "0") : " not paired, result 1");
			break;
		case "12":
			String[] next = main ? nextTimer(d) : new String[] { "", "" };
			Map<String, Object> onoff = map("on", (main ? d.on : slave != null && slave.on) ? "1" : "0",
					"dtm", main ? left(d) : "0", "ntm", next[0], "on1", main ? d.on1 : "", "on2", next[1]);
			a.putAll(map("result", main || slave != null ? "0" : "1", "ver", d.ver, "pow",
					String.valueOf(main ? d.pow() : 0), "onoff", Arrays.asList(onoff)));
			did = "status " + GSON.toJson(onoff) + " pow " + a.get("pow");
			break;
		case "13":
			String type = str(m, "type"), num = str(m, "num"), tm = str(m, "tm");
			boolean okNum = num != null && num.matches("\\d");
			if ("2".equals(type) && okNum) {
				a.put("result", d.timers.remove(Integer.valueOf(num)) != null ? "0" : "1");
				did = "timer " + num + " deleted, result " + a.get("result");
			} else if (("1".equals(type) || "3".equals(type)) && okNum && tm != null
					&& tm.matches("\\d{1,2}-\\d{1,2}(-[0-6])*")) {
				Map<String, Object> t = map("on2", "1".equals(str(m, "on2")) ? "1" : "0", "tm", tm, "num", num, "en",
						m.has("en") ? str(m, "en") : "1");
				d.timers.put(Integer.valueOf(num), t);
				did = "timer " + num + ("1".equals(type) ? " added " : " changed ") + GSON.toJson(t);
			} else {
				a.put("result", "1");
				did = "timer type " + type + " num " + num + " tm " + tm + " refused, result 1";
			}
			break;
		case "14":
			String dtm = str(m, "dtm");
			if (dtm == null || !dtm.matches("\\d{1,7}")) {
				a.put("result", "1");
				did = "delay dtm " + dtm + " refused, result 1";
			} else if (Integer.parseInt(dtm) == 0) {
				d.delayEnd = 0;
				d.on1 = "";
				did = "delay cleared";
			} else {
				d.delayEnd = System.currentTimeMillis() + Integer.parseInt(dtm) * 1000L;
				d.on1 = "1".equals(str(m, "on1")) ? "1" : "0";
				did = "delay " + dtm + " s, then on " + d.on1;
			}
			break;
		case "15":
			a.putAll(map("suc", "0", "tmlist", new ArrayList<Map<String, Object>>(d.timers.values())));
			did = d.timers.size() + " timer(s)";
			break;
		case "16":
		case "17":
			a.putAll(map("suc", "0", "pow", String.valueOf(d.pow()), "eng", eng(d, LocalDate.now())));
			did = "pow " + a.get("pow") + " eng today " + a.get("eng");
			break;
		case "19":
			boolean right = d.key.equals(str(m, "first_passwd")) && str(m, "passwd") != null;
			if (right) {
				d.key = str(m, "passwd");
			}
			a.put("result", right ? "0" : "1");
			did = right ? "key changed to " + d.key : "old key wrong, result 1";
			break;
		case "23":
			a.putAll(map("suc", "0", "temp", "26"));
			did = "temp 26";
			break;
		case "24":
			did = "updates ver " + d.ver + " to " + newest;
			d.ver = newest;
			break;
		case "28":
			List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
			try {
				LocalDate last = LocalDate.parse(str(m, "date1"));
				for (LocalDate day = LocalDate.parse(str(m, "date0")); !day.isAfter(last); day = day.plusDays(1)) {
					days.add(map("date", day.toString(), "eng", eng(d, day)));
				}
				did = "energy of " + days.size() + " day(s)";
			} catch (RuntimeException e) {
				a.put("result", "1");
				did = "dates " + str(m, "date0") + " " + str(m, "date1") + " refused, result 1";
			}
			a.putAll(map("suc", a.get("result"), "list", days));
			break;
		case "29":
			a.putAll(map("on1", d.on1, "dtm", left(d)));
			did = "delay on1 " + d.on1 + " dtm " + a.get("dtm");
			break;
		case "50":
		case "55":
		case "56":
			if (slave == null) {
				a.put("result", "1");
				did = "SubDev " + sub + " not paired, result 1";
				break;
			}
			if ("55".equals(cmd)) {
				slave.arming = "1".equals(str(m, "arming")) ? "1" : "0";
			}
			a.putAll(map("status", slave.status, "on", slave.on ? "1" : "0", "arming", slave.arming, "ver", d.ver));
			did = "SubDev " + sub + " type " + slave.type + " status " + slave.status + " arming " + slave.arming;
			break;
		case "60":
			String data0 = String.valueOf(str(m, "data0"));
			String[] gv = data0.split("-");
			boolean ok = gv.length == 2 && d.cleaner.containsKey(gv[0]) && gv[1].matches("\\d\\d");
			if (ok) {
				d.cleaner.put(gv[0], gv[1].substring(1));
			}
			a.putAll(map("result", ok ? "0" : "1", "suc", ok ? "00" : "01"));
			did = "data0 " + data0 + (ok ? " -> " + cleaner(d) : " refused, suc 01");
			break;
		case "61":
			if (m.has("DevKey") && !d.key.equals(str(m, "DevKey"))) {
				a.putAll(map("result", "1", "suc", "1"));
				did = "DevKey " + str(m, "DevKey") + " wrong, result 1";
				break;
			}
			Map<String, String> c = d.cleaner;
			// power#mode#sleep#temp#hum#air#pm(hex)#wind#timing#anion#silence#work: 23.5 C, 45.6 %,
			// air "01", PM2.5 35 ug/m3, the filter worked 120 minutes
			String data1 = String.join("#", c.get("00"), c.get("01"), c.get("06"), "02035", "04056", "01", "23",
					c.get("02"), c.get("03"), c.get("04"), c.get("05"), "120");
			a.putAll(map("suc", "0", "data1", data1));
			did = "data1 " + data1;
			break;
		default:
			did = "result 0";
			break;
		}
		say(imei, "app_cmd " + cmd + " " + did);
		return a;
	}

	/** Ends a delay that has run out and adds the energy used since the last look. */
	private void meter(Device d) {
		long now = System.currentTimeMillis();
		if (d.delayEnd > 0 && d.delayEnd <= now) {
			now = d.delayEnd;
		}
		d.energy.merge(LocalDate.now(), d.pow() * (now - d.metered) / 3600000.0, Double::sum);
		d.metered = now;
		if (d.delayEnd > 0 && d.delayEnd == now) {
			d.on = "1".equals(d.on1);
			d.delayEnd = 0;
			say(d.id, "delay ended, on " + d.on1);
			d.on1 = "";
			meter(d);
		}
	}

	private static String cleaner(Device d) {
		String[] names = { "power", "mode", "wind", "timer", "anion", "silence", "sleep" };
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String v : d.cleaner.values()) {
			sb.append(i == 0 ? "" : " ").append(names[i++]).append(' ').append(v);
		}
		return sb.toString();
	}

	/** Seconds left of the delay, as a string. */
	private static String left(Device d) {
		return String.valueOf(d.delayEnd > 0 ? (d.delayEnd - System.currentTimeMillis() + 999) / 1000 : 0);
	}

	/** Energy of one day, in tenths of a watt-hour. */
	private static String eng(Device d, LocalDate day) {
		return String.valueOf(Math.round(d.energy.getOrDefault(day, 0.0)));
	}

	/** The next enabled timer from now: { "HH-MM", its on2 }, or { "", "" }. */
	private static String[] nextTimer(Device d) {
		Calendar now = Calendar.getInstance();
		int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int today = now.get(Calendar.DAY_OF_WEEK) - 1, best = Integer.MAX_VALUE;
		String[] next = { "", "" };
		for (Map<String, Object> t : d.timers.values()) {
			String[] p = ((String) t.get("tm")).split("-");
			for (int day = 0; "1".equals(t.get("en")) && day < 8; day++) {
				int in = day * 1440 + Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]) - nowMin;
				boolean runs = p.length == 2;
				for (int i = 2; i < p.length; i++) {
					runs |= p[i].equals(String.valueOf((today + day) % 7));
				}
				if (in > 0 && runs) {
					if (in < best) {
						best = in;
						next = new String[] { String.format("%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1])), (String) t.get("on2") };
					}
					break;
				}
			}
		}
		return next;
	}

	/** An answer or one of its items: keys and values in turn, kept in that order. */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			a.put((String) kv[i], kv[i + 1]);
		}
		return a;
	}

	private static JsonObject parse(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JsonObject m, String key) {
		JsonElement e = m.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private void say(String imei, String what) {
		synchronized (out) {
			out.println(imei + " " + what);
		}
	}
}
