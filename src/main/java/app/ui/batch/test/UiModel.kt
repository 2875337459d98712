/*
 * Two row kinds for BatchTestsAdapter: a header with its title text, and a row holding a
 * TestBaseModel.
 */
package app.ui.batch.test

import co.valmera.app.data.model.base.TestBaseModel

/** What a row of the batch tests list shows: a section title or a test. */
sealed class UiModel

class HeaderUiModel(val title: String) : UiModel()

class TestUiModel(val test: TestBaseModel) : UiModel()
