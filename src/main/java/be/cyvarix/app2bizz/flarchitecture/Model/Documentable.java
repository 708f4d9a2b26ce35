/*
 * Lets a mixed list of documents and categories tell each item's kind through isDocument.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

public interface Documentable {
    boolean isDocument();
}
