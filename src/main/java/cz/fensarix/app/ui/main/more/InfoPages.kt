/*
 * Pairs each info page with an R.integer resource ID; pageID is that resource ID, so read the
 * actual request ID through Resources.getInteger.
 */
package cz.fensarix.app.ui.main.more

import cz.fensarix.app.R

enum class InfoPages(val pageID: Int) {
    None(R.integer.info_page_none_request_id),
    GiftCards(R.integer.info_page_gift_cards_request_id),
    ReturnGoods(R.integer.info_page_return_goods_request_id),
    AboutMS(R.integer.info_page_about_ms_request_id),
    AboutApp(R.integer.info_page_about_app_request_id),
    TermsConditions(R.integer.info_page_terms_and_conditions_request_id),
    PrivacyPolicy(R.integer.info_page_privacy_policy_request_id)
}
