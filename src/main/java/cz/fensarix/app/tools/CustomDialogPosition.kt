/*
 * Placement options for a custom dialog: Bottom or Top.
 */
package cz.fensarix.app.tools

enum class CustomDialogPosition { Bottom, Top }
