/*
 * Anything split into a Body and a Footer, read through these two getters.
 */
package app.model;

/**
 * A piece of content made of a body and a footer.
 */
public interface Content {
    Body getBody();

    Footer getFooter();
}
