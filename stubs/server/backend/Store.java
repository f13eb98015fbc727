// Data and rules of the backend stand-in (see BackendServer): accounts with passwords, SMS codes,
// AES keys and tokens, profiles, projects, sites, subjects, CRFs, files, statistics, app versions and
// the collector. Everything lives in memory, seeded from seed.json; uploads go to a temp directory.
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Req;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Store {
    record Reply(int status, String type, byte[] body, String location) {}

    private record Tok(String userId, long expires) {}

    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RND = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_TTL = 5 * 60_000L, TOKEN_TTL = 12 * 3600_000L;
    private static final String HEX = "0123456789abcdef", TEXT = "text/plain; charset=utf-8";
    private static final String[] CATEGORY = {"计划访视", "日志表"};
    private static final List<String> SUBJECT_FIELDS = List.of("birthday", "dischargeDate", "gender", "inpatientNo",
            "labels", "mobile", "nameAcronym", "outpatientNo", "patientName", "researcher", "screenDate");

    private final List<JsonObject> users, mechanisms, projects, members, sites, visits, forms, crfs, comments,
            subjects, files, versions;
    private final JsonObject dicts;
    private final Path dir;
    private final Map<String, Tok> tokens = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>(), outbox = new HashMap<>(), flows = new HashMap<>();
    private final Map<String, Long> codeSent = new HashMap<>();
    private final Map<String, Integer> uploads = new HashMap<>(); // address "files/..." -> size
    private final List<String> collected = new ArrayList<>();
    private long seq = 10000;

    Store(Path seed) throws IOException {
        JsonObject s = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        users = list(s, "users");
        mechanisms = list(s, "mechanisms");
        projects = list(s, "projects");
        members = list(s, "members");
        sites = list(s, "sites");
        visits = list(s, "visits");
        forms = list(s, "forms");
        crfs = list(s, "crfs");
        comments = list(s, "comments");
        subjects = list(s, "subjects");
        files = list(s, "files");
        versions = list(s, "appVersions");
        dicts = s.getAsJsonObject("dicts");
        dir = Files.createTempDirectory("backend-files");
        dir.toFile().deleteOnExit();
        // Seed passwords are replaced at load by a random salt and the SHA-256 hex of
        // "salt:password".
        for (JsonObject u : users) setPassword(u, str(u, "password"));
        for (JsonObject f : files) { // seed pictures are drawn here, one plain colour each
            BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            // The hue comes from the id's String hash, so a seed picture keeps its colour from run
            // to run, and size is the length of the PNG written.
            g.setColor(Color.getHSBColor(Math.abs(str(f, "id").hashCode()) % 360 / 360f, 0.35f, 0.95f));
            g.fillRect(0, 0, 240, 320);
            g.dispose();
            Path out = dir.resolve(str(f, "filePath").substring("files/".length()));
            ImageIO.write(img, "png", out.toFile());
            out.toFile().deleteOnExit();
            f.addProperty("size", Files.size(out));
        }
    }

    synchronized String lastCode(String phone, String messageType) { return outbox.get(phone + "|" + messageType); }

    synchronized List<String> collected() { return new ArrayList<>(collected); }

    // ---------------------------------------------------------------- dispatch

    synchronized Reply handle(Req q) throws IOException {
        // Requests are handled one at a time because every entry point into the state is
        // synchronized; a Fail becomes an HTTP 200 reply whose JSON carries its code, 500 for rule
        // failures.
        try {
            switch (q.seg[0]) {
                case "files": return file(q);
                case "collector": return collector(q);
                case "license": return new Reply(403, TEXT, bytes("licence refused"), null);
                case "esign": return esign(q);
                default: return json(api(q));
            }
        } catch (Fail f) {
            return json(env(f.code, f.getMessage()));
        }
    }

    private JsonObject api(Req q) throws IOException {
        String p = q.path;
        String[] s = q.seg;
        switch (p) {
            case "auth/getkey": {
                String k = random(16, "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789");
                // One key is kept per user name and removed by the next decrypt, so every password
                // call needs a fresh getkey, and a second getkey replaces the first.
                keys.put(need(q, "username"), k);
                return ok(k);
            }
            case "auth/send/code": return sendCode(q);
            case "auth/login": {
                // The name may be a userName or a phone number; the key is used up even when the
                // login then fails.
                String name = need(q, "username"), pw = decrypt(name, need(q, "password"));
                JsonObject u = first(users, x -> name.equals(str(x, "userName")) || name.equals(str(x, "phonenumber")));
                if (u == null || !hash(str(u, "_salt"), pw).equals(str(u, "_hash"))) throw fail("用户名或密码错误");
                return ok(issueToken(u));
            }
            case "auth/loginByMobileCode": {
                String m = need(q, "mobile");
                checkCode(m, "login", need(q, "mobileCode"));
                return ok(issueToken(user(byPhone(m))));
            }
            case "auth/passwordBack": {
                String m = need(q, "mobile");
                JsonObject u = user(byPhone(m));
                checkCode(m, "editPWD", need(q, "code"));
                String pw = decrypt(m, need(q, "newPassword"));
                if (pw.length() < 6 || pw.length() > 18) throw fail("密码长度应为6-18位");
                setPassword(u, pw);
                return ok(null);
            }
            case "auth/logout":
                tokens.remove(token(q));
                return ok(null);
            default:
        }
        // Routes up to here need no token; every route below goes through me(), which answers 401
        // for a missing, unknown or expired token or a removed user.
        if (p.startsWith("system/api/getApp/")) {
            JsonObject v = latestVersion(s[s.length - 1]);
            return ok(v == null ? null : view(v, q.host));
        }
        JsonObject me = me(q);
        String uid = str(me, "userId");
        switch (p) {
            case "system/userApi/cancellation":
                // Removing the account, its memberships and all of its tokens makes the current
                // token fail at once.
                users.remove(me);
                members.removeIf(m -> uid.equals(str(m, "userId")));
                tokens.values().removeIf(t -> uid.equals(t.userId()));
                return ok(null);
            case "system/user/getInfo": {
                JsonObject r = env(200, "操作成功");
                r.add("user", userView(me, q.host));
                r.add("permissions", GSON.toJsonTree(permissions(uid, q.project())));
                return r;
            }
            case "system/userApi/editUserInfo": return editUser(q, me);
            case "system/userApi/editUserPhoneNumber": {
                String m = need(q, "mobile");
                if (!m.matches("1\\d{10}")) throw fail("手机号格式不正确");
                if (byPhone(m) != null) throw fail("手机号已被使用");
                checkCode(m, "editPhone", need(q, "code"));
                me.addProperty("phonenumber", m);
                return ok(null);
            }
            case "system/user/profile/avatar":
                me.addProperty("avatar", save(part(q, "avatarfile")));
                return ok(abs(q.host, str(me, "avatar")));
            case "system/mechanism/listByMechanismName": {
                String n = q.params.getOrDefault("mechanismName", "");
                return rows(filter(mechanisms, m -> str(m, "mechanismName").contains(n)), -1);
            }
            case "system/userApi/idCardOCR": return idCardOcr(q, me);
            case "system/userApi/createByThirdPartyUserId": {
                String name = need(q, "name"), id = need(q, "idNumber");
                if (!id.matches("\\d{17}[\\dXx]")) throw fail("身份证号格式不正确");
                me.add("_pending", o("name", name, "idNumber", id));
                me.addProperty("accountId", "acct-" + random(12, HEX));
                return ok(str(me, "accountId"));
            }
            case "system/userApi/indivIdentityUrl": {
                if (!need(q, "accountId").equals(str(me, "accountId"))) throw fail("e签宝账号不存在");
                JsonObject info = q.body.has("indivInfo") ? q.body.getAsJsonObject("indivInfo") : new JsonObject();
                JsonObject pending = obj(me, "_pending");
                if (str(info, "name") != null) pending.addProperty("name", str(info, "name"));
                if (str(info, "certNo") != null) pending.addProperty("idNumber", str(info, "certNo"));
                // The flow id ties the esign page back to this user until the page is confirmed.
                String flow = random(20, HEX), link = "http://" + q.host + "/esign/flow/" + flow;
                flows.put(flow, uid);
                return ok(o("code", "0", "message", "成功", "flowId", flow, "shortLink", link, "url", link));
            }
            case "project/project/getProjectList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject x : filter(projects, x -> member(uid, str(x, "id")) != null)) {
                    JsonObject v = x.deepCopy();
                    // actualNum counts only subjects with status 3, the enrolled ones.
                    v.addProperty("actualNum", count(subjectsOf(str(x, "id")), 3));
                    out.add(v);
                }
                return rows(out, -1);
            }
            case "project/visit/getVisitAllList": return rows(visitsOf(project(q, uid)), -1);
            case "edc/patient/list": {
                String pid = project(q, uid), no = q.params.getOrDefault("patientNo", "").trim();
                return page(q, newestFirst(filter(subjectsOf(pid), x -> str(x, "patientNo").contains(no))), this::subjectView);
            }
            case "edc/patient": return addSubject(q, uid);
            case "edc/crfApi/getCrfInfo": return ok(crfData(crf(need(q, "crfId"))));
            case "edc/crfApi/getComment": {
                JsonArray a = new JsonArray();
                for (JsonObject c : commentsOf(need(q, "crfId"), need(q, "answerId"))) a.add(view(c, null, "crfId", "key"));
                return ok(a);
            }
            case "edc/crf/getCrfByVisitId": {
                JsonObject pt = subject(need(q, "patientId"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject f : formsOf(need(q, "visitId"))) {
                    out.add(o("crfId", str(instance(pt, f), "crfId"), "formId", str(f, "formId"), "formName", str(f, "formName")));
                }
                return rows(out, -1);
            }
            case "edc/file/getUserFileList": {
                String pt = need(q, "patientId"), vid = q.params.get("visitId"), fid = q.params.get("formId");
                String del = q.params.getOrDefault("delFlag", "0"), type = q.params.get("fileType");
                requirePermission(uid, str(subject(pt), "projectId"), "system:file:list");
                // delFlag defaults to "0"; visitId and formId filter only when given and not
                // blank, fileType only when present.
                List<JsonObject> l = filter(files, f -> pt.equals(str(f, "patientId")) && del.equals(str(f, "delFlag"))
                        && (type == null || type.equals(str(f, "fileType")))
                        && (blank(vid) || vid.equals(str(f, "visitId"))) && (blank(fid) || fid.equals(str(f, "formId"))));
                return page(q, newestFirst(l), f -> fileView(f, q.host));
            }
            case "edc/api/addPatientFile": {
                JsonObject pt = subject(need(q, "patientId"));
                String pid = str(pt, "projectId");
                requirePermission(uid, pid, "system:file:add");
                Part part = part(q, "file");
                files.add(o("id", nextId(), "projectId", pid, "patientId", str(pt, "id"), "fileType", "image",
                        "fileName", part.filename(), "filePath", save(part), "size", part.bytes().length, "fileNumber", 1,
                        "createBy", uid, "createDate", now(), "updateDate", now(), "remark", "", "delFlag", 0,
                        "visitId", q.params.getOrDefault("visitId", "0"), "formId", q.params.getOrDefault("formId", "0"),
                        "crfId", q.params.getOrDefault("crfId", "0")));
                return ok(null);
            }
            case "edc/api": return editFile(q, uid);
            default:
        }
        if (p.startsWith("system/user/uploadCertificate/")) {
            // Certificate type 1 is stored as gcp and 2 as practicingPhysician; any other value
            // fails.
            String t = s[s.length - 1], field = "1".equals(t) ? "gcp" : "2".equals(t) ? "practicingPhysician" : null;
            if (field == null) throw fail("证书类型不正确");
            me.addProperty(field, save(part(q, "file")));
            return ok(abs(q.host, str(me, field)));
        }
        if (p.startsWith("system/dict/data/type/")) {
            String type = s[s.length - 1];
            List<JsonObject> d = list(dicts, type), out = new ArrayList<>();
            for (int i = 0; i < d.size(); i++) out.add(o("dictLabel", str(d.get(i), "dictLabel"),
                    "dictValue", str(d.get(i), "dictValue"), "dictType", type, "dictSort", i + 1));
            return ok(out);
        }
        if (p.startsWith("project/organization/getPatientListOrg/")) {
            String pid = project(s[3], uid);
            return rows(filter(sites, x -> pid.equals(str(x, "projectId"))).stream()
                    .map(x -> view(x, null, "researchers")).collect(Collectors.toList()), -1);
        }
        if (p.startsWith("project/user/getPI/") && s.length == 5) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement r : site(project(s[3], uid), s[4]).getAsJsonArray("researchers")) {
                JsonObject u = find(users, "userId", r.getAsString());
                if (u != null) out.add(o("userId", str(u, "userId"), "nickName", str(u, "nickName"),
                        "userName", str(u, "userName"), "phonenumber", str(u, "phonenumber")));
            }
            return rows(out, -1);
        }
        if (p.startsWith("edc/patient/") && s.length == 4) return statistics(s[2], project(s[3], uid));
        if (p.startsWith("edc/patient/") && s.length == 3) {
            JsonObject pt = subject(s[2]);
            project(str(pt, "projectId"), uid);
            return ok(subjectView(pt));
        }
        if (p.startsWith("edc/crf/crfNav/") && s.length == 4) return ok(navigation(subject(s[3])));
        if (p.startsWith("file/upload/") && s.length == 4) {
            requirePermission(uid, project(s[2], uid), "system:file:add");
            subject(s[3]);
            Part part = part(q, "file");
            String path = save(part);
            uploads.put(path, part.bytes().length);
            return ok(List.of(o("fileName", part.filename(), "filePath", abs(q.host, path), "size", part.bytes().length)));
        }
        if (p.startsWith("edc/api/") && s.length == 3) {
            JsonObject f = find(files, "id", s[2]);
            if (f == null) throw fail("文件不存在");
            if (!str(f, "projectId").equals(project(q, uid))) throw fail("文件不存在"); // ProjectId header: the file's project
            return ok(fileView(f, q.host));
        }
        throw new Fail(404, "接口不存在: " + p);
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject sendCode(Req q) {
        String m = need(q, "mobile"), t = need(q, "messageType"), check = q.params.get("checkUser");
        if (!Set.of("login", "editPWD", "editPhone").contains(t)) throw fail("短信类型不正确");
        if (!m.matches("1\\d{10}")) throw fail("手机号格式不正确");
        if ("1".equals(check) && byPhone(m) == null) throw fail("用户不存在");
        if ("2".equals(check) && byPhone(m) != null) throw fail("手机号已被使用");
        String code = random(6, "0123456789");
        outbox.put(m + "|" + t, code);
        codeSent.put(m + "|" + t, System.currentTimeMillis());
        System.out.println("[outbox] SMS to " + m + " (" + t + "): " + code);
        return ok(null);
    }

    /** A code is good once, for CODE_TTL, for the phone and message type it was sent for. */
    private void checkCode(String mobile, String type, String code) {
        Long at = codeSent.get(mobile + "|" + type);
        // A code is refused when more than five minutes old or different from the last one sent; a
        // correct code deletes only its send time, so a second use fails while lastCode still
        // shows it.
        if (at == null || System.currentTimeMillis() - at > CODE_TTL || !code.equals(outbox.get(mobile + "|" + type))) {
            throw fail("验证码错误或已过期");
        }
        codeSent.remove(mobile + "|" + type);
    }

    /** AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key last issued by auth/getkey for this name (used once). */
    private String decrypt(String username, String hex) {
        String key = keys.remove(username);
        if (key == null) throw fail("密钥已失效，请重试");
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes(key), "AES"));
            return new String(c.doFinal(HexFormat.of().parseHex(hex.toLowerCase(Locale.ROOT))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail("密码解密失败");
        }
    }

    private static void setPassword(JsonObject u, String pw) {
        String salt = random(12, HEX);
        u.remove("password");
        u.addProperty("_salt", salt);
        u.addProperty("_hash", hash(salt, pw));
    }

    private static String hash(String salt, String pw) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes(salt + ":" + pw)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject issueToken(JsonObject u) {
        String t = random(32, HEX);
        tokens.put(t, new Tok(str(u, "userId"), System.currentTimeMillis() + TOKEN_TTL));
        return o("token", t);
    }

    private static String token(Req q) {
        String a = q.headers.get("authorization");
        return a == null ? null : a.replaceFirst("(?i)^Bearer\\s+", "").trim();
    }

    private JsonObject me(Req q) {
        String t = token(q);
        Tok tok = t == null ? null : tokens.get(t);
        if (tok != null && tok.expires() < System.currentTimeMillis()) tokens.remove(t);
        JsonObject u = tok == null ? null : find(users, "userId", tok.userId());
        if (u == null || tok.expires() < System.currentTimeMillis()) throw new Fail(401, "登录状态已过期，请重新登录");
        return u;
    }

    private JsonObject byPhone(String m) { return find(users, "phonenumber", m); }

    private static JsonObject user(JsonObject u) {
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private JsonObject userView(JsonObject u, String host) {
        JsonObject v = view(u, host), mech = find(mechanisms, "id", str(u, "organizationName"));
        v.addProperty("mechanismName", mech == null ? null : str(mech, "mechanismName"));
        v.addProperty("identityLabel", dictLabel("sys_user_identity", str(u, "identity")));
        v.addProperty("titleLabel", dictLabel("sys_user_title", str(u, "title")));
        // uploadCertificates is 1 when gcp is set and, for identity 1, practicingPhysician too.
        boolean certs = !blank(str(u, "gcp")) && (!"1".equals(str(u, "identity")) || !blank(str(u, "practicingPhysician")));
        v.addProperty("uploadCertificates", certs ? 1 : 0);
        v.addProperty("authentic", num(u, "authentic"));
        return v;
    }

    private JsonObject editUser(Req q, JsonObject me) {
        boolean verified = num(me, "authentic") == 1;
        for (String k : List.of("birthday", "email", "identity", "nickName", "organizationName", "sex", "title")) {
            String v = q.params.get(k);
            if (v == null) continue;
            if (verified && (k.equals("birthday") || k.equals("nickName"))) throw fail("已实名认证，不能修改姓名和生日");
            boolean valid = switch (k) {
                case "birthday" -> date(v) != null;
                case "email" -> v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
                case "identity" -> dictLabel("sys_user_identity", v) != null;
                case "title" -> dictLabel("sys_user_title", v) != null;
                case "organizationName" -> find(mechanisms, "id", v) != null;
                case "sex" -> v.equals("0") || v.equals("1");
                default -> !v.isBlank() && v.length() <= 30;
            };
            if (!valid) throw fail("参数不正确: " + k);
            me.addProperty(k, v);
            if (k.equals("nickName")) me.addProperty("realName", v); // the name shown until the real-name check
        }
        if (q.params.containsKey("identity") && !"1".equals(q.params.get("identity"))) me.remove("title");
        return ok(null);
    }

    /** The OCR stand-in: fields are the PNG's tEXt chunks; kept on the user until the real-name check completes. */
    private JsonObject idCardOcr(Req q, JsonObject me) throws IOException {
        boolean face = q.files.containsKey("infoImg");
        Part img = part(q, face ? "infoImg" : "emblemImg");
        Map<String, String> t = pngText(img.bytes());
        me.addProperty(face ? "idFaceUrl" : "idNationalEmblemUrl", save(img));
        JsonObject ocr = obj(me, "_ocr");
        t.forEach(ocr::addProperty);
        return ok(o("name", t.get("name"), "idNo", t.get("idNumber"), "address", t.get("address"),
                "issuedBy", t.get("issuedBy"), "validityPeriod", t.get("validityPeriod")));
    }

    private static Map<String, String> pngText(byte[] b) {
        Map<String, String> out = new HashMap<>();
        ByteBuffer bb = ByteBuffer.wrap(b);
        // After the PNG signature each chunk is read as length, type, data and a CRC that is
        // skipped unchecked; a tEXt chunk holding "name", a zero byte and the value gives one
        // entry, and any other input gives an empty map.
        if (b.length < 8 || bb.getLong() != 0x89504E470D0A1A0AL) return out;
        while (bb.remaining() >= 12) {
            int len = bb.getInt();
            byte[] type = new byte[4];
            bb.get(type);
            if (len < 0 || len > bb.remaining() - 4) break;
            byte[] data = new byte[len];
            bb.get(data);
            bb.getInt();
            int z = 0;
            while (z < len && data[z] != 0) z++;
            if (!"tEXt".equals(new String(type, StandardCharsets.ISO_8859_1)) || z >= len) continue;
            byte[] text = Arrays.copyOfRange(data, z + 1, len);
            String s;
            try { // Latin-1 by the PNG rules; UTF-8 accepted when the bytes are valid UTF-8
                s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(text)).toString();
            } catch (CharacterCodingException e) {
                s = new String(text, StandardCharsets.ISO_8859_1);
            }
            out.put(new String(data, 0, z, StandardCharsets.ISO_8859_1), s);
        }
        return out;
    }

    /** The identity-check page a shortLink opens; confirming it completes the real-name check. */
    private Reply esign(Req q) {
        String[] s = q.seg;
        String flow = s.length > 2 ? s[2] : "", uid = flows.get(flow);
        JsonObject u = uid == null ? null : find(users, "userId", uid);
        if (u == null) return new Reply(404, "text/html; charset=utf-8", bytes("<p>认证流程不存在</p>"), null);
        JsonObject pending = obj(u, "_pending"), ocr = obj(u, "_ocr");
        if (s.length > 3 && s[3].equals("confirm")) {
            u.addProperty("authentic", 1);
            // A name or id number given to createByThirdPartyUserId or indivIdentityUrl wins over
            // the OCR values.
            u.addProperty("realName", firstNonBlank(str(pending, "name"), str(ocr, "name")));
            u.addProperty("idNumber", firstNonBlank(str(pending, "idNumber"), str(ocr, "idNumber")));
            for (String k : List.of("validityPeriod", "issuedBy", "address")) if (ocr.has(k)) u.add(k, ocr.get(k));
            flows.remove(flow);
            return new Reply(302, TEXT, new byte[0], "appscheme://facesdk?flowId=" + flow + "&passed=true");
        }
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body><h3>实名认证</h3><p>" + firstNonBlank(str(pending, "name"), "") + "</p>"
                + "<a id=\"confirm\" href=\"/esign/flow/" + flow + "/confirm\">确认认证</a></body></html>";
        return new Reply(200, "text/html; charset=utf-8", bytes(html), null);
    }

    /** The user's permissions in the project, or in all their projects when none is named. */
    private List<String> permissions(String uid, String pid) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject m : members) {
            // With a null pid the permissions of every membership are merged, without duplicates,
            // in first-seen order.
            if (uid.equals(str(m, "userId")) && (pid == null || pid.equals(str(m, "projectId")))) {
                m.getAsJsonArray("permissions").forEach(e -> out.add(e.getAsString()));
            }
        }
        return new ArrayList<>(out);
    }

    private JsonObject member(String uid, String pid) {
        return first(members, m -> uid.equals(str(m, "userId")) && String.valueOf(pid).equals(str(m, "projectId")));
    }

    private void requirePermission(String uid, String pid, String perm) {
        List<String> p = permissions(uid, pid);
        if (!p.contains(perm) && !p.contains("*:*:*")) throw fail("没有权限，请联系管理员");
    }

    /** The project named by the projectId parameter or the ProjectId header; the user must belong to it. */
    private String project(Req q, String uid) { return project(firstNonBlank(q.params.get("projectId"), q.project()), uid); }

    private String project(String pid, String uid) {
        if (pid == null || find(projects, "id", pid) == null) throw fail("项目不存在");
        if (member(uid, pid) == null) throw fail("您不是该项目成员");
        return pid;
    }

    // ---------------------------------------------------------------- subjects and statistics

    private JsonObject addSubject(Req q, String uid) {
        String pid = project(q, uid);
        requirePermission(uid, pid, "system:patient:add");
        JsonObject pr = find(projects, "id", pid), site = site(pid, need(q, "siteId"));
        if (num(pr, "status") != 1) throw fail("项目不在入组阶段");
        if (!site.getAsJsonArray("researchers").contains(new JsonPrimitive(need(q, "researcher")))) {
            throw fail("研究者不属于该研究中心");
        }
        need(q, "nameAcronym");
        if (date(need(q, "screenDate")) == null) throw fail("筛选日期格式不正确");
        String mobile = q.params.get("mobile"), gender = q.params.get("gender"), labels = q.params.get("labels");
        if (!blank(mobile) && !mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        if (!blank(gender) && !gender.matches("[MF]")) throw fail("性别不正确");
        LocalDate birth = date(q.params.get("birthday")), discharge = date(q.params.get("dischargeDate"));
        if (birth != null && discharge != null && !discharge.isAfter(birth)) throw fail("出院日期应晚于出生日期");
        if (!blank(labels) && (labels.split(",").length > 3
                || Arrays.stream(labels.split(",")).anyMatch(l -> l.isBlank() || l.length() > 10))) {
            throw fail("标签不正确");
        }
        List<JsonObject> mine = subjectsOf(pid);
        int type = num(pr, "numType");
        String no;
        // Example: prefix "P", numType 1, site code "01" with two subjects gives P01003, counting
        // on while a number is taken; any other numType takes patientNo from the request.
        if (type == 0 || type == 1) { // automatic: prefix + sequence, per project (0) or per site code (1)
            String head = blankToEmpty(str(pr, "prefix")) + (type == 1 ? str(site, "code") : "");
            int n = type == 1 ? filter(mine, x -> str(site, "id").equals(str(x, "siteId"))).size() : mine.size();
            do no = head + String.format("%03d", ++n); while (find(mine, "patientNo", no) != null);
        } else {
            no = need(q, "patientNo").trim();
            if (no.length() > 30) throw fail("受试者编号不能超过30个字符");
            if (find(mine, "patientNo", no) != null) throw fail("受试者编号已存在");
        }
        JsonObject x = o("id", nextId(), "projectId", pid, "siteId", str(site, "id"), "patientNo", no);
        for (String k : SUBJECT_FIELDS) if (!blank(q.params.get(k))) x.addProperty(k, q.params.get(k));
        x.addProperty("patientStatus", 1);
        x.addProperty("lockStatus", 0);
        x.addProperty("signatureStatus", 0);
        x.addProperty("createDate", now());
        subjects.add(x);
        return ok(null);
    }

    private JsonObject subjectView(JsonObject x) {
        JsonObject v = x.deepCopy(), site = find(sites, "id", str(x, "siteId")), r = find(users, "userId", str(x, "researcher"));
        if (site != null) {
            v.addProperty("siteName", str(site, "orgName"));
            v.addProperty("siteCode", str(site, "code"));
            v.addProperty("orgName", str(site, "orgName"));
            v.addProperty("orgShortName", str(site, "orgShortName"));
        }
        v.addProperty("researcherName", r == null ? null : str(r, "nickName"));
        v.add("label", GSON.toJsonTree(Arrays.stream(blankToEmpty(str(x, "labels")).split(","))
                .filter(l -> !l.isBlank()).collect(Collectors.toList())));
        return v;
    }

    /** Subject status: 1 screening, 2 excluded, 3 enrolled, 4 dropped out, 5 completed. */
    private JsonObject statistics(String kind, String pid) {
        List<JsonObject> l = subjectsOf(pid), ss = filter(sites, x -> pid.equals(str(x, "projectId")));
        // Status 1 has no count of its own; screen in statistics is the total of all subjects.
        JsonObject counts = o("remove", count(l, 2), "inGroup", count(l, 3), "comeOff", count(l, 4), "done", count(l, 5));
        Map<String, Integer> n = new LinkedHashMap<>();
        switch (kind) {
            case "statistics":
                counts.addProperty("screen", l.size());
                counts.addProperty("siteNum", ss.size());
                return ok(counts);
            case "project-group":
                return ok(o("planPatientNum", num(find(projects, "id", pid), "planPatientNum"), "projectGroupResp", counts));
            case "site-group": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject site : ss) {
                    out.add(o("siteName", str(site, "orgName"), "num", filter(l, x -> str(site, "id").equals(str(x, "siteId"))).size()));
                }
                return ok(o("sitePatientNum", l.size(), "list", out));
            }
            case "patient-group":
                for (JsonObject x : l) if (!blank(str(x, "groupName"))) n.merge(str(x, "groupName"), 1, Integer::sum);
                return ok(pairs(n, "groupName"));
            // Example: with subjects only in the current month there are 18 keys, current month
            // first; an older screenDate, or createDate when it is blank, extends the range back
            // to that month.
            case "month": { // newest month first, at least 18 months, zero months included
                Function<JsonObject, String> month = x -> firstNonBlank(str(x, "screenDate"), str(x, "createDate")).substring(0, 7);
                YearMonth earliest = YearMonth.now().minusMonths(17);
                for (JsonObject x : l) if (YearMonth.parse(month.apply(x)).isBefore(earliest)) earliest = YearMonth.parse(month.apply(x));
                for (YearMonth m = YearMonth.now(); !m.isBefore(earliest); m = m.minusMonths(1)) n.put(m.toString(), 0);
                for (JsonObject x : l) n.merge(month.apply(x), 1, Integer::sum);
                return ok(pairs(n, "month"));
            }
            default: throw new Fail(404, "接口不存在: " + kind);
        }
    }

    private JsonObject subject(String id) {
        JsonObject x = find(subjects, "id", id);
        if (x == null) throw fail("受试者不存在");
        return x;
    }

    private List<JsonObject> subjectsOf(String pid) { return filter(subjects, x -> pid.equals(str(x, "projectId"))); }

    private static int count(List<JsonObject> l, int status) { return filter(l, x -> num(x, "patientStatus") == status).size(); }

    private JsonObject site(String pid, String id) {
        JsonObject s = find(sites, "id", id);
        if (s == null || !pid.equals(str(s, "projectId"))) throw fail("研究中心不属于该项目");
        return s;
    }

    // ---------------------------------------------------------------- visits and CRFs

    private List<JsonObject> visitsOf(String pid) {
        List<JsonObject> l = filter(visits, v -> pid.equals(str(v, "projectId")) && num(v, "delFlag") == 0);
        // sort is compared as a number, so "1.5" falls between "1" and "2".
        l.sort(Comparator.comparingDouble(v -> Double.parseDouble(str(v, "sort"))));
        return l;
    }

    private List<JsonObject> formsOf(String visitId) {
        List<JsonObject> l = filter(forms, f -> visitId.equals(str(f, "visitId")));
        l.sort(Comparator.comparingInt(f -> num(f, "sort")));
        return l;
    }

    /** The subject's instance of a form: the stored one, or an empty one named patientId_formId. */
    private JsonObject instance(JsonObject pt, JsonObject form) {
        JsonObject c = first(crfs, x -> str(pt, "id").equals(str(x, "patientId")) && str(form, "formId").equals(str(x, "formId")));
        return c != null ? c : o("crfId", str(pt, "id") + "_" + str(form, "formId"), "patientId", str(pt, "id"), "formId", str(form, "formId"));
    }

    private JsonObject crf(String crfId) {
        JsonObject c = find(crfs, "crfId", crfId);
        if (c != null) return c;
        // An id not found in crfs is split on "_": "12_f3" gives subject 12 and form f3, and any
        // other shape fails.
        String[] ids = crfId.split("_");
        JsonObject form = ids.length == 2 ? find(forms, "formId", ids[1]) : null;
        if (form == null) throw fail("表单不存在");
        return instance(subject(ids[0]), form);
    }

    /** Category (visit or log) > visit > form instance; node ids are unique across the tree. */
    private JsonArray navigation(JsonObject pt) {
        JsonArray cats = new JsonArray();
        for (int cat = 0; cat < CATEGORY.length; cat++) {
            JsonArray vs = new JsonArray();
            for (JsonObject v : visitsOf(str(pt, "projectId"))) {
                if (num(v, "category") != cat) continue;
                JsonArray fs = new JsonArray();
                for (JsonObject f : formsOf(str(v, "id"))) {
                    JsonObject c = instance(pt, f);
                    fs.add(o("id", str(c, "crfId"), "title", str(f, "formName"), "type", cat, "visitId", str(v, "id"),
                            "crfId", str(c, "crfId"), "formId", str(f, "formId"), "formType", num(f, "formType"),
                            "sort", num(f, "sort"), "status", num(c, "formStatus"), "queryStatus", num(c, "queryStatus")));
                }
                vs.add(o("id", "visit-" + str(v, "id"), "title", str(v, "visitName"), "type", cat, "visitId", str(v, "id"), "childNode", fs));
            }
            if (vs.size() > 0) cats.add(o("id", "category-" + cat, "title", CATEGORY[cat], "type", cat, "childNode", vs));
        }
        return cats;
    }

    /** A form instance with its questions built from the form's template and the instance's values and marks. */
    private JsonObject crfData(JsonObject c) {
        JsonObject form = find(forms, "formId", str(c, "formId")), vals = obj(c, "values"), marks = obj(c, "marks");
        String crfId = str(c, "crfId");
        JsonObject r = o("formId", str(form, "formId"), "formName", str(form, "formName"),
                "submitName", str(c, "submitName"), "submitDate", str(c, "submitDate"));
        for (String k : List.of("formStatus", "auditStatus", "dmCheck", "medicineCheck", "queryStatus", "signatureStatus", "sdv")) {
            r.addProperty(k, num(c, k));
        }
        JsonArray ql = new JsonArray();
        for (JsonObject t : list(form, "questions")) {
            String key = str(t, "key");
            // Answer ids are crfId-key for plain questions and crfId-key-tr-td for table cells,
            // the same shape commentsOf builds from a comment's key.
            JsonObject qn = o("anwserId", crfId + "-" + key, "sort", num(t, "sort"), "questionTitle", str(t, "title"),
                    "componentType", num(t, "componentType"),
                    "answerCommentStatus", commentsOf(crfId, crfId + "-" + key).isEmpty() ? 0 : 1);
            obj(marks, key).entrySet().forEach(e -> qn.add(e.getKey(), e.getValue()));
            if (t.has("cells")) {
                JsonArray cells = new JsonArray();
                for (JsonObject ct : list(t, "cells")) {
                    String ck = key + "-" + num(ct, "tr") + "-" + num(ct, "td");
                    JsonObject cell = o("anwserId", crfId + "-" + ck, "tr", num(ct, "tr"), "td", num(ct, "td"),
                            "componentType", num(ct, "componentType"), "batchCellTitle", str(ct, "title"),
                            "commentStatus", commentsOf(crfId, crfId + "-" + ck).isEmpty() ? 0 : 1, "cell", answers(ct, vals.get(ck)));
                    obj(marks, ck).entrySet().forEach(e -> cell.add(e.getKey(), e.getValue()));
                    cells.add(cell);
                }
                qn.add("tableCellList", cells);
            } else {
                qn.add("answer", answers(t, vals.get(key)));
            }
            ql.add(qn);
        }
        r.add("questionList", ql);
        return r;
    }

    /** Choice templates list every option with isSelect; others (and 111) list the values given or the fixed text. */
    private static JsonArray answers(JsonObject t, JsonElement v) {
        List<String> vs = new ArrayList<>(), shown = new ArrayList<>();
        if (v == null && t.has("text")) vs.add(str(t, "text"));
        else if (v != null && v.isJsonArray()) v.getAsJsonArray().forEach(e -> vs.add(e.getAsString()));
        else if (v != null) vs.add(v.getAsString());
        int type = num(t, "componentType");
        // Example: options ["A","B","C"] with stored value ["B"] give three entries with only B
        // selected; with nothing stored, the template's text, if any, is the one value.
        if (t.has("options") && type != 111) t.getAsJsonArray("options").forEach(e -> shown.add(e.getAsString()));
        else shown.addAll(vs);
        JsonArray a = new JsonArray();
        for (String s : shown) {
            a.add(o("componentType", type, "optionValue", s, "prepend", str(t, "prepend"), "append", str(t, "append"),
                    "isSelect", vs.contains(s) ? 1 : 0));
        }
        return a;
    }

    private List<JsonObject> commentsOf(String crfId, String answerId) {
        List<JsonObject> l = filter(comments, c -> crfId.equals(str(c, "crfId")) && answerId.equals(crfId + "-" + str(c, "key")));
        l.sort(Comparator.comparing(c -> str(c, "createDate")));
        return l;
    }

    // ---------------------------------------------------------------- files

    private JsonObject editFile(Req q, String uid) {
        JsonObject f = find(files, "id", need(q, "id"));
        if (f == null || num(f, "delFlag") != 0) throw fail("文件不存在");
        if (!str(f, "projectId").equals(project(q, uid))) throw fail("文件不存在"); // ProjectId header: the file's project
        if (!uid.equals(str(f, "createBy"))) throw fail("只能修改自己上传的文件");
        JsonElement list = q.body.get("filePathList");
        if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
            String up = null;
            // A filePath counts when it ends with "/" plus an address file/upload recorded; when
            // several match, the last wins, and fileNumber is the list's length.
            for (JsonElement e : list.getAsJsonArray()) { // the FileInfo entries file/upload answered: the last one named
                String v = e.isJsonObject() ? str(e.getAsJsonObject(), "filePath") : null;
                for (String path : uploads.keySet()) if (v != null && v.endsWith("/" + path)) up = path;
            }
            if (up == null) throw fail("上传文件不存在");
            f.addProperty("filePath", up);
            f.addProperty("size", uploads.get(up));
            f.addProperty("fileNumber", list.getAsJsonArray().size());
        } else {
            for (String k : List.of("fileName", "remark", "visitId", "crfId", "formId")) {
                if (q.params.containsKey(k)) f.addProperty(k, q.params.get(k));
            }
        }
        f.addProperty("updateDate", now());
        return ok(1);
    }

    private JsonObject fileView(JsonObject f, String host) {
        JsonObject v = view(f, host), visit = find(visits, "id", str(f, "visitId")), form = find(forms, "formId", str(f, "formId"));
        v.addProperty("visitName", visit == null ? null : str(visit, "visitName"));
        v.addProperty("formName", form == null ? null : str(form, "formName"));
        return v;
    }

    private Reply file(Req q) throws IOException {
        // Only one segment after files/ is served, and once normalised it must still lie inside
        // the temp directory, so "../" paths get 404.
        Path f = q.seg.length == 2 ? dir.resolve(q.seg[1]).normalize() : null;
        if (f == null || !f.startsWith(dir) || !Files.isRegularFile(f)) return new Reply(404, TEXT, bytes("not found"), null);
        String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f), null);
    }

    /** Stores an upload in the temp directory; returns its relative address "files/<name>". */
    private String save(Part part) throws IOException {
        String fn = part.filename(), ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        // Example: "Scan.JPEG" is stored as u10001-abcdef.jpeg; an extension longer than five
        // characters or with other symbols is dropped.
        String name = "u" + nextId() + "-" + random(6, "abcdefghijklmnopqrstuvwxyz") + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : "");
        Path out = dir.resolve(name);
        Files.write(out, part.bytes());
        out.toFile().deleteOnExit();
        return "files/" + name;
    }

    private static Part part(Req q, String name) {
        Part p = q.files.get(name);
        if (p == null || p.bytes().length == 0) throw fail("请选择要上传的文件");
        return p;
    }

    // ---------------------------------------------------------------- versions and collector

    /** The newest published (not deleted, validTime reached) version of this app type. */
    private JsonObject latestVersion(String appType) {
        String now = now();
        return versions.stream().filter(v -> appType.equals(str(v, "appType")) && num(v, "delFlag") == 0
                        && str(v, "validTime").compareTo(now) <= 0)
                .max(Comparator.comparingInt(v -> num(v, "versionCode"))).orElse(null);
    }

    /** POST stores the body; GET answers "<fraction> <unix seconds>"; collector/update is the SDK update check. */
    private Reply collector(Req q) {
        if (q.seg.length > 1 && q.seg[1].equals("update")) {
            JsonObject v = latestVersion("0");
            if (v == null) return json(o("code", 1, "message", "没有可用版本"));
            String have = q.params.get("versionCode");
            // Example: latest versionCode 12 and versionCode=11 give buildHaveNewVersion true; a
            // missing or non-numeric versionCode counts as nothing newer.
            boolean newer = have != null && have.matches("\\d+") && num(v, "versionCode") > Integer.parseInt(have);
            boolean force = newer && num(v, "forceUpdate") != 0; // as the app reads AppVersionEntity: 0 = not forced
            String url = abs(q.host, str(v, "apkUrl")), code = String.valueOf(num(v, "versionCode"));
            return json(o("code", 0, "message", "ok", "data", o("needForceUpdate", force, "buildHaveNewVersion", newer,
                    "downloadURL", url, "buildUpdateDescription", blankToEmpty(str(v, "summary")), "buildVersionNo", code,
                    "buildShortcutUrl", url, "buildBuildVersion", num(v, "versionCode"),
                    "forceUpdateVersion", force ? str(v, "version") : "", "forceUpdateVersionNo", force ? code : "",
                    "buildVersion", str(v, "version"))));
        }
        if (q.method.equals("POST") || q.method.equals("PUT")) {
            String body = new String(q.raw, StandardCharsets.UTF_8);
            collected.add(body);
            System.out.println("[collector] stored " + body.length() + " chars");
            return new Reply(200, "application/json; charset=utf-8", bytes("{}"), null);
        }
        long ms = System.currentTimeMillis();
        // Example: 5250 ms gives "0.250000 5".
        return new Reply(200, TEXT, bytes(String.format(Locale.ROOT, "%.6f %d", (ms % 1000) / 1000.0, ms / 1000)), null);
    }

    // ---------------------------------------------------------------- replies and helpers

    static Reply json(JsonElement e) { return new Reply(200, "application/json; charset=utf-8", bytes(GSON.toJson(e)), null); }

    static JsonObject env(int code, String msg) { return o("code", code, "msg", msg); }

    /** HttpData {code, msg, data}. */
    private static JsonObject ok(Object data) {
        JsonObject o = env(200, "操作成功");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    /** HttpListData {code, msg, total, rows}; total < 0 means the list's size. */
    private static JsonObject rows(List<JsonObject> l, int total) {
        return o("code", 200, "msg", "查询成功", "total", total < 0 ? l.size() : total, "rows", l);
    }

    private static JsonObject page(Req q, List<JsonObject> l, Function<JsonObject, JsonObject> view) {
        int num = Math.max(1, parseInt(q.params.get("pageNum"), 1)), size = Math.max(1, parseInt(q.params.get("pageSize"), 10));
        // Example: pageNum 3 and pageSize 10 over 25 items give items 20 to 24 with total 25; a
        // page past the end is empty.
        int from = Math.min(l.size(), (num - 1) * size), to = Math.min(l.size(), from + size);
        return rows(l.subList(from, to).stream().map(view).collect(Collectors.toList()), l.size());
    }

    private static List<JsonObject> pairs(Map<String, Integer> n, String keyName) {
        List<JsonObject> out = new ArrayList<>();
        n.forEach((k, v) -> out.add(o(keyName, k, "num", v)));
        return out;
    }

    /** Newest first by createDate; equal dates keep the later-added first. */
    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        r.sort(Comparator.comparing((JsonObject x) -> blankToEmpty(str(x, "createDate"))).reversed());
        return r;
    }

    /** A JSON object from key, value pairs (values of any type Gson writes; null values are left out). */
    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    /** A copy without internal ("_") and the named fields, with "files/..." addresses made absolute for host. */
    private static JsonObject view(JsonObject o, String host, String... drop) {
        JsonObject v = new JsonObject();
        o.entrySet().forEach(e -> {
            if (e.getKey().startsWith("_") || Arrays.asList(drop).contains(e.getKey())) return;
            JsonElement x = e.getValue();
            boolean local = host != null && x.isJsonPrimitive() && x.getAsString().startsWith("files/");
            v.add(e.getKey(), local ? new JsonPrimitive(abs(host, x.getAsString())) : x.deepCopy());
        });
        return v;
    }

    private static String abs(String host, String v) { return v != null && v.startsWith("files/") ? "http://" + host + "/" + v : v; }

    private String dictLabel(String type, String value) {
        JsonObject e = find(list(dicts, type), "dictValue", value);
        return e == null ? null : str(e, "dictLabel");
    }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(k)) o.getAsJsonArray(k).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static JsonObject obj(JsonObject o, String k) {
        if (o == null) return new JsonObject();
        // A missing key gets an empty object attached, so callers also add fields to the stored
        // record they pass in.
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        return l.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    private static JsonObject first(List<JsonObject> l, Predicate<JsonObject> p) { return l.stream().filter(p).findFirst().orElse(null); }

    private static JsonObject find(List<JsonObject> l, String k, String v) { return v == null ? null : first(l, x -> v.equals(str(x, k))); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k) { return parseInt(str(o, k), 0); }

    private static int parseInt(String s, int dflt) {
        try {
            // Numbers go through parseDouble and are cut down: "3.9" gives 3, while null or
            // unparsable text gives the default.
            return s == null ? dflt : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String need(Req q, String k) {
        String v = q.params.get(k);
        if (blank(v)) throw fail("参数 " + k + " 不能为空");
        return v;
    }

    private static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static String blankToEmpty(String s) { return s == null ? "" : s; }

    private static String firstNonBlank(String a, String b) { return blank(a) ? b : a; }

    private static Fail fail(String msg) { return new Fail(500, msg); }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private String nextId() { return String.valueOf(++seq); }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static String random(int n, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return b.toString();
    }
}
