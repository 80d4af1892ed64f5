package cz.fensarix.app.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import cz.fensarix.app.AppRule
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.db.mappers.UserMapper
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import io.ktor.client.call.body
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files

/** Stored as a login leaves it (Jana Nováková), and not a first start. */
fun AppRule.loggedIn(card: String = "2900000000017") = runBlocking {
    val user = get<PrinsRepo>().login(card, "Jana", "Nováková").body<UserAPI>()
    get<DataStorage>().run { this.card = user.cardNo.toString(); name = user.name; lastname = user.lastname }
    get<UserDao>().insertUser(UserMapper.toDatabaseUser(user))
    notFirstStart()
}

fun AppRule.notFirstStart() = runBlocking { get<DataStorage>().setFirstStart(false) }

/** The seed's card numbers fail the EAN-13 check digit that the card's barcode needs: serves Jana's card with a valid one. */
fun AppRule.validCard(): String {
    val dir = Files.createTempDirectory("seed").toFile()
    File("stubs/data").listFiles()!!.forEach { File(dir, it.name).writeText(it.readText().replace("2900000000017", "2900000000018")) }
    val port = server.address.port
    server.stop(0)
    server = stubs.server.start(port, dir)
    return "2900000000018"
}

/** A tab of the bottom bar (or of a screen's tab row) by its label. */
fun ComposeTestRule.tab(label: String) = onNode(hasText(label) and isSelectable())

/** Takes the replacement server down, or brings it back on the port the setting names. */
fun AppRule.serverDown() = server.stop(0)
fun AppRule.serverUp() {
    server = stubs.server.start(server.address.port, File("stubs/data"))
}
