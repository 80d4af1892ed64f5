/*
 * Enumerates nine named actions plus NONE; declaration order sets each ordinal.
 */
package cz.fensarix.app.data.fcm

enum class Actions {
    SIGN_IN,

    HOME,

    SIGN_UP,

    EDIT_ACCOUNT,

    EDIT_ACCOUNT_CHILDREN,

    QR_SCANNER,

    COUPON,

    MS_CARD,

    PROMOTIONS,

    NONE
}
