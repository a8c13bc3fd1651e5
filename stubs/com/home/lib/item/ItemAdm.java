/*
 * Stand-in for the maker's own library com.home.lib, which no registry serves: a plain placeholder
 * with only what the app calls.
 */
package com.home.lib.item;

/** The ad unit ids as the device stores them: bn for the banner, fu for the full-screen ad. */
public class ItemAdm {
    public String bn;
    public String fu;

    public ItemAdm(String bn, String fu) {
        this.bn = bn;
        this.fu = fu;
    }
}
