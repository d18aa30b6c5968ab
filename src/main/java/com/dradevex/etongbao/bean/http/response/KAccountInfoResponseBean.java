/*
 * Holds three amount values of the electronic account as plain strings, each with a getter and
 * setter. No field is parsed or checked, so "1000.00" reaches the caller exactly as set and an
 * unset field stays null.
 */
package com.dradevex.etongbao.bean.http.response;

/**
 * 电子账户余额与额度
 */
public class KAccountInfoResponseBean {
    private String authorize_amt;
    private String balance;
    private String effective_amt;

    public String getAuthorize_amt() {
        return authorize_amt;
    }

    public void setAuthorize_amt(String authorize_amt) {
        this.authorize_amt = authorize_amt;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getEffective_amt() {
        return effective_amt;
    }

    public void setEffective_amt(String effective_amt) {
        this.effective_amt = effective_amt;
    }
}
