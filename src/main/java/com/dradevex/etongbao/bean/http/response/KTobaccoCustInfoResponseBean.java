/*
 * Holds a tobacco customer's account and ordering values; every field except canOrder is a String
 * with a getter and setter, and nothing is parsed, defaulted or checked. Several names, such as
 * authorize_amt, effective_amt, binding_no, can_order and paymentlimit, also occur in
 * KAccountInfoResponseBean or KUserInfoStub. No code here copies values between these beans, so
 * each one must be filled on its own.
 */
package com.dradevex.etongbao.bean.http.response;

/**
 * 烟草客户信息
 */
public class KTobaccoCustInfoResponseBean {
    private String acct_ctrl_stt;
    /**
     * Same name as the field in KAccountInfoResponseBean, but held here independently as text.
     */
    private String authorize_amt;
    private String binding_no;
    /**
     * Separate from can_order below: setting one never changes the other, and as a primitive it
     * reads false until set.
     */
    private boolean canOrder;
    /**
     * Text counterpart of canOrder, stored on its own; a reader must know which of the two
     * actually holds the value.
     */
    private String can_order;
    private String cashback_amt;
    private String cust_level;
    private String cust_type;
    private String effective_amt;
    private String first_loan;
    private String is_auto_pay;
    /**
     * Flag-like values such as is_password and is_auto_pay are raw strings, so a comparison must
     * match the exact text that was set, not a boolean.
     */
    private String is_password;
    private String nx_withhold;
    /**
     * The begin and end values of the order window are plain text; this bean neither parses them
     * as dates nor checks that begin precedes end.
     */
    private String order_begin_date_time;
    private String order_end_date_time;
    private String order_notice;
    /**
     * Like to_be_harvested_count and to_be_paid_count, this holds a count as text. Parsing is left
     * to the caller, and Integer.parseInt throws NumberFormatException on null or an empty string.
     */
    private String out_of_stock_count;
    private String paymentlimit;
    private String to_be_harvested_count;
    private String to_be_paid_count;
    private String xms_msg;
    private String xsm_code;

    public String getAcct_ctrl_stt() {
        return acct_ctrl_stt;
    }

    public void setAcct_ctrl_stt(String acct_ctrl_stt) {
        this.acct_ctrl_stt = acct_ctrl_stt;
    }

    public String getAuthorize_amt() {
        return authorize_amt;
    }

    public void setAuthorize_amt(String authorize_amt) {
        this.authorize_amt = authorize_amt;
    }

    public String getBinding_no() {
        return binding_no;
    }

    public void setBinding_no(String binding_no) {
        this.binding_no = binding_no;
    }

    public boolean getCanOrder() {
        return canOrder;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public String getCan_order() {
        return can_order;
    }

    public void setCan_order(String can_order) {
        this.can_order = can_order;
    }

    public String getCashback_amt() {
        return cashback_amt;
    }

    public void setCashback_amt(String cashback_amt) {
        this.cashback_amt = cashback_amt;
    }

    public String getCust_level() {
        return cust_level;
    }

    public void setCust_level(String cust_level) {
        this.cust_level = cust_level;
    }

    public String getCust_type() {
        return cust_type;
    }

    public void setCust_type(String cust_type) {
        this.cust_type = cust_type;
    }

    public String getEffective_amt() {
        return effective_amt;
    }

    public void setEffective_amt(String effective_amt) {
        this.effective_amt = effective_amt;
    }

    public String getFirst_loan() {
        return first_loan;
    }

    public void setFirst_loan(String first_loan) {
        this.first_loan = first_loan;
    }

    public String getIs_auto_pay() {
        return is_auto_pay;
    }

    public void setIs_auto_pay(String is_auto_pay) {
        this.is_auto_pay = is_auto_pay;
    }

    public String getIs_password() {
        return is_password;
    }

    public void setIs_password(String is_password) {
        this.is_password = is_password;
    }

    public String getNx_withhold() {
        return nx_withhold;
    }

    public void setNx_withhold(String nx_withhold) {
        this.nx_withhold = nx_withhold;
    }

    public String getOrder_begin_date_time() {
        return order_begin_date_time;
    }

    public void setOrder_begin_date_time(String order_begin_date_time) {
        this.order_begin_date_time = order_begin_date_time;
    }

    public String getOrder_end_date_time() {
        return order_end_date_time;
    }

    public void setOrder_end_date_time(String order_end_date_time) {
        this.order_end_date_time = order_end_date_time;
    }

    public String getOrder_notice() {
        return order_notice;
    }

    public void setOrder_notice(String order_notice) {
        this.order_notice = order_notice;
    }

    public String getOut_of_stock_count() {
        return out_of_stock_count;
    }

    public void setOut_of_stock_count(String out_of_stock_count) {
        this.out_of_stock_count = out_of_stock_count;
    }

    public String getPaymentlimit() {
        return paymentlimit;
    }

    public void setPaymentlimit(String paymentlimit) {
        this.paymentlimit = paymentlimit;
    }

    public String getTo_be_harvested_count() {
        return to_be_harvested_count;
    }

    public void setTo_be_harvested_count(String to_be_harvested_count) {
        this.to_be_harvested_count = to_be_harvested_count;
    }

    public String getTo_be_paid_count() {
        return to_be_paid_count;
    }

    public void setTo_be_paid_count(String to_be_paid_count) {
        this.to_be_paid_count = to_be_paid_count;
    }

    public String getXms_msg() {
        return xms_msg;
    }

    public void setXms_msg(String xms_msg) {
        this.xms_msg = xms_msg;
    }

    public String getXsm_code() {
        return xsm_code;
    }

    public void setXsm_code(String xsm_code) {
        this.xsm_code = xsm_code;
    }
}
