/*
 * Stands in for the courier company's backend server (its PHP/JSON web services), which cannot be
 * had: a small working HTTP server (JDK com.sun.net.httpserver) on a free 127.0.0.1 port that
 * answers every call the app posts to GlobalData.preUrl and to the two tracking addresses, as the
 * app's code reads the replies. What the calls create (orders, invoices, uploads, containers,
 * transports, what is loaded into what, tracking pairs and positions) lives in memory; reference
 * data (staff phones with levels, customers, contacts, services with rates, items, extra services,
 * transport types, parcels, seeded containers and transports, tracking intervals) comes from
 * backend-data.json beside this file, whose seed shipments are saved through save_order at start.
 */
package courier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern INDEXED = Pattern.compile("(?:categori|picture)(\\d+)");

	private final HttpServer server;
	private final JSONObject data;
	/** Orders by job id: save_order's answer plus header, from, to, created, invoice, pop and pod uploads. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	/** Containers and transports by name (one name space). */
	private final Map<String, Holder> holders = new LinkedHashMap<>();
	/** "kind:name" of an order, parcel, container or transport -> name of the holder it is loaded in. */
	private final Map<String, String> location = new HashMap<>();
	/** Tracking: phone -> the transport it is paired with. */
	private final Map<String, String> paired = new HashMap<>();
	/** Device id -> name given at registration. */
	private final Map<String, String> registered = new HashMap<>();
	private int lastOrder = 10000, lastInvoice = 10000;

	/** A container or a transport and, in load order, what it holds ("kind:name"). */
	static class Holder {
		String name, fix, type, creator;
		boolean transport;
		double l, w, h;
		final List<String> units = new ArrayList<>();
		final JSONArray positions = new JSONArray();
	}

	/** Starts a server with fresh state on a free loopback port. */
	public static Backend start() {
		try {
			return new Backend();
		} catch (Exception e) {
			throw new IllegalStateException("The backend replacement did not start", e);
		}
	}

	private Backend() throws Exception {
		try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (JSONObject c : rows("containers"))
			add(c.getString("name"), false, c.getDouble("l"), c.getDouble("w"), c.getDouble("h"), c.getString("fix"), "", "");
		for (JSONObject t : rows("transports")) {
			JSONObject type = find("transport_types", "name", t.getString("type"));
			add(t.getString("name"), true, type.getDouble("L"), type.getDouble("W"), type.getDouble("H"), type.getString("fix"),
					type.getString("name"), "");
		}
		for (JSONObject shipment : rows("shipments")) {
			Map<String, String> request = new HashMap<>();
			for (String part : new String[] { "info", "header", "origin", "destination", "order" })
				request.put(part, shipment.getJSONObject(part).toString());
			saveOrder(request);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void exchange(HttpExchange ex) throws IOException {
		JSONObject answer;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/"))
				multipart(body, type, p, files);
			else
				form(new String(body, StandardCharsets.ISO_8859_1), charset(type), p);
			if (ex.getRequestURI().getRawQuery() != null)
				form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
			synchronized (this) {
				answer = answer(ex.getRequestURI().getPath().substring(1), p, files);
			}
		} catch (Exception e) {
			answer = o("response", false, "message", "Server error: " + e);
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		switch (path) {
		case "register.php": return register(p);
		case "list_customer.php": return list(p.get("phone"), "customers", p.get("term"), "name");
		case "list_contact.php": return list(p.get("phone"), "contacts", p.get("term"), "name", "company", "contact");
		case "list_service.php": return list(p.get("phone"), "services", null, "name");
		case "list_item.php": return list(p.get("phone"), "items", p.get("term"), "name");
		case "list_add_service.php": return list(p.get("phone"), "add_services", null, "name");
		case "save_order.php": return saveOrder(p);
		case "get_rate.php": return rate(p);
		case "save_invoice.php": return saveInvoice(p);
		case "shipment-mobile-pop.json":
		case "shipment-mobile.json": return shipment(p.get("shipment"));
		case "upload-mobile-pop.json": return upload(p, files, "pop");
		case "upload-mobile.json": return upload(p, files, "pod");
		case "new_basket.php": return newHolder(p, false);
		case "new_transport.php": return newHolder(p, true);
		case "list_transport_type.php": return o("response", true, "message", "done", "rows", data.getJSONArray("transport_types"));
		case "team2/status_basket": return status(p.get("basket"), false);
		case "team2/status_transport": return status(p.get("transport"), true);
		case "team2/save_order_to_basket": return load(p.get("basket"), false, "order", p.get("order"));
		case "team2/save_laundry_to_basket": return load(p.get("basket"), false, "parcel", p.get("label"));
		case "team2/save_laundry_to_transport": return load(p.get("transport"), true, "parcel", p.get("label"));
		case "team2/save_order_to_transport": return load(p.get("transport"), true, "order", p.get("order"));
		case "team2/save_basket_to_transport": return load(p.get("transport"), true, "container", p.get("basket"));
		case "team2/save_transport_to_transport": return load(p.get("transport1"), true, "transport", p.get("transport2"));
		case "list_basket.php": return listBasket(p);
		case "list_transport.php": return listTransport(p.get("transport"));
		case "list_laundry.php": return laundry(p.get("label"));
		case "update_location.php": return update(p);
		case "pairing_status.php": return pairing(p.get("phone"));
		default: return o("response", false, "message", "No such call: " + path);
		}
	}

	// ---- registration and the create-shipment wizard ----

	private JSONObject register(Map<String, String> p) throws JSONException {
		JSONObject staff = find("staff", "phone", p.get("phone"));
		if (staff == null)
			return o("message", "The phone " + p.get("phone") + " is not a staff phone", "response", false);
		registered.put(p.get("imei"), p.get("name"));
		return o("message", "Welcome, " + p.get("name"), "response", true, "level", staff.getInt("level"));
	}

	/** A reference list filtered by term (any of the keys contains it); "register" to a phone that is not staff. */
	private JSONObject list(String phone, String table, String term, String... keys) throws JSONException {
		if (find("staff", "phone", phone) == null)
			return o("message", "register", "response", false, "data", new JSONArray());
		String t = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
		JSONArray out = new JSONArray();
		for (JSONObject row : rows(table)) {
			boolean hit = t.isEmpty();
			for (String k : keys)
				hit |= row.optString(k).toLowerCase(Locale.ROOT).contains(t);
			if (hit)
				out.put(row);
		}
		return o("message", "done", "response", true, "data", out);
	}

	private JSONObject saveOrder(Map<String, String> p) throws JSONException {
		JSONObject info = json(p.get("info")), header = json(p.get("header")), from = json(p.get("origin")),
				to = json(p.get("destination")), order = json(p.get("order"));
		if (find("staff", "phone", info.optString("phone")) == null)
			return o("message", "register", "response", false);
		JSONObject service = find("services", "name", order.optString("service"));
		JSONArray sent = order.optJSONArray("item");
		if (service == null)
			return o("message", "Unknown service " + order.optString("service"), "response", false);
		if (sent == null || sent.length() == 0)
			return o("message", "An order needs at least one item", "response", false);
		String id = "JOB" + (++lastOrder);
		JSONArray items = new JSONArray();
		double chargeable = 0;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject it = sent.getJSONObject(i);
			double l = num(it.opt("length")), w = num(it.opt("width")), h = num(it.opt("height")), kg = num(it.opt("weight"));
			chargeable += Math.max(kg, l * w * h / 6000);
			items.put(o("ItemID", id + "-" + (i + 1), "ItemName", it.optString("name"), "Weight", kg, "OrderID", id,
					"Length", l, "Height", h, "Width", w));
		}
		JSONObject answer = o("response", true, "message", "Order " + id + " saved", "order", id, "collie", items.length(),
				"service", service.getString("name"), "origin", from.optString("city"), "note", order.optString("note"),
				"destination", to.optString("city"), "chargeable", round(chargeable, 2), "item", items);
		JSONObject record = new JSONObject(answer.toString());
		record.put("header", header).put("from", from).put("to", to).put("created", LocalDate.now().toString())
				.put("pop", new JSONArray()).put("pod", new JSONArray());
		orders.put(id, record);
		return answer;
	}

	private JSONObject rate(Map<String, String> p) throws JSONException {
		if (find("staff", "phone", p.get("phone")) == null)
			return o("message", "register", "response", false, "rate", "");
		JSONObject service = find("services", "name", p.get("service"));
		if (service == null)
			return o("message", "No rate for service " + p.get("service"), "response", false, "rate", "");
		return o("message", "done", "response", true, "rate", service.get("rate"));
	}

	private JSONObject saveInvoice(Map<String, String> p) throws JSONException {
		JSONObject info = json(p.get("info")), header = json(p.get("header"));
		JSONArray extras = p.get("service") == null ? new JSONArray() : new JSONArray(p.get("service"));
		if (find("staff", "phone", info.optString("phone")) == null)
			return o("message", "register", "response", false);
		JSONObject order = orders.get(header.optString("order"));
		if (order == null)
			return o("message", "Unknown order " + header.optString("order"), "response", false);
		String id = "INV" + (++lastInvoice);
		JSONObject invoice = o("invoiceID", id, "add_service", extras.length() == 0 ? null : extras);
		for (String k : new String[] { "total", "collie", "rate", "order", "uom", "vat", "service", "origin", "chargeable",
				"vat_percent", "destination" })
			invoice.put(k, header.optString(k));
		order.put("invoice", invoice);
		return o("message", "Invoice " + id + " saved", "response", true, "invoice", invoice);
	}

	// ---- proof of pick-up and delivery ----

	private JSONObject shipment(String id) throws JSONException {
		JSONObject order = orders.get(id == null ? "" : id.trim());
		if (order == null)
			return o("message", "Incorrect Shipment Id");
		return o("Shipment", order.getString("order"), "From", order.getString("origin"), "To", order.getString("destination"),
				"PIC", order.getJSONObject("from").optString("contact"), "Package", order.get("collie"));
	}

	private JSONObject upload(Map<String, String> p, Map<String, byte[]> files, String kind) throws JSONException {
		JSONObject order = orders.get(p.get("shipment"));
		if (order == null)
			return o("response", false, "message", "Incorrect Shipment Id");
		TreeSet<Integer> slots = new TreeSet<>();
		for (String k : p.keySet()) {
			Matcher m = INDEXED.matcher(k);
			if (m.matches())
				slots.add(Integer.parseInt(m.group(1)));
		}
		JSONArray stored = order.getJSONArray(kind);
		for (int i : slots) {
			byte[] file = files.get("picture" + i);
			stored.put(o("category", p.get("categori" + i), "file", p.get("picture" + i), "bytes", file == null ? 0 : file.length,
					"content", file == null ? "" : Base64.getEncoder().encodeToString(file), "receiver", p.get("receiver" + i),
					"remarks", p.get("remarks" + i), "datetime", p.get("datetime" + i), "latitude", p.get("latitude" + i),
					"longitude", p.get("longitude" + i), "imei", p.get("imei"), "phone", p.get("phone")));
		}
		return o("response", true, "message", slots.size() + " file(s) stored for " + p.get("shipment"), "count", stored.length());
	}

	// ---- containers, transports and loading ----

	private JSONObject newHolder(Map<String, String> p, boolean transport) throws JSONException {
		String name = p.get("name") == null ? "" : p.get("name").trim();
		double l = num(p.get("l")), w = num(p.get("w")), h = num(p.get("h")), volume = round(l * w * h / 1e6, 3);
		JSONObject type = transport ? find("transport_types", "name", p.get("type")) : null;
		String typeName = type != null ? type.getString("name") : p.get("type") == null ? "" : p.get("type");
		String fix = transport ? (type == null ? "false" : type.getString("fix")) : String.valueOf("true".equalsIgnoreCase(p.get("fix")));
		String creator = registered.containsKey(p.get("imei")) ? registered.get(p.get("imei")) : p.get("phone");
		String problem = name.isEmpty() ? "A name is required" : holders.containsKey(name) ? "The name " + name + " is already used" : null;
		if (problem == null)
			add(name, transport, l, w, h, fix, typeName, creator);
		String message = problem != null ? problem : (transport ? "Transport " : "Container ") + name + " created";
		if (transport)
			return o("response", problem == null, "message", message, "transport", name, "L", l, "W", w, "H", h, "type", typeName,
					"Fixed", fix, "volume", volume, "Creator", creator);
		return o("response", problem == null, "message", message, "basket", name, "l", l, "w", w, "h", h, "fixed", fix,
				"volume", volume, "creator", creator);
	}

	private JSONObject status(String name, boolean transport) {
		Holder h = holder(name, transport);
		if (h == null)
			return o("response", false, "message", "Unknown " + (transport ? "transport " : "container ") + name, "collie", 0, "last", "");
		return o("response", true, "message", "done", "collie", h.units.size(), "last", last(h));
	}

	/** Loads an order, parcel, container or transport into a container or transport, moving it from where it was. */
	private JSONObject load(String target, boolean transport, String kind, String name) {
		Holder to = holder(target, transport);
		String problem = null, known = known(kind, name);
		if (to == null)
			problem = "Unknown " + (transport ? "transport " : "container ") + target;
		else if (known == null)
			problem = "Unknown " + kind + " " + name;
		else if (kind.equals("transport") && (known.equals(to.name) || inside(to, known)))
			problem = "Transport " + known + " cannot go into " + to.name;
		name = known == null ? name : known;
		if (problem == null) {
			String key = kind + ":" + name, from = location.get(key);
			if (from != null)
				holders.get(from).units.remove(key);
			to.units.add(key);
			location.put(key, to.name);
		}
		return o("response", problem == null, "message", problem == null ? name + " loaded into " + to.name : problem,
				"collie", to == null ? 0 : to.units.size(), "last", to == null ? "" : last(to));
	}

	private JSONObject listBasket(Map<String, String> p) throws JSONException {
		Holder h = holder(p.get("basket"), false);
		if (h == null)
			return o("response", false, "message", "Unknown container " + p.get("basket"), "collie", 0, "fix", "false",
					"item", new JSONArray());
		int page = Math.max(1, (int) num(p.get("page"))), row = (int) num(p.get("row"));
		if (row <= 0)
			row = 10;
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * row; i < Math.min(h.units.size(), page * row); i++) {
			JSONObject d = describe(h.units.get(i));
			items.put(o("label", d.get("label"), "description", d.get("description"), "weight", d.get("weight"), "volume", d.get("volume")));
		}
		return o("response", true, "message", "done", "collie", h.units.size(), "fix", h.fix, "item", items);
	}

	private JSONObject listTransport(String name) throws JSONException {
		Holder h = holder(name, true);
		if (h == null)
			return o("request", false, "message", "Unknown transport " + name, "fix", "false", "basket", new JSONArray());
		JSONArray rows = new JSONArray();
		for (String key : h.units) {
			int count = count(key);
			rows.put(o("Name", unit(key), "collie", count, "Collie", count));
		}
		return o("request", true, "message", "done", "fix", h.fix, "basket", rows);
	}

	/** A parcel's (or an order's) details, where it is loaded and the transport it travels in. */
	private JSONObject laundry(String label) throws JSONException {
		String kind = known("parcel", label) != null ? "parcel" : known("order", label) != null ? "order" : null;
		if (kind == null)
			return o("response", false, "message", "Unknown parcel " + label);
		String key = kind + ":" + known(kind, label), at = location.get(key);
		JSONObject d = describe(key);
		long days = ChronoUnit.DAYS.between(LocalDate.parse(d.getString("received")), LocalDate.now());
		String status = at == null ? "Not loaded" : (holders.get(at).transport ? "In transport " : "In container ") + at;
		return o("response", true, "message", "done", "transporter", transporter(key), "weight", d.get("weight"), "status", status,
				"origin", d.get("origin"), "volume", d.get("volume"), "service", d.get("service"),
				"aging", days == 1 ? "1 day" : days + " days", "destination", d.get("destination"));
	}

	// ---- tracking ----

	private JSONObject update(Map<String, String> p) throws JSONException {
		String phone = p.get("phone"), ref = p.get("ref_no");
		Holder h = holder(ref, true);
		if (h == null) {
			paired.remove(phone);
			return o("response", false, "message", "Unknown reference number " + ref);
		}
		paired.put(phone, h.name);
		h.positions.put(o("imei", p.get("imei"), "phone", phone, "lat", p.get("lat"), "lon", p.get("lon"), "date_time", p.get("date_time")));
		return intervals(o("response", true, "message", "Position of " + h.name + " recorded"));
	}

	private JSONObject pairing(String phone) throws JSONException {
		String transport = paired.get(phone);
		if (transport == null)
			return o("response", false, "message", "Not paired");
		return intervals(o("response", true, "message", "Paired with " + transport));
	}

	private JSONObject intervals(JSONObject answer) throws JSONException {
		JSONObject t = data.getJSONObject("tracking");
		return answer.put("pair_time", t.getInt("pair_time")).put("unpair_time", t.getInt("unpair_time"));
	}

	// ---- helpers ----

	private void add(String name, boolean transport, double l, double w, double h, String fix, String type, String creator) {
		Holder x = new Holder();
		x.name = name;
		x.transport = transport;
		x.l = l;
		x.w = w;
		x.h = h;
		x.fix = fix;
		x.type = type;
		x.creator = creator;
		holders.put(name, x);
	}

	private Holder holder(String name, boolean transport) {
		Holder h = name == null ? null : holders.get(name.trim());
		return h != null && h.transport == transport ? h : null;
	}

	/** The stored name of an order, parcel, container or transport, or null when there is none. */
	private String known(String kind, String name) {
		if (name == null)
			return null;
		switch (kind) {
		case "order": return orders.containsKey(name.trim()) ? name.trim() : null;
		case "parcel": return find("parcels", "label", name) == null ? null : find("parcels", "label", name).optString("label");
		default: return holder(name, kind.equals("transport")) == null ? null : name.trim();
		}
	}

	/** Whether holder h is loaded, directly or further down, in the holder called name. */
	private boolean inside(Holder h, String name) {
		for (String at = location.get(key(h)); at != null; at = location.get(key(holders.get(at))))
			if (at.equals(name))
				return true;
		return false;
	}

	/** The nearest transport that holds the unit, directly or through a container, or "". */
	private String transporter(String key) {
		for (String at = location.get(key); at != null; at = location.get(key(holders.get(at))))
			if (holders.get(at).transport)
				return at;
		return "";
	}

	/** How many units a loaded unit counts: what a container or transport holds, an order's collie, 1 for a parcel. */
	private int count(String key) throws JSONException {
		String kind = key.substring(0, key.indexOf(':')), name = unit(key);
		if (kind.equals("order"))
			return orders.get(name).getInt("collie");
		return kind.equals("parcel") ? 1 : holders.get(name).units.size();
	}

	/** label, description, weight, volume, service, origin, destination and received date of a parcel or order. */
	private JSONObject describe(String key) throws JSONException {
		String name = unit(key);
		if (key.startsWith("parcel:"))
			return find("parcels", "label", name);
		JSONObject order = orders.get(name);
		JSONArray items = order.getJSONArray("item");
		double volume = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			volume += it.getDouble("Length") * it.getDouble("Width") * it.getDouble("Height") / 1e6;
		}
		return o("label", name, "description", order.getJSONObject("header").optString("description"), "weight", order.get("chargeable"),
				"volume", round(volume, 3), "service", order.get("service"), "origin", order.get("origin"),
				"destination", order.get("destination"), "received", order.get("created"));
	}

	private static String key(Holder h) {
		return (h.transport ? "transport:" : "container:") + h.name;
	}

	private static String unit(String key) {
		return key.substring(key.indexOf(':') + 1);
	}

	private static String last(Holder h) {
		return h.units.isEmpty() ? "" : unit(h.units.get(h.units.size() - 1));
	}

	private List<JSONObject> rows(String table) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = data.optJSONArray(table);
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(a.optJSONObject(i));
		return out;
	}

	/** The row of a reference table whose key equals value (ignoring case and outer spaces), or null. */
	private JSONObject find(String table, String key, String value) {
		if (value == null)
			return null;
		for (JSONObject row : rows(table))
			if (row.optString(key).equalsIgnoreCase(value.trim()))
				return row;
		return null;
	}

	private static JSONObject json(String text) throws JSONException {
		return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
	}

	/** A JSON object from key, value pairs; a null value becomes JSON null. */
	private static JSONObject o(Object... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2)
				o.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static double num(Object v) {
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round(double v, int places) {
		return new BigDecimal(Double.toString(v)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	// ---- request bodies ----

	private static Charset charset(String contentType) {
		Matcher m = Pattern.compile("charset=\"?([^;\"]+)").matcher(contentType == null ? "" : contentType);
		return m.find() ? Charset.forName(m.group(1).trim()) : StandardCharsets.UTF_8;
	}

	/** A form body: k=v pairs joined by '&' (the tracking calls also start and end with '&' and a newline). */
	private static void form(String body, Charset cs, Map<String, String> p) {
		for (String pair : body.split("&")) {
			pair = pair.trim();
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), cs), URLDecoder.decode(pair.substring(eq + 1), cs));
		}
	}

	/** A multipart/form-data body: text parts into p, file parts' bytes into files (and their file names into p). */
	private static void multipart(byte[] body, String contentType, Map<String, String> p, Map<String, byte[]> files) {
		Matcher b = Pattern.compile("boundary=\"?([^;\"]+)").matcher(contentType);
		if (!b.find())
			return;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + b.group(1).trim()))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split), content = part.substring(split + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			Matcher name = PART_NAME.matcher(head), file = FILE_NAME.matcher(head);
			if (!name.find())
				continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				files.put(name.group(1), bytes);
				p.put(name.group(1), file.group(1));
			} else {
				p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
