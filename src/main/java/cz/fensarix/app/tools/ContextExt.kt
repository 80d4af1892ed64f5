/*
 * Context and Bundle extensions for opening external apps (browser, dialer, email, store, share
 * sheet, maps), building map marker bitmaps, reading permission state and fetching parcelables
 * across SDK levels. Most launchers catch their own exceptions, so a missing target app fails
 * silently rather than crashing.
 */
package cz.fensarix.app.tools

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import cz.fensarix.app.R

/**
 * Null when the context is not a ComponentActivity, such as an application context.
 */
val Context.asActivity: ComponentActivity?
    get() = this as? ComponentActivity

/**
 * Renders the drawable at its intrinsic size into a bitmap and scales it only when both width and
 * height are given; a missing resource throws on !!.
 */
fun Context.bitmapDescriptor(@DrawableRes res: Int, requiredWidth: Int? = null, requiredHeight: Int? = null): BitmapDescriptor = ContextCompat.getDrawable(this, res)!!.also {
    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
}.let {
    Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888).apply {
        it.draw(Canvas(this))
    }
}.let {
    BitmapDescriptorFactory.fromBitmap(
        if (requiredWidth != null && requiredHeight != null) Bitmap.createScaledBitmap(it, requiredWidth, requiredHeight, false) else it
    )
}

/**
 * A null url returns null without launching anything; FLAG_ACTIVITY_NEW_TASK lets this start from
 * a non-activity context.
 */
fun Context.openWeb(url: String?) = url?.let {
    try {
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).run {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.openPhone(phone: String?) = phone?.let {
    try {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.openEmail(to: String?) = to?.let {
    try {
        Intent(Intent.ACTION_SENDTO).run {
            // The bare mailto: data with ACTION_SENDTO limits the chooser to email apps; the
            // recipient travels in EXTRA_EMAIL.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            startActivity(Intent.createChooser(this, ""))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.openPlayStore() {
    val appPackageName = packageName
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
    } catch (e: ActivityNotFoundException) {
        // Falls back to the web store page when no app handles the market: scheme.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
    }
}

fun Context.openShare() = try {
    Intent(Intent.ACTION_SEND).run {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text))
        startActivity(Intent.createChooser(this, getString(R.string.share_app)))
    }
} catch (e: Exception) {
}

fun Context.openNavigation(address: String, city: String) = try {
    // geo:0,0 with a q query asks for a place search; setPackage limits it to Google Maps, so
    // without it the launch throws and is ignored.
    Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${address}+${city}")).run {
        setPackage("com.google.android.apps.maps")
        startActivity(this)
    }
} catch (e: Exception) {
}

/**
 * The version and build number are fixed here and do not follow the installed build.
 */
fun Context.userAgent() = "${getString(R.string.app_name)}/3.5.0 (cz.fensarix.app; build:3050000; Android)"
fun Context.isCameraGranted() = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
/**
 * Below Android 13 notifications need no runtime grant, so this returns true there.
 */
fun Context.isNotificationGranted() = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

inline fun <reified Item: Parcelable> Bundle?.findParcelable(key: String): Item? = when {
    this == null -> null
    // The typed getParcelable exists from Android 13; older levels use the untyped overload with
    // Item inferred.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, Item::class.java)
    else -> getParcelable(key)
}
