/*
 * Lists the callbacks the store presenter drives: the tabs once fetched, an error message, and a
 * survey hash taken from the opening intent.
 */
package app.videostore

import app.ui.base.BaseView
import co.valmera.app.data.model.videostore.storetabs.TabModel

/** The course store: its tabs, the no-connection state, and a survey to start. */
interface VideoStoreView : BaseView {
    fun showTabs(tabs: ArrayList<TabModel>?)
    fun showNoConnection(message: String)
    fun startSurveyIfValid(hash: String)
}
