/*
 * Kotlin helpers that create ViewModels lazily and let LiveData be observed with a plain lambda.
 * Each viewModel variant waits until first access before asking ViewModelProvider for the model.
 * The activity and fragment versions scope the model to that owner's store, while the Service and
 * top-level versions build a fresh ViewModelStore with the application-wide
 * AndroidViewModelFactory.
 */
package uz.hilolnashr.hilolquiz.extensions

import android.app.Service
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import uz.hilolnashr.hilolquiz.MyApplication

/**
 * NONE mode takes no lock, so each delegate should only be read from one thread, such as the main
 * thread for UI owners.
 */
fun <T> lazyNotThreadSafe(f: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, f)

// Null values are skipped; only non-null changes reach the callback
fun <T> LiveData<T>.observe(lifecycleOwner: LifecycleOwner, observe: (T) -> Unit) {
    this.observe(lifecycleOwner, Observer<T> { value -> value?.let { observe(it) } })
}

inline fun <reified T : ViewModel> AppCompatActivity.viewModel() = lazyNotThreadSafe {
    ViewModelProvider(this).get(T::class.java)
}

inline fun <reified T : ViewModel> Fragment.viewModel() = lazyNotThreadSafe {
    ViewModelProvider(this).get(T::class.java)
}

inline fun <reified T : ViewModel> Service.viewModel() = lazyNotThreadSafe {
    // Nothing keeps this new store, so the model is shared with no other owner and is never
    // cleared through it.
    ViewModelProvider(ViewModelStore(),
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    ).get(T::class.java)
}

/**
 * Works like the Service version, but takes the Application from MyApplication.application, so it
 * needs no component.
 */
inline fun <reified T : ViewModel> viewModel() = lazyNotThreadSafe {
    ViewModelProvider(ViewModelStore(),
        ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.application)
    ).get(T::class.java)
}
