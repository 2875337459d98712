/*
 * Serializable so a record can be put into a Bundle; id stays -1 until it is set.
 */
package co.valmera.app.data.model.payments.feerecord

import java.io.Serializable

/** A student's fee record, by id: the instalments that make it up. */
class FeeRecord : Serializable {
    var id: Int = -1
}
