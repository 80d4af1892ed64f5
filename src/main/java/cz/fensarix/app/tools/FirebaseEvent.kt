/*
 * Holds the event name strings passed to logEvent, and supplies the application Context that the
 * logging and user property helpers use when no Context is given. That Context comes from Koin
 * lazily on first access, so the Koin graph providing it must already be started before any helper
 * that relies on it runs.
 */
package cz.fensarix.app.tools

import android.content.Context

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object FirebaseEvent : KoinComponent {
    /**
     * Resolved by Koin on first read, not when the object is created, so reading it before Koin
     * starts fails.
     */
    internal val appContext: Context by inject()

    const val screenWelcome = "screen_welcome"
    const val screensRegistration = "screens_registration"
    const val screenHome = "screen_home"
    const val screenUserVouchers = "screen_user_vouchers"
    const val screenMyAccount = "screen_my_account"
    const val screenUserCardDetail = "screen_user_card_detail"
    const val screenForgottenCard = "screen_forgotten_card"
    const val screenStores = "screen_stores"
    const val screenStoreDetail = "screen_store_detail"
    const val screenQrScan = "screen_qr_scan"
    const val screenCardreader = "screen_cardreader"
    const val screenVoucherDetail = "screen_voucher_detail"
    const val screenOffers = "screen_offers"
    const val screenOfferDetail = "screen_offer_detail"
    const val screenLogin = "screen_login"
    const val screenBills = "screen_bills"
    const val screenBillDetail = "screen_bill_detail"
    const val screenMoreOverview = "screen_more_overview"
    const val screenUpdateRequired = "screen_update_required"
    /**
     * Not a registration source, so logging it also sends an Exponea page visit.
     */
    const val newRegistration = "new_registration"
    /**
     * These six are the only names logEvent keeps out of Exponea page visits; a new source added
     * here must also be listed in registrationSource, or it will be counted as a visit.
     */
    const val registrationSourceNewsletter = "registration_source_newsletter"
    const val registrationSourceSocials = "registration_source_socials"
    const val registrationSourceRecommendation = "registration_source_recommendation"
    const val registrationSourceExternalMarketing = "registration_source_external_marketing"
    const val registrationSourceOther = "registration_source_other"
    const val registrationSourceInStore = "registration_source_in_store"
    const val screenRecipeCategories = "screen_recipe_categories"
    const val screenRecipeCategoryDetail = "screen_recipe_category_detail"
    const val screenRecipeDetail = "screen_recipe_detail"
    const val screenInspireYourself = "screen_inspire_yourself"
    /**
     * Tap events such as this one are also mirrored to Exponea as page visits, the same as screen
     * events.
     */
    const val openInspireYourselfPdf = "open_inspire_yourself_pdf"
    const val openInspireYourselfYoutubeVideo = "open_inspire_yourself_youtube_video"
    const val screenOffline = "screen_offline"
    /**
     * The logged string is open_more_share_app, which differs from the constant's name.
     */
    const val openMoreShareApplication = "open_more_share_app"
    const val openMoreAboutApp = "open_more_about_app"
    const val openMoreAboutMS = "open_more_about_ms"
    const val openMoreSocialInstagram = "open_more_social_instagram"
    const val openMoreSocialFacebook = "open_more_social_facebook"
    const val openMoreSocialYouTube = "open_more_social_youtube"
    const val openMoreFAQ = "open_more_faq"
    const val openMoreEshopKosik = "open_more_eshop_kosik"
    const val openMoreEshopMS = "open_more_eshop_ms"
    const val openMoreEshopMall = "open_more_eshop_mall"
    const val openMoreEshopRohlik = "open_more_eshop_rohlik"
    const val openMoreContactAndReturns = "open_more_contact_and_returns"
    const val openMorePrivacyProtection = "open_more_privacy_protection"
    const val openMoreTerms = "open_more_terms"
    const val openMoreRecipes = "open_more_recipes"
    const val openMoreMSGiftVouchers = "open_more_ms_gift_vouchers"
    /**
     * The logged value is open_money_voucher_brochure, which does not follow from the constant's
     * name.
     */
    const val openBrochure = "open_money_voucher_brochure"
    const val scannedStoreBonusQRCode = "scanned_store_bonus_qr_code"
    const val openEshopFromHomeSection = "open_eshop_from_home_section"
    const val screenHomeSection = "screen_home_section"
}
