/*
 * Holds the integer attribute id for tableHeaderCentered; the private constructor prevents
 * instances.
 */
package com.zennevia.kt.htmltextview;

public final class R$attr {
    private R$attr() {
    }

    public static final int tableHeaderCentered = 2130969556;
}
