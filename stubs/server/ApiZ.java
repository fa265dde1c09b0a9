package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StubServer.md5;

/**
 * The stand-in server's answers for generation Z (StubServer): the com-pyb paths. Every answer is
 * {status: 1 when it worked else 0, result}. Users (seed.json "pybUsers", passwords kept as the
 * app sends them: MD5, lower-case hex), the SMS codes issued and the uploaded pictures live here;
 * avatars nobody uploaded are placeholders.
 */
class ApiZ {
    static void register(StubServer server) {
        Map<String, String> passwords = new ConcurrentHashMap<>();
        for (JsonElement e : server.seed.getAsJsonArray("pybUsers")) {
            JsonObject user = e.getAsJsonObject();
            passwords.put(user.get("phone").getAsString(), md5(user.get("password").getAsString()));
        }
        Map<String, String> codes = new ConcurrentHashMap<>();
        Map<String, byte[]> pictures = new ConcurrentHashMap<>();
        AtomicInteger lastPicture = new AtomicInteger();
        Random random = new Random();

        // type 0: a code for resetting the password of a known phone
        server.route("/com-pyb/user/getPhoneCheckNumber", r -> {
            String phone = r.param("phone", "");
            if (!passwords.containsKey(phone)) {
                return answer(0, "该手机号尚未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[server] sms code for " + phone + ": " + code);
            return answer(1, "验证码已发送");
        });
        server.route("/com-pyb/user/resetPassWord", r -> {
            String phone = r.param("phone", "");
            String code = codes.get(phone);
            if (code == null || !code.equals(r.param("validateNum", ""))) {
                return answer(0, "验证码错误");
            }
            if (r.param("newPassWord", "").isEmpty()) {
                return answer(0, "密码不能为空");
            }
            passwords.put(phone, r.param("newPassWord"));
            codes.remove(phone);
            return answer(1, "重置成功");
        });
        // passWord: the MD5 the app sends; the answer's headPicUrl (the avatar) is relative to the root
        server.route("/com-pyb/user/login", r -> {
            String phone = r.param("phone", "");
            if (!r.param("passWord", "").equals(passwords.get(phone))) {
                return answer(0, "账号或密码错误");
            }
            Map<String, String> result = new LinkedHashMap<>();
            result.put("headPicUrl", "com-pyb/avatar/" + phone + ".png");
            return answer(1, result);
        });
        server.routePrefix("/com-pyb/avatar/", r -> ApiA.placeholder(r.path));
        // base64File: a JPEG or PNG; the answer's imageUrl is relative to the server's root
        server.route("/com-pyb/user/uploadImage", r -> {
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(r.param("base64File", ""));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            String type = type(picture);
            if (type == null) {
                return answer(0, "图片格式有误");
            }
            String path = "com-pyb/upload/" + lastPicture.incrementAndGet() + (type.equals("image/png") ? ".png" : ".jpg");
            pictures.put("/" + path, picture);
            Map<String, String> result = new LinkedHashMap<>();
            result.put("imageUrl", path);
            return answer(1, result);
        });
        server.routePrefix("/com-pyb/upload/", r -> {
            byte[] picture = pictures.get(r.path);
            return picture == null
                    ? new StubServer.Response(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8))
                    : new StubServer.Response(200, type(picture), picture);
        });
    }

    private static Map<String, Object> answer(int status, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("result", result);
        return answer;
    }

    /** image/jpeg or image/png by the picture's first bytes; null for anything else. */
    private static String type(byte[] picture) {
        if (picture.length > 3 && (picture[0] & 0xff) == 0xFF && (picture[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (picture.length > 8 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G') {
            return "image/png";
        }
        return null;
    }
}
