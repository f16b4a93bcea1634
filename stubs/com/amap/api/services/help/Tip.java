// Stand-in for the AMap search SDK's com.amap.api.services.help.Tip: one place Inputtips suggests.
package com.amap.api.services.help;

public class Tip {

    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** AMap's administrative area code, which a geocoder Address does not carry. */
    public String getAdcode() {
        return "";
    }
}
