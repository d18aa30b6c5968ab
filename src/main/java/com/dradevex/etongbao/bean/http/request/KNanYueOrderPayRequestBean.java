/*
 * Parameters of a Nanyue order payment as plain string properties with getters and setters.
 * Serializable lets it travel inside KNanYueOrderPayRequesContextBean.
 */
package com.dradevex.etongbao.bean.http.request;

import java.io.Serializable;

/**
 * 南粤订单支付请求参数
 */
public class KNanYueOrderPayRequestBean implements Serializable {
    /**
     * Every field, amounts and days included, is a String, so values pass through in the exact
     * form the caller sets, with no number parsing here.
     */
    private String amt;
    private String co_num;
    private String com_id;
    private String com_name;
    private String cust_type;
    private String days;
    private String lice_id;
    private String order_config;
    private String type;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCo_num() {
        return co_num;
    }

    public void setCo_num(String co_num) {
        this.co_num = co_num;
    }

    public String getCom_id() {
        return com_id;
    }

    public void setCom_id(String com_id) {
        this.com_id = com_id;
    }

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getCust_type() {
        return cust_type;
    }

    public void setCust_type(String cust_type) {
        this.cust_type = cust_type;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getLice_id() {
        return lice_id;
    }

    public void setLice_id(String lice_id) {
        this.lice_id = lice_id;
    }

    public String getOrder_config() {
        return order_config;
    }

    public void setOrder_config(String order_config) {
        this.order_config = order_config;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
