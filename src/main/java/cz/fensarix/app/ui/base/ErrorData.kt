/*
 * Optional title, message and button text for describing an error.
 */
package cz.fensarix.app.ui.base

data class ErrorData(
    val title: String? = null,
    val message: String? = null,
    val positiveButton: String? = null
)
