package cz.fensarix.app.ui.main.user

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import cz.fensarix.app.AppRule
import cz.fensarix.app.R
import cz.fensarix.app.models
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.retry
import cz.fensarix.app.settle
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.waitFor
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking

const val JANA = "2900000000018"


/** Scrolls the vertical list on screen to the node with this text, once the list holds it. */
fun ComposeTestRule.scrollListTo(text: String) {
    val list = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    retry("the list holds $text") { onNode(list).performScrollToNode(hasText(text)) }
}

fun str(id: Int): String = ApplicationProvider.getApplicationContext<Context>().getString(id)

/** Stores the card as a login does and starts on the main tabs (the user row comes from the refresh). */
fun AppRule.logIn(card: String = JANA, name: String = "Jana", lastname: String = "Nováková") = runBlocking {
    get<DataStorage>().apply {
        setFirstStart(false)
        this.card = card
        this.name = name
        this.lastname = lastname
    }
}

/** Starts MainActivity (launcher or [intent]) and opens the My account tab. */
fun AppRule.openUserTab(compose: ComposeTestRule, intent: Intent? = null) =
    (if (intent == null) launch() else launch(intent)).also {
        compose.waitFor(hasText(str(R.string.my_account))).performClick()
        settle(compose)
    }

/** Icon buttons without a label: the info buttons of the card page, in their order. */
val unlabelledButton = SemanticsMatcher("unlabelled button") {
    it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
        it.config.getOrNull(SemanticsProperties.Text) == null &&
        it.config.getOrNull(SemanticsProperties.ContentDescription) == null
}

/**
 * A store bonus QR text: prefix + Base64 of AES/ECB of `<storeId>_<code>`; payloads of 10 or 11
 * bytes get the padding bytes 6 or 5, which the app's decrypt drops.
 */
fun storeQr(payload: String, prefix: String = "M&SCZ_StoreBonusCode_"): String =
    prefix + Base64.getEncoder().encodeToString(Cipher.getInstance("AES/ECB/PKCS5Padding").run {
        init(Cipher.ENCRYPT_MODE, SecretKeySpec("QR_CODE_KEY_HERE".toByteArray(), "AES"))
        doFinal(payload.toByteArray())
    })

/** The SavedStateHandle of the "main" back stack entry (the one holding UserVM), where the camera puts its result. */
fun MainActivity.mainEntryHandle(): SavedStateHandle {
    val navVm = viewModelStore.models().first { it.javaClass.simpleName == "NavControllerViewModel" }
    @Suppress("UNCHECKED_CAST")
    val stores = navVm.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }
        .get(navVm) as Map<String, ViewModelStore>
    val entry = stores.values.first { store -> store.models().any { it is UserVM } }.models()
        .first { it.javaClass.simpleName == "SavedStateViewModel" }
    return entry.javaClass.getMethod("getHandle").apply { isAccessible = true }.invoke(entry) as SavedStateHandle
}
