package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static server.StubServer.map;
import static server.StubServer.md5;

/**
 * The stand-in server's answers for generation B (StubServer): HttpManager's calls under /b/app/
 * (answers {code, msg, data}; code 0 is success, the token of a signed-in user comes in the header
 * "token"), the news list under /b/info/, the app download under /b/dl/, WeChat's code exchange
 * under /b/weixin/, and the pages and pictures these name (/b/news/, /b/img/). Users, SMS codes,
 * bills, inquiries and pictures are kept here (sign-ins in StubServer.signIns); quotes come from seed.json's buyers.
 */
class ApiB {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final JsonObject seed;
    private final StubServer server;
    /** A picture's quotes are pushed this long after its upload, as the buyers answer. */
    private static final long PICTURE_QUOTES_MS = 1000;
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ApiB push");
        thread.setDaemon(true);
        return thread;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private final Map<String, Inquiry> inquiries = new LinkedHashMap<>();
    private final Map<String, Integer> contacts = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int nextId = 1000;

    static class User {
        String phone, userName, registerToken;
    }

    static class Bill {
        String id, type, money, billType, billEndDate, createTime, bankType, bankTypeChinese, picturePath, thumbnailsPath, cdrFullName;
        User owner;
    }

    static class Inquiry {
        String id, billId, media, bank, money, endDate, billType, date;
        double longitude, latitude;
        boolean read;
        User owner;
        List<Map<String, Object>> results = new ArrayList<>();
    }

    private ApiB(StubServer server) {
        seed = server.seed;
        this.server = server;
    }

    static void register(StubServer server) {
        ApiB api = new ApiB(server);
        server.route("/b/app/user/sendCode", api::sendCode);
        server.route("/b/app/user/loginByCode", api::loginByCode);
        server.route("/b/app/user/loginByPassword", api::loginByPassword);
        server.route("/b/app/user/register", api::registerAccount);
        server.route("/b/app/user/registerByPhone", api::registerByPhone);
        server.route("/b/app/user/resetPassword", api::resetPassword);
        server.route("/b/app/quotes/trend", api::trend);
        server.route("/b/app/dict/billMedia", r -> ok(api.seed.get("billMedia")));
        server.route("/b/app/dict/bankType", r -> ok(api.bankTypes()));
        server.route("/b/app/dict/acceptors", api::acceptors);
        server.route("/b/app/inquiry/quick", api::quickInquiry);
        server.route("/b/app/inquiry/repeat", api::repeatInquiry);
        server.route("/b/app/inquiry/results", api::results);
        server.route("/b/app/inquiry/records", api::records);
        server.route("/b/app/inquiry/viewed", api::viewed);
        server.route("/b/app/inquiry/contact", api::contact);
        server.route("/b/app/inquiry/uploadPic", api::uploadPic);
        server.route("/b/app/bill/list", api::billList);
        server.route("/b/app/bill/delete", api::deleteBills);
        server.route("/b/app/tool/adjustDay", api::adjustDay);
        server.route("/b/app/tool/calendar", api::calendar);
        server.route("/b/app/tool/notice", api::notice);
        server.route("/b/app/tool/bank", api::banks);
        server.route("/b/app/org/detail", api::org);
        server.route("/b/app/weather", api::weather);
        server.route("/b/app/version", api::version);
        server.route("/b/app/privacy", r -> ok(root(r) + "/b/app/privacy.html"));
        server.route("/b/app/privacy.html", r -> html("隐私政策", "<p>本应用仅为询价收集您的手机号、位置和您上传的票据图片，"
                + "不向第三方提供。您可以随时删除您的票据。</p>"));
        server.route("/b/info/app/ext/newsList.action", api::newsList);
        server.routePrefix("/b/news/", api::newsPage);
        server.routePrefix("/b/img/", api::picture);
        server.routePrefix("/b/dl/open/version/downloadApp/", api::download);
        server.route("/b/weixin/sns/oauth2/access_token", ApiB::weixinToken);
    }

