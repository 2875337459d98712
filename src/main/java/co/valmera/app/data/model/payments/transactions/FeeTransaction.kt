/*
 * Carries one instalment between screens by turning the whole object, nested student included,
 * into one Gson JSON string and back. Every field has an initializer, and Gson builds the object
 * through the no-arg constructor. So a field the JSON leaves out keeps its default: ids -1,
 * amounts and counts 0, dates empty, and isActive 1.
 */
package co.valmera.app.data.model.payments.transactions

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.UserBaseModel
import com.google.gson.Gson

/**
 * One fee instalment of a student: its name and number, the amount after discount and how it is
 * taxed, due and receipt dates (date_format_Z_gmt), and the AppConstants.YesNo flags isPaid,
 * isActive, ezEMIActive. Parcelled as its JSON.
 */
class FeeTransaction() : Parcelable {
    var id: Int = -1
    var userFeeId: Int = -1
    var transactionName: String? = null
    var instalmentNumber: Int = 0
    var discountedAmount: Float = 0f
    var taxType: Int = 0
    var taxValue: Float = 0f
    var dueDate: String = ""
    var receiptDate: String = ""
    var receiptUrl: String? = null
    var paymentMode: String? = null
    var remarks: String? = null
    var isPaid: Int = 0
    var isActive: Int = 1
    var ezEMIActive: Int = 0
    var student: UserBaseModel = UserBaseModel()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Gson writes every non-transient field, so a new field is carried through the parcel with
        // no change here, and a field marked transient is dropped.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FeeTransaction> {
        override fun createFromParcel(parcel: Parcel): FeeTransaction =
            Gson().fromJson(parcel.readString(), FeeTransaction::class.java)

        override fun newArray(size: Int): Array<FeeTransaction?> = arrayOfNulls(size)
    }
}
