/*
 * Read-only delegate that runs its initializer once, on the first read, then returns the cached
 * result; a private sentinel marks the unset state, so a null result is cached too.
 */
package butterknife

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private object EMPTY
    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
