/*
 * Receives the course updates that QuasaLixPresenter loads, which may be null, and hears when
 * accepting them succeeds.
 */
package app.quasalix.ui

import app.ui.base.BaseView
import co.valmera.app.data.model.videostore.contentupdates.GetQuasaLixModel

/** A course's content updates screen. */
interface QuasaLixView : BaseView {
    fun showContentUpdates(model: GetQuasaLixModel.CourseUpdateBaseModel?)
    fun onUpdateAccepted()
}
