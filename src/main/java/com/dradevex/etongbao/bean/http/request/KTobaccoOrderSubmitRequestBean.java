/*
 * Request to submit a cigarette order, built from an order number co_num and a list of goods
 * lines. Each line carries item_id, item_name, price, qty_ord and qty_req as strings.
 */
package com.dradevex.etongbao.bean.http.request;

import java.util.List;

/**
 * 卷烟订单提交（新增/修改）请求参数
 */
public class KTobaccoOrderSubmitRequestBean {
    private String co_num;
    /**
     * Null until setItems is called; the list is stored by reference.
     */
    private List<KOrderGoodsItem> items;

    public String getCo_num() {
        return co_num;
    }

    public void setCo_num(String co_num) {
        this.co_num = co_num;
    }

    public List<KOrderGoodsItem> getItems() {
        return items;
    }

    public void setItems(List<KOrderGoodsItem> items) {
        this.items = items;
    }

    /**
     * A static nested class, so its lines can be built without an outer request instance.
     */
    public static class KOrderGoodsItem {
        private String item_id;
        private String item_name;
        private String price;
        private String qty_ord;
        /**
         * qty_req sits next to qty_ord as a separate field; both are strings and neither is
         * checked against the other.
         */
        private String qty_req;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQty_ord() {
            return qty_ord;
        }

        public void setQty_ord(String qty_ord) {
            this.qty_ord = qty_ord;
        }

        public String getQty_req() {
            return qty_req;
        }

        public void setQty_req(String qty_req) {
            this.qty_req = qty_req;
        }
    }
}
