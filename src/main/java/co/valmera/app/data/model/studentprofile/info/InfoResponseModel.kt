/*
 * Both levels start non-null and empty, so an absent key gives an empty section list rather than
 * null.
 */
package co.valmera.app.data.model.studentprofile.info

/** GET users/{userId}/profile/info: the sections of a profile's info tab. */
class InfoResponseModel {
    var data: Data = Data()

    class Data {
        var responseData: ArrayList<InfoAdapterModel> = ArrayList()
    }
}
