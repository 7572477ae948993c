/*
 * Pairs one tip's CornerDataBean with a type string; plain getters and setters, with nothing
 * checked or defaulted, so both fields start null.
 */
package com.miui.weather2map.structures;

//提示信息实体类
public class CornerMarkBean {
    private CornerDataBean cornerData;//小贴士数据
    private String type;

    public CornerDataBean getCornerData() {
        return cornerData;
    }

    public String getType() {
        return type;
    }

    public void setCornerData(CornerDataBean cornerData) {
        this.cornerData = cornerData;
    }

    public void setType(String type) {
        this.type = type;
    }
}
