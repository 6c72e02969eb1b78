// Stand-in for the app's own server, which cannot be had: answers the app's GET requests
// from a JSON data file.
package com.callavio.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	/** Base of the URLs in the data file; replies carry the actual port instead. */
	public static final String DATA_BASE = "http://127.0.0.1:8090/";
	public static final int PAGE_SIZE = 40;

	static {
		System.setProperty("java.awt.headless", "true");
	}

	public static class Product {
		public int Id;
		public String Name, SpreadUrl, ProductImg, ProductImgWX, AddDate;
		public Double OldPrice, NewPrice, Discount;
		public int picWidth, picHeight, SaleTotal, PFrom, IsPromotion, IsBaoYou;
		public int Channel, BigClass, SmlClass, TbClass, BrandId, Index, Worth;
	}

	public static class Ad {
		public int ClassId, UrlClass;
		public String className, imgUrl, UrlAddress;
	}

	public static class NewAd {
		public int Id;
		public String StartDate;
		public List<Ad> adList;
	}

	public static class Note {
		public int NoteId;
		public String TickerText, Title, Detail, ActClass;
	}

	public static class User {
		public int id, gendar;
		public String name, password, nickname, headportraitUrl;
	}

	public static class Version {
		public String version, url;
	}

	public static class Data {
		public Version version;
		public List<Ad> ads;
		public NewAd newAd;
		public List<Note> notes;
		/** Head portrait URL of each identity, indexed by gendar 0/1/2. */
		public List<String> heads;
		public List<User> users;
		public List<Product> products;
	}

	public Data data;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer server;

	public StubServer(int port, String dataFile) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
		for (Product p : data.products) {
			if (p.ProductImgWX == null)
				p.ProductImgWX = p.ProductImg;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::Handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	private void Handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = Query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				Send(ex, 200, "image/png", GetPng(path));
				return;
			}
			if (path.startsWith("/item/")) {
				byte[] page = GetItemPage(Integer.parseInt(path.substring(6)));
				Send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page);
				return;
			}
			Object reply;
			switch (path) {
			case "/products": reply = GetProducts(q); break;
			case "/worth": reply = GetWorth(Num(q, "page"), Num(q, "bigclass")); break;
			case "/ads/index": reply = data.ads; break;
			case "/ads/new": reply = data.newAd; break;
			case "/notes": reply = GetNextNote(Num(q, "preid")); break;
			case "/users/login": reply = Login(Str(q, "name"), Str(q, "password")); break;
			case "/users/gendar": reply = ChangeGendar(Num(q, "uid"), Num(q, "gendar")); break;
			case "/version": reply = data.version; break;
			default:
				Send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String json = gson.toJson(reply).replace(DATA_BASE, getUrl());
			Send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (NumberFormatException e) {
			Send(ex, 400, "text/plain", "bad number".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			Send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Map<String, Object> GetProducts(Map<String, String> q) {
		int channel = Num(q, "channel"), big = Num(q, "bigclass"), sml = Num(q, "smlclass");
		int lPrice = Num(q, "lprice"), hPrice = Num(q, "hprice"), tb = Num(q, "tbclass");
		int pFrom = Num(q, "pfrom"), brand = Num(q, "brandid"), index = Num(q, "index");
		String key = Str(q, "key"), sorts = Str(q, "sorts"), preDate = Str(q, "predate");
		boolean dayNews = "1".equals(Str(q, "daynews"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Product> list = new ArrayList<>();
		for (Product p : data.products) {
			if (p.Channel != channel || (big > 0 && p.BigClass != big) || (sml > 0 && p.SmlClass != sml)
					|| (tb > 0 && p.TbClass != tb) || (pFrom > 0 && p.PFrom != pFrom)
					|| (brand > 0 && p.BrandId != brand) || (index == 1 && p.Index != 1)
					|| !p.Name.contains(key) || (lPrice > 0 && Price(p) < lPrice)
					|| (hPrice > 0 && Price(p) > hPrice) || (dayNews && !p.AddDate.startsWith(today)))
				continue;
			list.add(p);
		}
		if (sorts.equals("sale2l"))
			list.sort(Comparator.comparingInt((Product p) -> p.SaleTotal).reversed());
		else if (sorts.equals("pl2h"))
			list.sort(Comparator.comparingDouble(StubServer::Price));
		else if (sorts.equals("ph2l"))
			list.sort(Comparator.comparingDouble(StubServer::Price).reversed());
		else if (sorts.equals("new"))
			list.sort(Comparator.comparing((Product p) -> p.AddDate).thenComparingInt(p -> p.Id).reversed());
		int totalNew = 0;
		for (Product p : list) {
			if (!preDate.isEmpty() && p.AddDate.compareTo(preDate) > 0)
				totalNew++;
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("totalNew", totalNew);
		reply.put("list", Page(list, Num(q, "page")));
		return reply;
	}

	/** Worth products; bigclass N > 0 keeps those at N折 or less. */
	private List<Product> GetWorth(int page, int big) {
		List<Product> list = new ArrayList<>();
		for (Product p : data.products) {
			if (p.Worth == 1 && (big <= 0 || (p.Discount != null && p.Discount <= big)))
				list.add(p);
		}
		return Page(list, page);
	}

	private Note GetNextNote(int preId) {
		Note next = null;
		for (Note n : data.notes) {
			if (n.NoteId > preId && (next == null || n.NoteId < next.NoteId))
				next = n;
		}
		return next;
	}

	private Map<String, Object> Login(String name, String password) {
		for (User u : data.users) {
			if (u.name.equals(name) && u.password.equals(password)) {
				Map<String, Object> user = new LinkedHashMap<>();
				user.put("id", u.id);
				user.put("nickname", u.nickname);
				user.put("headportraitUrl", u.headportraitUrl);
				user.put("gendar", u.gendar);
				return Status(200, "", user);
			}
		}
		return Status(401, "用户名或密码错误", null);
	}

	private Map<String, Object> ChangeGendar(int uId, int gendar) {
		if (gendar < 0 || gendar >= data.heads.size())
			return Status(400, "身份无效", null);
		for (User u : data.users) {
			if (u.id == uId) {
				u.gendar = gendar;
				u.headportraitUrl = data.heads.get(gendar);
				return Status(200, "", u.headportraitUrl);
			}
		}
		return Status(404, "用户不存在", null);
	}

	private byte[] GetItemPage(int id) {
		for (Product p : data.products) {
			if (p.Id == id)
				return ("<html><head><meta charset=\"utf-8\"><title>" + p.Name + "</title></head><body><h2>" + p.Name
						+ "</h2><p>￥" + p.NewPrice + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	private static Map<String, Object> Status(int status, String remark, Object info) {
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("errStatus", status);
		s.put("errRemark", remark);
		s.put("attchInfo", info);
		return s;
	}

	private static List<Product> Page(List<Product> list, int page) {
		int from = Math.max(page - 1, 0) * PAGE_SIZE;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
	}

	private static double Price(Product p) {
		return p.NewPrice == null ? 0 : p.NewPrice;
	}

	/** A 200x200 PNG of one colour, chosen from the file name. */
	private static byte[] GetPng(String path) throws IOException {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++)
				img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> Query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static int Num(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static String Str(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null ? "" : v;
	}

	private static void Send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		StubServer s = new StubServer(port, args.length > 1 ? args[1] : "stubs/server/data.json");
		s.start();
		System.out.println("Serving " + s.getUrl());
	}
}
