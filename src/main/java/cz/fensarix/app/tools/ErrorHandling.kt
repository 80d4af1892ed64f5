/*
 * True only when the exception's url contains the v5 API base; a null url gives false.
 */
package cz.fensarix.app.tools

fun HttpException.isDami(): Boolean = url?.contains("https://api.example/api/v5/") == true
