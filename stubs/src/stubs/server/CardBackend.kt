// Stands in for the card backend (PrinsAPI: POST card/<call>/ under /api/v5/): the loyalty cards,
// their receipts and vouchers, store QR codes. Cards are seeded from stubs/data/cards.json and kept
// in memory, changed by the calls. Error codes: 1 wrong or missing data, 2 e-mail already has a card,
// 4 card inactive, 5 card invalid, 7 e-mail not found, 9 card not found; otherwise the HTTP status.
package stubs.server

import java.math.BigDecimal
import java.time.LocalDate
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class CardBackend(seed: JsonObject, private val content: ContentBackend) {

    /** One card: `user` is the UserAPI object card/get answers (plus what the calls recorded). */
    class Card(seed: JsonObject) {
        var user = seed["user"]!!.jsonObject
        val status = seed.str("status") ?: "active"
        val receipts = seed.list("receipts")
        val bonus = seed.list("bonus")
        val money = seed.list("money")
        val number get() = user.str("CardNo")!!.toLong()
        val email get() = user.str("EMail").orEmpty()

        fun record(key: String, value: JsonElement) {
            user = JsonObject(user + (key to value))
        }
    }

    private val auth = seed["auth"]!!.jsonObject.let {
        "Basic " + Base64.getEncoder().encodeToString("${it.str("user")}:${it.str("password")}".toByteArray())
    }
    private val cards = seed.list("cards").map(::Card).toMutableList()
    /** The 12-digit body of the next card number; its EAN-13 check digit is added when issued. */
    private var nextNumber = cards.maxOf { it.number } / 10 + 1
    private val qrCodes = seed["qrCodes"]!!.jsonArray.map { it.jsonPrimitive.content }.toSet()
    private val usedQrCodes = mutableSetOf<String>()

    fun handle(call: String, authorization: String?, b: JsonObject): Reply {
        if (authorization != auth) fail(401, 401)
        return when (call) {
            "get" -> ok(card(b).user)
            "insert" -> insert(b)
            "update" -> {
                val card = cards.find { it.number == b.str("CardNo")?.toLongOrNull() } ?: fail(404, 9)
                if (cards.any { it !== card && it.email.equals(b.str("EMail"), true) }) fail(400, 2)
                card.user = JsonObject(card.user + b.filterKeys { it in USER_KEYS })
                done()
            }
            "delete" -> {
                cards.remove(card(b))
                done()
            }
            "email" -> {
                val card = cards.find { it.email.equals(b.str("EMail") ?: fail(400, 1), true) } ?: fail(404, 7)
                if (card.status != "active") fail(404, 9)
                done()
            }
            "receipts" -> ok(JsonArray(card(b).receipts.sortedByDescending { it.str("Date") }.page(b, 16).map(::receipt)))
            "receipt" -> {
                val receipt = card(b).receipts.find { it.str("RcptNum") == b.str("RcptNum") } ?: fail(404, 404)
                ok(receipt["lines"]!!)
            }
            "voucher_bonus" -> ok(JsonArray(vouchers(card(b).bonus, "DateTo", b)))
            "voucher_money" -> ok(JsonArray(vouchers(card(b).money, "ValidTo", b)))
            "voucher_count" -> card(b).let { card ->
                ok(buildJsonObject {
                    put("bonusVouchersCount", card.bonus.count { status(it, "DateTo") == "A" })
                    put("moneyVouchersCount", card.money.count { status(it, "ValidTo") == "A" })
                })
            }
            "voucher_bonus_img" -> {
                val barcode = b.str("Barcode") ?: fail(400, 1)
                val known = cards.any { card -> card.bonus.any { it.str("Barcode")?.toLongOrNull() == barcode.toLong() } }
                ok(buildJsonObject {
                    put("Barcode", barcode)
                    put("ImageExists", known)
                    if (known) {
                        put("ImageType", "png")
                        put("ImageName", "$barcode.png")
                        put("Image", Base64.getEncoder().encodeToString(Media.barcodePng(barcode)))
                    }
                })
            }
            "qr_load" -> {
                val card = cards.find { it.number == b.str("CardNo")?.toLongOrNull() } ?: fail(400, 9)
                val code = b.str("Hash") ?: fail(400, 1)
                if (code !in qrCodes) fail(404, 404)
                if (!usedQrCodes.add(code)) fail(409, 409)
                card.record("StoreBonusCodes", JsonArray(card.user.array("StoreBonusCodes") + JsonPrimitive(code)))
                done()
            }
            "registration_location" -> {
                val card = cards.find { it.number == b.str("CardNo")?.toLongOrNull() } ?: fail(404, 9)
                card.record("PrinsSklad", JsonPrimitive(b.str("PrinsSklad") ?: fail(400, 1)))
                done()
            }
            "subscribe", "unsubscribe" -> {
                val card = card(b)
                val token = JsonPrimitive(b.str("FirebaseToken") ?: fail(400, 1))
                val tokens = card.user.array("FirebaseTokens") - token
                card.record("FirebaseTokens", JsonArray(if (call == "subscribe") tokens + token else tokens))
                done()
            }
            else -> fail(404, 404)
        }
    }

    /** The card named by CardNo, Name and Surname, if it is active. */
    private fun card(b: JsonObject): Card {
        val card = cards.find { it.number == b.str("CardNo")?.toLongOrNull() } ?: fail(404, 9)
        if (!card.user.str("Name").equals(b.str("Name"), true) ||
            !card.user.str("Surname").equals(b.str("Surname"), true)) fail(400, 1)
        when (card.status) {
            "inactive" -> fail(400, 4)
            "invalid" -> fail(400, 5)
        }
        return card
    }

    private fun insert(b: JsonObject): Reply {
        val email = b.str("EMail")
        if (email.isNullOrBlank() || b.str("Name").isNullOrBlank() || b.str("Surname").isNullOrBlank()) fail(400, 1)
        if (cards.any { it.email.equals(email, true) }) fail(400, 2)
        val number = withCheckDigit(nextNumber++)
        val points = listOf("ActPoints", "PointsStandard", "PointsTransfer", "PointsReturned", "PointsPrevious", "PointsExtra")
        val user = buildJsonObject {
            put("CardNo", number)
            b.filterKeys { it in USER_KEYS }.forEach { (k, v) -> put(k, v) }
            points.forEach { put(it, "0") }
            put("PeriodStart", LocalDate.now().toString())
        }
        cards += Card(buildJsonObject { put("user", user) })
        return ok(buildJsonObject { put("card", number.toString()) })
    }

    /** A receipt without its lines, with the totals and the store's name worked out. */
    private fun receipt(r: JsonObject): JsonObject {
        val lines = r.list("lines")
        return JsonObject(r - "lines" + mapOf(
            "TotalPrice" to JsonPrimitive(lines.sumOf { BigDecimal(it.str("Price")) * BigDecimal(it.int("Qty")!!) }.setScale(2).toPlainString()),
            "TotalQty" to JsonPrimitive(lines.sumOf { it.int("Qty")!! }.toString()),
            "Currency" to JsonPrimitive(lines.firstOrNull()?.str("Currency").orEmpty()),
            "storeName" to JsonPrimitive(content.storeName(r.int("StoreID"))),
        ))
    }

    /** Active vouchers all at once; the others (history) a page at a time. */
    private fun vouchers(list: List<JsonObject>, dateTo: String, b: JsonObject): List<JsonObject> {
        val withStatus = list.map { JsonObject(it + ("Status" to JsonPrimitive(status(it, dateTo)))) }
        return if (b.flag("onlyActive")) withStatus.filter { it.str("Status") == "A" }
        else withStatus.filter { it.str("Status") != "A" }.page(b, 16)
    }

    /** "A" active, "R" applied, "E" expired, other cancelled; an active voucher past its date has expired. */
    private fun status(v: JsonObject, dateTo: String): String {
        val status = v.str("Status").orEmpty()
        return if (status == "A" && v.str(dateTo).orEmpty() < LocalDate.now().toString()) "E" else status
    }

    private fun <T> List<T>.page(b: JsonObject, count: Int) = drop(b.int("ItemsOffset") ?: 0).take(b.int("ItemsCount") ?: count)

    private fun done() = ok(JsonObject(emptyMap()))

    companion object {
        /** The UserAPI keys a registration or a profile edit may set. */
        val USER_KEYS = setOf("Name", "Surname", "Honour", "BirthDate", "EMail", "Mobile", "Street", "StreetNo",
            "CityNo", "City", "ZIP", "Country", "Consent", "HasChildren", "Children")
    }
}

/** A card number as its barcode needs it: the body followed by its EAN-13 check digit. */
private fun withCheckDigit(body: Long): Long =
    body * 10 + (10 - body.toString().padStart(12, '0').mapIndexed { i, c -> (c - '0') * if (i % 2 == 1) 3 else 1 }.sum() % 10) % 10
