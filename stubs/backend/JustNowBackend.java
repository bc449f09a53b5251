// Stand-in for the JustNow backend, the server that sends commands to devices (it can't be had
// here). It listens at server_url from src/main/res/values/strings.xml and answers the app's
// calls: authorize, register device, pending commands and acknowledge. It also serves the web
// portal at host_name: the login form's POST and, for a token that authorize handed out, any page.
//
// Run from the project root:
//   java stubs/backend/JustNowBackend.java user=alice:secret:42 command=42:7:NOTIF:Hi:Meet_now
// user=NAME:PASSWORD:USERID adds a user; command=USERID:ID:TEXT holds a command for that user.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JustNowBackend {

    private static final Map<String, String[]> users = new LinkedHashMap<>();      // name -> password, user id
    private static final Map<String, String[]> commands = new LinkedHashMap<>();   // id -> user id, text
    private static final List<String> devices = new ArrayList<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();     // token -> name

    public static void main(String[] args) throws IOException {
        for (String arg : args) {
            String[] parts = arg.substring(arg.indexOf('=') + 1).split(":", 3);
            if (arg.startsWith("user=")) {
                users.put(parts[0], new String[]{parts[1], parts[2]});
            } else if (arg.startsWith("command=")) {
                commands.put(parts[1], new String[]{parts[0], parts[2]});
            }
        }
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        URI base = URI.create(string(strings, "server_url"));
        String api = base.getPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(api + string(strings, "authorize_url"), exchange -> {
            String body = body(exchange);
            String name = field(body, "UserName");
            if (passwordMatches(name, field(body, "Password"))) {
                String token = UUID.randomUUID().toString();
                synchronized (tokens) {
                    tokens.put(token, name);
                }
                answer(exchange, 200, "{\"Token\":\"" + token + "\",\"UserId\":\"" + quote(users.get(name)[1]) + "\"}");
            } else {
                answer(exchange, 200, "{\"errCode\":\"401\",\"errMessage\":\"Wrong user name or password\"}");
            }
        });
        server.createContext(api + string(strings, "url_register_device"), exchange -> {
            String body = body(exchange);
            synchronized (devices) {
                devices.add(body);
            }
            System.out.println("device registered: " + body);
            answer(exchange, 200, "{\"Registered\":\"true\"}");
        });
        String pending = api + string(strings, "url_fetch_notifs").replace("%1$s", "");
        server.createContext(pending, exchange -> {
            String userId = exchange.getRequestURI().getPath().substring(pending.length());
            StringBuilder list = new StringBuilder("[");
            synchronized (commands) {
                for (Map.Entry<String, String[]> command : commands.entrySet()) {
                    if (command.getValue()[0].equals(userId)) {
                        list.append(list.length() > 1 ? "," : "").append("{\"Id\":\"").append(quote(command.getKey()))
                                .append("\",\"Command\":\"").append(quote(command.getValue()[1])).append("\"}");
                    }
                }
            }
            answer(exchange, 200, list.append("]").toString());
        });
        server.createContext(api + string(strings, "notification_ack_Url"), exchange -> {
            String body = body(exchange);
            if ("true".equals(field(body, "IsAck"))) {
                synchronized (commands) {
                    commands.remove(field(body, "Id"));
                }
            }
            answer(exchange, 200, "{\"Acknowledged\":\"true\"}");
        });
        String portal = URI.create(string(strings, "host_name")).getPath();
        server.createContext(portal, exchange -> {
            String page = exchange.getRequestURI().getPath().substring(portal.length());
            String name;
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = form(body(exchange));
                name = passwordMatches(form.get("UserName"), form.get("Password")) ? form.get("UserName") : null;
            } else {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                synchronized (tokens) {
                    name = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
                }
            }
            if (name == null) {
                answer(exchange, 401, "text/html", "<html><body><h1>401 Not logged in</h1></body></html>");
            } else {
                String title = page.isEmpty() ? "Home" : page;
                answer(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>Logged in as " + name + "</p></body></html>");
            }
        });
        server.start();
        System.out.println("JustNow backend at " + base + " and portal at " + portal + " with " + users.size() + " users and " + commands.size() + " commands");
    }

    private static boolean passwordMatches(String name, String password) {
        String[] user = users.get(name);
        return user != null && user[0].equals(password);
    }

    private static String string(String strings, String name) {
        Matcher matcher = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(strings);
        if (!matcher.find()) {
            throw new IllegalStateException("no string " + name);
        }
        return matcher.group(1);
    }

    /** A string field of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The fields of a form body such as UserName=u1&Password=p1. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return fields;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        answer(exchange, code, "application/json", json);
    }

    private static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
