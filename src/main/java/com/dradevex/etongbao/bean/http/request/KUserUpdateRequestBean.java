/*
 * Request fields for a user update: id_number, telephone, manager, and the is_reg and
 * is_reg_nanyue flags. All are plain String properties, flags included, with no defaults.
 */
package com.dradevex.etongbao.bean.http.request;

/**
 * 用户资料（姓名、身份证号、手机号）修改请求参数
 */
public class KUserUpdateRequestBean {
    private String id_number;
    /**
     * Flags are strings, so their values are sent exactly as the caller sets them.
     */
    private String is_reg;
    private String is_reg_nanyue;
    private String manager;
    private String telephone;

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getIs_reg() {
        return is_reg;
    }

    public void setIs_reg(String is_reg) {
        this.is_reg = is_reg;
    }

    public String getIs_reg_nanyue() {
        return is_reg_nanyue;
    }

    public void setIs_reg_nanyue(String is_reg_nanyue) {
        this.is_reg_nanyue = is_reg_nanyue;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
