// Stand-in for the payment gateway, a billing service that cannot be reached from here: every
// payment it is asked for answers "not paid", unless a test's own call (answerPaidForTest) has set
// the paid answer. Nothing in the app sets it, so a course stays unpurchased.
package standin.payment

object PaymentGateway {

    interface Callback {
        fun onPaid(paymentId: String)
        fun onNotPaid(reason: String)
    }

    /** Each payment asked for: its amount (paise) and description. */
    class Payment(val amount: Long, val description: String?)

    val payments = ArrayList<Payment>()

    @Volatile
    private var paid = false

    /** For tests only: whether the payments asked for from now on answer paid. */
    fun answerPaidForTest(paid: Boolean) {
        this.paid = paid
    }

    fun pay(amount: Long, description: String?, callback: Callback) {
        payments.add(Payment(amount, description))
        if (paid) callback.onPaid("pay_${payments.size}")
        else callback.onNotPaid("The payment service cannot be reached")
    }
}
