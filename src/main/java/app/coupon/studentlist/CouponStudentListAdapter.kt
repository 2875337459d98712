/*
 * Shows a plain list of coupon users, each row with a photo, a name view and a number view, and no
 * click handling. setStudents swaps in the given list and addStudents appends to it. Both ignore
 * null input and otherwise refresh the whole list.
 */
package app.coupon.studentlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.ui.tutor.couponManagement.couponModels.UsersModel
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView

class CouponStudentListAdapter(var context: Context) :
    RecyclerView.Adapter<CouponStudentListAdapter.UserViewHolder>() {
    /**
     * setStudents keeps the caller's list itself, so later addStudents calls also grow that list.
     */
    var studentList: ArrayList<UsersModel> = ArrayList()

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Views are looked up on every bind. c() fills the name view and also goes to loadImage
        // together with a(); b() is turned to text with toString before display.
        fun bind(studentDetails: UsersModel) {
            val circularImageView: CircularImageView = itemView.findViewById(R.id.iv_photo)
            val studentName: TextView = itemView.findViewById(R.id.name)
            val studentPhoneNumber: TextView = itemView.findViewById(R.id.number)
            studentName.text = studentDetails.c()
            studentPhoneNumber.text = studentDetails.b().toString()
            ViewUtils.loadImage(circularImageView, studentDetails.a(), studentDetails.c())
        }
    }

    /**
     * A null list leaves both the current list and the display unchanged.
     */
    fun setStudents(students: ArrayList<UsersModel>?) {
        if (students==null) return
        studentList = students
        notifyDataSetChanged()
    }

    /**
     * Appends after the current rows; a null list changes nothing and sends no refresh.
     */
    fun addStudents(list: ArrayList<UsersModel>?) {
        if (list==null) return
        studentList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return studentList.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val userDetails = studentList[position]
        holder.bind(userDetails)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.coupon_studentlist_item, parent, false)
        return UserViewHolder(view)
    }
}
