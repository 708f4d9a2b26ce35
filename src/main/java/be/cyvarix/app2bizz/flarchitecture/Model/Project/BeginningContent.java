package be.cyvarix.app2bizz.flarchitecture.Model.Project;

/*
Child row of a BeginningHeader in the expandable recyclerview: the text of one beginning section
 */
public class BeginningContent {

    private String text;

    public BeginningContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
