// Stands in for the app's backend server: the credit application, its uploads, checks and agreements.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's backend: the credit application. Its steps (114, per user and
 * req_flag; no req_flag is the e-Tongbao application "2"), the identity and anti-fraud checks, the
 * upload lists and the uploaded document photos (72, getFile.do), the Zhima authorization chain, the
 * face result, the bank list and card BIN, the SMS code check and card verification, the agreements (their
 * PDFs, pages and the e-sign page), the contact info and the e-account status.
 *
 * Per user it keeps: "steps" (114; the Baoshang area answers req_flag "3"), "uploads" (fileSNo -> what
 * was posted; the photo in Store.files under uuid/fileSNo), "zhima", "face", "contact", "credit_card",
 * "sign_sms", "signing"; it checks the SMS code "sms" of command 5 and reads the e-account area's
 * "eaccount" (user_flag). Shared seed: "upload_list" (initUploadList.do), "upload_list_bl"
 * (initUploadListBL.do), "banks".
 */
final class CreditCommands implements StandInServer.Area {

    private static final String UPLOAD = "/mp/memberFileMobileUploadAction!";

    @Override
    public void register(StandInServer server) {
        server.command(114, req -> {
            JSONObject step = step(req.user(), req.param("req_flag"));
            if ("2".equals(req.param("oper_type"))) {
                step.put("done_no", req.param("done_no"));
                if ("1".equals(req.param("is_last"))) {
                    step.put("reject_info", "");
                }
            }
            return step;
        });
        server.command(138, req -> {
            String idno = req.param("idno");
            if (idno == null || !idno.matches("\\d{17}[\\dXx]")) {
                throw new StandInServer.Fail("2101", "身份信息校验不通过");
            }
            JSONObject stub = req.user().getJSONObject("stub");
            stub.put("manager", req.param("custname"));
            stub.put("id_number", idno);
            stub.put("telephone", req.param("mobile"));
            return new JSONObject();
        });
        server.command(146, req -> {
            String idNumber = req.user().getJSONObject("stub").getString("id_number");
            if (req.store().data.getJSONArray("fraud_list").contains(idNumber)) {
                throw new StandInServer.Fail("1461", "您的身份信息在反欺诈名单中，暂不能申请");
            }
            return new JSONObject();
        });
        server.command(17, req -> {
            JSONObject stub = req.user().getJSONObject("stub");
            for (String key : new String[]{"manager", "id_number", "telephone"}) {
                if (req.param(key) != null) {
                    stub.put(key, req.param(key));
                }
            }
            return new JSONObject();
        });
        server.path(UPLOAD + "initUploadList.do", req -> StandInServer.Answer.json(req.store().data.getJSONObject("upload_list")));
        server.path(UPLOAD + "initUploadListBL.do", req -> StandInServer.Answer.json(req.store().data.getJSONObject("upload_list_bl")));
        server.command(72, req -> {
            JSONObject user = req.user();
            StandInServer.Part photo = req.files.get("memberfiles");
            if (photo == null || photo.bytes.length == 0) {
                throw new StandInServer.Fail("2201", "要上传的文件不存在");
            }
            JSONObject upload = new JSONObject();
            for (String key : new String[]{"fileNames", "fileDescribeLists", "fileTypeNo", "jwd"}) {
                upload.put(key, req.param(key));
            }
            Store.child(user, "uploads").put(req.param("fileSNo"), upload);
            req.store().files.put(user.getJSONObject("stub").getString("uuid") + "/" + req.param("fileSNo"), photo.bytes);
            return new JSONObject();
        });
        server.path(UPLOAD + "getFile.do", req -> {
            byte[] photo = req.store().files.get(req.query.get("uuid") + "/" + req.query.get("id"));
            return photo == null ? new StandInServer.Answer(404, "text/plain", "文件不存在".getBytes(StandardCharsets.UTF_8))
                    : StandInServer.Answer.bytes("image/jpeg", photo);
        });

        server.command(108, req -> {
            JSONObject zhima = Store.child(req.user(), "zhima");
            zhima.put("open_id", "ZM" + req.user().getJSONObject("stub").getString("uuid"));
            zhima.put("cert_name", req.param("cert_name"));
            return StandInServer.ret("0000", "授权短信已发送");
        });
        server.command(109, req -> {
            JSONObject zhima = Store.child(req.user(), "zhima");
            JSONObject content = new JSONObject();
            boolean authorized = zhima.containsKey("open_id") && zhima.getString("cert_name").equals(req.param("cert_name"));
            content.put("authorized", String.valueOf(authorized));
            content.put("open_id", authorized ? zhima.getString("open_id") : "");
            return content;
        });
        server.command(110, req -> {
            JSONObject zhima = Store.child(req.user(), "zhima");
            if (req.param("open_id") == null || !req.param("open_id").equals(zhima.getString("open_id"))) {
                return StandInServer.ret("2301", "芝麻信用授权无效，请重新授权");
            }
            zhima.put("checked", true);
            return StandInServer.ret("0000", "成功");
        });
        for (int code = 111; code <= 113; code++) {
            server.command(code, req -> Store.child(req.user(), "zhima").getBooleanValue("checked")
                    ? StandInServer.ret("0000", "成功") : StandInServer.ret("2302", "请先完成芝麻信用授权"));
        }
        server.command(116, req -> {
            JSONObject user = req.user();
            JSONObject face = Store.child(user, "face");
            face.put("face_pass", req.param("face_pass"));
            face.put("service_id", req.param("service_id"));
            JSONObject step = step(user, "2");
            if (Integer.parseInt(step.getString("done_no")) < 3) {
                step.put("done_no", "3");
            }
            return new JSONObject();
        });

        server.command(3, req -> {
            JSONArray banks = req.store().data.getJSONArray("banks");
            String bin = req.param("card_bin");
            JSONObject content = new JSONObject();
            content.put("hit_bank_id", "");
            for (int i = 0; bin != null && i < banks.size(); i++) {
                for (Object prefix : banks.getJSONObject(i).getJSONArray("bins")) {
                    if (bin.startsWith((String) prefix)) {
                        content.put("hit_bank_id", banks.getJSONObject(i).getString("bank_id"));
                    }
                }
            }
            content.put("list", banks.toJSONString());
            return content;
        });
        server.command(103, req -> {
            Store.checkSms(req.user(), req.param("smsCode"));
            return new JSONObject();
        });
        server.command(119, req -> {
            JSONObject user = req.user();
            if (!req.param("id_no").equals(user.getJSONObject("stub").getString("id_number"))
                    || !req.param("name").equals(user.getJSONObject("stub").getString("manager"))) {
                throw new StandInServer.Fail("2401", "银行卡四要素验证不通过");
            }
            JSONObject card = Store.child(user, "credit_card");
            for (String key : new String[]{"card_no", "mobile", "address"}) {
                card.put(key, req.param(key));
            }
            return new JSONObject();
        });
        server.command(84, req -> {
            JSONObject user = req.user();
            Store.checkSms(user, req.param("smsCode"));
            JSONObject account = Store.child(user, "eaccount");
            account.put("card_no", req.param("cardNo"));
            account.put("bank_type", req.param("bankType"));
            user.getJSONObject("stub").put("telephone", req.param("mobilePhone"));
            return new JSONObject();
        });
        server.command(47, req -> {
            JSONObject content = new JSONObject();
            String flag = Store.child(req.user(), "eaccount").getString("user_flag");
            content.put("user_flag", flag == null ? "0" : flag);
            return content;
        });
        server.command(74, req -> req.user().getJSONObject("contact"));
        server.command(75, req -> {
            JSONObject contact = Store.child(req.user(), "contact");
            for (String key : new String[]{"applier_name", "applier_mobile", "mate_name", "mate_mobile", "tel",
                    "relation_applier", "relation_mate"}) {
                contact.put(key, req.param(key));
            }
            contact.put("marital_status", req.param("maritalStatus"));
            return new JSONObject();
        });

        server.command(122, req -> {
            req.user().put("sign_sms", Store.newCode());
            return new JSONObject();
        });
        server.command(125, req -> {
            Store.child(req.user(), "signing").put(String.valueOf(req.param("reqFlag")), true);
            return new JSONObject();
        });
        server.command(126, req -> new JSONObject().fluentPut("fileData", server.address() + "/contract/" + req.param("file_type")
                + ".html" + (req.param("receiveno") == null ? "" : "?receive_no=" + req.param("receiveno"))));
        server.command(145, req -> new JSONObject().fluentPut("proUrl",
                server.address() + "/protocol/" + req.param("proType") + ".pdf"));
        for (String type : new String[]{"E0", "C0", "J0", "loan"}) {
            server.path("/contract/" + type + ".html", req -> StandInServer.Answer.html("<html><body><h3>"
                    + ("loan".equals(type) ? "借款合同" : "电子协议 " + type) + "</h3>"
                    + line("申请编号", req.query.get("receive_no")) + line("借款金额", req.query.get("amount")) + "</body></html>"));
        }
        for (String proType : new String[]{"1", "3", "4", "5", "6"}) {
            server.path("/protocol/" + proType + ".pdf", req -> StandInServer.Answer.bytes("application/pdf",
                    ("%PDF-1.4\n1 0 obj << /Type /Page /Contents (stand-in agreement " + proType + ") >> endobj\n%%EOF").getBytes(StandardCharsets.UTF_8)));
        }
        server.path("/mbx/tSignServlet", req -> {
            String state = "";
            JSONObject user = byTpId(req.store(), req.query.get("tpid"));
            String code = req.query.get("code");
            if (user == null || code != null && !code.isEmpty() && !code.equals(user.getString("sign_sms"))) {
                state = "{ret_code:'2501',ret_msg:'短信验证码错误'}";
            }
            String page = "<html><body><h3>电子签章</h3><button onclick=\"sign()\">确认签署</button><script>"
                    + "function report(r){WebViewJavascriptBridge.callHandler('signCallback',JSON.stringify(r));}"
                    + "function sign(){report({ret_code:'0000',ret_msg:'签署成功'});}"
                    + (state.isEmpty() ? "" : "document.addEventListener('WebViewJavascriptBridgeReady',function(){report(" + state + ");});")
                    + "</script></body></html>";
            return StandInServer.Answer.html(page);
        });
    }

    /** The user's application steps under req_flag (none: "2"), made at step 0 when absent. */
    static JSONObject step(JSONObject user, String flag) {
        JSONObject steps = Store.child(user, "steps");
        String key = flag == null || flag.isEmpty() ? "2" : flag;
        JSONObject step = steps.getJSONObject(key);
        if (step == null) {
            step = JSONObject.parseObject("{\"done_no\":\"0\",\"receive_no\":\"\",\"reject_info\":\"\",\"is_credit\":\"false\"}");
            steps.put(key, step);
        }
        return step;
    }

    private static JSONObject byTpId(Store store, String tpId) {
        for (int i = 0; i < store.users().size(); i++) {
            JSONObject user = store.users().getJSONObject(i);
            if (user.getJSONObject("stub").getString("tp_id").equals(tpId)) {
                return user;
            }
        }
        return null;
    }

    private static String line(String label, String value) {
        return value == null ? "" : "<p>" + label + "：" + StandInServer.Answer.escape(value) + "</p>";
    }
}
