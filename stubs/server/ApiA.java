/*
 * Answers the app's requests from the seed JSON and in-memory state, with every
 * /app/<method>.action handler wrapped by action so that it runs under a lock on the single ApiA
 * object. The passwords map is filled from the seed users at construction and, with the token map,
 * is shared with StubServer, so a token from authentication identifies the caller's phone in later
 * calls and an unknown tokenValue gets a 401. A bill is uploaded first, then billInquiry is polled
 * with its id: polls up to searchPolls answer state 1, later ones the offers. Offers are sorted by
 * total deduction, which is interest on the amount in yuan at the yearly rate over days plus
 * buyoutDays out of 360, plus three fees.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static server.StubServer.map;

/**
 * The stand-in server's answers for generation A (StubServer): the NetworkHelper paths
 * (POST /app/&lt;method&gt;.action with form fields and tokenValue), /app/billUpload.action, and the
 * pictures and pages the answers name (/news/..., /avatars/...).
 *
 * State: users (seed "users" plus registrations), SMS codes per phone, login tokens, uploaded bills
 * and inquiries. An inquiry's offers are the seed buyers' rates for its note type and bank type
 * (plus the small-bill premium) applied to its amount and days; it answers state 1 for its first
 * seed inquiry.searchPolls asks, then its offers. A user's inquiries of a day count against
 * inquiry.dailyQuota. The stand-in can't read bill pictures: an uploaded bill is read as
 * inquiry.billReading says.
 */
