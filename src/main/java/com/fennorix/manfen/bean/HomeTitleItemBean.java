/*
 * Mutable description of one home-page title tile, built through setters and read back through
 * getters: a name, a subtitle, an int type, two int resource values for background and icon, and
 * text sizes for the title and subtitle. The int fields start at zero until they are set, so a
 * caller must set the resource values and sizes before the tile is drawn from them.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class HomeTitleItemBean implements Serializable {

    private String name;
    private String subtitle;
    /**
     * type is a plain int; its meaning is decided by the code that reads it.
     */
    private int type;
    private int itemBgRes;
    private int itemIconRes;
    private int titleTextSize;
    private int subtitleTextSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemBgRes() {
        return itemBgRes;
    }

    public void setItemBgRes(int itemBgRes) {
        this.itemBgRes = itemBgRes;
    }

    public int getItemIconRes() {
        return itemIconRes;
    }

    public void setItemIconRes(int itemIconRes) {
        this.itemIconRes = itemIconRes;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getSubtitleTextSize() {
        return subtitleTextSize;
    }

    public void setSubtitleTextSize(int subtitleTextSize) {
        this.subtitleTextSize = subtitleTextSize;
    }
}
