/*
 * Shared constants: the support email, the date patterns for display and for the API, deep-link
 * paths for app screens, and the QR bonus code prefix and key.
 */
package cz.fensarix.app.tools

const val CustomerSupportEmail = "support@retailer.example"
const val AppDateFormat = "dd. MM. yyyy"
const val ApiDateFormat = "yyyy-MM-dd"
const val HOME_DEEP_LINK_PATH = "/api/app/screen/home"
const val LOGIN_DEEP_LINK_PATH = "/api/v4/app/screen/login"
/**
 * Equals LOGIN_DEEP_LINK_PATH without its "/api/v4/" lead, so a check on this suffix matches that
 * path whatever precedes it.
 */
const val LOGIN_DEEP_LINK_PATH_SUFFIX = "app/screen/login"
const val ACCOUNT_EDIT_DEEP_LINK_PATH = "/api/app/screen/edit-user-profile"
const val PROMOTIONS_DEEP_LINK_PATH = "/api/app/screen/promotions"
const val COUPONS_DEEP_LINK_PATH = "/api/app/screen/coupons-list"
const val QR_BONUS_CODES_DEEP_LINK_PATH = "/api/app/screen/qr-bonus-code-scan"
const val QR_BONUS_CODES_PREFIX = "M&SCZ_StoreBonusCode_"
const val QR_BONUS_CODES_SECRETE = "REPLACE_WITH_KEY"
