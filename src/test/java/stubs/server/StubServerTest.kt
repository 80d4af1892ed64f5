/*
 * Tests the stub server over real HTTP. Each test gets a server started on a free port with the
 * data in stubs/data, stopped after the test; requests go through java.net.http and JSON answers
 * are parsed with kotlinx.serialization. The tests cover registering a card and logging in with
 * it, refusals with their error codes, store QR codes that work once, paged receipts, and content
 * images served by the same server.
 */
package stubs.server

import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class StubServerTest {

    /**
     * Port 0 lets the system choose a free port, read back from server.address; JUnit makes a new
     * instance per test, so each test starts a fresh server from the same data.
     */
    private val server = start(0, File("stubs/data"))
    private val base = "http://127.0.0.1:${server.address.port}"
    private val client = HttpClient.newHttpClient()
    /**
     * Basic credentials sent with every post unless a test passes another header.
     */
    private val auth = "Basic " + Base64.getEncoder().encodeToString("USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER".toByteArray())
    /**
     * JSON members naming Jana's card, spliced into request bodies.
     */
    private val jana = """"CardNo":2900000000018,"Name":"Jana","Surname":"Nováková""""

    @After
    fun stop() = server.stop(0)

    /**
     * Posts a JSON body to /api/v5/card/<call>/ and returns the reply body as a string.
     */
    private fun post(call: String, body: String, authorization: String = auth) = client.send(
        HttpRequest.newBuilder(URI("$base/api/v5/card/$call/")).header("Authorization", authorization)
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString(),
    )

    /**
     * Bytes rather than a string, so image replies can be decoded.
     */
    private fun get(url: String) = client.send(HttpRequest.newBuilder(URI(url)).build(), HttpResponse.BodyHandlers.ofByteArray())

    private fun json(response: HttpResponse<String>): JsonElement = Json.parseToJsonElement(response.body())

    @Test
    fun registeredCardLogsInAndItsEmailCannotRegisterAgain() {
        val user = """"Name":"Karel","Surname":"Malý","EMail":"karel@example.com","Mobile":"+420602000000",
            "Street":"Krátká","CityNo":"3","City":"Praha","ZIP":"11000","Country":"CZ","Consent":"Y""""
        // A new card comes back as a 200 reply of the form {"card": number}.
        val inserted = post("insert", "{$user}")
        assertEquals(200, inserted.statusCode())
        val card = json(inserted).jsonObject["card"]!!.jsonPrimitive.content

        val got = post("get", """{"CardNo":$card,"Name":"Karel","Surname":"Malý"}""")
        assertEquals(200, got.statusCode())
        assertEquals("karel@example.com", json(got).jsonObject["EMail"]!!.jsonPrimitive.content)

        // The same e-mail again is refused with 400 and code 2.
        val again = post("insert", "{$user}")
        assertEquals(400, again.statusCode())
        assertEquals("""{"code":2}""", again.body())
    }

    @Test
    fun wrongNameInactiveCardAndMissingAuthAreRefused() {
        // The right card with a wrong surname is refused.
        assertEquals(400, post("get", """{"CardNo":2900000000018,"Name":"Jana","Surname":"Novák"}""").statusCode())
        val inactive = post("get", """{"CardNo":2900000000025,"Name":"Petr","Surname":"Svoboda"}""")
        assertEquals(400 to """{"code":4}""", inactive.statusCode() to inactive.body())
        // Any other authorization gets 401, whatever the call and body.
        assertEquals(401, post("get", "{$jana}", "Basic x").statusCode())
    }

    @Test
    fun storeQrCodeIsAcceptedOnce() {
        val request = """{"CardNo":"2900000000018","Hash":"K4T8ZP","Language":"CS"}"""
        // First use 200, reuse 409, an unknown code 404.
        assertEquals(200, post("qr_load", request).statusCode())
        assertEquals(409, post("qr_load", request).statusCode())
        assertEquals(404, post("qr_load", request.replace("K4T8ZP", "NOPE")).statusCode())
    }

    @Test
    fun receiptsComeNewestFirstByPages() {
        // Without ItemsCount and ItemsOffset all five of Jana's receipts come back, newest first.
        val all = json(post("receipts", """{$jana,"Language":"CS","FirebaseToken":""}""")).jsonArray
        assertEquals(5, all.size)
        // Offset 2 and count 2 skip the two newest and return the third and fourth.
        val page = json(post("receipts", """{$jana,"Language":"CS","FirebaseToken":"","ItemsCount":2,"ItemsOffset":2}""")).jsonArray
        assertEquals(listOf("R-1003", "R-1002"), page.map { it.jsonObject["RcptNum"]!!.jsonPrimitive.content })
        // The total is worked out from the receipt's lines as price times quantity, to two
        // decimals.
        assertEquals("658.00", all[0].jsonObject["TotalPrice"]!!.jsonPrimitive.content)
    }

    @Test
    fun contentImagesPointAtTheServerAndAreServed() {
        // miniMS=false leaves out kids-only sections, so IDs 1 and 2 remain.
        val sections = Json.parseToJsonElement(get("$base/api/v5/sections?miniMS=false").body().decodeToString()) as JsonArray
        assertEquals(listOf(1, 2), sections.map { it.jsonObject["sectionID"]!!.jsonPrimitive.content.toInt() })
        val image = sections[0].jsonObject["imageSrc"]!!.jsonPrimitive.content
        // Image URLs point at this server's base, and the server answers them with a decodable
        // image.
        assertEquals("$base/img/section-women.png", image)
        assertNotNull(ImageIO.read(get(image).body().inputStream()))
    }
}
