/*
 * Checks InitializerViewModelFactory and MutableCreationExtras against the lifecycle library's own
 * ViewModelProvider. The first check gives a provider a factory with one initializer, for the
 * library's SavedStateHandlesVM class, and asks for that class under the library's internal key.
 * It expects the same instance back from the same store and an error for a class with no
 * initializer. The second check shows that a MutableCreationExtras built from another one copies
 * its entries and then changes on its own.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lifecycle library's part: a ViewModelProvider asks the factory for the saved-state holder. */
@RunWith(RobolectricTestRunner::class)
class InitializerViewModelFactoryTest {
    @Suppress("UNCHECKED_CAST")
    private val handlesVm = Class.forName("androidx.lifecycle.SavedStateHandlesVM") as Class<ViewModel>
    private class OtherViewModel : ViewModel()

    @Test
    fun providerGetsTheViewModelFromItsInitializer() {
        val factory = InitializerViewModelFactory(ViewModelInitializer<ViewModel>(handlesVm))
        val store = ViewModelStore()
        val key = "androidx.lifecycle.internal.SavedStateHandlesVM"
        val vm = ViewModelProvider(store, factory, MutableCreationExtras()).get(key, handlesVm)
        assertSame(handlesVm, vm.javaClass)
        // A second provider over the same store, without extras, returns the instance already held
        // by the store.
        assertSame(vm, ViewModelProvider(store, factory).get(key, handlesVm))
        val unknown = assertThrows(IllegalArgumentException::class.java) {
            ViewModelProvider(ViewModelStore(), factory).get(OtherViewModel::class.java)
        }
        assertEquals("No initializer set for given class " + OtherViewModel::class.java.name, unknown.message)
        // Calling create with only a class, and no extras, is refused.
        assertThrows(UnsupportedOperationException::class.java) { factory.create(handlesVm) }
    }

    @Test
    fun extrasStartFromACopyAndKeepTheirOwnEntries() {
        val key = object : CreationExtras.Key<String> {}
        val first = MutableCreationExtras().apply { set(key, "a") }
        val copy = MutableCreationExtras(first).apply { set(key, "b") }
        assertEquals("a", first[key])
        assertEquals("b", copy[key])
        assertEquals("a", MutableCreationExtras(first)[key])
        assertNull(MutableCreationExtras()[key])
    }
}
