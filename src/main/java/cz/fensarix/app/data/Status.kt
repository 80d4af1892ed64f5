package cz.fensarix.app.data

/**
 * Covariant in Item, so the Nothing-typed states can stand in for any Status<Item>.
 */
sealed interface Status<out Item> {
    object Init : Status<Nothing>

    object Loading : Status<Nothing>

    data class Success<out Item>(
        val value: Item
    ) : Status<Item>

    data class Failure(
        val error: Throwable
    ) : Status<Nothing>
}
