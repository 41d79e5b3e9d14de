/*
 * Stand-in for the Umeng share SDK, written for this project: one entry of the share board; the
 * word is the platform's name, or the show word of a button added with ShareAction.addButton.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
}
