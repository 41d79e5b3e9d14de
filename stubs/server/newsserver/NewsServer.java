/*
 * Stand-in for the app's news server (stubs/, not part of the app): a small JDK-only HTTP server.
 * It answers the form POSTs the app makes to MyVolley.getBaseUrl() + path with the JSON envelopes
 * the app parses ({code, msg, data} and {code, msg, nums, data}), from the data file in
 * stubs/server/data and the state it keeps in memory (users, codes, comments, likes, collections,
 * subscriptions); it also serves the article, event and special pages and plain solid-colour images.
 * Verification codes are "sent" by printing them to stdout. Paths live in Api.java.
 * Run alone: java -cp <classes> newsserver.NewsServer [port] [dataDir]
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class NewsServer {
	/** One path's work: returns an envelope (ok/list/Fail) or a Reply for pages and images. */
	interface Route {
		Object call(Req q) throws Exception;
	}

	/** An error answer: the envelope's code and msg. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A non-JSON answer. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply html(String s) {
			return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A request: path, the base URL it came in on, form/query/multipart text params and uploaded files. */
	static class Req {
		final String path, base;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(String path, String base) {
			this.path = path;
			this.base = base;
		}

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		String need(String k) {
			String v = get(k);
			if (v.isEmpty()) throw new Fail(1, "缺少参数 " + k);
			return v;
		}

		int num(String k, int def) {
			try {
				return get(k).isEmpty() ? def : Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				throw new Fail(1, "参数错误 " + k);
			}
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	final Api api;

	private NewsServer(int port, File dataDir) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api = new Api(this, new Data(dataDir));
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	public static NewsServer start(int port, File dataDir) throws IOException {
		NewsServer s = new NewsServer(port, dataDir);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code issued for this phone number, or null. */
	public String lastCode(String mobile) {
		return api.lastCode(mobile);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		System.out.println("news server at " + start(port, dir).baseUrl());
	}

	/** Adds a path; a path ending in "/" takes every path below it. */
	void on(String path, Route r) {
		routes.put(path, r);
	}

	private Route find(String path) {
		Route r = routes.get(path);
		for (int i = path.lastIndexOf('/'); r == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
			r = routes.get(path.substring(0, i + 1));
		}
		return r;
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			Req q = new Req(ex.getRequestURI().getPath().replaceFirst("^/+", ""), host == null ? baseUrl() : "http://" + host + "/");
			form(q, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(q, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				form(q, new String(body, StandardCharsets.UTF_8));
			}
			Route r = find(q.path);
			out = r == null ? new Reply(404, "text/plain", ("no path " + q.path).getBytes()) : r.call(q);
		} catch (Fail f) {
			out = err(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out = err(500, "服务器错误: " + e);
		}
		Reply rep = out instanceof Reply ? (Reply) out
				: new Reply(200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", rep.type);
		ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(rep.body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void form(Req q, String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(Req q, byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(body, sep, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (name != null) {
				q.files.put(name, data);
				if (attr(head, "filename") == null) q.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- envelopes and JSON ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object data) {
		return obj("code", 0, "msg", "ok", "data", data);
	}

	static Map<String, Object> list(Collection<?> data, int nums) {
		return obj("code", 0, "msg", "ok", "nums", nums, "data", data);
	}

	static Map<String, Object> err(int code, String msg) {
		return obj("code", code, "msg", msg);
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				write(b, e.getKey().toString());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object e : (Collection<?>) o) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				write(b, e);
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	// ---- images and passwords ----

	private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

	/** A plain PNG of one colour, the colour fixed by the image name. */
	static byte[] png(String name, int w, int h) throws IOException {
		byte[] done = PNGS.get(name);
		if (done != null) return done;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		PNGS.put(name, out.toByteArray());
		return out.toByteArray();
	}

	/** The plain text of a password sent as MyUtils.DESencode gives it (DES/ECB/PKCS5, Base64), or null. */
	static String desDecode(String s) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("wankeji8".getBytes(StandardCharsets.US_ASCII), "DES"));
			return new String(c.doFinal(Base64.getDecoder().decode(s.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
