/*
 * Gson target for title replies; BlessTitleTask accepts only status 1.
 */
package com.belbenex.travel.tv.bean;

public class DiaryTitleBean {

    public int status;
    public String title;
    public String pic;
}
