/*
 * Exposes one permission name as a compile-time string constant, nested under permission.
 */
package com.elretec.zhdj_sjkg;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String zhdj_sjkg = "getui.permission.GetuiService.com.getui.com.dzuo.zhdj_sjkg";
    }

}
