/*
 * Public-field holder for one destination: an id plus mdd_ name, cover and description strings.
 */
package com.belbenex.travel.tv.bean;

public class DestinationBean {

    public String id;
    public String mdd_name;
    public String mdd_cover;
    public String mdd_desc;
}
