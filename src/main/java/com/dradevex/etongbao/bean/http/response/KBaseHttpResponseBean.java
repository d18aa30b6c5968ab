package com.dradevex.etongbao.bean.http.response;

/**
 * The wrapper of every server answer: ret_code "0000" is success, ret_msg the server's message, and
 * content the business data as JSON text, which each screen parses again.
 */
public class KBaseHttpResponseBean {

    private String ret_code;
    private String ret_msg;
    private String content;

    public String getRet_code() { return ret_code; }
    public void setRet_code(String ret_code) { this.ret_code = ret_code; }
    public String getRet_msg() { return ret_msg; }
    public void setRet_msg(String ret_msg) { this.ret_msg = ret_msg; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
