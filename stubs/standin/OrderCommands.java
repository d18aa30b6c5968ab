// Stands in for the app's backend server: goods, tobacco orders, customer-manager orders, deliveries.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the stand-in for the app's backend: the pay-password check, the supplier's feature orders,
 * the goods and their stock, the customer's own tobacco order, the customer-manager orders, the
 * deliveries waiting to be received, and the server clock for the partner mall.
 *
 * Per user it reads "sms" (the last code of command 5) and "pay_password" (MD5), and keeps "verified"
 * (the SMS code of the last successful pay-password check), "tobacco_order" (the order submitted
 * through 69), "manager_orders" (each with "confirmed"), "deliveries" (each with "received") and
 * "accepted_features".
 */
final class OrderCommands implements StandInServer.Area {

    /** Lists the accepted customer-manager orders; the first commit's code uses no command 79. */
    static final int CONFIRMED_MANAGER_ORDERS = 79;
    /** Lists the deliveries waiting to be received; the first commit's code uses no command 45. */
    static final int WAIT_TO_RECEIVE_ORDERS = 45;

    @Override
    public void register(StandInServer server) {
        server.command(99, req -> {
            JSONObject user = req.user();
            Store.checkSms(user, req.param("smsCode"));
            if (req.param("password") == null || !req.param("password").equalsIgnoreCase(user.getString("pay_password"))) {
                throw new StandInServer.Fail("2002", "支付密码错误");
            }
            user.put("verified", req.param("smsCode"));
            return new JSONObject();
        });
        server.function("customer_handle_feature", req -> {
            JSONObject user = req.user();
            JSONObject feature = null;
            JSONArray messages = user.getJSONArray("messages");
            for (int i = 0; i < messages.size(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if ("20".equals(message.getString("type")) && message.getString("id").equals(req.param("user_feature_id"))) {
                    feature = message;
                }
            }
            if (feature == null) {
                return StandInServer.ret("2003", "该订货已处理或不存在");
            }
            if (req.param("sms_code") == null || !req.param("sms_code").equals(user.getString("verified"))) {
                return StandInServer.ret("2004", "支付密码或短信验证码校验未通过");
            }
            messages.remove(feature);
            Store.list(user, "accepted_features").add(feature);
            user.remove("verified");
            return StandInServer.ret("0000", "成功");
        });

        server.command(67, req -> {
            JSONObject content = new JSONObject();
            JSONArray goods = req.store().data.getJSONArray("goods");
            content.put("total", goods.size());
            content.put("list", goods);
            return content;
        });
        server.command(68, req -> new JSONObject().fluentPut("qty_avalil",
                goods(req, req.param("item_id")).getIntValue("qty_avail")));
        server.function("get_cigarettes_goods_for_customer", req -> {
            JSONArray goods = req.store().data.getJSONArray("goods");
            int size = Integer.parseInt(req.param("page_size"));
            int from = (Integer.parseInt(req.param("page_num")) - 1) * size;
            return new JSONObject().fluentPut("data",
                    new JSONArray(goods.subList(Math.min(from, goods.size()), Math.min(from + size, goods.size()))));
        });
        server.command(31, req -> {
            JSONObject order = req.user().getJSONObject("tobacco_order");
            return new JSONObject().fluentPut("total", order == null ? 0 : 1)
                    .fluentPut("list", order == null ? new JSONArray() : new JSONArray().fluentAdd(order));
        });
        server.command(69, req -> {
            JSONObject user = req.user();
            JSONObject order = user.getJSONObject("tobacco_order");
            String coNum = req.param("co_num");
            if (coNum == null || coNum.isEmpty()) {
                order = new JSONObject();
                order.put("co_num", "CO" + System.currentTimeMillis());
                order.put("status", "20");
                order.put("pmt_status", "0");
            } else if (order == null || !coNum.equals(order.getString("co_num"))) {
                throw new StandInServer.Fail("3001", "订单不存在");
            }
            JSONArray items = req.body.getJSONArray("items");
            if (items == null || items.isEmpty()) {
                throw new StandInServer.Fail("3002", "订单商品为空");
            }
            int qty = 0;
            BigDecimal amt = BigDecimal.ZERO;
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                goods(req, item.getString("item_id"));
                qty += item.getIntValue("qty_ord");
                amt = amt.add(new BigDecimal(item.getString("price")).multiply(new BigDecimal(item.getString("qty_ord"))));
            }
            order.put("born_date", now());
            order.put("qty", String.valueOf(qty));
            order.put("amt", amt.setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.put("items", items);
            user.put("tobacco_order", order);
            return new JSONObject();
        });
        server.command(70, req -> {
            JSONObject user = req.user();
            JSONObject order = user.getJSONObject("tobacco_order");
            if (order == null || !order.getString("co_num").equals(req.param("co_num"))) {
                throw new StandInServer.Fail("3001", "订单不存在");
            }
            user.remove("tobacco_order");
            return new JSONObject();
        });

        server.command(77, req -> managerOrders(req, false));
        server.command(CONFIRMED_MANAGER_ORDERS, req -> managerOrders(req, true));
        server.command(78, req -> {
            JSONArray orders = Store.list(req.user(), "manager_orders");
            for (int i = 0; i < orders.size(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getString("order_id").equals(req.param("order_id")) && !order.getBooleanValue("confirmed")) {
                    order.put("confirmed", true);
                    order.put("can_del", "0");
                    return new JSONObject();
                }
            }
            throw new StandInServer.Fail("3003", "订单不存在或已确认");
        });

        server.command(WAIT_TO_RECEIVE_ORDERS, req -> {
            JSONArray list = new JSONArray();
            JSONArray deliveries = Store.list(req.user(), "deliveries");
            for (int i = 0; i < deliveries.size(); i++) {
                if (!deliveries.getJSONObject(i).getBooleanValue("received")) {
                    list.add(deliveries.getJSONObject(i));
                }
            }
            return new JSONObject().fluentPut("list", list);
        });
        server.command(44, req -> {
            JSONArray deliveries = Store.list(req.user(), "deliveries");
            for (int i = 0; i < deliveries.size(); i++) {
                JSONObject delivery = deliveries.getJSONObject(i);
                if (delivery.getString("co_num").equals(req.param("co_num")) && !delivery.getBooleanValue("received")) {
                    delivery.put("received", true);
                    return new JSONObject();
                }
            }
            throw new StandInServer.Fail("3004", "订单不存在或已收货");
        });

        server.function("get_server_time", req -> new JSONObject().fluentPut("data", now()));
    }

    private static JSONObject goods(StandInServer.Req req, String itemId) {
        JSONArray goods = req.store().data.getJSONArray("goods");
        for (int i = 0; i < goods.size(); i++) {
            if (goods.getJSONObject(i).getString("item_id").equals(itemId)) {
                return goods.getJSONObject(i);
            }
        }
        throw new StandInServer.Fail("3005", "商品不存在");
    }

    private static JSONObject managerOrders(StandInServer.Req req, boolean confirmed) {
        JSONArray list = new JSONArray();
        JSONArray orders = Store.list(req.user(), "manager_orders");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.getJSONObject(i).getBooleanValue("confirmed") == confirmed) {
                list.add(orders.getJSONObject(i));
            }
        }
        return new JSONObject().fluentPut("total", list.size()).fluentPut("list", list);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
