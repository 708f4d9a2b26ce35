/*
 * Holds one contact detail as a pair of strings together with a ContactInfoType tag; both fields
 * stay null until their setters are called.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.support.v4.util.Pair;

import be.cyvarix.app2bizz.flarchitecture.enums.ContactInfoType;

public class ContactInfo {
    private Pair<String, String> info;
    private ContactInfoType type;

    public Pair<String, String> getInfo() {
        return info;
    }

    public void setInfo(Pair<String, String> info) {
        this.info = info;
    }

    public ContactInfoType getType() {
        return type;
    }

    public void setType(ContactInfoType type) {
        this.type = type;
    }
}
