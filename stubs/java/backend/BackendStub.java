// Stand-in for the app's remote sign-in service (login, password reset): in-memory, JDK only.
package backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

public final class BackendStub {
    private final String[][] users = { // id, username, e-mail, phone, password
        {"1", "ali", "ali@example.com", "998901234567", "secret123"},
        {"2", "vali", "vali@example.com", "998907654321", "parol456"}};
    private final Map<String, String> pending = new HashMap<>(); // login key -> last code
    private final Set<String> confirmed = new HashSet<>();
    private final SecureRandom rnd = new SecureRandom();
    private final HttpServer server;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) {
        try { return new BackendStub(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public synchronized String codeFor(String login) { return pending.get(key(login)); }

    public static void main(String[] args) {
        System.out.println("BackendStub on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8085).port());
    }

    private static String key(String login) { return login.trim().toLowerCase(Locale.ROOT).replaceFirst("^\\+", ""); }

    /** The user whose field from..to (1 username, 2 e-mail, 3 phone) equals the login, or null. */
    private String[] find(String login, int from, int to) {
        for (String[] u : users) for (int i = from; i <= to; i++) if (key(login).equals(u[i])) return u;
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex.getRequestBody());
        String path = ex.getRequestURI().getPath(), need, out;
        String op = "POST".equals(ex.getRequestMethod()) && path.startsWith("/newapi/site/") ? path.substring(13) : "";
        switch (op) {
            case "login": case "newpassword": need = "username password"; break;
            case "forgotpassword": need = "email"; break;
            case "forgotpassphone": need = "username"; break;
            case "confirmation": need = "username code"; break;
            default: need = null;
        }
        int code = need == null ? 404 : 200;
        String login = f.get(need != null && need.startsWith("email") ? "email" : "username");
        String k = login == null ? "" : key(login);
        String[] u = login == null ? null : find(login, 1, 3);
        if (need == null) out = error("Not found");
        else if (missing(f, need.split(" "))) { code = 400; out = error("Maydonlar to'ldirilmagan"); }
        else if (op.equals("login")) {
            if (u == null || !u[4].equals(f.get("password"))) { code = 401; out = error("Login yoki parol xato"); }
            else out = data("{\"sessionID\":" + q(Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()))
                    + ",\"userID\":" + q(u[0]) + "}");
        } else if (op.startsWith("forgot")) {
            boolean mail = op.endsWith("word");
            if (find(login, mail ? 2 : 3, mail ? 2 : 3) == null)
                out = status(false, mail ? "Bu pochta manzili topilmadi" : "Bu telefon raqami topilmadi");
            else {
                String c = String.format("%04d", rnd.nextInt(10000));
                pending.put(k, c); confirmed.remove(k);
                System.out.println("[BackendStub] " + (mail ? "e-mail" : "SMS") + " to " + login + ": code " + c);
                out = status(true, mail ? "Kod pochtangizga yuborildi" : "Kod SMS orqali yuborildi");
            }
        } else if (op.equals("confirmation")) {
            if (!f.get("code").trim().equals(pending.get(k))) out = status(false, "Kod noto'g'ri");
            else { confirmed.add(k); out = status(true, "Kod tasdiqlandi"); }
        } else if (u != null && confirmed.remove(k)) { pending.remove(k); u[4] = f.get("password"); out = status(true, "Parol o'zgartirildi"); }
        else out = status(false, "Avval kodni tasdiqlang");
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static boolean missing(Map<String, String> f, String... names) {
        for (String n : names) if (f.get(n) == null || f.get(n).trim().isEmpty()) return true;
        return false;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
        Map<String, String> m = new HashMap<>();
        for (String pair : (sc.hasNext() ? sc.next() : "").split("&")) {
            String[] kv = pair.split("=", 2);
            try { m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : ""); }
            catch (IllegalArgumentException ignored) { } // malformed %-escape: field dropped
        }
        return m;
    }

    private static String q(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

    private static String error(String msg) { return "{\"error\":" + q(msg) + "}"; }

    private static String data(String json) { return "{\"data\":" + q(json) + "}"; }

    private static String status(boolean ok, String msg) {
        return data("{\"status\":[{\"status\":" + ok + ",\"msg\":" + q(msg) + ",\"errcode\":" + (ok ? 0 : 1) + "}]}");
    }
}
