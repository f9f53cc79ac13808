// Stand-in for Google Play services' advertising-id service (part of the device, not the app), for
// Robolectric tests: a Binder answering IAdvertisingIdService calls, registered for bindService.
package stubs.gms

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import java.util.UUID
import org.robolectric.Shadows

class AdIdProvider(private val context: Context) : Binder() {

    init {
        attachInterface(null, DESCRIPTOR)
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (code) {
            GET_ID -> {
                data.enforceInterface(DESCRIPTOR)
                reply?.writeNoException()
                reply?.writeString(id(context))
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    companion object {
        const val ACTION = "com.google.android.gms.ads.identifier.service.START"
        const val PACKAGE = "com.google.android.gms"
        const val SERVICE = "com.google.android.gms.ads.identifier.service.AdvertisingIdService"
        const val DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
        const val GET_ID = IBinder.FIRST_CALL_TRANSACTION
        private const val PREFS = "stubs_gms_advertising_id"

        /** Registers the service as the device's Play services for bindService; returns its binder. */
        fun install(application: Application): AdIdProvider {
            val binder = AdIdProvider(application)
            Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                Intent(ACTION).setPackage(PACKAGE), ComponentName(PACKAGE, SERVICE), binder)
            return binder
        }

        /** The id this install hands out: made on first use, then kept in the stand-in's own preferences. */
        @Synchronized
        fun id(context: Context): String {
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return prefs.getString("id", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).commit() }
        }
    }
}
