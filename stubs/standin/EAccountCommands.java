// Stands in for the app's backend server and its banks: the e-account, NongXin card, auto-pay, pay password.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the stand-in for the app's backend: the e-account (its bank pages for the password, bound
 * card and phone, its agreements), the NongXin card (binding, withholding and accreditation, balance,
 * repayments and their bills), the entrusted automatic payment and the payment password.
 *
 * Per user it keeps: "eaccount" (user_flag, pwd = MD5 of the trade password, phone), "bound_card" (the
 * answer of 92), "nongxin_card" (card, balance, async: the bank answers "processing" and settles on the
 * query), "nongxin_bills" (the settled repayments from that card), "agreements" (86) and
 * "signed_agreements", "protocol_otp" (87, taken by 102 or 88), "accredited_card" and "pay_password" (124,
 * MD5); is_auto_pay and first_loan in "stub". It shares with the repayment area its "loans", "pending"
 * (repayments the bank is still processing, settled by 91 or the 95 query) and the way a repayment is
 * settled, and with the other areas the SMS code "sms" of command 5.
 */
final class EAccountCommands implements StandInServer.Area {

    @Override
    public void register(StandInServer server) {
        server.path("/page/eaccount", EAccountCommands::page);
        server.path("/page/eaccount/submit", req -> {
            JSONObject answer;
            try {
                answer = StandInServer.ret("0000", submit(req));
            } catch (StandInServer.Fail fail) {
                answer = StandInServer.ret(fail.code, fail.getMessage());
            }
            return StandInServer.Answer.json(answer);
        });

        server.command(85, req -> {
            JSONObject user = req.user();
            checkId(user, req.param("certNo"));
            bindNongXin(user, req.param("cardNo"), req.param("phone"));
            return new JSONObject();
        });
        server.command(88, req -> {
            JSONObject user = req.user();
            JSONObject content = new JSONObject();
            if (!user.getJSONObject("stub").getString("uuid").equals(req.param("tpid"))
                    || !user.getJSONObject("stub").getString("id_number").equals(req.param("certNo"))) {
                return result(content, "2202", "身份信息不符");
            }
            if ("1".equals(req.param("rechargetChannel"))) {
                if (req.param("otp") == null || !req.param("otp").equals(user.getString("protocol_otp"))) {
                    return result(content, "2001", "短信验证码错误");
                }
                user.remove("protocol_otp");
                bindNongXin(user, req.param("cardNo"), req.param("phone"));
                user.getJSONObject("stub").put("nx_withhold", "1");
            } else {
                user.put("accredited_card", req.param("cardNo"));
            }
            return result(content, "0000", "成功");
        });
        server.command(97, req -> new JSONObject().fluentPut("money", nongXinCard(req.user()).getString("balance")));
        server.command(96, req -> {
            JSONObject user = req.user();
            JSONArray trans = new JSONArray();
            trans.addAll(bills(user));
            for (Object value : Store.child(user, "pending").values()) {
                JSONObject pending = (JSONObject) value;
                JSONObject row = new JSONObject(true);
                row.put("Trans_time", pending.getString("TransTime"));
                row.put("Trans_id", pending.getString("TransId"));
                row.put("Trans_status", "04");
                row.put("Trans_amt", pending.getString("amount"));
                row.put("Banl_retr_msg", "处理中");
                trans.add(row);
            }
            return new JSONObject().fluentPut("Trans", trans);
        });
        server.command(90, req -> {
            JSONObject user = req.user();
            JSONObject content = new JSONObject();
            synchronized (user) {
                JSONObject card = nongXinCard(user);
                JSONObject loan = PayCommands.loan(user, "loan_id", req.param("loanId"));
                BigDecimal amount = new BigDecimal(req.param("amount"));
                if (!card.getString("card").equals(req.param("cardNo"))) {
                    return result(content, "10001", "非本人绑定的农信卡");
                }
                if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(loan.getString("total_balance"))) > 0) {
                    return result(content, "10002", "还款金额超过应还金额");
                }
                String transTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (card.getBooleanValue("async")) {
                    JSONObject pending = new JSONObject(true);
                    pending.put("TransTime", transTime);
                    pending.put("TransId", req.param("ysOrderNo"));
                    pending.put("Conum", loan.getString("loan_id"));
                    pending.put("amount", amount.toPlainString());
                    Store.child(user, "pending").put(req.param("ysOrderNo"), pending);
                    return result(content, "00001", "处理中");
                }
                return settle(user, content, transTime, req.param("ysOrderNo"), loan, amount);
            }
        });
        server.command(91, req -> {
            JSONObject user = req.user();
            JSONObject content = new JSONObject();
            synchronized (user) {
                JSONObject pending = (JSONObject) Store.child(user, "pending").remove(req.param("ysOrderNo"));
                if (pending == null) {
                    return bill(user, req.param("ysOrderNo")) == null ? result(content, "10003", "交易不存在")
                            : result(content, "00000", "还款成功");
                }
                return settle(user, content, pending.getString("TransTime"), pending.getString("TransId"),
                        PayCommands.loan(user, "loan_id", pending.getString("Conum")), new BigDecimal(pending.getString("amount")));
            }
        });

        server.command(86, req -> {
            JSONObject user = req.user();
            checkAccount(user, req.param("acct_no_id"));
            return new JSONObject().fluentPut("lines", user.getJSONArray("agreements"));
        });
        server.command(87, req -> {
            JSONObject user = req.user();
            checkAccount(user, req.param("acct_no_id"));
            user.put("protocol_otp", Store.newCode());
            return new JSONObject();
        });
        server.command(102, req -> {
            JSONObject user = req.user();
            checkAccount(user, req.param("acctNoId"));
            if (req.param("otp") == null || !req.param("otp").equals(user.getString("protocol_otp"))) {
                throw new StandInServer.Fail("2001", "短信验证码错误");
            }
            for (Object line : user.getJSONArray("agreements")) {
                if (((JSONObject) line).getString("Agmt_no").equals(req.param("agmtNo"))) {
                    Store.list(user, "signed_agreements").add(req.param("agmtNo"));
                    user.remove("protocol_otp");
                    return new JSONObject();
                }
            }
            throw new StandInServer.Fail("2203", "协议不存在");
        });

        server.command(148, req -> {
            String payFor = req.param("pay_for");
            if (!"1".equals(payFor) && !"0".equals(payFor)) {
                throw new StandInServer.Fail("2301", "参数错误");
            }
            setUserValue(req.user(), "is_auto_pay", payFor);
            return new JSONObject();
        });
        server.command(124, req -> {
            JSONObject user = req.user();
            if (!user.getJSONObject("stub").getString("telephone").equals(req.param("tel"))) {
                throw new StandInServer.Fail("2102", "手机号码不符");
            }
            Store.checkSms(user, req.param("smscode"));
            String password = req.param("new_password");
            if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                throw new StandInServer.Fail("2103", "密码格式错误");
            }
            user.put("pay_password", password.toLowerCase());
            user.remove("sms");
            setUserValue(user, "first_loan", "0");
            return new JSONObject();
        });
    }

    /** The bank's page for one e-account operation: a form posting to /page/eaccount/submit. */
    private static StandInServer.Answer page(StandInServer.Req req) {
        String op = req.param("op");
        JSONObject user = req.user();
        String fields;
        switch (op == null ? "" : op) {
            case "TypeSetPWD":
                fields = input("password", "设置6位交易密码");
                break;
            case "TypeBindCard":
                fields = input("card_no", "绑定银行卡卡号");
                break;
            case "TypeMyBankCard":
                fields = "<p>当前绑定卡：" + StandInServer.Answer.escape(Store.child(user, "bound_card").getString("bindingNo"))
                        + "</p>" + input("card_no", "新银行卡卡号");
                break;
            case "TypeChangePwd":
                fields = input("old_password", "原交易密码") + input("password", "新交易密码");
                break;
            case "TypeResetPwd":
                fields = input("id_number", "身份证号码") + input("password", "新交易密码");
                break;
            case "TypeAccountChangePhoneNumber":
                fields = StandInServer.Answer.hidden("phone", req.param("phone")) + input("password", "交易密码");
                break;
            case "TypeAccountResetPhoneNumber":
                fields = StandInServer.Answer.hidden("phone", req.param("phone")) + input("id_number", "身份证号码");
                break;
            default:
                return StandInServer.Answer.html("<html><body>未知操作</body></html>");
        }
        return StandInServer.Answer.form("南粤电子账户", "/page/eaccount/submit", "nanYueCardWebInterfaceCallback", req,
                StandInServer.Answer.hidden("op", op) + fields);
    }

    /** Carries out the page's operation and returns its success message. */
    private static String submit(StandInServer.Req req) {
        JSONObject user = req.user();
        JSONObject account = Store.child(user, "eaccount");
        synchronized (user) {
            switch (String.valueOf(req.param("op"))) {
                case "TypeSetPWD":
                    setPassword(account, req.param("password"));
                    account.put("user_flag", "3");
                    return "交易密码设置成功";
                case "TypeBindCard":
                    bindCard(user, req.param("card_no"));
                    account.put("user_flag", "1");
                    user.getJSONObject("stub").put("active_ny", "1");
                    return "绑卡成功，电子账户已激活";
                case "TypeMyBankCard":
                    bindCard(user, req.param("card_no"));
                    return "银行卡更换成功";
                case "TypeChangePwd":
                    checkPassword(account, req.param("old_password"));
                    setPassword(account, req.param("password"));
                    return "交易密码修改成功";
                case "TypeResetPwd":
                    checkId(user, req.param("id_number"));
                    setPassword(account, req.param("password"));
                    return "交易密码重置成功";
                case "TypeAccountChangePhoneNumber":
                    checkPassword(account, req.param("password"));
                    account.put("phone", phone(req.param("phone")));
                    return "手机号码修改成功";
                case "TypeAccountResetPhoneNumber":
                    checkId(user, req.param("id_number"));
                    account.put("phone", phone(req.param("phone")));
                    return "手机号码重置成功";
                default:
                    throw new StandInServer.Fail("2100", "未知操作");
            }
        }
    }

    private static void setPassword(JSONObject account, String password) {
        if (password == null || !password.matches("\\d{6}")) {
            throw new StandInServer.Fail("2104", "请输入6位数字交易密码");
        }
        account.put("pwd", md5(password));
    }

    private static void checkPassword(JSONObject account, String password) {
        if (password == null || !md5(password).equals(account.getString("pwd"))) {
            throw new StandInServer.Fail("2105", "交易密码错误");
        }
    }

    private static void checkId(JSONObject user, String idNumber) {
        if (!user.getJSONObject("stub").getString("id_number").equals(idNumber)) {
            throw new StandInServer.Fail("2202", "身份信息不符");
        }
    }

    private static void checkAccount(JSONObject user, String acctNoId) {
        if (!user.getJSONObject("stub").getString("acct_no_id").equals(acctNoId)) {
            throw new StandInServer.Fail("2204", "电子账户不存在");
        }
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StandInServer.Fail("2106", "手机号码格式不正确");
        }
        return phone;
    }

    private static void bindCard(JSONObject user, String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            throw new StandInServer.Fail("2107", "请输入正确的银行卡卡号");
        }
        Store.child(user, "bound_card").put("bindingNo", cardNo);
        user.getJSONObject("stub").put("binding_no", cardNo);
    }

    /** The NongXin card becomes the card repayments are taken from. */
    private static void bindNongXin(JSONObject user, String cardNo, String phone) {
        bindCard(user, cardNo);
        JSONObject bound = Store.child(user, "bound_card");
        bound.put("bindingBank", "广东农信");
        bound.put("phone", phone);
        bound.put("recharge_channel", "1");
        JSONObject card = Store.child(user, "nongxin_card");
        if (!cardNo.equals(card.getString("card"))) {
            card.put("card", cardNo);
            card.put("balance", "0.00");
        }
    }

    private static void setUserValue(JSONObject user, String key, String value) {
        user.getJSONObject("stub").put(key, value);
        if (user.getJSONObject("cust_info") != null) {
            user.getJSONObject("cust_info").put(key, value);
        }
    }

    private static JSONObject nongXinCard(JSONObject user) {
        JSONObject card = user.getJSONObject("nongxin_card");
        if (card == null) {
            throw new StandInServer.Fail("2201", "您尚未绑定农信卡");
        }
        return card;
    }

    private static JSONObject bill(JSONObject user, String transId) {
        for (Object bill : bills(user)) {
            if (((JSONObject) bill).getString("Trans_id").equals(transId)) {
                return (JSONObject) bill;
            }
        }
        return null;
    }

    /** The bank takes the repayment from the card and records it among the bills. */
    private static JSONObject settle(JSONObject user, JSONObject content, String transTime, String transId,
                                     JSONObject loan, BigDecimal amount) {
        JSONObject card = nongXinCard(user);
        if (new BigDecimal(card.getString("balance")).compareTo(amount) < 0) {
            return result(content, "00002", "农信卡余额不足");
        }
        PayCommands.settle(card, loan, amount);
        record(user, transTime, transId, amount);
        return result(content, "00000", "还款成功");
    }

    /** Records a settled repayment from the NongXin card among its bills (96). */
    static void record(JSONObject user, String transTime, String transId, BigDecimal amount) {
        JSONObject bill = new JSONObject(true);
        bill.put("Trans_time", transTime);
        bill.put("Trans_id", transId);
        bill.put("Trans_status", "03");
        bill.put("Trans_amt", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        bill.put("Banl_retr_msg", "还款成功");
        bills(user).add(bill);
    }

    private static JSONObject result(JSONObject content, String code, String msg) {
        content.put("retCode", code);
        content.put("retMsg", msg);
        return content;
    }

    private static JSONArray bills(JSONObject user) {
        return Store.list(user, "nongxin_bills");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String input(String name, String hint) {
        return "<p><input name=" + name + " placeholder='" + hint + "'></p>";
    }
}
