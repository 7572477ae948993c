/*
 * Mutable holder for one tip: its image address, display text and the LinkBean shown when the tip
 * is tapped, with plain getters and setters and no validation.
 */
package com.miui.weather2map.structures;

// 小贴士实体类
public class CornerDataBean {
    private String imgUrl;//小贴士的图片地址
    private LinkBean link;//这个小帖士点击之后展示的数据
    private String text;//展示的文字

    public String getImgUrl() {
        return imgUrl;
    }

    public LinkBean getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public void setText(String text) {
        this.text = text;
    }
}
