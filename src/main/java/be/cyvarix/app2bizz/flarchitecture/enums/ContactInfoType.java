package be.cyvarix.app2bizz.flarchitecture.enums;

/**
 * Kind of a contact detail row; decides what a tap on the row does.
 */
public enum ContactInfoType {
    ADDRESS,
    EMAIL,
    PHONE
}
