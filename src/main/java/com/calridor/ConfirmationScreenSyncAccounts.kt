/*
 * Shows a user's word and query allowance before moving on to the main navigation screen. The User
 * arrives as a serializable extra and the query count as a separate string extra. Each value is
 * written into a TextView with a localized unit, and the Continue button opens NavDrawerNDMain.
 */
package com.calridor

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calridor.KotlinExtensions.setTextSimple
import com.calridor.Utills.CommonClass

class ConfirmationScreenSyncAccounts : AppCompatActivity() {
    lateinit var user: User
    lateinit var queriesRemaining: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation_screen_sync_accounts)

        user =
            intent.getSerializableExtra(CommonClass.constUserObject) as User     // User details passed in the intent

        // This cast throws if the "remainQueries" extra is absent, as the User cast above does
        // when its extra is missing.
        queriesRemaining = intent.getStringExtra("remainQueries") as String

        // Total Words
        val totalWords = findViewById<TextView>(R.id.confirmScreenSyncAccountsTotalWordsCount)
        totalWords.setTextSimple(
            "${user.getTotalWordsWithCheck()} ${getString(R.string.words)}"
        )

        // used Words
        val usedWords = findViewById<TextView>(R.id.confirmScreenSyncAccountsUsedWordsCount)
        // The label and the count sit on separate lines: the used-words label, a line break, then
        // for example "120" followed by the words string.
        usedWords.setTextSimple(
            "${getString(R.string.str_used_words)}\n${user.getUsedWordsWithCheck()} ${getString(R.string.words)}"
        )

        // remaining  Words
        val remainingWords =
            findViewById<TextView>(R.id.confirmScreenSyncAccountsRemainingWordsCount)
        remainingWords.setTextSimple(
            "${getString(R.string.str_remainingWords)}\n${user.getRemainingWordsWithCheck()} ${getString(
                R.string.words
            )}"
        )

        // total query

        val totalQueries = findViewById<TextView>(R.id.confirmScreenSyncAccountsTotalQueries)
        Log.e("remainQueries", "Queries: $queriesRemaining")
        Log.e("remainQueries", "Queries: ${user.getRemaining_queries()}")

        // The shown count comes from the intent string, not from user.getRemaining_queries(),
        // which is only logged; with "remainQueries" set to "7" the text is "7", a space, then the
        // queries string.
        totalQueries.setTextSimple(
            "${queriesRemaining} ${getString(R.string.str_queries_simple)}"
        )

        findViewById<Button>(R.id.confirmScreenSyncAccountsContinue).setOnClickListener {
            val intent = Intent(baseContext, NavDrawerNDMain::class.java)

            startActivity(intent)
            // Finishing removes this screen from the back stack, so pressing Back from the main
            // screen does not return here.
            finish()
        }

    }
}
