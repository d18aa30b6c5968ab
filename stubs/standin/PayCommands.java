// Stands in for the app's backend server and its banks: loans, repayments, paying orders on credit, SMS codes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Part of the stand-in for the app's backend: the loan list and its repayments (Baoshang quote and
 * repayment, BoHai bank-card repayment with its progress, NongXin card repayment with its pending
 * transactions, NanYue repayment), and paying an external mall order on credit, with the Baoshang
 * drawdown contract, and the SMS codes (5) every area checks. The card BINs, steps and agreements on
 * the way are the credit and Baoshang areas' commands.
 *
 * Per user it keeps: "loans" (amount_balance = principal, interest_balance, total_fee_hs and
 * total_balance = their sum, lowered by each repayment), "bound_card" (the answer of 92), "cards"
 * (the bank cards of 149 with their "balance"), "nongxin_card" ("balance", "async": the bank answers
 * "processing" and settles on the 95 query), "progress" (the last BoHai repayment per transfer_id),
 * "pending" (NongXin transactions in process), "open_orders" (mall orders registered by 151, paid by
 * 60) and "sms". Shared seed: "suppliers".
 */
final class PayCommands implements StandInServer.Area {

    /** Pays a registered mall order on credit; the first commit's code uses no command 60. */
    static final int ORDER_PAY = 60;
    /** Repays a loan from the NanYue e-account; the first commit's code uses no command 61. */
    static final int NANYUE_LOAN_PAY = 61;

    private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

