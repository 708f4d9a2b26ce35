package be.cyvarix.app2bizz.flarchitecture.enums;

/**
 * Why the member list is opened: to evaluate the chosen member or to recommend him. The title is
 * passed as a Bundle string and compared with equals, so each title is distinct.
 */
public enum MemberType {
    EVALUATE("evaluate"),
    RECOMMAND("recommand");

    private final String title;

    MemberType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
