// Stands in for the app's backend server and the Baoshang bank: its credit application and e-account.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's backend: the Baoshang bank credit application (command 114 with
 * req_flag "3", its upload list and white-list check) and its e-account (review 128, opening 129/132,
 * trade password 131/133 and its page, the loan-agreement page 123). The application is kept in the
 * user's record under "steps" "3" (where the other areas keep 114's steps, one per req_flag) with its
 * review and e-account; the bank's answers come from the seed's "baoshang_bank". The commands it shares
 * with the credit application (3, 72 and getFile.do, 125, 126, 138) are that area's; 114 passes the
 * other req_flags on to the handler registered before it.
 */
final class BaoShangCommands implements StandInServer.Area {

    @Override
    public void register(StandInServer server) {
        StandInServer.Command before = server.handler(114);
        server.command(114, req -> {
            if (!"3".equals(req.param("req_flag"))) {
                if (before == null) {
                    throw new StandInServer.Fail("9999", "未知申请类型");
                }
                return before.handle(req);
            }
            return step(req);
        });
        server.path("/mp/memberFileMobileUploadAction!initUploadListBs.do",
                req -> StandInServer.Answer.json(req.store().data.getJSONObject("baoshang_upload_list")));
        server.command(143, req -> {
            boolean listed = bank(req).getJSONArray("white_list").contains(req.param("liceId"));
            boolean stopped = bank(req).getJSONArray("stop_list").contains(req.param("liceId"));
            return new JSONObject().fluentPut("whiteList", listed ? "Y" : "N").fluentPut("isGO", stopped ? "N" : "Y");
        });
        server.command(128, req -> new JSONObject().fluentPut("result",
                app(req, req.param("receiveno")).getString("review")));
        server.command(129, req -> {
            JSONObject app = app(req, req.param("receive_no"));
            if (!"1".equals(app.getString("review"))) {
                throw new StandInServer.Fail("1103", "授信申请尚未审核通过");
            }
            JSONObject stub = req.user().getJSONObject("stub");
            if (!stub.getString("id_number").equals(req.param("idcard_no"))
                    || !stub.getString("manager").equals(req.param("customer_name"))) {
                throw new StandInServer.Fail("1104", "开户信息与申请人不符");
            }
            if (!req.param("card_no").matches("\\d{16,19}") || !req.param("telephone_number").matches("1\\d{10}")) {
                throw new StandInServer.Fail("1105", "银行卡号或手机号有误");
            }
            JSONObject content = new JSONObject();
            content.put("request_id", "RQ" + System.nanoTime());
            if (app.containsKey("account_no")) {
                content.put("account_no", app.getString("account_no"));
                content.put("auth_code", app.getString("auth_code"));
                return content;
            }
            app.put("card_no", req.param("card_no"));
            app.put("union_no", req.param("union_no"));
            app.put("request_id", content.getString("request_id"));
            app.put("sms_code", Store.newCode());
            content.put("is_sms", "Y");
            return content;
        });
        server.command(132, req -> {
            JSONObject app = app(req, req.param("receive_no"));
            if (!req.param("request_id").equals(app.getString("request_id"))
                    || !req.param("sms_code").equals(app.getString("sms_code"))) {
                throw new StandInServer.Fail("1106", "短信验证码错误");
            }
            app.put("account_no", "6231" + app.getString("card_no").substring(app.getString("card_no").length() - 12));
            app.put("auth_code", "AC" + Store.newCode());
            app.remove("sms_code");
            JSONObject content = new JSONObject();
            content.put("account_no", app.getString("account_no"));
            content.put("auth_code", app.getString("auth_code"));
            content.put("request_id2", "RQ" + System.nanoTime());
            return content;
        });
        server.command(131, req -> new JSONObject().fluentPut("tradepwdstatus",
                account(req).getBooleanValue("pwd_set") ? "Y" : "N"));
        server.command(133, req -> {
            JSONObject app = account(req);
            app.put("pwd_code", "PC" + Store.newCode());
            return new JSONObject().fluentPut("code", app.getString("pwd_code"))
                    .fluentPut("pwd_url", server.address() + "/page/134/pwd");
        });
        server.path("/page/134", req -> {
            JSONObject content = decrypt(req);
            if (content == null) {
                return StandInServer.Answer.html("<html><body>页面参数校验失败</body></html>");
            }
            return StandInServer.Answer.form("设置交易密码", "/page/134/pwd", "bsSetPwdCallback", req,
                    StandInServer.Answer.hidden("account_no", content.getString("account_no"))
                            + StandInServer.Answer.hidden("code", content.getString("code"))
                            + "<input type=password name=password placeholder='6位数字交易密码'>");
        });
        server.path("/page/134/pwd", req -> {
            JSONObject app = app(req, null);
            if (!req.param("code").equals(app.getString("pwd_code"))
                    || !req.param("account_no").equals(app.getString("account_no"))) {
                return StandInServer.Answer.json(StandInServer.ret("1107", "页面已失效，请重新进入"));
            }
            if (req.param("password") == null || !req.param("password").matches("\\d{6}")) {
                return StandInServer.Answer.json(StandInServer.ret("1108", "请输入6位数字交易密码"));
            }
            app.put("pwd_set", true);
            app.remove("pwd_code");
            return StandInServer.Answer.json(StandInServer.ret("0000", "交易密码设置成功"));
        });
        server.path("/page/123", req -> StandInServer.Answer.form("包商银行借款协议", "/page/123/sign",
                "nanYueCardWebInterfaceCallback", req, "<p>借款协议（模板 " + StandInServer.Answer.escape(req.param("templ_no")) + "）</p>"));
        server.path("/page/123/sign", req -> {
            JSONObject app = app(req, null);
            app.put("loan_agreed", true);
            return StandInServer.Answer.json(StandInServer.ret("0000", "协议签署成功"));
        });
    }

