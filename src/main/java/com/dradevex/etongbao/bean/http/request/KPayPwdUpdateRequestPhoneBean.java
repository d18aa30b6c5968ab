/*
 * Holds the phone number, SMS code and new payment password for a password change as plain strings
 * with getters and setters; unlike the loan request bean, it does not implement Serializable.
 */
package com.dradevex.etongbao.bean.http.request;

/**
 * 修改支付密码参数
 */
public class KPayPwdUpdateRequestPhoneBean {

    private String tel;
    private String smscode;
    private String new_password;
    /**
     * A String rather than a boolean, passed through as whatever text the caller sets.
     */
    private String is_1st_pwd;

    public String getIs_1st_pwd() {
        return is_1st_pwd;
    }

    public void setIs_1st_pwd(String is_1st_pwd) {
        this.is_1st_pwd = is_1st_pwd;
    }

    public String getTel() {
        return tel;
    }

    public String getSmscode() {
        return smscode;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
