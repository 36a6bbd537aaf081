/*
 * Tells whether the running device matches the build identity in BRAND and NAME. Build.BRAND must
 * equal BRAND ignoring case, and Build.PRODUCT must contain NAME case-sensitively.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import android.os.Build;

public class ClearOneControllerUtils {

    public static final String BRAND = "rockchip";
    public static final String NAME = "rk3188";

    public static boolean isControllerDevice(){
        String brand = Build.BRAND;
        String product = Build.PRODUCT;
        return BRAND.equalsIgnoreCase(brand) && product.contains(NAME);
    }
}
