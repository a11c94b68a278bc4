/*
 * Property delegates that find a child view by ID on first read, for views, fragments and recycler
 * view holders. Each extension hands required a lookup lambda, which wraps it in a caching Lazy
 * and throws IllegalStateException naming the property when the lookup returns null.
 */
package butterknife

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V>
			= required<View, V>(id) { finder, i-> finder.findViewById(i) }

/**
 * Reading the property before the fragment has a view makes view null, so the read throws.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V>
			= required<Fragment, V>(id) { fragment, i-> fragment.view?.findViewById(i)}

fun <V: View> RecyclerView.ViewHolder.bindView(id:Int): ReadOnlyProperty<RecyclerView.ViewHolder, V>
      = required<RecyclerView.ViewHolder, V>(id){holder, i -> holder.itemView.findViewById(i)}

private fun<T,V:View> required(id:Int, finder:(T,Int)->View?)
  = Lazy<T,V>{thisRef, property->
  (finder(thisRef, id)?: throwViewNotFound(id, property)) as V;};

fun throwViewNotFound(id:Int, property:KProperty<*>): Nothing {
  throw IllegalStateException("View ID $id for '${property.name}' not found.");
}
