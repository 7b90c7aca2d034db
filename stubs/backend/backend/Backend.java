// Stand-in for the app's servers (vtumobileservice, dominoservice, logging, mail sender), which can't
// be had here: all kept in memory, each mail printed. Start: see README.md.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, String>> topUps = new ArrayList<>(), stored = new ArrayList<>();
    public final HttpServer server;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            Object answer;
            try {
                answer = answer(exchange);
            } catch (IllegalArgumentException refused) { // a failure that the user can cause
                status = 417;
                answer = reply("1", refused.getMessage());
            }
            byte[] body = new Gson().toJson(answer).getBytes(UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new Backend(Integer.getInteger("backend.port", 8080));
    }

    private Object answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> in = text.startsWith("{") ? new Gson().fromJson(text, Map.class) : new HashMap<>();
        for (String pair : (path.contains("/history") ? exchange.getRequestURI().getRawQuery() : text.startsWith("{") ? "" : text).split("&")) {
            String[] parts = pair.split("=", 2);
            in.putIfAbsent(URLDecoder.decode(parts[0], UTF_8), URLDecoder.decode(parts.length > 1 ? parts[1] : "", UTF_8));
        }
        Map<String, String> user = users.get(in.get("email"));
        String token = "" + exchange.getRequestHeaders().getFirst(path.startsWith("/domino") ? "Authorization" : "Authentication");
        Map<String, String> owner = users.get(tokens.get(token.replaceFirst("^Bearer ", "")));
        Map<String, Object> reply = reply("0", "Done");
        switch (path) {
            case "/vtumobileservice/authenticate/register":
                check(user == null, "Email already registered");
                String card = "5" + digits(15), mobile = in.get("mobileNumber").replaceFirst("^\\+", "");
                in.putAll(Map.of("cardNumber", card, "cvv", digits(3), "pan", "************" + card.substring(12),
                        "exp", time("MM/yy", 3 * 365 * 86400), "countryCodeValue", mobile.matches("\\d{3}.*") ? "+" + mobile.substring(0, 3) : ""));
                users.put(in.get("email"), in);
                return reply("0", "Account created for " + in.get("name"));
            case "/vtumobileservice/authenticate/login":
                check(user != null && user.get("password").equals(in.get("password")), "Invalid email or password");
                String fresh = UUID.randomUUID().toString();
                tokens.put(fresh, user.get("email"));
                Map<String, String> wallet = new HashMap<>(user);
                wallet.keySet().retainAll(List.of("mobileNumber", "cardNumber", "cvv", "exp", "pan", "countryCodeValue"));
                reply.put("responseMessage", "Welcome " + user.get("name"));
                reply.put("responseData", Map.of("token", fresh, "name", user.get("name"), "email", user.get("email"),
                        "expiry", time("yyyy-MM-dd'T'HH:mm:ss.SSSZ", 3600), "walletsList", List.of(wallet)));
                return reply;
            case "/vtumobileservice/management/passwordChange":
                return change(owner, in, "password", "oldPassword", "newPassword", "confirmPassword");
            case "/vtumobileservice/management/pinChange":
                return change(owner, in, "pin", "oldPin", "newPin", "confirmPin");
            case "/vtumobileservice/management/pinReset":
                return change(owner, in, "pin", "password", "newPin", "newPin");
            case "/vtumobileservice/management/passwordReset":
                check(user != null, "No account for this email");
                user.put("password", digits(8));
                System.out.println("Mail to " + user.get("email") + ": Your temporary password is " + user.get("password"));
                return reply("0", "A temporary password was sent to " + user.get("email"));
            case "/vtumobileservice/transaction/vtu":
                check(owner != null && owner.get("pin").equals(in.get("pin")), "Invalid token or pin");
                topUps.add(Map.of("email", owner.get("email"), "createdAt", time("yyyy-MM-dd'T'HH:mm:ss.000Z", 0),
                        "destination", in.get("destination"), "amount", in.get("amount")));
                return reply("0", "TopUp of " + in.get("amount") + " to " + in.get("destination") + " done");
            case "/vtumobileservice/transaction/history":
            case "/vtumobileservice/transaction/historyByDate":
                reply.put("responseData", topUps.stream().filter(topUp -> topUp.get("email").equals(in.get("email"))
                        && (!in.containsKey("startDate") || topUp.get("createdAt").compareTo(in.get("startDate")) >= 0
                        && topUp.get("createdAt").substring(0, 10).compareTo(in.get("endDate")) <= 0)).toList());
                return reply;
            case "/dominoservice/apiv1/transaction/switchservice":
                check(owner != null, "Invalid token");
                in.put("reference", UUID.randomUUID().toString());
                stored.add(in);
                reply.put("reference", in.get("reference"));
                return reply;
            case "/logout":
                return reply("0", "Signed out");
            case "/source":
            case "/transaction":
                stored.add(in);
                return "Stored" + path + " " + stored.size();
            case "/EmailSender/":
                System.out.println("Mail to " + in.get("email") + ": " + in.get("subject") + ": " + in.get("message"));
                return reply("0", "Email sent to " + in.get("email"));
        }
        throw new IllegalArgumentException("No such service: " + path);
    }

    /** Sets field to the new value when the token's owner gives their email and the old value. */
    private static Map<String, Object> change(Map<String, String> owner, Map<String, String> in, String field, String old, String value, String confirm) {
        check(owner != null && owner.get("email").equals(in.get("email")), "Invalid token for this email");
        check(owner.get(old.equals("password") ? old : field).equals(in.get(old)), old + " is wrong");
        check(!"".equals(in.get(value)) && in.get(value).equals(in.get(confirm)), value + " is empty or not confirmed");
        owner.put(field, in.get(value));
        return reply("0", field + " changed");
    }

    private static Map<String, Object> reply(String code, String message) {
        return new HashMap<>(Map.of("responseCode", code, "responseMessage", message));
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    private static String digits(int count) {
        return String.format("%0" + count + "d", new Random().nextLong() & Long.MAX_VALUE).substring(0, count);
    }

    private static String time(String pattern, long seconds) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC).format(Instant.now().plusSeconds(seconds));
    }
}
