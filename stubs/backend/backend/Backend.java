// Stand-in for the app's servers, which can't be had here: vtumobileservice (accounts, passwords,
// pins, top-ups and their history), dominoservice (transfers), the logging server (/source,
// /transaction) and the mail sender (/EmailSender/). Everything is kept in memory, and each mail it
// would send is printed to stdout. Start: mvn -B test-compile exec:java -Dbackend.port=<port>
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<TopUp> topUps = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> stored = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    static class User {
        String name, email, password, pin;
        Wallet wallet;
    }

    static class Wallet {
        String mobileNumber, cardNumber, cvv, exp, pan, countryCodeValue;
    }

    static class TopUp {
        transient String email;
        String createdAt, destination, amount;
    }

    static class Reply {
        String responseCode, responseMessage, reference;
        Object responseData;

        Reply(String responseMessage) {
            this.responseCode = "0";
            this.responseMessage = responseMessage;
        }
    }

    /** A failure the user can cause, answered with HTTP 417. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new Backend(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = answer(exchange);
        } catch (Refused e) {
            status = 417;
            answer = new Reply(e.getMessage());
            ((Reply) answer).responseCode = "1";
        }
        byte[] body = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> in = path.contains("/history") ? form(exchange.getRequestURI().getRawQuery())
                : path.equals("/source") || path.equals("/transaction") ? form(text)
                : text.isEmpty() ? new HashMap<>() : GSON.fromJson(text, new TypeToken<Map<String, String>>() { }.getType());
        switch (path) {
            case "/vtumobileservice/authenticate/register":
                return register(in);
            case "/vtumobileservice/authenticate/login": {
                User user = users.get(String.valueOf(in.get("email")));
                check(user != null && user.password.equals(in.get("password")), "Invalid email or password");
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.email);
                Reply reply = new Reply("Welcome " + user.name);
                reply.responseData = Map.of("token", token, "name", user.name, "email", user.email,
                        "expiry", TIME.format(Instant.now().plus(1, ChronoUnit.HOURS)), "walletsList", List.of(user.wallet));
                return reply;
            }
            case "/vtumobileservice/management/passwordChange": {
                User user = owner(exchange, "Authentication", in);
                check(user.password.equals(in.get("oldPassword")), "Current password is wrong");
                user.password = confirmed(in.get("newPassword"), in.get("confirmPassword"));
                return new Reply("Password changed");
            }
            case "/vtumobileservice/management/pinChange": {
                User user = owner(exchange, "Authentication", in);
                check(user.pin.equals(in.get("oldPin")), "Current pin is wrong");
                user.pin = confirmed(in.get("newPin"), in.get("confirmPin"));
                return new Reply("Pin changed");
            }
            case "/vtumobileservice/management/pinReset": {
                User user = owner(exchange, "Authentication", in);
                check(user.password.equals(in.get("password")), "Password is wrong");
                user.pin = confirmed(in.get("newPin"), in.get("newPin"));
                return new Reply("Pin reset");
            }
            case "/vtumobileservice/management/passwordReset": {
                User user = users.get(String.valueOf(in.get("email")));
                check(user != null, "No account for this email");
                user.password = UUID.randomUUID().toString().substring(0, 8);
                mail(user.email, "Password reset", "Your temporary password is " + user.password);
                return new Reply("A temporary password was sent to " + user.email);
            }
            case "/vtumobileservice/transaction/vtu": {
                User user = owner(exchange, "Authentication", null);
                check(user.pin.equals(in.get("pin")), "Wrong pin");
                TopUp topUp = new TopUp();
                topUp.email = user.email;
                topUp.createdAt = TIME.format(Instant.now().truncatedTo(ChronoUnit.SECONDS));
                topUp.destination = required(in, "destination");
                topUp.amount = required(in, "amount");
                topUps.add(topUp);
                return new Reply("TopUp of " + topUp.amount + " to " + topUp.destination + " done");
            }
            case "/vtumobileservice/transaction/history":
            case "/vtumobileservice/transaction/historyByDate": {
                List<TopUp> found = new ArrayList<>();
                for (TopUp topUp : topUps) {
                    String day = topUp.createdAt.substring(0, 10);
                    if (topUp.email.equals(in.get("email")) && (!in.containsKey("startDate")
                            || day.compareTo(in.get("startDate")) >= 0 && day.compareTo(in.get("endDate")) <= 0)) {
                        found.add(topUp);
                    }
                }
                Reply reply = new Reply(found.size() + " transactions");
                reply.responseData = found;
                return reply;
            }
            case "/dominoservice/apiv1/transaction/switchservice": {
                User user = owner(exchange, "Authorization", null);
                Reply reply = new Reply("Transfer of " + required(in, "amount") + " to "
                        + required(in, "destinationAccount") + " done");
                reply.reference = UUID.randomUUID().toString();
                in.put("from", user.email);
                in.put("reference", reply.reference);
                stored.add(in);
                return reply;
            }
            case "/logout":
                return null;
            case "/source":
            case "/transaction":
                stored.add(in);
                return "Stored" + path + " " + stored.size() + " for " + in.get("email");
            case "/EmailSender/":
                mail(required(in, "email"), in.get("subject"), in.get("message"));
                return new Reply("Email sent to " + in.get("email"));
            default:
                throw new Refused("No such service: " + path);
        }
    }

    private Reply register(Map<String, String> in) {
        User user = new User();
        user.name = required(in, "name");
        user.email = required(in, "email");
        user.password = required(in, "password");
        user.pin = required(in, "pin");
        Wallet wallet = user.wallet = new Wallet();
        wallet.mobileNumber = required(in, "mobileNumber");
        wallet.cardNumber = "5" + digits(15);
        wallet.cvv = digits(3);
        wallet.exp = DateTimeFormatter.ofPattern("MM/yy").withZone(ZoneOffset.UTC)
                .format(Instant.now().plus(3 * 365, ChronoUnit.DAYS));
        wallet.pan = "************" + wallet.cardNumber.substring(12);
        String number = wallet.mobileNumber.replaceFirst("^\\+", "");
        wallet.countryCodeValue = number.matches("\\d{3}.*") ? "+" + number.substring(0, 3) : "";
        check(users.putIfAbsent(user.email, user) == null, "An account with this email already exists");
        return new Reply("Account created for " + user.name);
    }

    /** The user whose token the header carries; with an email given, it must be theirs. */
    private User owner(HttpExchange exchange, String header, Map<String, String> in) {
        String value = String.valueOf(exchange.getRequestHeaders().getFirst(header));
        String email = tokens.get(value.replaceFirst("^Bearer ", ""));
        check(email != null, "Invalid or missing token");
        check(in == null || email.equals(in.get("email")), "Email does not match the signed-in user");
        return users.get(email);
    }

    private static String confirmed(String value, String confirm) {
        check(value != null && !value.isEmpty(), "New value is required");
        check(value.equals(confirm), "New value and its confirmation differ");
        return value;
    }

    private static String required(Map<String, String> in, String name) {
        String value = in.get(name);
        check(value != null && !value.isEmpty(), name + " is required");
        return value;
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Refused(message);
        }
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private static void mail(String to, String subject, String message) {
        System.out.println("Mail to " + to + ": " + subject + ": " + message);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }
}
