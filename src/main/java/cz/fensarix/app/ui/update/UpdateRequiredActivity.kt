package cz.fensarix.app.ui.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import cz.fensarix.app.tools.openPlayStore
import cz.fensarix.app.ui.theme.MnSTheme

/**
 * Shown instead of MainActivity when this build is older than the stored minimum version; its only
 * way on is the store.
 */
class UpdateRequiredActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MnSTheme {
                UpdateRequiredScreen { openPlayStore() }
            }
        }
    }

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, UpdateRequiredActivity::class.java)
    }
}
