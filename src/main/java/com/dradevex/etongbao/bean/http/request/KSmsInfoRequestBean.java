/*
 * Request parameters for sending an SMS verification code: the phone number and a type string. The
 * header names the type values 04, 05 and 07; the class itself does not check them.
 */
package com.dradevex.etongbao.bean.http.request;

/**
 * 发送短信验证码请求参数（type：04、05、07）
 */
public class KSmsInfoRequestBean {
    private String tel;
    private String type;

    /**
     * Both values are stored as given; there is no validation or formatting.
     */
    public KSmsInfoRequestBean(String tel, String type) {
        this.tel = tel;
        this.type = type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
