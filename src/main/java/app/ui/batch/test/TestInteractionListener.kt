/*
 * Lets the tests list ask the host whether attempting is allowed and report taps on a test or its
 * attempt button.
 */
package app.ui.batch.test

import co.valmera.app.data.model.base.TestBaseModel

/** The host of the batch tests list. */
interface TestInteractionListener {
    /** Whether the viewer may attempt tests at all; the row shows its attempt button only then. */
    fun canAttemptTest(): Boolean
    fun onAttemptTestClicked(test: TestBaseModel)
    fun onTestClicked(test: TestBaseModel)
}
