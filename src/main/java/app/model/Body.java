package app.model;

/**
 * The body part of an Entry.
 */
public class Body {
}
