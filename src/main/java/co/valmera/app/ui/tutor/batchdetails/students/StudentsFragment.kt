/*
 * Holds just STUDENTS_TAB, the name under which batch screens select this tab.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import androidx.fragment.app.Fragment

/** A batch's students tab; the batch screens open a batch on it by its name. */
class StudentsFragment : Fragment() {
    companion object {
        const val STUDENTS_TAB = "STUDENTS"
    }
}
