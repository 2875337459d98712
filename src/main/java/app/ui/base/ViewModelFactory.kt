package app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/** Makes the screens' ViewModels (each bound into the map by app.di.module.ViewModelModule) with their dependencies. */
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.cast(creators[modelClass]?.get() ?: throw IllegalArgumentException("No ViewModel $modelClass"))!!
}
