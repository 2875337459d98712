/*
 * Read-only holders: each private nullable field is exposed by a function of the same name. Any of
 * them may be null, so callers must handle a missing student, list or name.
 */
package app.coupon.selection

/** A student a coupon may be given to, with the courses and batches they are in. */
class BaseUser {
    private var student: StudentDetails? = null
    private var courses: ArrayList<Named>? = null
    private var batches: ArrayList<Named>? = null

    fun student() = student
    fun courses() = courses
    fun batches() = batches

    class Named {
        private var name: String? = null
        fun name() = name
    }
}

/** A student's id, name, phone number and picture. */
class StudentDetails {
    private var id: String? = null
    private var name: String? = null
    private var number: String? = null
    private var photoUrl: String? = null

    fun id() = id
    fun name() = name
    fun number() = number
    fun photoUrl() = photoUrl
}
