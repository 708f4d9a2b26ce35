package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An answer given by the user to a Question, stored in the database with greendao. It only exists
 * locally; it leaves the app inside the JSON of a project or an evaluation.
 */
@Entity
public class UserResponse {

    @Id(autoincrement = true)
    private Long id;

    /**
     * Position of the chosen Response in the question's list, kept as a string ("0", "1", ...).
     */
    private String row;

    /**
     * Text of the answer: the chosen option's value_text or the text typed by the user.
     */
    private String value;

    /**
     * Image of the chosen option, if any.
     */
    private String imagePath;

    /**
     * Position chosen on a graduated scale, kept as a string.
     */
    private String graduatedValue;

    private String otherValue;

    /*Question id from local database (this is not restid)*/
    private Long questionId;

    public UserResponse(Long id, String row, String value, String imagePath, String graduatedValue,
            String otherValue, Long questionId) {
        this.id = id;
        this.row = row;
        this.value = value;
        this.imagePath = imagePath;
        this.graduatedValue = graduatedValue;
        this.otherValue = otherValue;
        this.questionId = questionId;
    }

    public UserResponse() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getGraduatedValue() {
        return graduatedValue;
    }

    public void setGraduatedValue(String graduatedValue) {
        this.graduatedValue = graduatedValue;
    }

    public String getOtherValue() {
        return otherValue;
    }

    public void setOtherValue(String otherValue) {
        this.otherValue = otherValue;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }
}
