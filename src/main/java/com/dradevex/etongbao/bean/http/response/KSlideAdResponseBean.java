/*
 * Entries stay fastjson JSONObject values, so keys are read by name where used and no typed
 * mapping happens here.
 */
package com.dradevex.etongbao.bean.http.response;

import com.alibaba.fastjson.JSONObject;
import java.util.List;

/**
 * 首页轮播广告（条目按原样保留，由 AdsView 读取）
 */
public class KSlideAdResponseBean {
    private List<JSONObject> list;

    public List<JSONObject> getList() {
        return list;
    }

    public void setList(List<JSONObject> list) {
        this.list = list;
    }
}
