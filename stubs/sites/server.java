package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the sites the app talks to, which can't be reached from here: the violation and
 * vehicle query site (search.pazx888.com), the province query site (jjcx.fjgat.gov.cn:800), the
 * check-code site (www.hbgajg.com), the driving-licence site (the address http.getdriverinfo opens,
 * set by the drvhost property) and the help site with its customer service (help.example,
 * m.wzhelp.example). It listens on 127.0.0.1 ports 80 and 800 (stubs/hosts points the names here)
 * and answers every request from the request itself and the records of stubs/sites.txt.
 */
public class server implements HttpHandler {
	private static final String cookiename = "ASP.NET_SessionId=";
	private static final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	private static final Map<String, String[]> queries = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, StringBuilder> chats = new ConcurrentHashMap<String, StringBuilder>();
	private static final AtomicInteger queryno = new AtomicInteger(1000);
	private static final Random random = new Random();
	private static List<String[]> records;
	private static Font font;

	/** Starts the servers once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (records != null)
			return;
		records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File("stubs/sites.txt").toPath()))
			if (!line.startsWith("#") && line.length() > 0)
				records.add(line.split("\t"));
		for (int port : new int[] { 80, 800 }) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", new server());
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
	}

	/** The captcha code of the session in a Cookie header value, as a test would read it off the image. */
	public static String code(String cookie) {
		return captchas.get(session(cookie));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			route(ex);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.close();
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (path.endsWith(".aspx") && ex.getRequestMethod().equals("POST"))
			q.putAll(form(body));
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (path.equals("/ValidateCode.aspx")) {
			String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			String code = randomcode(5);
			captchas.put(sid, code);
			ex.getResponseHeaders().add("Set-Cookie", cookiename + sid + "; path=/");
			send(ex, 200, "image/png", png(code));
		} else if (path.equals("/ViolateInf.aspx") || path.equals("/CarInf.aspx")) {
			if (!q.getOrDefault("txtValicode", "").equalsIgnoreCase(String.valueOf(code(cookie)))) {
				page(ex, "<script>alert('请输入正确的验证码!');</script>");
			} else if (path.equals("/ViolateInf.aspx")) {
				ex.getResponseHeaders().add("Location", "/ResultInf.aspx?p=" + enc(q.get("ddlProvince"))
						+ "&c=" + enc(q.get("txtCarnum")) + "&t=" + enc(q.get("ddlCartype")) + "&e="
						+ enc(q.get("txtCarengionnum")));
				send(ex, 302, null, null);
			} else {
				carinf(ex, vehicle(q.get("ddlProvince") + q.get("txtCarnum"), q.get("ddlCartype")),
						q.get("txtCarengionnum"));
			}
		} else if (path.equals("/ResultInf.aspx")) {
			result(ex, vehicle(q.get("p") + q.get("c"), q.get("t")), q.get("e"));
		} else if (path.startsWith("/Drawing")) {
			send(ex, 200, "image/png", png(drawing(path, q)));
		} else if (path.equals("/drv/query")) {
			licence(ex, q.getOrDefault("sfzmhm", ""), q.getOrDefault("dabh", ""));
		} else if (path.equals("/submit.aspx")) {
			String[] v = vehicle(q.get("q_hphm"), q.get("q_hpzl"));
			String id = "0";
			if (v != null && v[4].equals(q.get("q_dn"))) {
				id = String.valueOf(queryno.incrementAndGet());
				queries.put(id, v);
			}
			text(ex, id);
		} else if (path.equals("/get.aspx")) {
			String[] v = queries.get(q.getOrDefault("id", ""));
			text(ex, v == null ? "查询编号不存在" : String.join(";", summary(v)) + ";" + rows(v));
		} else if (path.equals("/index.php") && "getcheckcode".equals(q.get("a"))) {
			text(ex, randomcode(4));
		} else if (path.equals("/help/add.asp")) {
			send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File("stubs/help.html").toPath()));
		} else if (path.equals("/chat.asp")) {
			String hphm = q.getOrDefault("hphm", "");
			StringBuilder sb = chats.computeIfAbsent(hphm, k -> new StringBuilder());
			synchronized (sb) {
				if (body.trim().length() > 0)
					sb.append(hphm).append(": ").append(body.trim().replace("<", "&lt;")).append("<br/>\n");
				text(ex, sb.toString());
			}
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The result page; http.getResult peeks at its first 1024 bytes to choose the charset. */
	private void result(HttpExchange ex, String[] v, String engine) throws IOException {
		if (v == null) {
			page(ex, "<font color='red'>没有找到该车辆，请核实您输入的车牌号码</font>");
			return;
		}
		if (!v[4].equals(engine)) {
			page(ex, "<font color='red'>发动机号或车架号输入不正确</font>");
			return;
		}
		String k = "?k=" + enc(v[1] + v[2]);
		StringBuilder sb = new StringBuilder("<div class=\"div_tog_title\"><img src='DrawingSummary.aspx" + k + "' /></div>\n");
		List<String[]> ws = violations(v);
		if (ws.size() > 0)
			sb.append("<img src='DrawingHeader.aspx").append(k).append("' />\n");
		for (int i = 0; i < ws.size(); i++)
			sb.append("<img src='DrawingHandler.aspx").append(k).append("&i=").append(i).append("' />\n");
		page(ex, sb.toString());
	}

	private void carinf(HttpExchange ex, String[] v, String engine) throws IOException {
		if (v == null || !v[4].equals(engine)) {
			page(ex, "<font color='red'>没有找到该车辆，请核实车牌号码和发动机号</font>");
			return;
		}
		String k = "?k=" + enc(v[1] + v[2]);
		page(ex, "<fieldset><legend>车辆信息</legend>号牌号码:" + v[1] + v[2] + "<br/>车辆类型:<font color='Maroon'>"
				+ v[5] + "</font></fieldset>\n<fieldset><img src='DrawingCar.aspx" + k + "&n=1' /><img src='DrawingCar.aspx"
				+ k + "&n=2' /></fieldset>");
	}

	private void licence(HttpExchange ex, String jszh, String dabh) throws IOException {
		String json = "\"msg\":\"您所查验的驾驶证号在该发证机关不存在\"";
		for (String[] r : records)
			if (r[0].equals("d") && r[1].equals(jszh))
				json = dabh.length() != 4 || !r[2].endsWith(dabh) ? "\"msg\":\"档案编号后四位不一致\""
						: "\"QueryNo\":\"" + queryno.incrementAndGet() + "\",\"DRVZJCX\":\"" + r[3] + "\",\"DRVCCLZRQ\":\"" + r[4]
								+ "\",\"DRVYXQS\":\"" + r[5] + "\",\"DRVYXQZ\":\"" + r[6] + "\",\"DRVSYRQ\":\"" + r[7]
								+ "\",\"DRVLJJF\":\"" + r[8] + "\",\"DRVZT\":\"" + r[9] + "\"";
		text(ex, "Query({" + json + "});\n");
	}

	private String[] drawing(String path, Map<String, String> q) {
		String[] v = vehicle(q.get("k"), null);
		if (v == null)
			return new String[] { "无此车辆" };
		List<String[]> ws = violations(v);
		if (path.equals("/DrawingSummary.aspx"))
			return summary(v);
		if (path.equals("/DrawingHeader.aspx"))
			return new String[] { "违法时间 | 违法地点 | 违法行为 | 记分 | 罚款 | 处理" };
		if (path.equals("/DrawingHandler.aspx"))
			return new String[] { row(ws.get(Integer.parseInt(q.get("i")))) };
		if ("1".equals(q.get("n")))
			return new String[] { "号牌号码: " + v[1] + v[2], "号牌种类: " + v[3], "车辆类型: " + v[5] };
		return new String[] { "发动机号后4位: " + v[4], "违法记录: " + ws.size() + " 条" };
	}

	private String[] summary(String[] v) {
		int points = 0, fine = 0, open = 0;
		List<String[]> ws = violations(v);
		for (String[] w : ws) {
			if (w[7].equals("0")) {
				open++;
				points += Integer.parseInt(w[5]);
				fine += Integer.parseInt(w[6]);
			}
		}
		return new String[] { v[1] + v[2] + " 违法记录 " + ws.size() + " 条",
				"未处理 " + open + " 条, 记分 " + points + ", 罚款 " + fine + " 元" };
	}

	private String rows(String[] v) {
		StringBuilder sb = new StringBuilder();
		for (String[] w : violations(v))
			sb.append(row(w)).append(";");
		return sb.toString();
	}

	private String row(String[] w) {
		return w[2] + " | " + w[3] + " | " + w[4] + " | " + w[5] + " | " + w[6] + " | " + (w[7].equals("1") ? "已处理" : "未处理");
	}

	/** The vehicle whose province code, city letter and plate make up plate, of type hpzl when given. */
	private String[] vehicle(String plate, String hpzl) {
		for (String[] r : records)
			if (r[0].equals("v") && (r[1] + r[2]).equals(plate) && (hpzl == null || r[3].equals(hpzl)))
				return r;
		return null;
	}

	private List<String[]> violations(String[] v) {
		List<String[]> ws = new ArrayList<String[]>();
		for (String[] r : records)
			if (r[0].equals("w") && r[1].equals(v[1] + v[2]))
				ws.add(r);
		return ws;
	}

	private static String session(String cookie) {
		int i = cookie == null ? -1 : cookie.indexOf(cookiename);
		return i < 0 ? "" : cookie.substring(i + cookiename.length()).split(";")[0].trim();
	}

	private String randomcode(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	private String enc(String s) {
		return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
	}

	/** A page whose head is longer than the 1024 bytes http.getResult peeks at. */
	private void page(HttpExchange ex, String body) throws IOException {
		StringBuilder sb = new StringBuilder("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' />\n<style>\n");
		for (int i = 0; i < 40; i++)
			sb.append(".c").append(i).append(" { width:").append(20 + i).append("px; border:1px solid #999; }\n");
		sb.append("</style></head>\n<body>\n").append(body).append("\n</body>\n</html>\n");
		send(ex, 200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** Compresses the body when the request accepts gzip, as the sites do. */
	private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		if (type != null)
			ex.getResponseHeaders().add("Content-Type", type);
		if (data != null && String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
				gz.write(data);
			}
			data = out.toByteArray();
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(status, data == null ? -1 : data.length);
		if (data != null) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	/** Draws lines of text, in the CJK font that Robolectric's native runtime ships when it is there. */
	private static synchronized byte[] png(String... lines) throws IOException {
		if (font == null) {
			font = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
			try (InputStream in = server.class.getResourceAsStream("/fonts/NotoSansCJK-Regular.ttc")) {
				if (in != null)
					font = Font.createFonts(in)[0].deriveFont(14f);
			} catch (FontFormatException e) {
				e.printStackTrace();
			}
		}
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);
		int width = 0;
		for (String line : lines)
			width = Math.max(width, fm.stringWidth(line));
		img = new BufferedImage(width + 10, 10 + 20 * lines.length, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(font);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 5, 22 + 20 * i);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
