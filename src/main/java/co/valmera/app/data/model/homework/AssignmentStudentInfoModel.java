/*
 * Adds one server-filled count to the shared student model; attachments has no setter here and
 * reads 0 when the JSON leaves it out.
 */
package co.valmera.app.data.model.homework;

import co.valmera.app.data.model.base.StudentBaseModel;

/** A student given a homework, with how many answers (attachments) they have sent. */
public class AssignmentStudentInfoModel extends StudentBaseModel {
    private int attachments;

    public int getAttachments() {
        return attachments;
    }
}
