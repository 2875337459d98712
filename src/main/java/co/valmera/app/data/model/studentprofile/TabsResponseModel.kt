/*
 * Wraps the profile response; data and metaData are lateinit, so reading either throws when Gson
 * found no such key.
 */
package co.valmera.app.data.model.studentprofile

/** A user's profile: who it is and the tabs it shows. */
class TabsResponseModel {
    lateinit var data: TabsResponse

    class TabsResponse {
        lateinit var metaData: MetaData
        var tabs: ArrayList<Tab> = ArrayList()
    }
}
