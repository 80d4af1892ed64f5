/*
 * Represents a value through its load: not started, in progress, loaded, or failed with a
 * Throwable; because Item is out, the three states typed Nothing fit any Status<Item>.
 */
package cz.fensarix.app.data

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

/**
 * Only Success yields its value; the other three states call elseItem, so that lambda runs only
 * then.
 */
inline fun <Item> Status<Item>.getOrElse(
    elseItem: () -> Item
): Item =
    when (this) {
        is Status.Loading -> elseItem()
        is Status.Success -> value
        is Status.Failure -> elseItem()
        is Status.Init -> elseItem()
    }

fun <Item> success(value: Item): Status.Success<Item> = Status.Success(value)

fun failure(error: Throwable): Status.Failure = Status.Failure(error)
