/*
 * Same shape as the confirmed list, but declared with ArrayList and with its own entry subclass.
 */
package com.dradevex.etongbao.bean.http.response;

import java.util.ArrayList;

/**
 * 客户经理代订、待客户确认的卷烟订单
 */
public class KCustManagerUnConfirmTobaccoOrderListResponseBean {
    private int total;
    private ArrayList<KCustManagerTobaccoOrderItem> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<KCustManagerTobaccoOrderItem> getList() {
        return list;
    }

    public void setList(ArrayList<KCustManagerTobaccoOrderItem> list) {
        this.list = list;
    }

    /**
     * Adds no members; every field and accessor is inherited, so an instance can be passed
     * wherever the confirmed entry type is expected.
     */
    public static class KCustManagerTobaccoOrderItem
            extends KCustManagerConfirmedTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem {
    }
}
