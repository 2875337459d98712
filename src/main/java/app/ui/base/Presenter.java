/*
 * A ViewModelProvider.Factory backed by an injected map from ViewModel class to provider. create
 * asks the provider bound to the requested class for an instance and returns it as that type.
 */
package app.ui.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The ViewModel factory Dagger hands every BaseFragment (fragments pass it to ViewModelProvider).
 * Each ViewModel comes from the provider bound for its class with @IntoMap @ClassKey in a Dagger
 * module of the activity graph.
 */
public class Presenter implements ViewModelProvider.Factory {

    private final Map<Class<?>, Provider<ViewModel>> creators;

    @Inject
    public Presenter(Map<Class<?>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The lookup uses the exact class, so an unbound class, including a subclass of a bound
        // one, is not found.
        Provider<ViewModel> creator = creators.get(modelClass);
        if (creator == null)
            throw new IllegalArgumentException("No ViewModel bound for " + modelClass.getName());
        // cast checks that the provider gave the requested type and throws ClassCastException
        // otherwise.
        return modelClass.cast(creator.get());
    }
}
