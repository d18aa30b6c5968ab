// Stands in for the app's backend server's data: the stand-in server's state, from the seed.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's state, part of the stand-in for the app's backend. {@link #data} is the seed
 * (stubs/standin/seed.json, or the file named by the system property standin.seed) as a mutable JSON
 * tree: shared records at the top, one record per user under "users" ("login", "password", "stub" =
 * the user record the app keeps, then whatever the areas keep for that user). {@link #files} keeps
 * uploaded or served files by id. {@link #reset()} goes back to the seed.
 */
public final class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    public volatile JSONObject data;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Store() {
        reset();
    }

    public synchronized void reset() {
        String file = System.getProperty("standin.seed", "stubs/standin/seed.json");
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.clear();
    }

    public JSONArray users() {
        return data.getJSONArray("users");
    }

    public JSONObject userByUuid(String uuid) {
        for (int i = 0; uuid != null && i < users().size(); i++) {
            if (uuid.equals(users().getJSONObject(i).getJSONObject("stub").getString("uuid"))) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }

    /** The object under key, made empty when absent. */
    public static JSONObject child(JSONObject parent, String key) {
        synchronized (parent) {
            if (parent.getJSONObject(key) == null) {
                parent.put(key, new JSONObject());
            }
            return parent.getJSONObject(key);
        }
    }

    /** The array under key, made empty when absent. */
    public static JSONArray list(JSONObject parent, String key) {
        synchronized (parent) {
            if (parent.getJSONArray(key) == null) {
                parent.put(key, new JSONArray());
            }
            return parent.getJSONArray(key);
        }
    }

    /** A new six-digit SMS or page code. */
    public static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** The code must be the last SMS code of command 5 ("sms" in the user's record). */
    public static void checkSms(JSONObject user, String code) {
        if (code == null || !code.equals(user.getString("sms"))) {
            throw new StandInServer.Fail("2001", "短信验证码错误");
        }
    }

    public JSONObject userByLogin(String login) {
        for (int i = 0; i < users().size(); i++) {
            if (users().getJSONObject(i).getString("login").equals(login)) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }
}
