package app.model;

/**
 * The header part of an Entry.
 */
public class Header {
}
