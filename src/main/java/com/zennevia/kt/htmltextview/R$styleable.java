/*
 * Lists the attribute ids of the SDHtmlTextView styleable. The index constant 0 is
 * tableHeaderCentered's position in that array, whose one entry equals the id in R$attr.
 */
package com.zennevia.kt.htmltextview;

public final class R$styleable {
    public static final int SDHtmlTextView_tableHeaderCentered = 0;
    public static final int[] SDHtmlTextView = {2130969556};

    private R$styleable() {
    }
}
