/*
 * Stands in for the shop's sign-in (the login screens are not in the app, and sign-in is a service
 * not rebuilt here): it saves a seeded member's login where the app reads it, as the missing login
 * screen would, in SharedPreferences "user", key "login", as the JSON of Bean.UserLoginBean.
 */
package mallserver;

import android.content.Context;

import com.google.gson.JsonObject;

public class SignIn {

    /** Signs the seeded member with this username in; the server must be started (its url fills an empty api_url). */
    public static void signIn(Context context, MallServer server, String username) {
        JsonObject member = server.member("username", username);
        if (member == null) throw new IllegalArgumentException("no seeded member " + username);
        String apiUrl = MallServer.str(member, "api_url");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"device_id", "user_token", "nickname", "username"})
            data.addProperty(key, MallServer.str(member, key));
        data.addProperty("api_url", apiUrl.isEmpty() ? server.url() + "/" : apiUrl);
        JsonObject login = MallServer.envelope(200, "请求成功");
        login.add("data", data);
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("login", login.toString()).commit();
    }
}
