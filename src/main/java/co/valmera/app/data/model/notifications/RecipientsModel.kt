/*
 * All three lists start empty, so a reply that is missing any of them still gives an empty list,
 * not null.
 */
package co.valmera.app.data.model.notifications

/** GET notifications/recipients: who a notification can go to, those picked last time, and the SMS notes. */
class RecipientsModel {
    var recipients: ArrayList<RecipientModel> = ArrayList()
    var selected: ArrayList<RecipientModel> = ArrayList()
    var smsInfo: ArrayList<String> = ArrayList()
}
