/*
 * Empty holder class with no members.
 */
package com.dalvifen.dictbox.model;

public final class Constants {
}
