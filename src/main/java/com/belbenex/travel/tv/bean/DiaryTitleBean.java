package com.belbenex.travel.tv.bean;

public class DiaryTitleBean {

    public String title;
    public String pic;
}
