/*
 * Holds the logged-in user's values as strings, plus the boolean isprocotol, each with one getter
 * and setter and no checks. The pay fragment gets it from
 * KBaseApplication.getInstance().getUserInfoStub() and passes it to each KHttpClient.postData call
 * it makes. KNanYueEAccountManagerFragment reads it from the argument KeyArguUserInfoStub with
 * getSerializable, which needs the Serializable interface. Many field names repeat those of
 * KTobaccoCustInfoResponseBean, but nothing here keeps the two in step.
 */
package com.dradevex.etongbao.bean.normal;

import java.io.Serializable;

/**
 * The logged-in user, as the login answer gives it (fastjson names = field names). uuid is the user id
 * sent with every request; tp_id is the platform id; manager is the person's name, name the store's.
 */
public class KUserInfoStub implements Serializable {

    /**
     * Put into the e-account page URL as the user parameter after Uri.encode, so "a b" is sent as
     * "a%20b".
     */
    private String uuid;
    /**
     * The pay fragment reads the phone number for its SMS code request from here; a null value is
     * passed on to KSmsInfoRequestBean as it is.
     */
    private String telephone;
    private String manager;
    private String name;
    private String id_number;
    private String tp_id;
    private String cust_type;
    private String lice_id;
    /**
     * acct_no_id and acct_no are distinct fields; no link between them is enforced.
     */
    private String acct_no_id;
    private String acct_no;
    private String xsm_code;
    private String xms_msg;
    private String is_auto_pay;
    private String first_loan;
    private String address;
    private String nx_withhold;
    private String binding_no;
    private String order_notice;
    private String open_id;
    /**
     * Text form only; unlike KTobaccoCustInfoResponseBean there is no boolean canOrder here.
     */
    private String can_order;
    private String paymentlimit;
    private String active_ny;
    /**
     * A primitive, so it is false until set; its accessors are named getIsprocotol and
     * setIsprocotol.
     */
    private boolean isprocotol;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getManager() { return manager; }
    public void setManager(String manager) { this.manager = manager; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId_number() { return id_number; }
    public void setId_number(String id_number) { this.id_number = id_number; }
    public String getTp_id() { return tp_id; }
    public void setTp_id(String tp_id) { this.tp_id = tp_id; }
    public String getCust_type() { return cust_type; }
    public void setCust_type(String cust_type) { this.cust_type = cust_type; }
    public String getLice_id() { return lice_id; }
    public void setLice_id(String lice_id) { this.lice_id = lice_id; }
    public String getAcct_no_id() { return acct_no_id; }
    public void setAcct_no_id(String acct_no_id) { this.acct_no_id = acct_no_id; }
    public String getAcct_no() { return acct_no; }
    public void setAcct_no(String acct_no) { this.acct_no = acct_no; }
    public String getXsm_code() { return xsm_code; }
    public void setXsm_code(String xsm_code) { this.xsm_code = xsm_code; }
    public String getXms_msg() { return xms_msg; }
    public void setXms_msg(String xms_msg) { this.xms_msg = xms_msg; }
    public String getIs_auto_pay() { return is_auto_pay; }
    public void setIs_auto_pay(String is_auto_pay) { this.is_auto_pay = is_auto_pay; }
    public String getFirst_loan() { return first_loan; }
    public void setFirst_loan(String first_loan) { this.first_loan = first_loan; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getNx_withhold() { return nx_withhold; }
    public void setNx_withhold(String nx_withhold) { this.nx_withhold = nx_withhold; }
    public String getBinding_no() { return binding_no; }
    public void setBinding_no(String binding_no) { this.binding_no = binding_no; }
    public String getOrder_notice() { return order_notice; }
    public void setOrder_notice(String order_notice) { this.order_notice = order_notice; }
    public String getOpen_id() { return open_id; }
    public void setOpen_id(String open_id) { this.open_id = open_id; }
    public String getCan_order() { return can_order; }
    public void setCan_order(String can_order) { this.can_order = can_order; }
    public String getPaymentlimit() { return paymentlimit; }
    public void setPaymentlimit(String paymentlimit) { this.paymentlimit = paymentlimit; }
    public String getActive_ny() { return active_ny; }
    public void setActive_ny(String active_ny) { this.active_ny = active_ny; }
    public boolean getIsprocotol() { return isprocotol; }
    public void setIsprocotol(boolean isprocotol) { this.isprocotol = isprocotol; }
}
