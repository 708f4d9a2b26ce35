package be.cyvarix.app2bizz.flarchitecture.enums;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The kinds of project template, told apart by their title. OTHER is for titles that name neither
 * kind; callers switch on the result and skip it.
 */
public enum TemplatesList {
    CONSTRUCTION,
    RENOVATION,
    OTHER;

    /**
     * Matches the title without case and accents, in the app's languages: "rénovation" /
     * "renovation" / "renovatie" / "verbouwing" give RENOVATION, "construction" / "nieuwbouw" /
     * "bouw" / "build" give CONSTRUCTION. Renovation is tested first because "verbouwing" also
     * contains "bouw". Never returns null.
     */
    public static TemplatesList getTemplateFromString(String templateTitle) {
        if (templateTitle == null) {
            return OTHER;
        }
        // NFD splits "é" into "e" plus a combining accent, which the regex removes.
        String title = Normalizer.normalize(templateTitle, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
        if (title.contains("renov") || title.contains("verbouw")) {
            return RENOVATION;
        }
        if (title.contains("constru") || title.contains("bouw") || title.contains("build")) {
            return CONSTRUCTION;
        }
        return OTHER;
    }
}
