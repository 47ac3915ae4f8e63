/* Stand-in for the SDK's server (the sign-in service), which is not rebuilt. JDK only:
 * java stubs/server/stub/LoginServer.java PORT ACCOUNTS [MAINTENANCE_HTML]
 * ACCOUNTS: a line an account, userId|nick|account|password|remainTime|banContent */
package stub;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class LoginServer {
    public final HttpServer server;
    final List<String> accounts;
    public String maintenance;

    public LoginServer(int port, String accountsFile, String maintenance) throws IOException {
        accounts = Files.readAllLines(Paths.get(accountsFile));
        this.maintenance = maintenance;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/init", ex -> reply(ex, "{\"code\":0,\"maintenance\":" + quote(this.maintenance) + "}"));
        server.createContext("/login", ex -> reply(ex, login(new Scanner(ex.getRequestBody()).next())));
        server.start();
    }

    String login(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : body.split("&")) {
            form.put(field.split("=")[0], URLDecoder.decode(field.split("=", 2)[1], "UTF-8"));
        }
        for (String line : accounts) {
            String[] a = line.split("\\|", -1);
            if (a[2].equals(form.get("account")) && a[3].equals(form.get("password"))) {
                return a[5].isEmpty() ? "{\"code\":0,\"accessToken\":\"" + UUID.randomUUID() + "\",\"remainTime\":" + a[4] + "}"
                        : "{\"code\":1003,\"ban\":{\"content\":" + quote(a[5]) + ",\"confirmText\":\"退出游戏\",\"extraText\":\"切换账号\"}}";
            }
        }
        return "{\"code\":2001,\"msg\":\"refused\"}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        new LoginServer(Integer.parseInt(args[0]), args[1], args.length > 2 ? new String(Files.readAllBytes(Paths.get(args[2])), "UTF-8") : "");
    }
}
