/*
 * Holds one installed app offered for sharing: label, package name, icon and size, plus a choose
 * flag that, unlike the rest, can change after construction.
 */
package com.beldebex.sharefile.item;

import android.graphics.drawable.Drawable;

public class ItemApp {
    private String name, pkg;
    private long size;
    private Drawable icon;

    private boolean choose;

    public ItemApp(String name, String pkg,Drawable icon, long size, boolean choose) {
        this.name = name;
        this.pkg = pkg;
        this.size = size;
        this.icon = icon;
        this.choose = choose;
    }



    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }
}
