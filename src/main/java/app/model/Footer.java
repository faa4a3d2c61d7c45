package app.model;

/**
 * The footer part of an Entry.
 */
public class Footer {
}
