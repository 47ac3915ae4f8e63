/*
 * Process-wide mutable settings: base fields for every request, the server's base URL and the
 * login app's package.
 */
package app.config;

import org.json.*;

public class SdkConfig {
    public static JSONObject params = new JSONObject();
    public static String serverUrl = "http://localhost:8080";
    public static String loginAppPackage = "com.example.loginapp";
}
