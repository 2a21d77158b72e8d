package app.privacy.agreement.core.document;

/**
 * A document with its text, which the document views show.
 */
public interface BaseDocument {
    String getText();
}
