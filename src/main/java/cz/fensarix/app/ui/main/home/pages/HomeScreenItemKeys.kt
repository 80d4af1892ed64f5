/*
 * Turns a key function that takes an index and an item into a lookup by index alone.
 */
package cz.fensarix.app.ui.main.home.pages

internal class HomeScreenItemKeys<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