class ApiA {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] CATEGORIES = {"dzp", "xzp", "ddp", "xdp"};

    private final JsonObject seed;
    private final JsonObject inquirySeed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tokens;
    private final Map<String, Bill> bills = new HashMap<>();
    private final List<Inquiry> inquiries = new ArrayList<>();

    private static class Bill {
        String sid, phone, city;
    }

    private static class Inquiry {
        int id;
        String phone, fileid, city, deadline;
        int notetype, banktype, days, polls;
        double money; // 万元
        LocalDateTime time;
        List<Offer> offers = new ArrayList<>();
    }

    private static class Offer {
        JsonObject buyer;
        int adjustDays;
        double rate, interest, deduction; // rate: yearly %
        Double distance; // km, null when either place is unknown
    }

    static void register(StubServer server) {
        new ApiA(server.seed, server.signIns, server.passwords).routes(server);
    }

    private ApiA(JsonObject seed, Map<String, String> tokens, Map<String, String> passwords) {
        this.seed = seed;
        this.tokens = tokens;
        this.passwords = passwords;
        this.inquirySeed = seed.getAsJsonObject("inquiry");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            passwords.put(str(user, "phone"), str(user, "password"));
        }
    }

    private void routes(StubServer server) {
        action(server, "checkVersion", this::checkVersion);
        action(server, "fetchSecurityCode", this::fetchSecurityCode);
        action(server, "register", this::register);
        action(server, "resetPassword", this::resetPassword);
        action(server, "authentication", this::authentication);
        action(server, "fetchEnquiryCount", this::fetchEnquiryCount);
        action(server, "fetchInquiryList", this::fetchInquiryList);
        action(server, "fetchInquiryDetailList", this::fetchInquiryDetailList);
        action(server, "billUpload", this::billUpload);
        action(server, "billInquiry", this::billInquiry);
        action(server, "manualInquiry", this::manualInquiry);
        action(server, "inquiryDetail", this::inquiryDetail);
        action(server, "fetchBuyerDetail", this::fetchBuyerDetail);
        action(server, "deleteBill", this::deleteBill);
        action(server, "fetchAnnounce", this::fetchAnnounce);
        action(server, "fetchBankList", this::fetchBankList);
        action(server, "fetchHolidayList", r -> map("holidays", seed.get("holidays")));
        action(server, "fetchNewsList", this::fetchNewsList);
        action(server, "fetchRecommendBuyer", this::fetchRecommendBuyer);
        action(server, "fetchPriceHistory", this::fetchPriceHistory);
        action(server, "fetchMaxAndMin", this::fetchMaxAndMin);
        action(server, "feedback", this::feedback);
        server.routePrefix("/news/", this::newsFile);
        server.routePrefix("/avatars/", r -> placeholder(r.path));
    }

    /** One state for all of A's answers: handlers run one at a time. */
    private void action(StubServer server, String method, StubServer.Handler handler) {
        server.route("/app/" + method + ".action", request -> {
            synchronized (this) {
                return handler.handle(request);
            }
        });
    }

    // ---- accounts ----

    private Object checkVersion(StubServer.Request r) {
        JsonObject version = seed.getAsJsonObject("version");
        return map("versionCode", version.get("versionCode").getAsInt(), "versionContent", str(version, "content"));
    }

    private Object fetchSecurityCode(StubServer.Request r) {
        String phone = r.param("phoneNumber", "");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[server] sms code for " + phone + ": " + code);
        return map("phoneNumber", phone);
    }

    private Object register(StubServer.Request r) {
        String phone = r.param("phoneNumber", "");
        if (!r.param("securityCode", "").equals(smsCodes.get(phone))) return map("registerState", 1, "message", "验证码错误");
        if (passwords.containsKey(phone)) return map("registerState", 2, "message", "该手机号已注册");
        passwords.put(phone, r.param("password", ""));
        smsCodes.remove(phone);
        return map("registerState", 0, "message", "注册成功");
    }

    private Object resetPassword(StubServer.Request r) {
        String phone = r.param("phoneNumber", "");
        if (!r.param("securityCode", "").equals(smsCodes.get(phone))) return map("registerState", 1, "message", "验证码错误");
        if (!passwords.containsKey(phone)) return map("registerState", 2, "message", "该手机号尚未注册");
        passwords.put(phone, r.param("password", ""));
        smsCodes.remove(phone);
        return map("registerState", 0, "message", "重置成功");
    }

    private Object authentication(StubServer.Request r) {
        String phone = r.param("phoneNumber", "");
        if (!passwords.containsKey(phone)) return map("loginState", 2, "message", "该手机号尚未注册");
        if (!passwords.get(phone).equals(r.param("password", ""))) return map("loginState", 1, "message", "手机号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return map("loginState", 0, "message", token);
    }

    /** The phone of the request's token, or null. */
    private String user(StubServer.Request r) {
        return tokens.get(r.param("tokenValue", ""));
    }

    private static StubServer.Response unauthorized() {
        return new StubServer.Response(401, "text/plain; charset=utf-8", "请先登录".getBytes(StandardCharsets.UTF_8));
    }

    // ---- bills and inquiries ----

    private Object billUpload(StubServer.Request r) throws Exception {
        String phone = user(r);
        if (phone == null) return unauthorized();
        Bill bill = new Bill();
        bill.sid = r.param("billId", "");
        bill.phone = phone;
        bill.city = URLDecoder.decode(r.param("city", ""), "UTF-8");
        if (bill.sid.isEmpty() || r.files.get("image") == null) return map("state", 1, "message", "没有收到汇票图片");
        bills.put(bill.sid, bill);
        return map("state", 0, "billId", bill.sid);
    }

    private Object deleteBill(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        int deleted = 0;
        for (String sid : r.param("sids", "").split(";")) {
            Bill bill = bills.get(sid);
            if (bill != null && bill.phone.equals(phone)) {
                bills.remove(sid);
                deleted++;
            }
        }
        return map("deleted", deleted);
    }

    private int inquiriesToday(String phone) {
        int count = 0;
        for (Inquiry inquiry : inquiries) {
            if (inquiry.phone.equals(phone) && inquiry.time.toLocalDate().equals(LocalDate.now())) count++;
        }
        return count;
    }

    private Object fetchEnquiryCount(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        return map("count", Math.max(0, inquirySeed.get("dailyQuota").getAsInt() - inquiriesToday(phone)));
    }

    private Object billInquiry(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        String sid = r.param("sid", "");
        Inquiry inquiry = null;
        for (Inquiry i : inquiries) {
            if (i.phone.equals(phone) && i.fileid.equals(sid)) inquiry = i;
        }
        int searchPolls = inquirySeed.get("searchPolls").getAsInt();
        if (inquiry == null || inquiry.polls > searchPolls) {
            // a bill not asked about yet, or asked again after its offers were given (search again;
            // a bill entered by hand, "m...", has no upload)
            Bill bill = bills.get(sid);
            if ((bill == null || !bill.phone.equals(phone)) && (inquiry == null || !sid.startsWith("m"))) {
                return map("state", 3, "message", "未找到该汇票, 请重新上传");
            }
            if (inquiriesToday(phone) >= inquirySeed.get("dailyQuota").getAsInt()) {
                return map("state", 3, "message", "今天的查询次数已用尽, 请您明天再试.");
            }
            if (inquiry != null) {
                inquiry = newInquiry(phone, sid, inquiry.notetype, inquiry.banktype, inquiry.money,
                        LocalDate.parse(inquiry.deadline, DAY), inquiry.city, r.param("longitude", "-1"), r.param("latitude", "-1"));
            } else {
                JsonObject reading = inquirySeed.getAsJsonObject("billReading");
                inquiry = newInquiry(phone, sid, reading.get("notetype").getAsInt(), reading.get("banktype").getAsInt(),
                        reading.get("money").getAsDouble(), LocalDate.now().plusDays(reading.get("days").getAsInt()),
                        bill.city, r.param("longitude", "-1"), r.param("latitude", "-1"));
            }
        }
        inquiry.polls++;
        if (inquiry.polls <= searchPolls) return map("state", 1, "message", "正在询价");
        return offersResult(inquiry);
    }

    /** A bill entered by hand: its offers come at once (there is no picture to read). */
    private Object manualInquiry(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        if (inquiriesToday(phone) >= inquirySeed.get("dailyQuota").getAsInt()) {
            return map("state", 3, "message", "今天的查询次数已用尽, 请您明天再试.");
        }
        double money;
        LocalDate deadline;
        int notetype = r.intParam("notetype", 0), banktype = r.intParam("banktype", 0);
        try {
            money = Double.parseDouble(r.param("money", ""));
            deadline = LocalDate.parse(r.param("deadday", ""), DAY);
        } catch (RuntimeException e) {
            return map("state", 3, "message", "票面金额或到期日有误");
        }
        if (deadline.isBefore(LocalDate.now())) return map("state", 3, "message", "该汇票已到期");
        if (money <= 0 || notetype < 1 || notetype > 2 || banktype < 1 || banktype > 8) {
            return map("state", 3, "message", "票面金额、票据类型或承兑行类别有误");
        }
        Inquiry inquiry = newInquiry(phone, "m" + UUID.randomUUID(), notetype, banktype, money, deadline,
                r.param("city", ""), r.param("longitude", "-1"), r.param("latitude", "-1"));
        inquiry.polls = inquirySeed.get("searchPolls").getAsInt() + 1;
        return offersResult(inquiry);
    }

    /**
     * A new inquiry of this user on a bill of this note type (1 paper, 2 electronic), bank type
     * (1..8), amount (万元) and due date, with an offer from every buyer.
     */
    Inquiry newInquiry(String phone, String fileid, int notetype, int banktype, double money, LocalDate deadline,
                       String city, String longitude, String latitude) {
        Inquiry inquiry = new Inquiry();
        inquiry.id = inquiries.size() + 1;
        inquiry.phone = phone;
        inquiry.fileid = fileid;
        inquiry.notetype = notetype;
        inquiry.banktype = banktype;
        inquiry.money = money;
        inquiry.deadline = deadline.format(DAY);
        inquiry.days = (int) Math.max(0, deadline.toEpochDay() - LocalDate.now().toEpochDay());
        inquiry.city = city;
        inquiry.time = LocalDateTime.now();
        double premium = money < inquirySeed.get("smallBillBelow").getAsDouble() ? inquirySeed.get("smallBillPremium").getAsDouble() : 0;
        for (JsonElement element : seed.getAsJsonArray("buyers")) {
            JsonObject buyer = element.getAsJsonObject();
            Offer offer = new Offer();
            offer.buyer = buyer;
            offer.adjustDays = buyer.get("buyoutDays").getAsInt();
            offer.rate = buyer.getAsJsonArray(notetype == 1 ? "paperRates" : "elecRates").get(banktype - 1).getAsDouble() + premium;
            offer.interest = money * 10000 * offer.rate / 100 * (inquiry.days + offer.adjustDays) / 360;
            double fees = buyer.get("inquiryFee").getAsDouble() + buyer.get("otherFee").getAsDouble() + buyer.get("wireFee").getAsDouble();
            offer.deduction = offer.interest + fees;
            offer.distance = distance(longitude, latitude, buyer);
            inquiry.offers.add(offer);
        }
        inquiry.offers.sort(Comparator.comparingDouble(o -> o.deduction));
        inquiries.add(inquiry);
        return inquiry;
    }

    /** Great-circle distance in km from the given place to the buyer; null if the place is unknown. */
    private static Double distance(String longitude, String latitude, JsonObject buyer) {
        double lon, lat;
        try {
            lon = Double.parseDouble(longitude);
            lat = Double.parseDouble(latitude);
        } catch (NumberFormatException e) {
            return null;
        }
        if (lon < -180 || lon > 180 || lat < -90 || lat > 90 || (lon == -1 && lat == -1)) return null;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(buyer.get("lat").getAsDouble());
        double dp = p2 - p1, dl = Math.toRadians(buyer.get("lon").getAsDouble() - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String km(Double distance) {
        return distance == null ? "未知" : String.format("%.1fkm", distance);
    }

    private static String yuan(double value) {
        return String.format("%.2f", value);
    }

    private Object offersResult(Inquiry inquiry) {
        List<Object> records = new ArrayList<>();
        for (Offer offer : inquiry.offers) {
            records.add(map("inquiryRecordId", inquiry.id + "_" + offer.buyer.get("id").getAsInt(),
                    "organizationName", str(offer.buyer, "name"), "organizationAddress", str(offer.buyer, "address"),
                    "distance", km(offer.distance), "model", str(offer.buyer, "model"),
                    "buyoutDays", String.valueOf(offer.adjustDays),
                    "monthlyInterestRate", String.format("%.2f‰", offer.rate * 10 / 12),
                    "type", String.valueOf(inquiry.notetype), "totaldeductions", yuan(offer.deduction)));
        }
        return map("state", 2, "area", inquiry.city, "message", "", "inquiryRecords", records);
    }

    private Inquiry inquiryOf(String phone, int id) {
        for (Inquiry inquiry : inquiries) {
            if (inquiry.id == id && inquiry.phone.equals(phone)) return inquiry;
        }
        return null;
    }

    private Object fetchInquiryList(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        List<Inquiry> mine = new ArrayList<>();
        for (int i = inquiries.size() - 1; i >= 0; i--) {
            if (inquiries.get(i).phone.equals(phone)) mine.add(inquiries.get(i));
        }
        int rows = 10, from = r.intParam("page", 0) * rows;
        List<Object> page = new ArrayList<>();
        for (Inquiry inquiry : mine.subList(Math.min(from, mine.size()), Math.min(from + rows, mine.size()))) {
            Offer lowest = inquiry.offers.get(0), nearest = null, recommended = null;
            for (Offer offer : inquiry.offers) {
                if (offer.distance != null && (nearest == null || offer.distance < nearest.distance)) nearest = offer;
                if (recommended == null && "买断".equals(str(offer.buyer, "model"))) recommended = offer;
            }
            if (recommended == null) recommended = lowest;
            page.add(map("id", inquiry.id, "notetype", inquiry.notetype, "banktype", inquiry.banktype, "day", inquiry.days,
                    "offerCount", inquiry.offers.size(), "deadline", inquiry.deadline, "enquirytime", inquiry.time.format(MINUTE),
                    "fileid", inquiry.fileid, "newmoney", java.math.BigDecimal.valueOf(inquiry.money).stripTrailingZeros().toPlainString(),
                    "mindist", nearest == null ? "" : km(nearest.distance), "jl", nearest == null ? "" : km(nearest.distance),
                    "recommdMoney", yuan(recommended.deduction), "minMoney", yuan(lowest.deduction),
                    "nearMoney", nearest == null ? "" : yuan(nearest.deduction), "totalMoney", yuan(inquiry.money * 10000)));
        }
        return map("enquiryList", page);
    }

    private Object fetchInquiryDetailList(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        Inquiry inquiry = inquiryOf(phone, r.intParam("id", -1));
        if (inquiry == null) return map("state", 3, "message", "未找到该询价记录");
        return offersResult(inquiry);
    }

    private Object inquiryDetail(StubServer.Request r) {
        String phone = user(r);
        if (phone == null) return unauthorized();
        String[] ids = r.param("inquiryRecordId", "").split("_");
        Inquiry inquiry = ids.length == 2 ? inquiryOf(phone, Integer.parseInt(ids[0])) : null;
        if (inquiry == null) return map("inquiryDetail", null);
        for (Offer offer : inquiry.offers) {
            if (!ids[1].equals(offer.buyer.get("id").getAsString())) continue;
            JsonObject b = offer.buyer;
            List<Object> records = new ArrayList<>();
            records.add(map("billId", inquiry.fileid, "parValue", yuan(inquiry.money * 10000),
                    "theTerm", (inquiry.days + offer.adjustDays) + "天", "interestRate", String.format("%.2f%%", offer.rate),
                    "discountInterest", yuan(offer.interest)));
            return map("inquiryDetail", map("organizationName", str(b, "name"), "organizationAddress", str(b, "address"),
                    "address", str(b, "address"), "distance", km(offer.distance), "buyer", b.get("id").getAsString(),
                    "buyersPhoneNumber", str(b, "phone"), "userpic", "avatars/" + b.get("id").getAsInt() + ".png",
                    "model", str(b, "model"), "buyoutDays", String.valueOf(offer.adjustDays),
                    "totaldeductions", yuan(offer.deduction), "totalPrice", yuan(inquiry.money * 10000 - offer.deduction),
                    "inquiryFee", yuan(b.get("inquiryFee").getAsDouble()), "otherFee", yuan(b.get("otherFee").getAsDouble()),
                    "wireTransferFees", yuan(b.get("wireFee").getAsDouble()), "remark", str(b, "business"),
                    "totalPriceRecords", records));
        }
        return map("inquiryDetail", null);
    }

    private Object fetchBuyerDetail(StubServer.Request r) {
        for (JsonElement element : seed.getAsJsonArray("buyers")) {
            JsonObject b = element.getAsJsonObject();
            if (b.get("id").getAsString().equals(r.param("buyerId"))) {
                return map("accountInfo", map("id", b.get("id").getAsInt(), "name", str(b, "name"),
                        "corporation", str(b, "corporation"), "companyintro", str(b, "intro"),
                        "companybusiness", str(b, "business"), "run_addr", str(b, "address"),
                        "lon", b.get("lon").getAsString(), "lat", b.get("lat").getAsString(),
                        "patternsdescription", str(b, "model") + "，调整天数" + b.get("buyoutDays").getAsInt() + "天"));
            }
        }
        return map("accountInfo", map());
    }

    // ---- tools ----

    private Object fetchAnnounce(StubServer.Request r) {
        for (JsonElement element : seed.getAsJsonArray("notices")) {
            JsonObject n = element.getAsJsonObject();
            if (str(n, "billNo").equals(r.param("fileId"))) {
                return map("code", 200, "msg", "", "pell", map("fieleid", str(n, "billNo"), "applyby", str(n, "applyName"),
                        "money", str(n, "money"), "noticedate", str(n, "noticeDate"), "deaddate", str(n, "deadline"),
                        "outdate", str(n, "outDate"), "enddate", str(n, "endDate"), "bankname", str(n, "bankName"),
                        "noticecourt", str(n, "court"), "outby", str(n, "outBy"), "receiveby", str(n, "receiveBy")));
            }
        }
        return map("code", 404, "msg", "未找到该票据的公示催告信息");
    }

    /**
     * Seed banks matching every given value: province and city (without 省/市 endings), head bank
     * (its name without 股份有限公司 begins the branch's name), a word of the name, the bank number.
     */
    private Object fetchBankList(StubServer.Request r) {
        String province = place(r.param("province", "")), city = place(r.param("city", ""));
        String headBank = r.param("headBank", "").replace("股份有限公司", "");
        String keyword = r.param("keyword", "").trim(), bankNo = r.param("bankNo", "").trim();
        List<Object> banks = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("banks")) {
            JsonObject b = element.getAsJsonObject();
            if ((province.isEmpty() || place(str(b, "province")).equals(province))
                    && (city.isEmpty() || place(str(b, "city")).equals(city))
                    && (headBank.isEmpty() || "其他".equals(headBank) || str(b, "name").startsWith(headBank))
                    && (keyword.isEmpty() || str(b, "name").contains(keyword))
                    && (bankNo.isEmpty() || str(b, "no").equals(bankNo))) {
                banks.add(map("no", str(b, "no"), "name", str(b, "name"), "province", str(b, "province"),
                        "city", str(b, "city"), "phone", str(b, "phone"), "address", str(b, "address")));
            }
        }
        return map("banks", banks);
    }

    private static String place(String name) {
        return name.replaceAll("(省|市|自治区|特别行政区)$", "");
    }

    // ---- feedback ----

    /** Printed to the server's log with the sender (the token's phone, if any). */
    private Object feedback(StubServer.Request r) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return map("state", 1, "message", "请填写您的意见");
        String from = user(r) != null ? user(r) : r.param("contact", "");
        System.out.println("[server] feedback from " + from + ": " + content);
        return map("state", 0, "message", "感谢您的反馈");
    }

    // ---- news ----

    /**
     * Head news first, then the rest, newest first (the app's rows count the head news before the
     * others); 21 a page, since the app takes a page of 20 or fewer as the last.
     */
    private Object fetchNewsList(StubServer.Request r) {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("news")) news.add(element.getAsJsonObject());
        news.sort(Comparator.comparing((JsonObject n) -> n.get("ishead").getAsInt())
                .thenComparing((JsonObject n) -> str(n, "date")).reversed());
        int rows = 21, from = r.intParam("page", 0) * rows;
        String host = "http://" + r.headers.getOrDefault("host", "127.0.0.1");
        List<Object> page = new ArrayList<>();
        for (JsonObject n : news.subList(Math.min(from, news.size()), Math.min(from + rows, news.size()))) {
            page.add(map("id", n.get("id").getAsLong(), "ishead", n.get("ishead").getAsInt(), "intro", str(n, "title"),
                    "createtime", str(n, "date"), "bookimg", "news/" + str(n, "img"), "detailurl", host + "/news/" + n.get("id").getAsInt() + ".html"));
        }
        return map("newsRecords", map("newsList", page));
    }

    /** /news/&lt;id&gt;.html: the item's page; any other file: a placeholder picture. */
    private Object newsFile(StubServer.Request r) throws Exception {
        if (!r.path.endsWith(".html")) return placeholder(r.path);
        for (JsonElement element : seed.getAsJsonArray("news")) {
            JsonObject n = element.getAsJsonObject();
            if (r.path.equals("/news/" + n.get("id").getAsInt() + ".html")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + str(n, "title") + "</title></head><body><h3>"
                        + str(n, "title") + "</h3><p>" + str(n, "date") + "</p><p>" + str(n, "content") + "</p></body></html>";
                return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new StubServer.Response(404, "text/plain", new byte[0]);
    }

    /** A small picture of one solid colour, the colour chosen by the path. */
    static StubServer.Response placeholder(String path) throws Exception {
        int[] colours = {0x4A90D9, 0xE8833A, 0x5BA55B, 0xC0504D, 0x8064A2};
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int colour = colours[Math.floorMod(path.hashCode(), colours.length)];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, colour);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Response(200, "image/png", png.toByteArray());
    }

    // ---- quotes ----

    private Object fetchRecommendBuyer(StubServer.Request r) {
        List<JsonObject> buyers = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("buyers")) buyers.add(element.getAsJsonObject());
        buyers.sort(Comparator.comparingDouble(b -> b.getAsJsonArray("paperRates").get(0).getAsDouble()));
        String bank = seed.getAsJsonArray("bankClasses").get(0).getAsString();
        List<Object> lines = new ArrayList<>();
        for (JsonObject b : buyers) {
            lines.add(map("content", str(b, "shortName") + "（" + str(b, "model") + "）" + bank + "纸票 "
                    + String.format("%.2f%%", b.getAsJsonArray("paperRates").get(0).getAsDouble()) + "，" + bank + "电票 "
                    + String.format("%.2f%%", b.getAsJsonArray("elecRates").get(0).getAsDouble())));
        }
        return map("title", "推荐买方", "buyersList", lines);
    }

    /**
     * dzp/ddp: big paper/electronic bills; xzp/xdp: small ones, at the small-bill premium. Paper
     * bills have no 财务公司 (bank type 8) class in the app's quotes.
     */
    private Object fetchPriceHistory(StubServer.Request r) {
        double premium = inquirySeed.get("smallBillPremium").getAsDouble();
        Map<String, Object> history = new LinkedHashMap<>();
        for (String category : CATEGORIES) {
            List<Object> days = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray("priceHistory")) {
                boolean paper = category.charAt(1) == 'z';
                JsonArray prices = element.getAsJsonObject().getAsJsonArray(paper ? "paper" : "elec");
                List<Object> points = new ArrayList<>();
                for (int i = 0; i < (paper ? 7 : prices.size()); i++) {
                    double price = prices.get(i).getAsDouble() + (category.charAt(0) == 'x' ? premium : 0);
                    points.add(map("banktype", i + 1, "price", Math.round(price * 100) / 100.0));
                }
                days.add(map("offerdate", str(element, "date"), "priceList", points));
            }
            history.put(category, days);
        }
        return map("historyMap", history);
    }

    private String category(Inquiry inquiry) {
        boolean small = inquiry.money < inquirySeed.get("smallBillBelow").getAsDouble();
        return (small ? "x" : "d") + (inquiry.notetype == 1 ? "zp" : "dp");
    }

    /**
     * Per category and bank type, the max and min yearly rate over the offers of every inquiry, and
     * their count; a wave tells how the latest inquiry moved the figure (0 same, 1 down, 2 up).
     */
    private Object fetchMaxAndMin(StubServer.Request r) {
        Map<String, Object> list = new LinkedHashMap<>();
        for (String category : CATEGORIES) {
            List<Object> results = new ArrayList<>();
            for (int bank = 1; bank <= 8; bank++) {
                Inquiry latest = null;
                for (Inquiry inquiry : inquiries) {
                    if (inquiry.banktype == bank && category(inquiry).equals(category)) latest = inquiry;
                }
                if (latest == null) continue;
                double max = -1, min = Double.MAX_VALUE, prevMax = -1, prevMin = Double.MAX_VALUE;
                int count = 0;
                for (Inquiry inquiry : inquiries) {
                    if (inquiry.banktype != bank || !category(inquiry).equals(category)) continue;
                    for (Offer offer : inquiry.offers) {
                        count++;
                        max = Math.max(max, offer.rate);
                        min = Math.min(min, offer.rate);
                        if (inquiry != latest) {
                            prevMax = Math.max(prevMax, offer.rate);
                            prevMin = Math.min(prevMin, offer.rate);
                        }
                    }
                }
                results.add(map("banktype", bank, "maxrate", Math.round(max * 100) / 100.0, "minrate", Math.round(min * 100) / 100.0,
                        "maxwave", prevMax < 0 ? 0 : wave(max, prevMax), "minwave", prevMax < 0 ? 0 : wave(min, prevMin),
                        "offercount", String.valueOf(count)));
            }
            list.put(category, map("results", results));
        }
        return map("maxminList", list);
    }

    private static int wave(double now, double before) {
        return now == before ? 0 : now < before ? 1 : 2;
    }

    // ---- helpers ----

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