    @Override
    public void register(StandInServer server) {
        server.command(5, req -> {
            req.user().put("sms", Store.newCode());
            return new JSONObject();
        });
        server.command(50, req -> {
            JSONArray list = new JSONArray();
            for (Object loan : Store.list(req.user(), "loans")) {
                if (((JSONObject) loan).getString("status").equals(req.param("status"))) {
                    list.add(loan);
                }
            }
            int size = Integer.parseInt(req.param("page_size"));
            int from = Math.min(list.size(), (Integer.parseInt(req.param("page_num")) - 1) * size);
            return new JSONObject().fluentPut("total", list.size())
                    .fluentPut("list", list.subList(from, Math.min(list.size(), from + size)));
        });
        server.command(92, req -> req.user().getJSONObject("bound_card"));

        server.command(141, req -> {
            JSONObject loan = loan(req.user(), "loan_id", req.param("loanId"));
            checkReceiveNo(req, req.param("receiveno"));
            BigDecimal amount = new BigDecimal(req.param("iv_bcwhr"));
            return new JSONObject().fluentPut("ev_interest", share(loan, "interest_balance", amount).toPlainString())
                    .fluentPut("partner_fee", share(loan, "total_fee_hs", amount).toPlainString());
        });
        server.command(140, req -> {
            JSONObject loan = loan(req.user(), "loan_id", req.param("loanId"));
            BigDecimal amount = new BigDecimal(req.param("repayAmt"));
            synchronized (loan) {
                if (!"0".equals(loan.getString("repayType"))) {
                    throw new StandInServer.Fail("3102", "剩余款项请次日支付");
                }
                if (amount.signum() <= 0 || amount.compareTo(num(loan, "amount_balance")) > 0) {
                    throw new StandInServer.Fail("3103", "付款金额超过未付款金额");
                }
                put(loan, "interest_balance", num(loan, "interest_balance").subtract(share(loan, "interest_balance", amount)));
                put(loan, "total_fee_hs", num(loan, "total_fee_hs").subtract(share(loan, "total_fee_hs", amount)));
                put(loan, "amount_balance", num(loan, "amount_balance").subtract(amount));
                total(loan);
                if (num(loan, "amount_balance").signum() > 0) {
                    loan.put("repayType", "1");
                }
            }
            return new JSONObject();
        });

        server.command(149, req -> {
            JSONArray list = new JSONArray();
            for (Object card : req.user().getJSONArray("cards")) {
                JSONObject shown = new JSONObject();
                shown.put("bankCard", ((JSONObject) card).getString("bankCard"));
                shown.put("bankName", ((JSONObject) card).getString("bankName"));
                list.add(shown);
            }
            return new JSONObject().fluentPut("list", list);
        });
        server.command(117, req -> {
            JSONObject user = req.user();
            Store.checkSms(user, req.param("sms_code"));
            JSONObject loan = loan(user, "loan_id", req.param("loan_id"));
            JSONObject card = null;
            for (Object c : user.getJSONArray("cards")) {
                if (((JSONObject) c).getString("bankCard").equals(req.param("pay_for_bank_card"))) {
                    card = (JSONObject) c;
                }
            }
            if (card == null) {
                throw new StandInServer.Fail("3201", "付款银行卡不存在");
            }
            BigDecimal amount = new BigDecimal(req.param("repay_amt"));
            synchronized (user) {
                checkAmount(loan, amount, "付款金额请勿多于应付款总金额");
                String now = new SimpleDateFormat("yyyy-MM-ddHH:mm").format(new Date());
                JSONObject progress = new JSONObject();
                progress.put("amount_of_repayment", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                progress.put("repayment_method", "银行卡付款(" + card.getString("bankName") + ")");
                progress.put("account_no", loan.getString("account_no"));
                progress.put("payment_success_time", now);
                progress.put("payment_bank_cuccess_time", "");
                progress.put("repayment_time", "");
                if (num(card, "balance").compareTo(amount) < 0) {
                    progress.put("repayment_status", "3");
                    progress.put("ret_msg", "银行卡余额不足");
                    loan.put("repayType", "3");
                } else {
                    put(card, "balance", num(card, "balance").subtract(amount));
                    repay(loan, amount);
                    progress.put("repayment_status", "1");
                    progress.put("ret_msg", "");
                    loan.put("repayType", "1");
                }
                Store.child(user, "progress").put(loan.getString("transfer_id"), progress);
            }
            return new JSONObject();
        });
        server.command(147, req -> {
            JSONObject user = req.user();
            JSONObject loan = loan(user, "loan_id", req.param("loan_id"));
            JSONObject progress = progress(user, loan.getString("transfer_id"));
            synchronized (user) {
                if ("1".equals(progress.getString("repayment_status"))) {
                    String now = new SimpleDateFormat("yyyy-MM-ddHH:mm").format(new Date());
                    progress.put("repayment_status", "2");
                    progress.put("payment_bank_cuccess_time", now);
                    progress.put("repayment_time", now);
                    loan.put("repayType", "0");
                }
            }
            return progress;
        });
        server.command(150, req -> progress(req.user(), req.param("transfer_id")));

        server.command(93, req -> {
            JSONObject loan = loan(req.user(), "account_no", req.param("loan_id"));
            JSONObject content = new JSONObject();
            for (String zero : new String[]{"DebtOwed", "OweInterestl", "OverduePenalty", "InterestNotDue", "ServiceCharge", "Discount"}) {
                content.put(zero, "0.00");
            }
            content.put("OutstandingPrincipal", loan.getString("amount_balance"));
            content.put("OweInterest", loan.getString("interest_balance"));
            content.put("RepaymenTDueDate", loan.getString("expiration_date"));
            content.put("beginPaymentDate", loan.getString("trans_time"));
            return content;
        });
        server.command(94, req -> {
            JSONObject user = req.user();
            JSONObject card = user.getJSONObject("nongxin_card");
            JSONObject content = new JSONObject();
            content.put("RetCode", "0003");
            BigDecimal amount = new BigDecimal(req.param("amount"));
            synchronized (user) {
                JSONObject loan = loan(user, "loan_id", req.param("loan_id"));
                if (!req.param("smsCode").equals(user.getString("sms"))) {
                    content.put("ResMsg", "短信验证码错误");
                } else if (amount.signum() <= 0 || amount.compareTo(num(loan, "total_balance")) > 0) {
                    content.put("ResMsg", "还款金额超过应还金额");
                } else if (num(card, "balance").compareTo(amount) < 0) {
                    content.put("ResMsg", "农信卡余额不足");
                } else if (card.getBooleanValue("async")) {
                    JSONObject pending = new JSONObject();
                    pending.put("TransTime", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                    pending.put("TransId", "NX" + System.nanoTime());
                    pending.put("Conum", loan.getString("loan_id"));
                    pending.put("amount", amount.toPlainString());
                    Store.child(user, "pending").put(pending.getString("TransId"), pending);
                    content.putAll(pending);
                    content.put("RetCode", "0004");
                } else {
                    settle(card, loan, amount);
                    EAccountCommands.record(user, new SimpleDateFormat("yyyyMMdd").format(new Date()),
                            "NX" + System.nanoTime(), amount);
                    content.put("RetCode", "0000");
                }
            }
            return content;
        });
        server.command(95, req -> {
            JSONObject user = req.user();
            JSONObject content = new JSONObject();
            synchronized (user) {
                JSONObject pending = (JSONObject) Store.child(user, "pending").remove(req.param("oldTransno"));
                if (pending == null || !pending.getString("Conum").equals(req.param("conum"))
                        && !pending.getString("TransId").equals(req.param("conum"))) {
                    content.put("RetCode", "0003");
                    content.put("RetMsg", "交易不存在");
                } else {
                    BigDecimal amount = new BigDecimal(pending.getString("amount"));
                    settle(user.getJSONObject("nongxin_card"), loan(user, "loan_id", pending.getString("Conum")), amount);
                    EAccountCommands.record(user, pending.getString("TransTime"), pending.getString("TransId"), amount);
                    content.put("RetCode", "0000");
                }
            }
            return content;
        });
        server.command(NANYUE_LOAN_PAY, req -> {
            JSONObject user = req.user();
            Store.checkSms(user, req.param("sms_code"));
            synchronized (user) {
                JSONObject loan = loan(user, "loan_id", req.param("loan_id"));
                BigDecimal amount = new BigDecimal(req.param("amt"));
                checkAmount(loan, amount, "还款金额超过应还金额");
                repay(loan, amount);
            }
            return new JSONObject();
        });

        server.command(151, req -> {
            JSONObject user = req.user();
            JSONObject supplier = supplier(req, "mch_id", req.param("mch_id"));
            if (!user.getJSONObject("stub").getString("lice_id").equals(req.param("lice_id"))) {
                throw new StandInServer.Fail("3301", "订单许可证号与当前用户不符");
            }
            JSONObject order = new JSONObject();
            order.put("order_id", req.param("order_id"));
            order.put("price", new BigDecimal(req.param("price")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.put("order_config", req.param("order_config"));
            order.put("supplier_tp_id", supplier.getString("tp_id"));
            order.put("supplier_title", supplier.getString("title"));
            synchronized (user) {
                JSONObject known = Store.child(user, "open_orders").getJSONObject(req.param("order_id"));
                if (known != null && known.getBooleanValue("paid")) {
                    throw new StandInServer.Fail("3302", "该订单已支付");
                }
                Store.child(user, "open_orders").put(req.param("order_id"), order);
            }
            return new JSONObject().fluentPut("data", order);
        });
        server.command(59, req -> {
            JSONObject supplier = supplier(req, "tp_id", req.param("com_id"));
            return new JSONObject().fluentPut("com_id", supplier.getString("tp_id"))
                    .fluentPut("pay_channel", supplier.getString("pay_channel"));
        });
        server.command(139, req -> {
            checkReceiveNo(req, req.param("receive_no"));
            return new JSONObject().fluentPut("url", server.address() + "/contract/loan.html?receive_no="
                    + req.param("receive_no") + "&amount=" + req.param("loan_amount"));
        });
        server.command(ORDER_PAY, req -> {
            JSONObject user = req.user();
            JSONObject info = user.getJSONObject("cust_info");
            synchronized (user) {
                JSONObject order = Store.child(user, "open_orders").getJSONObject(req.param("co_num"));
                if (order == null) {
                    throw new StandInServer.Fail("3304", "订单不存在");
                }
                if (order.getBooleanValue("paid")) {
                    throw new StandInServer.Fail("3302", "该订单已支付");
                }
                BigDecimal amount = new BigDecimal(order.getString("price"));
                if (amount.compareTo(new BigDecimal(req.param("amt"))) != 0) {
                    throw new StandInServer.Fail("3305", "支付金额与订单金额不符");
                }
                if (num(info, "effective_amt").compareTo(amount) < 0) {
                    throw new StandInServer.Fail("3306", "信用余额不足");
                }
                put(info, "effective_amt", num(info, "effective_amt").subtract(amount));
                order.put("paid", true);
                Calendar due = Calendar.getInstance();
                due.add(Calendar.DAY_OF_MONTH, Integer.parseInt(req.param("days")));
                JSONObject loan = new JSONObject();
                loan.put("loan_id", "L" + order.getString("order_id"));
                loan.put("account_no", user.getJSONObject("stub").getString("acct_no"));
                loan.put("type_id", "71");
                loan.put("loan_amt", order.getString("price"));
                loan.put("amount_balance", order.getString("price"));
                loan.put("interest_balance", "0.00");
                loan.put("total_fee_hs", "0.00");
                loan.put("total_balance", order.getString("price"));
                loan.put("repayType", "0");
                loan.put("expiration_date", new SimpleDateFormat("yyyyMMdd").format(due.getTime()));
                loan.put("trans_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                loan.put("transfer_id", "T" + order.getString("order_id"));
                loan.put("status", "02");
                Store.list(user, "loans").add(loan);
            }
            return new JSONObject();
        });
    }

    static JSONObject loan(JSONObject user, String key, String value) {
        for (Object loan : Store.list(user, "loans")) {
            if (((JSONObject) loan).getString(key).equals(value)) {
                return (JSONObject) loan;
            }
        }
        throw new StandInServer.Fail("3001", "借款不存在");
    }

    private static JSONObject progress(JSONObject user, String transferId) {
        JSONObject progress = Store.child(user, "progress").getJSONObject(transferId);
        if (progress == null) {
            throw new StandInServer.Fail("3202", "无付款记录");
        }
        return progress;
    }

    private static JSONObject supplier(StandInServer.Req req, String key, String value) {
        for (Object supplier : req.store().data.getJSONArray("suppliers")) {
            if (((JSONObject) supplier).getString(key).equals(value)) {
                return (JSONObject) supplier;
            }
        }
        throw new StandInServer.Fail("3307", "商户不存在");
    }

    /** The Baoshang credit application (kept by the Baoshang area) this number must be. */
    private static void checkReceiveNo(StandInServer.Req req, String receiveNo) {
        JSONObject application = CreditCommands.step(req.user(), "3");
        if (receiveNo == null || application.getString("receive_no").isEmpty()
                || !receiveNo.equals(application.getString("receive_no"))) {
            throw new StandInServer.Fail("3101", "授信申请编号不存在");
        }
    }

    private static void checkAmount(JSONObject loan, BigDecimal amount, String msg) {
        if (amount.signum() <= 0 || amount.compareTo(num(loan, "total_balance")) > 0) {
            throw new StandInServer.Fail("3002", msg);
        }
    }

    private static BigDecimal num(JSONObject record, String key) {
        return new BigDecimal(record.getString(key));
    }

    private static void put(JSONObject record, String key, BigDecimal value) {
        record.put(key, value.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** The part of the loan's interest or fee that goes with repaying this much principal. */
    private static BigDecimal share(JSONObject loan, String key, BigDecimal principal) {
        BigDecimal balance = num(loan, "amount_balance");
        if (balance.signum() == 0) {
            return ZERO;
        }
        return num(loan, key).multiply(principal.min(balance)).divide(balance, 2, RoundingMode.HALF_UP);
    }

    /** A repayment of the total: fees first, then interest, then principal. */
    private static void repay(JSONObject loan, BigDecimal amount) {
        for (String key : new String[]{"total_fee_hs", "interest_balance", "amount_balance"}) {
            BigDecimal part = num(loan, key).min(amount);
            put(loan, key, num(loan, key).subtract(part));
            amount = amount.subtract(part);
        }
        total(loan);
    }

    private static void total(JSONObject loan) {
        put(loan, "total_balance", num(loan, "amount_balance").add(num(loan, "interest_balance")).add(num(loan, "total_fee_hs")));
    }

    static void settle(JSONObject card, JSONObject loan, BigDecimal amount) {
        put(card, "balance", num(card, "balance").subtract(amount));
        repay(loan, amount);
    }
}
