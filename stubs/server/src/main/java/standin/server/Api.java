// Stand-in for the app's backend: the app's POST calls (accounts, checks, processes, history, plans).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    static final String[] NAMES = {"signIn", "resendActivationCode", "regenerateActivationCode", "activateUser",
        "shiftUser", "forgotPass", "updateProfile", "getProfile", "breakSentence", "checkPlagiarism", "uploadContent",
        "checkProcessState", "checkHistory", "getProcessDetails", "allPlans", "updatePlan"};
    private static final String[] PREFIXES = {"li", "ra", "rg", "au", "sh", "fp", "pu", "gp", "bs", "cp", "uc", "ps",
        "ch", "pd", "ap", "up"};
    static final String[] PLAN_IDS = {"plan_basic_monthly", "plan_pro_monthly", "plan_enterprise_monthly"};
    static final int[] PLAN_WORDS = {10000, 50000, 150000};
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HISTORY_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A checked text (breakSentence) or a URL process. */
    static final class Content {
        String id, owner, text, date;
        List<String> sentences;
        final Map<Integer, JsonObject> results = new TreeMap<>();
        Instant created;
        boolean process, done;
        String url;
    }

    private final StandInServer s;
    private final Accounts acc;
    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final Map<String, String> resetHashes = new HashMap<>(); // forgotPass req_hash -> e-mail
    private final Set<String> purchaseTokens = new HashSet<>();
    private int seq;

    Api(StandInServer s) {
        this.s = s;
        this.acc = s.accounts();
    }

    /** Handles /api/<name>; null for an unknown name. */
    JsonObject call(String name, String rawJson) {
        int i = List.of(NAMES).indexOf(name);
        if (i < 0) return null;
        String p = PREFIXES[i];
        JsonObject r;
        try {
            r = JsonParser.parseString(rawJson).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(p, 117, "Invalid request");
        }
        if (name.equals("uploadContent")) return uploadContent(p, r);
        synchronized (acc) {
            try {
                return handle(name, p, r);
            } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
                return err(p, 117, "Invalid request");
            }
        }
    }

    private JsonObject handle(String name, String p, JsonObject r) {
        switch (name) {
            case "signIn": return signIn(p, r);
            case "resendActivationCode":
            case "regenerateActivationCode": {
                Account a = acc.get(str(r, "li_email"));
                if (a == null) return err(p, 119, "This e-mail is not registered");
                if (a.verified) return err(p, 317, "This account is already verified");
                sendActivation(a, name.startsWith("regenerate"));
                return ok(p, "Activation code sent to your e-mail", prim("Activation code sent to your e-mail"));
            }
            case "activateUser": {
                Account a = acc.get(str(r, "li_email"));
                if (a == null) return err(p, 119, "This e-mail is not registered");
                if (a.verified) return ok(p, "Account verified", prim("Your account is verified. Please log in."));
                if (a.activationCode.isEmpty() || !a.activationCode.equals(str(r, "activation_code").trim()))
                    return err(p, 137, "Invalid code");
                if (s.now().isAfter(a.activationExpires)) return err(p, 122, "This code has expired");
                a.verified = true;
                a.activationCode = "";
                return ok(p, "Account verified", prim("Your account is verified. Please log in."));
            }
            case "shiftUser": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                String pw = str(r, "li_password");
                if (!pw.isEmpty() && !pw.equalsIgnoreCase(a.md5Password)) return err(p, 312, "Wrong e-mail or password");
                a.legacy = false;
                a.isOld = 1;
                return ok(p, "Your account has been moved to the new system", userDataObj(a));
            }
            case "forgotPass": return forgotPass(p, r);
            case "updateProfile": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                String n = str(r, "new_name").trim();
                if (!str(r, "act").equals("name")) return err(p, 117, "Invalid request");
                if (n.isEmpty()) return err(p, 110, "Please enter a user name");
                a.userName = n;
                return ok(p, "Profile updated", userDataObj(a));
            }
            case "getProfile": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                return ok(p, "success", userDataObj(a));
            }
            case "breakSentence": return breakSentence(p, r);
            case "checkPlagiarism": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                Content c = owned(a, str(r, "content_id"));
                if (c == null || !r.has("query")) return err(p, 117, "Unknown content");
                JsonArray out = new JsonArray();
                for (JsonElement id : r.getAsJsonArray("query")) {
                    int k = Integer.parseInt(id.getAsString().trim()) - 1;
                    if (k < 0 || k >= c.sentences.size()) return err(p, 117, "Unknown sentence id");
                    out.add(result(c, k));
                }
                return ok(p, "success", out);
            }
            case "checkProcessState": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                Content c = owned(a, str(r, "process_id"));
                if (c == null) return err(p, 117, "Unknown process");
                double[] pc = percents(c);
                JsonObject status = new JsonObject(), d = new JsonObject();
                status.addProperty("plag_perc", pc[0]);
                status.addProperty("unique_perc", pc[1]);
                d.add("status", status);
                d.add("result", results(c));
                return ok(p, "success", d);
            }
            case "checkHistory": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                int from = Math.max(1, r.has("from") ? r.get("from").getAsInt() : 1);
                // The app counts only complete rows (from = rows shown + 1): page over those, and
                // send running processes (the app's card) with the first page.
                List<Content> mine = new ArrayList<>(), page = new ArrayList<>();
                for (Content c : contents.values())
                    if (c.owner.equals(a.email)) (c.process && !c.done ? page : mine).add(0, c);
                if (from > 1) page.clear();
                if (from > mine.size() && page.isEmpty()) return err(p, 116, "No more records");
                if (from <= mine.size()) page.addAll(mine.subList(from - 1, Math.min(mine.size(), from - 1 + 20)));
                JsonArray out = new JsonArray();
                for (Content c : page) {
                    JsonObject h = new JsonObject();
                    double[] pc = percents(c);
                    h.addProperty("cid", c.id);
                    h.addProperty("short_content", c.text.length() > 100 ? c.text.substring(0, 100) : c.text);
                    h.addProperty("date", c.date);
                    h.addProperty("status", c.process && !c.done ? "running" : "complete");
                    h.addProperty("plagPercent", pc[0]);
                    h.addProperty("uniquePercent", pc[1]);
                    out.add(h);
                }
                return ok(p, "success", out);
            }
            case "getProcessDetails": {
                Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
                if (a == null) return expired(p);
                Content c = owned(a, str(r, "cid"));
                return c == null ? err(p, 117, "Unknown content") : ok(p, "success", results(c));
            }
            case "allPlans": {
                if (!s.plansToken.equals(str(r, "token"))) return err(p, 117, "Invalid token");
                JsonArray out = new JsonArray();
                for (int i = 0; i < PLAN_IDS.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("console_pid", PLAN_IDS[i]);
                    o.addProperty("plan_words", PLAN_WORDS[i]);
                    out.add(o);
                }
                return ok(p, "success", out);
            }
            case "updatePlan": return updatePlan(p, r);
            default: return null;
        }
    }

    private JsonObject signIn(String p, JsonObject r) {
        String email = str(r, "li_email").trim().toLowerCase(Locale.ROOT);
        Account a = acc.get(email);
        if ("google".equalsIgnoreCase(str(r, "social_medium"))) {
            if (!email.contains("@")) return err(p, 101, "E-mail missing");
            if (a == null) {
                a = new Account(email, str(r, "social_username").trim(), "");
                a.verified = true;
                acc.add(a);
            }
        } else {
            if (a == null) return err(p, 116, "No record found against this e-mail. Please sign up.");
            if (!a.md5Password.equalsIgnoreCase(str(r, "li_password"))) return err(p, 312, "Wrong e-mail or password");
        }
        if (!a.verified) {
            sendActivation(a, false);
            return err(p, 313, "Your account is not verified. An activation code was sent to your e-mail.");
        }
        a.token = StandInServer.hex(16);
        JsonObject item = new JsonObject(), q = new JsonObject();
        item.addProperty("old_user", a.legacy ? 1 : 0);
        item.add("userData", userData(a)); // holds the legacy (multi) keys too
        q.addProperty("remaining_queries", a.legacy ? a.oldRemainingWords : a.remaining());
        item.add("QueriesDetail", q);
        JsonArray data = new JsonArray();
        data.add(item);
        return ok(p, "success", data);
    }

    private JsonObject forgotPass(String p, JsonObject r) {
        String act = str(r, "act");
        if (act.equals("gen_req")) {
            Account a = acc.get(str(r, "rp_email"));
            if (a == null) return err(p, 119, "This e-mail is not registered");
            sendReset(a);
            String h = StandInServer.hex(16);
            resetHashes.put(h, a.email);
            JsonObject d = new JsonObject();
            d.addProperty("req_hash", h);
            return ok(p, "A reset code was sent to your e-mail", d);
        }
        if (!act.equals("validate_code")) return err(p, 117, "Invalid request");
        Account a = acc.get(resetHashes.get(str(r, "req_hash")));
        if (a == null) return err(p, 105, "Reset request not found, please request a new code");
        String code = str(r, "code").trim(), pw = str(r, "new_password").trim();
        if (pw.isEmpty()) return err(p, 104, "A new password is required");
        if (code.equals(a.usedResetCode) && pw.equalsIgnoreCase(a.md5Password))
            return ok(p, "Password changed", prim("Your password has been changed"));
        if (a.resetCode.isEmpty() || !a.resetCode.equals(code)) return err(p, 137, "Invalid code");
        if (s.now().isAfter(a.resetExpires)) {
            sendReset(a); // the app says a new code has been sent (122)
            return err(p, 122, "This code has expired");
        }
        a.md5Password = pw;
        a.verified = true;
        a.usedResetCode = code;
        a.resetCode = "";
        return ok(p, "Password changed", prim("Your password has been changed"));
    }

    private JsonObject breakSentence(String p, JsonObject r) {
        Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
        if (a == null) return expired(p);
        String text = str(r, "content");
        Content c = null;
        for (Content x : contents.values()) // a retried request within a minute gets the same content
            if (!x.process && x.owner.equals(a.email) && x.text.equals(text)
                && x.created.plusSeconds(60).isAfter(s.now())) c = x;
        if (c == null) {
            List<String> sentences = Texts.sentences(text);
            if (sentences.isEmpty()) return err(p, 323, "No sentences found in the text");
            int words = Texts.words(text);
            if (words > a.remaining())
                return err(p, 322, "Not enough words left: the text has " + words + " words, you have " + a.remaining());
            a.charge(words);
            c = newContent(a, "c", text, sentences);
        }
        JsonObject res = new JsonObject(), out = new JsonObject();
        JsonArray ss = new JsonArray(), ids = new JsonArray();
        for (int i = 0; i < c.sentences.size(); i++) {
            ss.add(c.sentences.get(i));
            ids.add(String.valueOf(i + 1));
        }
        res.addProperty("content_id", c.id);
        res.addProperty("remaining_words", a.remaining());
        res.addProperty("valid_sentences", c.sentences.size());
        res.add("sentences", ss);
        res.add("sentence_ids", ids);
        out.addProperty("code", p + "_200");
        out.addProperty("msg", "success");
        out.add("RES", res);
        return out;
    }

    private JsonObject uploadContent(String p, JsonObject r) {
        String url = str(r, "url").trim();
        synchronized (acc) {
            Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
            if (a == null) return expired(p);
            if (!loopback(url)) return err(p, 323, "Only pages on this machine (localhost) can be checked");
            Content run = contents.get(a.processId);
            if (run != null && !run.done) {
                if (run.url.equals(url)) return processReply(p, run);
                return err(p, 120, "Another URL check is still running");
            }
        }
        String page;
        try {
            page = fetch(url);
        } catch (Exception e) {
            return err(p, 323, "Could not fetch the page");
        }
        String text = Texts.htmlText(page);
        List<String> sentences = Texts.sentences(text);
        if (sentences.isEmpty()) return err(p, 323, "No text found on the page");
        Content c;
        synchronized (acc) {
            Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
            if (a == null) return expired(p);
            int words = Texts.words(text);
            if (words > a.remaining())
                return err(p, 322, "Not enough words left: the page has " + words + " words, you have " + a.remaining());
            a.charge(words);
            c = newContent(a, "p", String.join(" ", sentences), sentences);
            c.process = true;
            c.url = url;
            a.processId = c.id;
        }
        Content pc = c;
        Thread t = new Thread(() -> {
            for (int i = 0; i < pc.sentences.size(); i++) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                if (s.stopped) return;
                synchronized (acc) { result(pc, i); }
            }
            synchronized (acc) {
                pc.done = true;
                Account a = acc.get(pc.owner);
                if (a != null && pc.id.equals(a.processId)) a.processId = "";
            }
        }, "process-" + c.id);
        t.setDaemon(true);
        t.start();
        return processReply(p, c);
    }

    private JsonObject processReply(String p, Content c) {
        JsonObject d = new JsonObject();
        d.addProperty("process_id", c.id);
        return ok(p, "success", d);
    }

    private JsonObject updatePlan(String p, JsonObject r) {
        Account a = acc.auth(str(r, "req_hash"), str(r, "token"));
        if (a == null) return expired(p);
        JsonObject purchase, account;
        try {
            byte[] raw = Base64.getMimeDecoder().decode(str(r, "receipt_data"));
            JsonObject receipt = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            purchase = s.purchase(str(receipt, "purchaseToken")); // verified with the store's record
            if (!receipt.equals(purchase)) return err(p, 400, "The store has no record of this purchase");
            account = JsonParser.parseString(str(purchase, "obfuscatedAccountId")).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(p, 400, "Invalid receipt");
        }
        String product = str(purchase, "productId"), token = str(purchase, "purchaseToken");
        if (product.isEmpty() && purchase.has("productIds")) product = purchase.getAsJsonArray("productIds").get(0).getAsString();
        int plan = List.of(PLAN_IDS).indexOf(product);
        if (plan < 0) return err(p, 450, "Unknown product");
        if (token.isEmpty() || !a.reqHash.equals(str(account, "req_hash"))
            || !(str(purchase, "purchaseState").isEmpty() || str(purchase, "purchaseState").equals("0")))
            return err(p, 400, "Invalid receipt");
        if (!purchaseTokens.add(token)) return err(p, 422, "Transaction duplicate");
        a.totalWords += PLAN_WORDS[plan];
        a.remainingWords += PLAN_WORDS[plan];
        a.subscribed = true;
        a.renewable = true;
        a.expireDate = LocalDate.now(s.clock()).plusDays(30).atTime(10, 0).format(DAY_TIME);
        return ok(p, "Plan updated", userDataObj(a));
    }

    // ---- helpers ----

    private void sendActivation(Account a, boolean fresh) {
        Instant now = s.now();
        if (fresh || a.activationCode.isEmpty() || now.isAfter(a.activationExpires)) a.activationCode = StandInServer.code();
        a.activationExpires = now.plus(Duration.ofMinutes(10));
        s.mail(a.email, "Activate your account", "Your activation code: " + a.activationCode + " (valid for 10 minutes)");
    }

    private void sendReset(Account a) {
        Instant now = s.now();
        if (a.resetCode.isEmpty() || now.isAfter(a.resetExpires)) a.resetCode = StandInServer.code();
        a.resetExpires = now.plus(Duration.ofMinutes(10));
        s.mail(a.email, "Password reset code", "Your password reset code: " + a.resetCode + " (valid for 10 minutes)");
    }

    /** Registration (the callable function): returns the reply envelope. */
    JsonObject register(JsonObject d) {
        String p = "su", email = str(d, "emailId").trim().toLowerCase(Locale.ROOT), pw = str(d, "password").trim();
        if (!s.appToken.equals(str(d, "su_firbaseID"))) return err(p, 117, "This app is not allowed to register");
        if (!email.contains("@")) return err(p, 101, "A valid e-mail is required");
        if (pw.isEmpty()) return err(p, 104, "A password is required");
        synchronized (acc) {
            Account a = acc.get(email);
            if (a != null && (a.verified || !a.md5Password.equalsIgnoreCase(pw)))
                return err(p, 301, "This e-mail is already registered");
            if (a == null) a = acc.add(new Account(email, str(d, "userName").trim(), pw));
            sendActivation(a, false);
            return ok(p, "success", prim("Account created. An activation code was sent to " + email));
        }
    }

    private Content newContent(Account a, String kind, String text, List<String> sentences) {
        Content c = new Content();
        c.id = kind + (++seq);
        c.owner = a.email;
        c.text = text;
        c.sentences = sentences;
        c.created = s.now();
        c.date = LocalDateTime.now(s.clock()).format(HISTORY_DATE);
        contents.put(c.id, c);
        return c;
    }

    private Content owned(Account a, String id) {
        Content c = contents.get(id);
        return c != null && c.owner.equals(a.email) ? c : null;
    }

    private JsonObject result(Content c, int k) {
        return c.results.computeIfAbsent(k, i -> {
            List<Texts.Doc> docs = Texts.matches(c.sentences.get(i));
            JsonObject o = new JsonObject(), d = new JsonObject();
            JsonArray webs = new JsonArray();
            for (Texts.Doc doc : docs) {
                JsonObject w = new JsonObject();
                w.addProperty("title", doc.title());
                w.addProperty("url", doc.url());
                webs.add(w);
            }
            o.addProperty("query_id", String.valueOf(i + 1));
            o.addProperty("is_plag", docs.isEmpty() ? "0" : "1");
            d.addProperty("query", c.sentences.get(i));
            d.addProperty("unique", docs.isEmpty() ? "true" : "false");
            d.add("webs", webs);
            o.add("details", d);
            return o;
        });
    }

    private static JsonArray results(Content c) {
        JsonArray out = new JsonArray();
        c.results.values().forEach(out::add);
        return out;
    }

    /** {plagiarized %, unique %} of all sentences; they add up to 100 once all are checked. */
    private static double[] percents(Content c) {
        int n = c.sentences.size(), plag = 0;
        for (JsonObject o : c.results.values()) if (str(o, "is_plag").equals("1")) plag++;
        int uniq = c.results.size() - plag;
        double x = Math.round(plag * 10000.0 / n) / 100.0, y = Math.round(uniq * 10000.0 / n) / 100.0;
        if (plag + uniq == n) {
            y = Math.round((100 - x) * 100) / 100.0;
            if (x + y != 100.0) { x = Math.round(x); y = 100 - x; }
        }
        return new double[] {x, y};
    }

    static JsonObject userData(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.userId);
        u.addProperty("req_hash", a.reqHash);
        u.addProperty("user_name", a.userName);
        u.addProperty("user_email", a.email);
        u.addProperty("join_date", a.joinDate);
        u.addProperty("platform", a.platform);
        u.addProperty("token", a.token);
        u.addProperty("processId", a.processId);
        u.addProperty("total_words", a.totalWords);
        u.addProperty("usedwords", a.usedWords);
        u.addProperty("remaining_words", a.remainingWords);
        u.addProperty("isOld", String.valueOf(a.isOld));
        u.addProperty("old_total_words", a.oldTotalWords);
        u.addProperty("old_usedwords", a.oldUsedWords);
        u.addProperty("old_remaining_words", a.oldRemainingWords);
        u.addProperty("is_subscribed", a.subscribed ? "1" : "0");
        u.addProperty("is_renewable", a.renewable ? "1" : "0");
        u.addProperty("expire_date", a.expireDate == null ? "" : a.expireDate);
        return u;
    }

    private static JsonObject userDataObj(Account a) {
        JsonObject d = new JsonObject();
        d.add("userData", userData(a));
        return d;
    }

    /** http(s) URL whose host is 127.x, localhost or ::1. */
    static boolean loopback(String url) {
        try {
            URI u = new URI(url);
            String sch = u.getScheme() == null ? "" : u.getScheme().toLowerCase(Locale.ROOT), h = u.getHost();
            return (sch.equals("http") || sch.equals("https")) && h != null
                && (h.equalsIgnoreCase("localhost") || h.matches("127(\\.\\d{1,3}){3}") || h.equals("[::1]"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URI(url).toURL().openConnection();
        con.setInstanceFollowRedirects(false);
        con.setConnectTimeout(5000);
        con.setReadTimeout(10000);
        if (con.getResponseCode() != 200) throw new IllegalStateException("HTTP " + con.getResponseCode());
        Matcher m = Pattern.compile("(?i)charset=\"?([\\w.-]+)").matcher(String.valueOf(con.getContentType()));
        Charset cs = StandardCharsets.UTF_8;
        if (m.find() && Charset.isSupported(m.group(1))) cs = Charset.forName(m.group(1));
        try (InputStream in = con.getInputStream()) {
            return new String(in.readNBytes(2 << 20), cs);
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonPrimitive prim(String s) { return new JsonPrimitive(s); }

    static JsonObject ok(String p, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", p + "_200");
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject expired(String p) { return err(p, 105, "Login expired, please log in again"); }

    static JsonObject err(String p, int n, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", p + "_" + n);
        o.addProperty("msg", msg);
        o.addProperty("data", msg);
        return o;
    }
}