    // ---- answers

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        List<?> result = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
        boolean hasNext = from + pageSize < all.size();
        return map("nextPage", hasNext ? pageNo + 1 : pageNo, "hasNext", hasNext, "totalCount", all.size(),
                "totalPages", (all.size() + pageSize - 1) / pageSize, "result", new ArrayList<>(result));
    }

    private static String root(StubServer.Request request) {
        return "http://" + request.headers.getOrDefault("host", "127.0.0.1");
    }

    private static StubServer.Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- users

    private String token(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        server.signIns.put(token, user.phone);
        return token;
    }

    /** The user of the request's token: one of this generation's sign-ins, or of the login screen (ApiA) for the same phone. */
    private User signedIn(StubServer.Request request) {
        String phone = server.signIns.get(request.headers.getOrDefault("token", ""));
        return phone == null ? null : account(phone);
    }

    /** The user of this phone, whichever generation's screens registered it (the accounts are the server's), or null. */
    private User account(String phone) {
        if (!users.containsKey(phone) && server.passwords.containsKey(phone)) {
            User user = new User();
            user.phone = phone;
            user.userName = "用户" + phone.substring(7);
            users.put(phone, user);
        }
        return users.get(phone);
    }

    private Map<String, Object> login(User user) {
        return ok(map("phone", user.phone, "userName", user.userName, "token", token(user)));
    }

    private boolean codeMatches(StubServer.Request request) {
        String code = codes.get(request.param("phone", ""));
        return code != null && code.equals(request.param("code"));
    }

    private synchronized Object sendCode(StubServer.Request request) {
        String phone = request.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return fail(1, "手机号格式不正确");
        }
        String mode = request.param("mode", "");
        if ("register".equals(mode) && account(phone) != null) {
            return fail(2, "该手机号已注册");
        }
        if ("reset".equals(mode) && account(phone) == null) {
            return fail(3, "手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[server] sms code for " + phone + ": " + code);
        return ok(null);
    }

    private synchronized Object loginByCode(StubServer.Request request) {
        User user = account(request.param("phone", ""));
        if (!codeMatches(request)) {
            return fail(4, "验证码错误");
        }
        if (user == null) {
            return fail(3, "手机号尚未注册");
        }
        codes.remove(user.phone);
        return login(user);
    }

    private synchronized Object loginByPassword(StubServer.Request request) {
        User user = account(request.param("phone", ""));
        if (user == null) {
            return fail(3, "手机号尚未注册");
        }
        if (!request.param("password", "").equals(server.passwords.get(user.phone))) {
            return fail(5, "密码错误");
        }
        return login(user);
    }

    private synchronized Object registerAccount(StubServer.Request request) {
        String phone = request.param("phone", "");
        if (!codeMatches(request)) {
            return fail(4, "验证码错误");
        }
        if (account(phone) != null) {
            return fail(2, "该手机号已注册");
        }
        if (request.param("password", "").length() < 6) {
            return fail(6, "密码至少6位");
        }
        server.passwords.put(phone, request.param("password"));
        User user = account(phone);
        user.registerToken = Long.toHexString(random.nextLong());
        codes.remove(phone);
        return ok(map("userName", user.userName, "token", user.registerToken));
    }

    private synchronized Object registerByPhone(StubServer.Request request) {
        for (User user : users.values()) {
            if (user.userName.equals(request.param("userName")) && user.registerToken != null
                    && user.registerToken.equals(request.param("token"))) {
                user.registerToken = null;
                return login(user);
            }
        }
        return fail(7, "注册已失效，请重新注册");
    }

    private synchronized Object resetPassword(StubServer.Request request) {
        User user = account(request.param("phone", ""));
        if (!codeMatches(request)) {
            return fail(4, "验证码错误");
        }
        if (user == null) {
            return fail(3, "手机号尚未注册");
        }
        if (request.param("password", "").length() < 6) {
            return fail(6, "密码至少6位");
        }
        server.passwords.put(user.phone, request.param("password"));
        codes.remove(user.phone);
        server.signIns.values().removeIf(user.phone::equals);
        return ok(map("userName", user.userName, "token", null));
    }

    // ---- quotes

    private double[] rates(JsonElement array) {
        JsonArray json = array.getAsJsonArray();
        double[] rates = new double[json.size()];
        for (int i = 0; i < rates.length; i++) {
            rates[i] = json.get(i).getAsDouble();
        }
        return rates;
    }

    private static String two(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String move(double now, double before) {
        return Math.abs(now - before) < 0.005 ? "flat" : now > before ? "up" : "down";
    }

    /** Each bank class's last days: the average from the price history, the buyers' spread around it. */
    private Object trend(StubServer.Request request) {
        String type = request.param("type", "");
        if (!type.equals("lelectronic") && !type.equals("selectronic") && !type.equals("paper")) {
            return fail(8, "未知的票据类型");
        }
        String kind = type.equals("paper") ? "paper" : "elec";
        double add = type.equals("selectronic") ? seed.get("smallBillRateAdd").getAsDouble() : 0;
        JsonArray buyers = seed.getAsJsonArray("buyers");
        List<JsonObject> days = new ArrayList<>();
        seed.getAsJsonArray("priceHistory").forEach(e -> days.add(e.getAsJsonObject()));
        days.sort(Comparator.comparing((JsonObject d) -> d.get("date").getAsString()).reversed());
        if (days.size() > 7) {
            days.subList(7, days.size()).clear();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        JsonArray keys = seed.getAsJsonArray("bankClassKeys");
        List<double[]> buyerRates = new ArrayList<>();
        for (JsonElement b : buyers) {
            buyerRates.add(rates(b.getAsJsonObject().get(kind + "Rates")));
        }
        for (int c = 0; c < keys.size(); c++) {
            double buyersMean = 0;
            for (double[] buyer : buyerRates) {
                buyersMean += buyer[c] / buyers.size();
            }
            List<Map<String, Object>> items = new ArrayList<>();
            double[] max = new double[days.size()], min = new double[days.size()], ave = new double[days.size()];
            for (int d = 0; d < days.size(); d++) {
                ave[d] = rates(days.get(d).get(kind))[c] + add;
                max[d] = Double.NEGATIVE_INFINITY;
                min[d] = Double.POSITIVE_INFINITY;
                for (double[] buyer : buyerRates) {
                    // each buyer's rate moved by the day's distance from the buyers' mean
                    double rate = buyer[c] + ave[d] - buyersMean;
                    max[d] = Math.max(max[d], rate);
                    min[d] = Math.min(min[d], rate);
                }
            }
            for (int d = 0; d < days.size(); d++) {
                boolean oldest = d == days.size() - 1;
                items.add(map("date", days.get(d).get("date").getAsString(), "ave", two(ave[d]), "max", two(max[d]),
                        "min", two(min[d]), "up", oldest ? "flat" : move(max[d], max[d + 1]),
                        "down", oldest ? "flat" : move(min[d], min[d + 1]), "count", String.valueOf(buyers.size())));
            }
            data.put(keys.get(c).getAsString(), items);
        }
        List<String> axis = new ArrayList<>();
        days.forEach(d -> axis.add(d.get("date").getAsString()));
        data.put("timeaxis", axis);
        return ok(data);
    }

    private List<Map<String, Object>> bankTypes() {
        List<Map<String, Object>> types = new ArrayList<>();
        JsonArray keys = seed.getAsJsonArray("bankClassKeys");
        for (int i = 0; i < keys.size(); i++) {
            types.add(map("key", keys.get(i).getAsString(), "value", seed.getAsJsonArray("bankClasses").get(i).getAsString()));
        }
        return types;
    }

    private Object acceptors(StubServer.Request request) {
        String prefix = request.param("prefix", "");
        List<String> names = new ArrayList<>();
        for (JsonElement a : seed.getAsJsonArray("acceptors")) {
            String name = a.getAsJsonObject().get("name").getAsString();
            if (!prefix.isEmpty() && name.contains(prefix)) {
                names.add(name);
            }
        }
        return ok(names);
    }

    private JsonObject acceptor(String name) {
        for (JsonElement a : seed.getAsJsonArray("acceptors")) {
            if (a.getAsJsonObject().get("name").getAsString().equals(name)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** The bank class of a key or name, or -1. */
    private int bankClass(String bank) {
        for (int i = 0; i < seed.getAsJsonArray("bankClassKeys").size(); i++) {
            if (seed.getAsJsonArray("bankClassKeys").get(i).getAsString().equals(bank)
                    || seed.getAsJsonArray("bankClasses").get(i).getAsString().equals(bank)) {
                return i;
            }
        }
        return -1;
    }

    private boolean holiday(LocalDate day) {
        for (JsonElement h : seed.getAsJsonArray("holidays")) {
            if (h.getAsString().equals(day.format(DAY))) {
                return true;
            }
        }
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** The days a bill due on day is held over to the next working day. */
    private int adjustDays(LocalDate day) {
        int days = 0;
        while (holiday(day.plusDays(days))) {
            days++;
        }
        return days;
    }

    private static LocalDate date(String text) {
        String[] parts = text.trim().split("[- ]");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Asks every buyer for the inquiry's bill: rate by medium and bank class, interest to the due date plus fees. */
    private String quote(Inquiry inquiry) {
        double money;
        LocalDate end;
        try {
            money = Double.parseDouble(inquiry.money);
            end = date(inquiry.endDate);
        } catch (RuntimeException e) {
            return "请输入正确的金额和到期日";
        }
        if (money <= 0) {
            return "请输入正确的金额和到期日";
        }
        if (!"electric".equals(inquiry.media) && !"paper".equals(inquiry.media)) {
            return "请选择票据介质";
        }
        int days = (int) ChronoUnit.DAYS.between(LocalDate.now(), end) + adjustDays(end);
        if (days <= 0) {
            return "票据已到期";
        }
        boolean trade = "tradeBill".equals(inquiry.billType);
        int bankClass = trade ? seed.getAsJsonArray("bankClasses").size() - 1 : bankClass(inquiry.bank);
        JsonObject acceptor = trade ? acceptor(inquiry.bank) : null;
        inquiry.results.clear();
        if (bankClass < 0) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("buyers")) {
            JsonObject buyer = e.getAsJsonObject();
            double rate = rates(buyer.get(("paper".equals(inquiry.media) ? "paper" : "elec") + "Rates"))[bankClass]
                    + (trade ? seed.get("tradeBillRateAdd").getAsDouble() : 0);
            double fees = buyer.get("inquiryFee").getAsDouble() + buyer.get("otherFee").getAsDouble() + buyer.get("wireFee").getAsDouble();
            long deduct = Math.round(money * 10000 * rate / 100 * days / 360 + fees);
            double km = distance(inquiry.latitude, inquiry.longitude, buyer.get("lat").getAsDouble(), buyer.get("lon").getAsDouble());
            inquiry.results.add(map("inquiryId", inquiry.id + "-" + buyer.get("id").getAsString(),
                    "orgId", buyer.get("id").getAsString(),
                    "orgShortName", buyer.get("shortName").getAsString(), "contactWay", buyer.get("phone").getAsString(),
                    "totalDeduct", deduct, "offerRate", two(rate), "rateUnit", "%", "offerSub", 0,
                    "distance", String.format(Locale.ROOT, "%.1f", km), "tradeModel", buyer.get("model").getAsString(),
                    "addDays", buyer.get("buyoutDays").getAsInt(), "billType", trade ? "商票" : "银票",
                    // the app labels a trade bill 授信 when nonCredit is true, else 非授信
                    "nonCredit", acceptor != null && acceptor.get("credit").getAsBoolean()));
        }
        inquiry.results.sort(Comparator.comparingLong(r -> (Long) r.get("totalDeduct")));
        Map<String, Object> nearest = inquiry.results.stream()
                .min(Comparator.comparingDouble(r -> Double.parseDouble((String) r.get("distance")))).get();
        Map<String, Object> lowest = inquiry.results.get(0);
        nearest.put("inquiryTags", nearest == lowest ? "nearLowest" : "nearest");
        if (nearest != lowest) {
            lowest.put("inquiryTags", "lowest");
        }
        return null;
    }

    private Map<String, Object> quoted(Inquiry inquiry) {
        return ok(map("inquiryId", inquiry.id, "resultCount", inquiry.results.size()));
    }

    private Inquiry newInquiry(User owner) {
        Inquiry inquiry = new Inquiry();
        inquiry.id = "Q" + nextId++;
        inquiry.owner = owner;
        inquiry.date = LocalDateTime.now().format(MINUTE);
        // asked by hand, its quotes are shown at once; a picture's come by push, unread till looked at
        inquiry.read = true;
        return inquiry;
    }

    private synchronized Object quickInquiry(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        Inquiry inquiry = newInquiry(user);
        inquiry.media = request.param("media");
        inquiry.bank = request.param("bank", "");
        inquiry.money = request.param("money", "");
        inquiry.endDate = request.param("endDate", "");
        inquiry.billType = request.param("billType", "bankBill");
        inquiry.longitude = Double.parseDouble(request.param("longitude", "0"));
        inquiry.latitude = Double.parseDouble(request.param("latitude", "0"));
        String error = quote(inquiry);
        if (error != null) {
            return fail(9, error);
        }
        inquiry.billId = bill(inquiry).id;
        inquiries.put(inquiry.id, inquiry);
        return quoted(inquiry);
    }

    /** The owner's bill the inquiry is about: the one with the same particulars, or a new one. */
    private Bill bill(Inquiry inquiry) {
        boolean trade = "tradeBill".equals(inquiry.billType);
        String type = ("electric".equals(inquiry.media) ? "d" : "z") + (trade ? "s" : "y");
        String endDate = date(inquiry.endDate).format(DAY);
        String bankName = trade || bankClass(inquiry.bank) < 0 ? inquiry.bank
                : seed.getAsJsonArray("bankClasses").get(bankClass(inquiry.bank)).getAsString();
        for (Bill bill : bills.values()) {
            if (bill.owner == inquiry.owner && bill.type.equals(type) && inquiry.money.equals(bill.money)
                    && endDate.equals(bill.billEndDate) && bankName.equals(bill.bankTypeChinese)) {
                return bill;
            }
        }
        Bill bill = newBill(inquiry.owner, type);
        bill.money = inquiry.money;
        bill.billType = inquiry.billType;
        bill.billEndDate = endDate;
        bill.bankType = trade ? "" : bankName; // shown in the bill's row
        bill.bankTypeChinese = bankName;
        bill.cdrFullName = trade ? inquiry.bank : "";
        return bill;
    }

    private Bill newBill(User owner, String type) {
        Bill bill = new Bill();
        bill.id = "B" + nextId++;
        bill.owner = owner;
        bill.type = type;
        bill.createTime = LocalDateTime.now().format(MINUTE);
        bill.picturePath = "";
        bill.thumbnailsPath = "";
        bills.put(bill.id, bill);
        return bill;
    }

    private Inquiry owned(StubServer.Request request, User user) {
        Inquiry inquiry = inquiries.get(request.param("inquiryId", ""));
        return inquiry != null && inquiry.owner == user ? inquiry : null;
    }

    private synchronized Object repeatInquiry(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        Inquiry old = owned(request, user);
        for (Inquiry asked : inquiries.values()) {
            // a bill with a picture is asked again by the bill's id: its latest inquiry
            if (asked.owner == user && request.param("inquiryId", "").equals(asked.billId)) {
                old = asked;
            }
        }
        if (old == null) {
            return fail(10, "询价不存在");
        }
        Inquiry inquiry = newInquiry(user);
        inquiry.billId = old.billId;
        inquiry.media = old.media;
        inquiry.bank = old.bank;
        inquiry.money = old.money;
        inquiry.endDate = old.endDate;
        inquiry.billType = old.billType;
        inquiry.latitude = Double.parseDouble(request.param("latitude", "0"));
        inquiry.longitude = Double.parseDouble(request.param("longitude", "0"));
        String error = quote(inquiry);
        if (error != null) {
            return fail(9, error);
        }
        inquiries.put(inquiry.id, inquiry);
        return quoted(inquiry);
    }

    private synchronized Object results(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        Inquiry inquiry = owned(request, user);
        if (inquiry == null) {
            return fail(10, "询价不存在");
        }
        return ok(map("page", page(inquiry.results, request.intParam("pageNo", 1), request.intParam("pageSize", 10))));
    }

    private String deductOf(Inquiry inquiry, String... tags) {
        for (Map<String, Object> result : inquiry.results) {
            for (String tag : tags) {
                if (tag.equals(result.get("inquiryTags"))) {
                    return String.valueOf(result.get("totalDeduct"));
                }
            }
        }
        return "";
    }

    private synchronized Object records(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        String billId = request.param("billId", "");
        List<Map<String, Object>> records = new ArrayList<>();
        for (Inquiry inquiry : inquiries.values()) {
            if (inquiry.owner == user && (billId.isEmpty() || billId.equals(inquiry.billId))) {
                records.add(0, map("inquiryId", inquiry.id, "inquiryDate", inquiry.date, "orgCount", inquiry.results.size(),
                        "nearestDeduct", deductOf(inquiry, "nearest", "nearLowest"),
                        "lowestDeduct", deductOf(inquiry, "lowest", "nearLowest"), "read", inquiry.read));
            }
        }
        return ok(map("page", page(records, request.intParam("pageNo", 1), request.intParam("pageSize", 10))));
    }

    private synchronized Object viewed(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        Inquiry inquiry = owned(request, user);
        if (inquiry == null) {
            return fail(10, "询价不存在");
        }
        inquiry.read = true;
        return ok(null);
    }

    private synchronized Object contact(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        String quotation = request.param("quotationId", "");
        int dash = quotation.lastIndexOf('-');
        Inquiry inquiry = dash < 0 ? null : inquiries.get(quotation.substring(0, dash));
        if (inquiry == null || inquiry.owner != user) {
            return fail(11, "报价不存在");
        }
        contacts.merge(quotation, 1, Integer::sum);
        return ok(contacts.get(quotation));
    }

    private synchronized Object uploadPic(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        byte[] picture = request.files.get("file");
        if (picture == null || picture.length == 0) {
            return fail(12, "请上传票据图片");
        }
        // the stand-in can't read pictures: the bill is read as seed inquiry.billReading says
        // (notetype 1 paper, 2 electronic; banktype counts the bank classes from 1; money in 万; days to the due date)
        JsonObject reading = seed.getAsJsonObject("inquiry").getAsJsonObject("billReading");
        int bankClass = reading.get("banktype").getAsInt() - 1;
        Inquiry inquiry = newInquiry(user);
        inquiry.media = reading.get("notetype").getAsInt() == 2 ? "electric" : "paper";
        Bill bill = newBill(user, inquiry.media.equals("paper") ? "zy" : "dy");
        bill.billType = "bankBill";
        bill.picturePath = "img/bill/" + bill.id + ".jpeg";
        bill.thumbnailsPath = bill.picturePath;
        bill.money = reading.get("money").getAsString();
        bill.billEndDate = LocalDate.now().plusDays(reading.get("days").getAsInt()).format(DAY);
        bill.bankTypeChinese = seed.getAsJsonArray("bankClasses").get(bankClass).getAsString();
        bill.bankType = bill.bankTypeChinese;
        pictures.put("bill/" + bill.id + ".jpeg", picture);
        inquiry.billId = bill.id;
        inquiry.bank = seed.getAsJsonArray("bankClassKeys").get(bankClass).getAsString();
        inquiry.money = bill.money;
        inquiry.endDate = bill.billEndDate;
        inquiry.billType = bill.billType;
        inquiry.longitude = Double.parseDouble(request.param("longitude", "0"));
        inquiry.latitude = Double.parseDouble(request.param("latitude", "0"));
        inquiry.read = false;
        server.busy.incrementAndGet();
        later.schedule(() -> {
            try {
                pushQuotes(inquiry);
            } finally {
                server.busy.decrementAndGet();
            }
        }, PICTURE_QUOTES_MS, TimeUnit.MILLISECONDS);
        return ok(bill.id);
    }

    /** The quotes of an uploaded picture, pushed to its owner as {"message extras key": {billId, inquiryId}}. */
    private synchronized void pushQuotes(Inquiry inquiry) {
        String error = quote(inquiry);
        if (error == null) {
            inquiries.put(inquiry.id, inquiry);
        }
        String message = error != null ? error : "您的票据已有" + inquiry.results.size() + "家机构报价";
        Map<String, Object> extras = map("message extras key", StubServer.GSON.toJson(
                map("billId", inquiry.billId, "inquiryId", error == null ? inquiry.id : null)));
        System.out.println("[server] push to " + inquiry.owner.phone + ": " + message + " " + StubServer.GSON.toJson(extras));
        server.push.send(inquiry.owner.phone, message, StubServer.GSON.toJson(extras));
    }

    private synchronized Object billList(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        String type = request.param("type", "");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Bill bill : bills.values()) {
            if (bill.owner == user && bill.type.equals(type)) {
                // a bill's new quotes come by push: the app counts them from its messages, on top of unReadCount
                result.add(0, map("id", bill.id, "money", bill.money, "billType", bill.billType, "billEndDate", bill.billEndDate,
                        "createTime", bill.createTime, "bankType", bill.bankType, "bankTypeChinese", bill.bankTypeChinese,
                        "picturePath", bill.picturePath, "thumbnailsPath", bill.thumbnailsPath, "cdrFullName", bill.cdrFullName,
                        "unReadCount", 0, "leftDays", bill.billEndDate == null ? 0
                                : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(bill.billEndDate))));
            }
        }
        Map<String, Object> page = page(result, request.intParam("pageNo", 1), 10);
        page.put("host", root(request) + "/b/");
        page.put("userId", user.phone);
        return ok(map("page", page));
    }

    private synchronized Object deleteBills(StubServer.Request request) {
        User user = signedIn(request);
        if (user == null) {
            return fail(401, "请先登录");
        }
        for (String id : request.param("ids", "").split(",")) {
            Bill bill = bills.get(id);
            if (bill != null && bill.owner == user) {
                bills.remove(id);
            }
        }
        return ok(null);
    }

    // ---- tools

    private Object adjustDay(StubServer.Request request) {
        try {
            return ok(adjustDays(date(request.param("endDate", ""))));
        } catch (RuntimeException e) {
            return fail(13, "日期格式不正确");
        }
    }

    private Object calendar(StubServer.Request request) {
        LocalDate first;
        try {
            String[] parts = request.param("month", "").trim().split("-");
            first = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 1);
        } catch (RuntimeException e) {
            return fail(13, "日期格式不正确");
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate day = first; day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
            days.add(map("date", day.format(DAY), "adjustDays", adjustDays(day), "holiday", holiday(day)));
        }
        return ok(days);
    }

    private Object notice(StubServer.Request request) {
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("billNo").getAsString().equals(request.param("billNo", "").trim())) {
                return ok(map("applyName", notice.get("applyName").getAsString(), "billNo", notice.get("billNo").getAsString(),
                        "billAmount", notice.get("money").getAsDouble(), "noticeDate", notice.get("noticeDate").getAsString(),
                        "deadline", notice.get("deadline").getAsString()));
            }
        }
        return ok(null);
    }

    private Object banks(StubServer.Request request) {
        String name = request.param("bankName", ""), no = request.param("bankNo", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            JsonObject bank = e.getAsJsonObject();
            boolean nameMatches = bank.get("name").getAsString().contains(name) || bank.get("province").getAsString().equals(name)
                    || bank.get("city").getAsString().equals(name);
            if (nameMatches && bank.get("no").getAsString().startsWith(no)) {
                found.add(map("bankName", bank.get("name").getAsString(), "bankNo", bank.get("no").getAsString(),
                        "bankContact", bank.get("phone").getAsString(), "bankAddr", bank.get("address").getAsString()));
            }
        }
        int pageSize = request.intParam("pageSize", 20), from = (request.intParam("pageNo", 1) - 1) * pageSize;
        return ok(from >= found.size() ? new ArrayList<>() : found.subList(Math.max(0, from), Math.min(found.size(), from + pageSize)));
    }

    private Object org(StubServer.Request request) {
        for (JsonElement e : seed.getAsJsonArray("buyers")) {
            JsonObject buyer = e.getAsJsonObject();
            if (buyer.get("id").getAsString().equals(request.param("orgId"))) {
                List<String> pictures = new ArrayList<>();
                pictures.add("img/org/" + buyer.get("id").getAsString() + ".png");
                return ok(map("orgName", buyer.get("name").getAsString(), "corporation", buyer.get("corporation").getAsString(),
                        "phone", buyer.get("phone").getAsString(), "address", buyer.get("address").getAsString(),
                        "intro", buyer.get("intro").getAsString(), "business", buyer.get("business").getAsString(),
                        "host", root(request) + "/b/", "pictures", pictures));
            }
        }
        return fail(14, "机构不存在");
    }

    /** Three days of weather at the place: the kind turns with the day and place, the temperature follows latitude and season. */
    private Object weather(StubServer.Request request) {
        double lat = Double.parseDouble(request.param("latitude", "0")), lon = Double.parseDouble(request.param("longitude", "0"));
        JsonArray kinds = seed.getAsJsonArray("weather");
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            int kind = (int) ((day.getDayOfYear() + Math.abs(Math.round(lat * 10 + lon * 10))) % kinds.size());
            double mean = 27 - 0.6 * Math.abs(lat - 20) - 10 * Math.cos(2 * Math.PI * (day.getDayOfYear() - 15) / 365.0) - kind;
            days.add(map("date", day.format(DAY), "weather", kinds.get(kind).getAsString(),
                    "temperature", Math.round(mean - 4) + "~" + Math.round(mean + 4) + "℃"));
        }
        return ok(days);
    }

    private Object version(StubServer.Request request) {
        JsonObject version = seed.getAsJsonObject("version");
        String newest = version.get("versionName").getAsString();
        String[] have = request.param("version", "0").split("\\."), want = newest.split("\\.");
        int compare = 0;
        for (int i = 0; i < Math.max(have.length, want.length) && compare == 0; i++) {
            compare = Integer.compare(i < have.length ? Integer.parseInt(have[i]) : 0, i < want.length ? Integer.parseInt(want[i]) : 0);
        }
        return ok(map("isLasted", compare >= 0 ? "yes" : "no", "version", newest, "content", version.get("content").getAsString()));
    }

    // ---- news, pages, pictures, downloads

    private List<JsonObject> news() {
        List<JsonObject> news = new ArrayList<>();
        seed.getAsJsonArray("news").forEach(e -> news.add(e.getAsJsonObject()));
        news.sort(Comparator.comparing((JsonObject n) -> n.get("date").getAsString()).reversed());
        return news;
    }

    /** Pages count from 0. */
    private Object newsList(StubServer.Request request) {
        List<JsonObject> news = news();
        int rows = request.intParam("rowsPerPage", 20), from = request.intParam("page", 0) * rows;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < Math.min(news.size(), from + rows); i++) {
            JsonObject item = news.get(i);
            list.add(map("intro", item.get("title").getAsString(), "publishtime", item.get("date").getAsString(),
                    "bookimg", item.get("img").getAsString(), "ishead", item.get("ishead").getAsInt(),
                    "detailurl", root(request) + "/b/news/" + item.get("id").getAsString() + ".html"));
        }
        return map("newsRecords", map("stamp", System.currentTimeMillis(), "newsList", list));
    }

    private Object newsPage(StubServer.Request request) {
        String id = request.path.substring("/b/news/".length()).replace(".html", "");
        for (JsonObject item : news()) {
            if (item.get("id").getAsString().equals(id)) {
                return html(item.get("title").getAsString(), "<p>" + item.get("date").getAsString() + "</p><img src=\"/b/img/"
                        + item.get("img").getAsString() + "\"><p>" + item.get("content").getAsString() + "</p>");
            }
        }
        return new StubServer.Response(404, "text/plain", "no such news".getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded picture, or a plain placeholder: one solid circle whose colour comes from the name. */
    private synchronized Object picture(StubServer.Request request) throws IOException {
        String name = request.path.substring("/b/img/".length());
        byte[] uploaded = pictures.get(name);
        if (uploaded != null) {
            return new StubServer.Response(200, "image/jpeg", uploaded);
        }
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillOval(50, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Response(200, "image/png", png.toByteArray());
    }

    /** The newest version's package: a zip holding its version and what it brings. */
    private Object download(StubServer.Request request) throws IOException {
        if (!"saasApp".equals(request.path.substring(request.path.lastIndexOf('/') + 1))) {
            return new StubServer.Response(404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject version = seed.getAsJsonObject("version");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((version.get("versionName").getAsString() + "\n" + version.get("content").getAsString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Response(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** WeChat's code exchange: the ids follow from the app and the code. */
    private static Object weixinToken(StubServer.Request request) throws Exception {
        // WeChat's endpoint requires and checks the app's secret, and it accepts a code only once,
        // answering with an errcode when the code is reused. This stub never reads a secret and
        // takes any nonempty code given with grant_type authorization_code, however often it
        // comes.
        String appId = request.param("appid", ""), code = request.param("code", "");
        if (code.isEmpty() || !"authorization_code".equals(request.param("grant_type"))) {
            return map("errcode", 40029, "errmsg", "invalid code");
        }
        String hex = md5(appId + ":" + code);
        // WeChat's answer also carries refresh_token and scope, which this stub leaves out. Here
        // the token and both ids are taken from an MD5 of appid and code, so the same pair always
        // gets the same values.
        return map("access_token", hex, "expires_in", 7200, "openid", "o" + hex.substring(0, 27),
                "unionid", "u" + hex.substring(5, 32));
    }
}
