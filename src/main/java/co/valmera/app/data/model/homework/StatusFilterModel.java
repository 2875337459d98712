/*
 * An immutable pair of a label and an int status code: both fields are final and set once in the
 * constructor, so a filter entry never changes after it is made.
 */
package co.valmera.app.data.model.homework;

/** A homework status to filter the students by: its label and the status the server filters on. */
public class StatusFilterModel {
    private final String value;
    private final int status;

    public StatusFilterModel(String value, int status) {
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
