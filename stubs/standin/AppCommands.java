// Stands in for the app's backend server: login, app version, dashboard, messages, notices.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's backend: login, app version and its APK, ads, the customer's
 * dashboard info, the ordering password, messages, the XinShangMeng re-login, the startup notice and
 * the agreement consent.
 */
final class AppCommands implements StandInServer.Area {

    /** The login command; the first commit's code uses no command 1. */
    static final int LOGIN = 1;

    @Override
    public void register(StandInServer server) {
        server.command(LOGIN, req -> {
            JSONObject user = req.store().userByLogin(req.param("account"));
            if (user == null || !user.getString("password").equals(req.param("password"))) {
                throw new StandInServer.Fail("1001", "账号或密码错误");
            }
            return user.getJSONObject("stub");
        });
        server.command(0, req -> req.store().data.getJSONObject("version"));
        server.path(URI.create(server.store.data.getJSONObject("version").getString("version_url")).getPath(),
                req -> StandInServer.Answer.bytes("application/vnd.android.package-archive",
                        req.store().data.getString("apk").getBytes(StandardCharsets.UTF_8)));
        server.command(26, req -> req.store().data.getJSONObject("ads"));
        server.command(40, req -> req.user().getJSONObject("cust_info"));
        server.command(71, req -> {
            String password = req.param("password");
            if (password == null || password.isEmpty()) {
                throw new StandInServer.Fail("1003", "请输入密码");
            }
            JSONObject user = req.user();
            user.put("order_password", password);
            user.getJSONObject("cust_info").put("is_password", "1");
            return new JSONObject();
        });
        server.command(105, req -> req.store().data.getJSONObject("notice"));
        server.command(107, req -> {
            JSONObject user = req.user();
            if ("1".equals(req.param("query"))) {
                user.put("agreed", true);
                return StandInServer.ret("0000", "成功");
            }
            return new JSONObject().fluentPut("is_true", String.valueOf(user.getBooleanValue("agreed")));
        });
        server.function("manager_get_messages", req -> {
            JSONArray data = new JSONArray();
            JSONArray messages = req.user().getJSONArray("messages");
            for (int i = 0; i < messages.size(); i++) {
                if (messages.getJSONObject(i).getString("type").equals(req.param("type"))) {
                    data.add(messages.getJSONObject(i));
                }
            }
            return new JSONObject().fluentPut("data", data);
        });
        server.function("relogin_xinshangmeng", req -> {
            JSONObject user = req.user();
            if (!user.getString("xsm_password").equals(req.param("password"))
                    || !user.getJSONObject("stub").getString("lice_id").equals(req.param("lice_id"))) {
                return StandInServer.ret("1009", "新商盟密码错误");
            }
            for (String record : new String[]{"stub", "cust_info"}) {
                user.getJSONObject(record).put("xsm_code", "0000");
                user.getJSONObject(record).put("xms_msg", "");
            }
            return StandInServer.ret("0000", "授权成功");
        });
    }
}
