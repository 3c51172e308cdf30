// Replacement for the shop's HTTP API, which can't be had here: every address the app posts to,
// answered from stubs/server/shop-data.json (products with stock, sections, slides, messages,
// users, orders), kept in memory while it runs, and the product and slide images from
// stubs/server/images. One-time sign-in codes are "sent" by printing them, the stand-in for the
// SMS gateway. The app reaches it through the JVM's http.proxyHost /
// http.proxyPort settings, so its addresses stay as they are. Run alone: ShopServer [port].
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ShopServer {
    public static final Path DATA = Path.of("stubs/server/shop-data.json");
    public static final Path IMAGES = Path.of("stubs/server/images");

    private final JsonObject data;
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public ShopServer() throws IOException {
        data = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer();
        System.out.println("shop server on port " + shop.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last "sent by SMS" to this phone, as the phone's owner would read it. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    /** The data as it stands now, stock and orders included. */
    public synchronized JsonObject data() {
        return data;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Path image = IMAGES.resolve(page);
        if (path.startsWith("/images/") && Files.isRegularFile(image)) {
            send(exchange, "image/png", Files.readAllBytes(image));
            return;
        }
        JsonElement reply;
        switch (page) {
            case "post_appconfig.php": reply = config(query.get("userid")); break;
            case "post_home.php": reply = home(); break;
            case "post_homeslider.php": reply = slides(); break;
            case "post_search.php": reply = search(form(body).getOrDefault("search", "")); break;
            case "post_notifs.php": reply = wrap(data.getAsJsonArray("messages")); break;
            case "post_productinfo.php": reply = productInfo(form(body).get("productid")); break;
            case "post_login.php": reply = login(form(body)); break;
            case "post_signup.php": reply = signup(form(body)); break;
            case "post_purchase.php": reply = purchase(JsonParser.parseString(body).getAsJsonObject()); break;
            case "post_allpurchaseuser.php": reply = orders(form(body).get("userid")); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /** [{"data": rows}], the shape most replies share. */
    private static JsonArray wrap(JsonArray rows) {
        JsonObject holder = new JsonObject();
        holder.add("data", rows);
        JsonArray reply = new JsonArray();
        reply.add(holder);
        return reply;
    }

    private static JsonArray wrap(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return wrap(rows);
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonElement field = e.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject product(String id) {
        return find("products", "_ProductId", id);
    }

    /** A product as the lists show it, without its stock. */
    private JsonObject listed(JsonObject product) {
        JsonObject copy = product.deepCopy();
        copy.remove("stock");
        return copy;
    }

    private JsonArray config(String userId) {
        JsonObject user = userId == null ? null : find("users", "id", userId);
        JsonObject row = new JsonObject();
        row.addProperty("_UserNameAndFamily", user == null ? "" : user.get("name").getAsString());
        row.addProperty("_UserShopName", user == null ? "" : user.get("shopName").getAsString());
        row.addProperty("_UserShopType", user == null ? "" : user.get("shopType").getAsString());
        row.addProperty("_UserPhone", user == null ? "" : user.get("phone").getAsString());
        row.addProperty("_VersionCode", data.get("versionCode").getAsString());
        row.addProperty("_AppLink", data.get("appLink").getAsString());
        return wrap(row);
    }

    private JsonArray home() {
        JsonArray reply = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            JsonArray products = new JsonArray();
            for (JsonElement id : section.getAsJsonArray("products")) {
                products.add(listed(product(id.getAsString())));
            }
            JsonObject row = new JsonObject();
            row.add("header", section.get("header"));
            row.add("for_slider", section.get("for_slider"));
            row.add("data", products);
            reply.add(row);
        }
        return reply;
    }

    private JsonArray slides() {
        JsonArray slides = data.getAsJsonArray("slides");
        return slides.size() == 0 ? new JsonArray() : wrap(slides);
    }

    private JsonArray search(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("_ProductName").getAsString().contains(text)) {
                found.add(listed(e.getAsJsonObject()));
            }
        }
        return wrap(found);
    }

    private JsonArray productInfo(String id) {
        JsonObject product = id == null ? null : product(id);
        return product == null ? wrap(new JsonArray()) : wrap(listed(product));
    }

    private static JsonArray result(int result, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("result", result);
        row.addProperty("message", message);
        return wrap(row);
    }

    private JsonArray sendCode(String phone) {
        if (phone == null || phone.isEmpty()) return result(400, "شماره موبایل را وارد کنید");
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
        return result(201, "کد تایید به شماره " + phone + " ارسال شد");
    }

    /** True once for the code last sent to the phone; a used code is gone. */
    private boolean takeCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private JsonArray login(Map<String, String> form) {
        String phone = form.get("phone");
        if ("send_otp".equals(form.get("action"))) return sendCode(phone);
        JsonObject user = find("users", "phone", phone);
        if (user == null) return result(404, "حسابی با این شماره وجود ندارد");
        if (!takeCode(phone, form.get("otpcode"))) return result(401, "کد تایید اشتباه است");
        return result(200, user.get("id").getAsString());
    }

    private JsonArray signup(Map<String, String> form) {
        String phone = form.get("phone");
        if ("send_otp".equals(form.get("action"))) return sendCode(phone);
        if (find("users", "phone", phone) != null) return result(409, "این شماره قبلا ثبت نام کرده است");
        if (!takeCode(phone, form.get("otpcode"))) return result(401, "کد تایید اشتباه است");
        JsonArray users = data.getAsJsonArray("users");
        int id = 0;
        for (JsonElement e : users) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("phone", phone);
        user.addProperty("name", form.getOrDefault("namefamily", ""));
        user.addProperty("shopName", form.getOrDefault("shopname", ""));
        user.addProperty("shopType", form.getOrDefault("shoptype", ""));
        user.addProperty("address", form.getOrDefault("address", ""));
        users.add(user);
        return result(200, String.valueOf(id + 1));
    }

    private static JsonObject response(int code, String message, JsonObject product) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        if (product != null) inner.add("product", product);
        JsonObject reply = new JsonObject();
        reply.add("response", inner);
        return reply;
    }

    /** Checks every line against stock first; only a cart that fits all of it is ordered. */
    private JsonObject purchase(JsonObject order) {
        String userId = order.get("userid").getAsString();
        String way = order.get("purchaseway").getAsString();
        if (find("users", "id", userId) == null) return response(403, "کاربر شناخته نشد", null);
        JsonArray cart = order.getAsJsonArray("cartdetail");
        long total = 0;
        for (JsonElement e : cart) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = product(item.get("productId").getAsString());
            if (product == null) return response(404, "محصول " + item.get("productName").getAsString() + " یافت نشد", null);
            int stock = product.get("stock").getAsInt();
            int quantity = item.get("quantity").getAsInt();
            if (quantity > stock) {
                JsonObject shortItem = new JsonObject();
                shortItem.addProperty("productId", product.get("_ProductId").getAsString());
                shortItem.addProperty("productName", product.get("_ProductName").getAsString());
                shortItem.addProperty("availableStock", stock);
                return response(408, "از محصول " + product.get("_ProductName").getAsString() + " فقط " + stock + " عدد موجود است", shortItem);
            }
            String price = way.equals("1") ? "_ProductPricecheki" : "_ProductPrice";
            total += (long) product.get(price).getAsInt() * quantity;
        }
        for (JsonElement e : cart) {
            JsonObject product = product(e.getAsJsonObject().get("productId").getAsString());
            product.addProperty("stock", product.get("stock").getAsInt() - e.getAsJsonObject().get("quantity").getAsInt());
        }
        JsonArray orders = data.getAsJsonArray("orders");
        int invoice = 5000;
        for (JsonElement e : orders) invoice = Math.max(invoice, e.getAsJsonObject().get("_InvoiceNumber").getAsInt());
        JsonObject stored = new JsonObject();
        stored.addProperty("userid", userId);
        stored.addProperty("_InvoiceNumber", String.valueOf(invoice + 1));
        stored.addProperty("_PurchaseWay", way);
        stored.addProperty("_Date", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        stored.addProperty("_TotalPrice", total);
        stored.addProperty("_State", "0");
        orders.add(stored);
        return response(100, "سفارش شما با شماره فاکتور " + (invoice + 1) + " ثبت شد", null);
    }

    private JsonArray orders(String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(userId)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("userid");
                rows.add(row);
            }
        }
        return wrap(rows);
    }
}
