/*
 * Holds the integer string-resource id for app_name; the private constructor prevents instances.
 */
package com.zennevia.kt.htmltextview;

public final class R$string {
    private R$string() {
    }

    public static final int app_name = 2131755066;
}
