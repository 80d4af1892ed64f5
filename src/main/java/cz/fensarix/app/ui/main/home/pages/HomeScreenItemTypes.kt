package cz.fensarix.app.ui.main.home.pages

internal class HomeScreenItemTypes<T>(private val items: List<T>) : (Int) -> Any? {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index.
        items[index]
        return null
    }
}
