/*
 * Pairs a type string with an image string; both stay null until they are set.
 */
package com.brireren.sdk.floatview;

/**
 * 浮球菜单项
 */
public class FloatMenu {
    private String type;
    private String img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
