/*
 * Lets one list hold both categories and contacts; isContact tells them apart.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

public interface ContactCategory {
    boolean isContact();
}
