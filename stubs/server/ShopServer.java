// Stands in for the shop's REST server: the RxProductApi endpoints that the module calls, served by an
// in-process JDK HttpServer on a free loopback port from in-memory data seeded from shop.json beside this file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The shop's REST server in memory. In the seed, areas, packages, promotions and vip discounts pick their products
 * with a "where" filter; a member holds its cart, favors and orders. Filters ("where" query, URL-encoded JSON):
 * {"field": value}, {"field": {"$in": [..]}}, {"field": {"$regex": "kw"}} (case-insensitive), all conditions must
 * hold; a dotted field walks nested objects and arrays ({"categories.name": "Fruit"}). Lists page with skip/limit
 * and sort by order "field" or "-field". Unknown path or id: 404; unknown member or token: 401; bad request: 400.
 */
public class ShopServer {

    private static ShopServer shared;
    private final HttpServer http;
    private JsonObject db;
    private int nextId;
    // the request being served (one at a time)
    private String method;
    private String[] path;
    private final List<String> args = new ArrayList<>();
    private final Map<String, String> query = new HashMap<>();
    private JsonObject where;
    private JsonElement body;

    /** The one server of this JVM, started on first use. */
    public static synchronized ShopServer shared() {
        if (shared == null) shared = start();
        return shared;
    }

    /** Starts a server of its own, with fresh seed data. */
    public static ShopServer start() {
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private ShopServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Puts the data back to the seed. */
    public synchronized void reset() {
        File seed = new File("stubs/server/shop.json");
        if (!seed.exists()) { // not run from the project root: it is two levels above target/test-classes
            seed = new File(ShopServer.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "../../stubs/server/shop.json");
        }
        try {
            db = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        nextId = 1000;
    }

    /** The live data, for checks of what the server holds. */
    public synchronized JsonObject data() {
        return db;
    }

    public void stop() {
        http.stop(0);
    }

    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String out;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                method = exchange.getRequestMethod();
                path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
                query.clear();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                JsonElement w = new JsonParser().parse(query.containsKey("where") ? query.get("where") : "");
                where = w.isJsonObject() ? w.getAsJsonObject() : null; // no or empty filter: all
                body = new JsonParser().parse(text);
                out = route(exchange.getRequestHeaders().getFirst("token")).toString();
            }
        } catch (Fault f) {
            code = f.code;
            out = "{\"error\":\"" + f.getMessage() + "\"}";
        } catch (RuntimeException e) {
            code = 400;
            out = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** True when the request is `spec` ("METHOD a/STAR/b"); the parts at each '*' go to args. */
    private boolean at(String spec) {
        String[] s = spec.split(" ");
        String[] p = s[1].split("/");
        if (!s[0].equals(method) || p.length != path.length) return false;
        args.clear();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(path[i]);
            else if (!p[i].equals(path[i])) return false;
        }
        return true;
    }

    private String arg(int i) {
        return args.get(i);
    }

