/*
 * Shows a non-cancelable plan picker with three cards (basic, pro, enterprise). Tapping a card
 * highlights it, checks its radio button and stores the plan name plus a price label built from
 * that card's shown price text. The continue button passes those two strings to the optional
 * callback, and the cross only dismisses. reAssignDataFromPaperBook fills prices, save headings
 * and word counts from Paper storage through the three assign methods, which touch layout views
 * and so need the content view set in onCreate.
 */
package com.calridor.customViews

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import com.calridor.R
import com.calridor.Utills.CommonClass
import io.paperdb.Paper
import kotlinx.android.synthetic.main.subscription_screen_dialog.*

class SubscriptionPlansDialog(var c: Activity) : Dialog(c) {
    // Set by whichever card was last clicked; onCreate ends by clicking the pro card, so it is
    // filled before continue can be tapped.
    private var selectedPlan: String = ""
    // Example: a pro price text of "USD 9.99" gives "USD 9.99 " followed by the per-month string.
    private var selectedPlanReturnText: String = ""
    // Nullable; if no callback is attached, continue does nothing.
    var subDialogCallBack: SubDialogCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paper must be initialised before the reads in reAssignDataFromPaperBook, so that method
        // relies on onCreate having run.
        Paper.init(context)
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps cannot close it; only the cross button dismisses.
        setCancelable(false)
        setContentView(R.layout.subscription_screen_dialog)

        // Transparent window so the layout's rounded card backgrounds show without a default
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        Log.e("AbovePlans", "AboveThePlans")

        subDialogBasicLayout.setOnClickListener {
            subDialogBasicLayout.setBackgroundResource(R.drawable.sub_round_corner_simple_border)
            subDialogProLayout.setBackgroundResource(R.drawable.sub_round_corner_simple)
            subDialogEnterpriseLayout.setBackgroundResource(R.drawable.sub_round_corner_simple)

            subDialogBasicRadioButton.isChecked = true
            subDialogProRadioButton.isChecked = false
            subDialogEnterpriseRadioButton.isChecked = false

            selectedPlan = context.getString(R.string.str_basic_plan)
            // The label copies the price view's current text, so prices assigned after this click
            // only reach the label on the next click.
            selectedPlanReturnText = subDialogBasicPrice.text.toString() + " "+context.getString(R.string.str_month_with_slash)
            Log.e("SelectedPlan", "Plan: $selectedPlanReturnText")
        }
        subDialogProLayout.setOnClickListener {
            subDialogBasicLayout.setBackgroundResource(R.drawable.sub_round_corner_simple)
            subDialogProLayout.setBackgroundResource(R.drawable.sub_round_corner_simple_border)
            subDialogEnterpriseLayout.setBackgroundResource(R.drawable.sub_round_corner_simple)
            selectedPlan = context.getString(R.string.str_pro_plan)

            subDialogBasicRadioButton.isChecked = false
            subDialogProRadioButton.isChecked = true
            subDialogEnterpriseRadioButton.isChecked = false

            selectedPlanReturnText = subDialogProPrice.text.toString() + " "+context.getString(R.string.str_month_with_slash)
            Log.e("SelectedPlan", "Plan: $selectedPlanReturnText")
        }
        subDialogEnterpriseLayout.setOnClickListener {
            subDialogBasicLayout.setBackgroundResource(R.drawable.sub_round_corner_simple)
            subDialogProLayout.setBackgroundResource(R.drawable.sub_round_corner_simple)
            subDialogEnterpriseLayout.setBackgroundResource(R.drawable.sub_round_corner_simple_border)
            selectedPlan = context.getString(R.string.str_enterprise_plan)

            subDialogBasicRadioButton.isChecked = false
            subDialogProRadioButton.isChecked = false
            subDialogEnterpriseRadioButton.isChecked = true

            selectedPlanReturnText =
                subDialogEnterprisePrice.text.toString() + " "+context.getString(R.string.str_month_with_slash)
            Log.e("SelectedPlan", "Plan: $selectedPlanReturnText")
        }
        // Sends the current selection without dismissing; closing is left to the callback or the
        // cross.
        subDialogContinueButton.setOnClickListener {
            Log.e("SelectedPlan", "DialogContinue: $selectedPlan $selectedPlanReturnText")
            subDialogCallBack?.subscribePlan(selectedPlan, selectedPlanReturnText)
        }
        subDialogCross.setOnClickListener {
            dismiss()
            Log.e("SubscriptionDialog", "Dismiss button Tapped")
        }
        // The pro plan is selected by default
        subDialogProLayout.performClick()
    }

    // Strings are shown exactly as given, with no formatting added.
    fun assignPrice(basic: String, pro: String, enterprise: String) {
        subDialogBasicPrice.text = basic
        subDialogProPrice.text = pro
        subDialogEnterprisePrice.text = enterprise
    }

    fun assignSaveText(pro: String, enterprise: String) {
        subDialogProSaveHeading.text = pro
        subDialogEnterpriseSaveHeading.text = enterprise
    }

    // Counts are shown as plain decimal text.
    fun assignWords(basic: Int, pro: Int, enterprise: Int) {
        subDialogBasicWordsCount.text = basic.toString()
        subDialogProWordsCount.text = pro.toString()
        subDialogEnterpriseWordsCount.text = enterprise.toString()
    }

    fun reAssignDataFromPaperBook() {
        // Currency plus a space is prefixed to each price, e.g. "USD " and 9.99 give "USD 9.99";
        // missing keys give " 0.0".
        val currency = Paper.book().read<String>(CommonClass.constPriceCurrency, "") + " "
        assignPrice(
            currency + Paper.book().read<Double>(CommonClass.constBasicPlanPrice, 0.0),
            currency + Paper.book().read<Double>(CommonClass.constProPlanPrice, 0.0),
            currency + Paper.book().read<Double>(CommonClass.constEnterprisePlanPrice, 0.0)
        )


        // Missing headings default to empty text.
        val proPlanSaveText = Paper.book().read<String>(CommonClass.constProPlanSaveHeading, "")
        val enterprisePlanSaveText = Paper.book().read<String>(CommonClass.constEnterprisePlanSaveHeading, "")

        assignSaveText(proPlanSaveText,enterprisePlanSaveText)

        val basicPlanWords = Paper.book().read<Int>(CommonClass.constBasicPlanWords, 0)
        val proPlanWords = Paper.book().read<Int>(CommonClass.constProPlanWords, 0)
        val enterprisePlanWords = Paper.book().read<Int>(CommonClass.constEnterprisePlanWords, 0)
        assignWords(basicPlanWords, proPlanWords, enterprisePlanWords)

    }

    // On a later show onCreate does not run again, so the click resets the choice to pro and
    // rebuilds the label from the prices now shown.
    fun showDialog() {
        show()
        subDialogProLayout.performClick()
    }


    // Receives the plan name and its price label when continue is tapped.
    interface SubDialogCallBack {
        fun subscribePlan(planString: String, selectedPlanPriceText: String)

    }
}
