package app.document.json;

import app.privacy.agreement.core.document.BaseDocument;
import app.privacy.agreement.core.document.DocumentItem;

import java.util.List;

/**
 * Both implementations return null when the JSON cannot be parsed, so callers must check the
 * result before using it.
 */
public interface DocumentJsonParser {
    /**
     * Parse the JSON document to a document object
     *
     * @param json The JSON String of the document
     * @return The parsed Document object
     */
    BaseDocument parseDocument(String json);

    /**
     * Parse the JSON document list to DocumentItem objects
     *
     * @param json The JSON String of the document list
     * @return The parsed document items
     */
    List<? extends DocumentItem> parseDocumentList(String json);
}