    private JsonElement route(String token) {
        JsonArray products = list("products");
        for (JsonElement p : products) p.getAsJsonObject().addProperty("serverTime", System.currentTimeMillis());
        if (at("GET products/client")) return page(filter(products, where));
        if (at("GET products/client/*")) return one(products, arg(0));
        if (at("GET home/recommendArea/getHomeAllRecommendArea")) {
            JsonObject home = new JsonObject();
            JsonArray areas = new JsonArray();
            for (JsonElement a : list("areas")) areas.add(filledArea(a.getAsJsonObject(), 6));
            home.add("areas", areas);
            return home;
        }
        if (at("PUT home/recommendArea/findRecommendAreaClient")) {
            JsonArray out = new JsonArray();
            for (JsonElement r : body.getAsJsonArray()) {
                JsonObject a = find(list("areas"), "recommendArea", text(r.getAsJsonObject(), "recommendArea"));
                if (a != null) out.add(filledArea(a, r.getAsJsonObject().has("limit") ? (int) num(r.getAsJsonObject(), "limit") : 6));
            }
            return out;
        }
        if (at("GET home/recommendArea/findRecommendAreaProduct/*/client")) {
            JsonObject area = find(list("areas"), "recommendArea", arg(0));
            if (area == null || !area.has("where")) throw new Fault(404, "no such area");
            return page(filter(filter(products, area.getAsJsonObject("where")), where));
        }
        if (at("GET category/client")) return page(filter(list("categories"), where));
        if (at("GET category/*/secondary")) return page(filter(filter(list("secondCategories"), is("parentId", arg(0))), where));
        if (at("GET category/*/simpleProducts/client")) {
            JsonObject c = find(list("categories"), "id", arg(0));
            if (c == null) c = one(list("secondCategories"), arg(0));
            return page(filter(filter(products, is("categories.name", text(c, "name"))), where));
        }
        if (at("GET product/marketing/activityPackageChildren/*/*/client")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : covering(list("packages"), arg(0))) {
                if (out.size() == Integer.parseInt(arg(1))) break;
                JsonObject pack = e.getAsJsonObject().deepCopy();
                pack.add("products", filter(products, pack.getAsJsonObject("where")));
                out.add(pack);
            }
            return out;
        }
        if (at("GET product/marketing/promotionItem/*/client")) return covering(list("promotions"), arg(0));
        if (at("GET product/marketing/discountItem/queryByProductId/*/client")) return covering(list("vipDiscounts"), arg(0));
        if (at("POST product/marketing/promotionProduct/queryItemsByProduct/client")) {
            // the gift promotions of the product whose threshold price x count reaches
            JsonObject calc = body.getAsJsonObject();
            JsonArray out = new JsonArray();
            for (JsonElement e : covering(list("promotions"), text(calc, "productId"))) {
                JsonObject promotion = e.getAsJsonObject();
                if (num(promotion, "type") == 4 && num(calc, "price") * num(calc, "count") >= num(promotion, "conditionsAmount")) {
                    JsonObject gift = new JsonObject();
                    gift.add("giftProducts", promotion.get("giftProducts"));
                    out.add(gift);
                }
            }
            return out;
        }
        if (at("GET orderGroups/*/*")) {
            JsonObject g = one(list("groups"), arg(1));
            if (!arg(0).equals(text(g, "productId"))) throw new Fault(404, "not found");
            return g;
        }
        if (path[0].equals("shopCart")) {
            JsonObject m = token == null ? null : find(list("members"), "token", token);
            if (m == null) throw new Fault(401, "sign in first");
            return cart(m.getAsJsonArray("cart"));
        }
        if (path[0].equals("mems") && path.length > 2) {
            JsonObject m = find(list("members"), "id", path[1]);
            if (m == null || !text(m, "token").equals(token)) throw new Fault(401, "sign in first");
            return member(m);
        }
        throw new Fault(404, "no such path");
    }

    // ---- data ----

    private JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String text(JsonObject o, String field) {
        return text(o.get(field));
    }

    /** A text field, "" when absent. */
    private static String key(JsonObject o, String field) {
        String s = text(o, field);
        return s == null ? "" : s;
    }

    private static long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean flag(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The object of `items` whose `field` is `value`, or null. */
    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has(field) && key(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject one(JsonArray items, String id) {
        JsonObject o = find(items, "id", id);
        if (o == null) throw new Fault(404, "not found");
        return o;
    }

    private JsonObject product(String id) {
        return find(list("products"), "id", id);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static JsonObject ok() {
        return is("success", "true");
    }

    // ---- where filter, paging ----

    private static JsonObject is(String field, String value) {
        JsonObject where = new JsonObject();
        where.addProperty(field, value);
        return where;
    }

    private static JsonArray filter(JsonArray items, JsonObject where) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (where == null || matches(e, where)) out.add(e);
        }
        return out;
    }

    private static boolean matches(JsonElement item, JsonObject where) {
        for (Map.Entry<String, JsonElement> c : where.entrySet()) {
            List<JsonElement> values = new ArrayList<>();
            collect(item, c.getKey().split("\\."), 0, values);
            if (!test(values, c.getValue())) return false;
        }
        return true;
    }

    /** Gathers the values at a dotted path, walking into every element of the arrays on the way. */
    private static void collect(JsonElement e, String[] keys, int i, List<JsonElement> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, keys, i, out);
        } else if (i == keys.length) {
            out.add(e);
        } else if (e.isJsonObject()) {
            collect(e.getAsJsonObject().get(keys[i]), keys, i + 1, out);
        }
    }

    /** True when one of the values meets the condition: equal to it, or to one of $in, and found by $regex. */
    private static boolean test(List<JsonElement> values, JsonElement cond) {
        JsonObject ops = cond.isJsonObject() ? cond.getAsJsonObject() : null;
        for (JsonElement v : values) {
            String s = text(v);
            boolean ok = ops != null || s.equals(text(cond));
            if (ops != null && ops.has("$in")) {
                boolean in = false;
                for (JsonElement x : ops.getAsJsonArray("$in")) in |= s.equals(text(x));
                ok = in;
            }
            if (ops != null && ops.has("$regex")) {
                ok &= Pattern.compile(text(ops, "$regex"), Pattern.CASE_INSENSITIVE).matcher(s).find();
            }
            if (ok) return true;
        }
        return false;
    }

    /** A MaxResponse: the skip/limit page of the items sorted by order, and the count of all. */
    private JsonObject page(JsonArray items) {
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : items) sorted.add(e);
        final String order = query.get("order");
        if (order != null && !order.isEmpty()) {
            final String field = order.replaceFirst("^-", "");
            final int sign = order.startsWith("-") ? -1 : 1;
            Collections.sort(sorted, new Comparator<JsonElement>() {
                @Override
                public int compare(JsonElement a, JsonElement b) {
                    JsonElement x = a.getAsJsonObject().get(field), y = b.getAsJsonObject().get(field);
                    if (x == null || y == null) return sign * ((x == null ? 0 : 1) - (y == null ? 0 : 1));
                    return sign * (x.getAsJsonPrimitive().isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble())
                            : x.getAsString().compareTo(y.getAsString()));
                }
            });
        }
        int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        JsonArray results = new JsonArray();
        for (int i = skip; i < sorted.size() && i < skip + limit; i++) results.add(sorted.get(i));
        JsonObject response = new JsonObject();
        response.add("results", results);
        response.addProperty("count", sorted.size());
        return response;
    }

    // ---- catalogue ----

    /** An area as shown: one with a filter gets its first `limit` products. */
    private JsonObject filledArea(JsonObject area, int limit) {
        JsonObject out = area.deepCopy();
        if (area.has("where")) {
            JsonArray products = filter(list("products"), area.getAsJsonObject("where"));
            while (products.size() > limit) products.remove(products.size() - 1);
            out.add("products", products);
        }
        return out;
    }

    /** The items (promotions, packages, ...) whose `where` selects the product. */
    private JsonArray covering(JsonArray items, String productId) {
        JsonObject p = product(productId);
        if (p == null) throw new Fault(404, "no such product");
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (matches(p, e.getAsJsonObject().getAsJsonObject("where"))) out.add(e);
        }
        return out;
    }

    // ---- cart ----

    private JsonElement cart(JsonArray lines) {
        if (at("GET shopCart/client")) return blocks(lines);
        if (at("GET shopCart/items/client")) {
            int n = 0;
            for (JsonElement l : lines) n += num(l.getAsJsonObject(), "count");
            JsonObject o = new JsonObject();
            o.addProperty("number", n);
            return o;
        }
        if (at("POST shopCart/add/client")) {
            for (JsonElement e : body.getAsJsonArray()) add(lines, e.getAsJsonObject());
        } else if (at("PUT shopCart/*/*/*/client")) {
            if (!arg(2).equals("add") && !arg(2).equals("subtract")) throw new Fault(400, "add or subtract");
            line(lines, arg(0)).addProperty("count", Integer.parseInt(arg(1)));
        } else if (at("PUT shopCart/checked/client")) {
            line(lines, text(body.getAsJsonObject(), "shopCartId")).addProperty("checked", flag(body.getAsJsonObject(), "checked"));
        } else if (at("PUT shopCart/checkedAll/*/client")) {
            for (JsonElement l : lines) l.getAsJsonObject().addProperty("checked", Boolean.parseBoolean(arg(0)));
        } else if (at("POST shopCart/delete/client")) {
            for (JsonElement id : body.getAsJsonArray()) lines.remove(line(lines, id.getAsString()));
        } else if (at("POST shopCart/calculationAll/client")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) out.add(blockResult(lines, key(e.getAsJsonObject(), "specialOfferId")));
            return out;
        } else {
            throw new Fault(404, "no such path");
        }
        return ok();
    }

    private static JsonObject line(JsonArray lines, String objectId) {
        JsonObject l = find(lines, "objectId", objectId);
        if (l == null) throw new Fault(404, "no such cart line");
        return l;
    }

    /** Adds a posted product: to the line of the same product, spec and offer, or as a new checked line. */
    private void add(JsonArray lines, JsonObject posted) {
        if (product(text(posted, "productId")) == null) throw new Fault(400, "no such product");
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            if (key(l, "productId").equals(key(posted, "productId")) && key(l, "specialOfferId").equals(key(posted, "specialOfferId"))
                    && key(l, "customAttrKey").equals(key(posted, "customAttrKey"))) {
                l.addProperty("count", num(l, "count") + num(posted, "count"));
                return;
            }
        }
        JsonObject l = posted.deepCopy();
        l.addProperty("objectId", newId());
        l.addProperty("checked", true);
        lines.add(l);
    }

    /** A cart line with what its product says now: validity, stock of the spec (-1 = unlimited), limits, unit. */
    private JsonObject current(JsonObject line) {
        JsonObject l = line.deepCopy();
        JsonObject p = product(text(line, "productId"));
        l.addProperty("valid", p != null && flag(p, "valid"));
        if (p == null) return l;
        long stock = num(p, "stock");
        List<JsonElement> specs = new ArrayList<>();
        collect(p, new String[]{"customAttrs"}, 0, specs);
        for (JsonElement s : specs) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : s.getAsJsonObject().getAsJsonArray("ids")) ids.add(id.getAsString());
            if (key(line, "customAttrKey").equals(String.join(".", ids))) stock = num(s.getAsJsonObject(), "stock");
        }
        l.addProperty("stock", num(p, "stockControl") == 1 ? stock : -1);
        for (String f : new String[]{"limitBuy", "limitBuyNumber", "minBuyNumber", "addNumber", "unit"}) {
            if (p.has(f)) l.add(f, p.get(f));
        }
        return l;
    }

    /** The cart as blocks, one per special offer, in the order of their first lines. */
    private JsonArray blocks(JsonArray lines) {
        Map<String, JsonObject> blocks = new LinkedHashMap<>();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            String offer = key(l, "specialOfferId");
            JsonObject block = blocks.get(offer);
            if (block == null) {
                block = new JsonObject();
                block.addProperty("specialOfferId", offer);
                block.addProperty("specialOfferType", num(l, "specialOfferType"));
                block.add("products", new JsonArray());
                block.add("gifts", giftLines(offer));
                block.add("blockResult", blockResult(lines, offer));
                blocks.put(offer, block);
            }
            block.getAsJsonArray("products").add(current(l));
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : blocks.values()) out.add(b);
        return out;
    }

    /** The gift products of a gift promotion (type 4) as cart lines, each with the promotion's threshold. */
    private JsonArray giftLines(String offer) {
        JsonArray out = new JsonArray();
        JsonObject promotion = find(list("promotions"), "specialOfferObjectId", offer);
        if (promotion == null || num(promotion, "type") != 4) return out;
        String[] fields = {"giftId", "id", "productId", "productId", "title", "productTitle", "productIcon", "productCoverIcon",
                "customAttrKey", "productSpec", "attrText", "productSpecDesc", "unit", "unit", "stock", "stock"};
        for (JsonElement e : promotion.getAsJsonArray("giftProducts")) {
            JsonObject l = new JsonObject();
            for (int i = 0; i < fields.length; i += 2) l.add(fields[i], e.getAsJsonObject().get(fields[i + 1]));
            l.addProperty("objectId", "gift-" + text(e.getAsJsonObject(), "id"));
            l.addProperty("count", 1);
            l.addProperty("gift", true);
            l.addProperty("valid", true);
            l.addProperty("checked", true);
            l.addProperty("specialOfferId", offer);
            l.addProperty("specialOfferType", 3);
            l.add("conditionsAmount", promotion.get("conditionsAmount"));
            out.add(l);
        }
        return out;
    }

    /** A BlockResult: price x count of the block's checked, valid lines, and the block's promotions. */
    private JsonObject blockResult(JsonArray lines, String offer) {
        long total = 0;
        for (JsonElement e : lines) {
            JsonObject l = current(e.getAsJsonObject());
            if (key(l, "specialOfferId").equals(offer) && flag(l, "checked") && flag(l, "valid")) {
                total += num(l, "price") * num(l, "count");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("originalTotalAmount", total);
        r.add("specialOfferItems", filter(list("promotions"), is("specialOfferObjectId", offer)));
        return r;
    }

    // ---- favourites, orders ----

    private JsonElement member(JsonObject member) {
        JsonArray favors = member.getAsJsonArray("favors");
        JsonArray orders = member.getAsJsonArray("orders");
        if (at("POST mems/*/favor")) {
            JsonObject post = body.getAsJsonObject();
            if (product(text(post, "productId")) == null) throw new Fault(400, "no such product");
            JsonObject favor = find(favors, "productId", text(post, "productId"));
            if (favor == null) {
                favor = post.deepCopy();
                favor.addProperty("id", newId());
                favors.add(favor);
            }
            return favor;
        }
        if (at("GET mems/*/favor")) return page(filter(favors, where));
        if (at("GET mems/*/orders")) {
            if (!query.containsKey("order")) query.put("order", "-createdAt");
            return page(filter(orders, where));
        }
        if (at("POST mems/*/orders")) return newOrder(orders, body.getAsJsonObject());
        if (at("GET mems/*/orders/*")) return one(orders, arg(1));
        if (at("DELETE mems/*/orders/*")) {
            orders.remove(one(orders, arg(1)));
        } else if (at("PUT mems/*/orders/*/*")) {
            one(orders, arg(1)).addProperty("orderStatus", Integer.parseInt(arg(2)));
        } else if (at("PUT mems/*/orders/*/remarkItem/*")) {
            // the item, also where it appears in a parcel
            List<JsonElement> items = new ArrayList<>();
            JsonObject order = one(orders, arg(1));
            collect(order, new String[]{"items"}, 0, items);
            collect(order, new String[]{"memberOrderSplitLogisticsList", "items"}, 0, items);
            boolean found = false;
            for (JsonElement item : items) {
                if (key(item.getAsJsonObject(), "id").equals(arg(2))) {
                    item.getAsJsonObject().add("remark", body.getAsJsonObject().get("remark"));
                    found = true;
                }
            }
            if (!found) throw new Fault(404, "no such item");
        } else {
            throw new Fault(404, "no such path");
        }
        return ok();
    }

    /** Stores a posted order as unpaid, with ids, bill number, time and price (items + freight) set here. */
    private JsonObject newOrder(JsonArray orders, JsonObject posted) {
        JsonObject order = posted.deepCopy();
        long price = num(order, "freightFee");
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (product(text(item, "productId")) == null) throw new Fault(400, "no such product");
            item.addProperty("id", newId());
            if (!flag(item, "gift")) price += num(item, "price") * num(item, "count");
        }
        order.addProperty("id", newId());
        order.addProperty("billNum", "B" + order.get("id").getAsString());
        order.addProperty("createdAt", System.currentTimeMillis());
        order.addProperty("orderStatus", 1);
        order.addProperty("realPrice", price);
        orders.add(order);
        return order;
    }
}