    /** 114 under req_flag "3": the query, or a step done (no step may be skipped; 3 sends the application). */
    private static JSONObject step(StandInServer.Req req) {
        JSONObject app = app(req, null);
        int done = app.getIntValue("done_no");
        if ("2".equals(req.param("oper_type"))) {
            int next = Integer.parseInt(req.param("done_no"));
            if (next == 9 ? done < 5 : next > done + 1) {
                throw new StandInServer.Fail("1102", "请先完成前面的步骤");
            }
            if (app.getString("receive_no").isEmpty()) {
                app.put("receive_no", "BS" + req.uuid + System.currentTimeMillis() % 100000000);
            }
            if (next == 3) {
                JSONObject bank = bank(req);
                app.put("review", bank.getString("review"));
                app.put("reject_info", "-1".equals(bank.getString("review")) ? bank.getString("reject_info") : "");
            }
            if (next == 5) {
                app.put("is_credit", "true");
                req.user().getJSONObject("stub").put("cust_type", "3");
                req.user().getJSONObject("cust_info").put("cust_type", "3");
            }
            app.put("done_no", String.valueOf(Math.max(done, next)));
        }
        JSONObject content = new JSONObject();
        for (String key : new String[]{"done_no", "receive_no", "reject_info", "is_credit"}) {
            content.put(key, app.getString(key));
        }
        return content;
    }

    /** The user's application; with a receive_no, it must be that application's. */
    private static JSONObject app(StandInServer.Req req, String receiveNo) {
        JSONObject app = CreditCommands.step(req.user(), "3");
        app.putIfAbsent("review", "0");
        if (receiveNo != null && (app.getString("receive_no").isEmpty() || !app.getString("receive_no").equals(receiveNo))) {
            throw new StandInServer.Fail("1109", "授信申请编号不存在");
        }
        return app;
    }

    /** The application whose e-account the request names. */
    private static JSONObject account(StandInServer.Req req) {
        JSONObject app = app(req, req.param("receive_no"));
        if (!app.containsKey("account_no") || !app.getString("account_no").equals(req.param("account_no"))) {
            throw new StandInServer.Fail("1110", "电子账户不存在");
        }
        return app;
    }

    /**
     * The content of the set-password page: DES/ECB/PKCS5, Base64, keyed with the first 8 bytes of MD5(user + level 0),
     * its signature the HmacMD5 hex of the plain text with that key; null when either does not hold.
     */
    private static JSONObject decrypt(StandInServer.Req req) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest((req.uuid + 0).getBytes(StandardCharsets.UTF_8)), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(req.param("content")));
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(plain)) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString().equals(req.param("signature"))
                    ? JSON.parseObject(new String(plain, StandardCharsets.UTF_8)) : null;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static JSONObject bank(StandInServer.Req req) {
        return req.store().data.getJSONObject("baoshang_bank");
    }
}
