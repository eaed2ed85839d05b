/*
 * Base activity that sets up a GoogleBilling connection when created and gives subclasses purchase
 * helpers and a fragment-swap helper. Creation builds the billing object around an internal
 * handler and then starts its connection. The handler passes only completed purchases on, to
 * onProductPurchased, so subclasses override that to react. isPurchased and purchase both call
 * into the same billing object, so they need onCreate to have run first.
 */
package com.calridor

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.android.billingclient.api.Purchase
import com.calridor.Payments.GoogleBilling

abstract class CompactActivity : AppCompatActivity() {
    public lateinit var import_files: GoogleBilling
    protected lateinit var productId: String

    /**
     * Only onPurchased does anything here; the other billing callbacks are ignored rather than
     * passed to the open methods below.
     */
    private val billingHandler = object : GoogleBilling.GoogleBillingHandler {
        override fun onPurchased(purchase: Purchase) {
            Log.d("inappCheck","comppurchased")
            onProductPurchased(purchase)
        }

        override fun onBillingInitialized() {

        }

        override fun onBillingServiceDisconnected() {

        }

        override fun onBillingError(errorCode: Int) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    /**
     * Both onCreate overloads run the same setup, so billing starts whichever one the system
     * calls.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        initActivity()
    }

    private fun initActivity() {
        import_files = GoogleBilling(this, this, billingHandler, false)
        import_files.startConnection()

    }

    fun replaceFragment(layoutId: Int, fragment: Fragment) {
        val fm: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.replace(layoutId, fragment)
        ft.commit()
    }

    /**
     * Throws if called before onCreate, because import_files is lateinit and is only assigned in
     * initActivity.
     */
    protected fun isPurchased(productId: String): Boolean = import_files.isPurchased(productId)

    protected fun purchase(productId: String) {
        import_files.purchase(productId)
    }

    open fun onProductPurchased(purchase: Purchase) {
    }

    open fun onBillingInitialized() {
        Log.e("inappCheck","Compintilize")
        Log.e("BillingIntialzied", "Billing Function CompactActivity");

    }

    open fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    open fun onPurchaseHistoryRestored() {

    }
}
