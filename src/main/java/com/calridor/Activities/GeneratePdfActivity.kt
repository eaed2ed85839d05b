package com.calridor.Activities

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calridor.R
import com.calridor.Model.DataModel
import com.calridor.Utills.CommonClass
import com.calridor.Utills.PermissionHelper
import com.calridor.Utills.ViewToPdf
import com.calridor.customViews.CustomPdfView
import com.otaliastudios.zoom.ZoomLayout
import kotlin.math.roundToInt

/**
 * Lays out the report as a vertical stack of page views sized to the screen, then turns those
 * views into a PDF that is either shared or only saved, depending on the choice made in a bottom
 * sheet.
 */
class GeneratePdfActivity: AppCompatActivity() {
    /**
     * Set in onCreate before the first addPage call, and used as the width of every page view and
     * its containers.
     */
    lateinit var screenSize: Point
    var dialog: BottomSheetDialog? = null
    /**
     * These two codes are compared in createPdf to choose between sharing and saving, and are
     * handed to the permission helper so the choice survives a permission request.
     */
    var sharePdf = "1"
    var viewPdf = "2"
    /**
     * Every page view, in the order it was added, which becomes the page order handed to
     * createPdfFromBitmap.
     */
    var viewArray = ArrayList<View>()
    var listArray = ArrayList<DataModel>()
    /**
     * All URLs from every entry, flattened into one list so pages can index links across entries.
     */
    var linksList = ArrayList<String>()
    var savedUri : Uri? = null
    val path = "Plagiarism_checker"
    var permissionHelper = PermissionHelper()
    var plagiarizedPercent = 0.0
    var uniquePercent = 0.0
    /**
     * Once any page has shown the footer this stays true, and each later page receives it through
     * setFooterVisibility.
     */
    private var footerVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_pdf)

        listArray = CommonClass.pdfDataArray
        // Both extras must be present and hold Double values, because the cast to a non-null
        // Double throws otherwise.
        plagiarizedPercent = intent.getSerializableExtra(CommonClass.constPlagiarizedPercent) as Double
        uniquePercent = intent.getSerializableExtra(CommonClass.constUniquePercent) as Double
        // Rounds to two decimals, for example 33.456 becomes 3345.6, then 3346, then 33.46.
        plagiarizedPercent = (plagiarizedPercent * 100.0).roundToInt() / 100.0
        uniquePercent = (uniquePercent * 100.0).roundToInt() / 100.0
        // Cleared first so that running onCreate again does not duplicate links.
        linksList.clear()
        for (entry in listArray){
            entry.urlarray?.let { linksList.addAll(it) }
        }

        screenSize = CommonClass.getScreenSize(this)
        Log.e("ApiResult", "ScreenSize "+screenSize.x)
        // The zoom, scroll and page containers are all forced to the screen width so that each
        // page view fills them exactly.
        findViewById<ZoomLayout>(R.id.templatesZoomLayout).layoutParams.width = screenSize.x
        findViewById<ScrollView>(R.id.templatesScrollView).layoutParams.width = screenSize.x
        findViewById<LinearLayout>(R.id.templatesLayout).layoutParams.width = screenSize.x
        findViewById<LinearLayout>(R.id.templatesLayout).removeAllViews()
        findViewById<TextView>(R.id.generatePdfDownload).setOnClickListener {
            showPdfOptionsDialog()
        }
        findViewById<RelativeLayout>(R.id.generatePdfBack).setOnClickListener {
            finish()
        }

        // Pagination starts with the first text entry and the first link.
        addPage(0, 0)
    }

    var page = 0
    // Adds one page after another until all text entries and links have been placed
    private fun addPage(textStartRange: Int, linksStartRange: Int) {
        // Page numbers start at 1 because page begins at 0 and is incremented before the view is
        // built.
        page += 1
        val pageView = CustomPdfView(this, this, screenSize.x, page, listArray, linksList, plagiarizedPercent, uniquePercent, textStartRange, CommonClass.isTab(this))
        findViewById<LinearLayout>(R.id.templatesLayout).addView(pageView)
        viewArray.add(pageView)
        // The work is deferred until the view has been laid out, since resizing and filling the
        // page need its measured size.
        pageView.post {
            pageView.resizePageLayout()
            pageView.resizeEstimatedLayout()
            pageView.assignPercentages()

            // The returned index is where the next page resumes, so a value at or past
            // listArray.size means all text has been placed.
            val textLastIndex = pageView.setDataText()
            // A page with no room for links passes linksStartRange on, so no link is repeated.
            var linkLastIndex = linksStartRange

            if(pageView.setFooterVisibility(footerVisible)){
                footerVisible = true
                linkLastIndex = pageView.setDataLinks(linksStartRange)
            }

            // Finishes only when text, footer and links are all done, and then opens the options
            // dialog without a tap. Otherwise another page is queued with the indices reached so
            // far.
            if(textLastIndex >= listArray.size && footerVisible && linkLastIndex >= linksList.size){
                showPdfOptionsDialog()
            }else{
                addPage(textLastIndex, linkLastIndex)
            }
        }
    }

    fun createPdf(furtherAction: String){
        val viewToPdf = ViewToPdf(this)
        // The millisecond timestamp gives each export a distinct file name.
        val pdfName = getString(R.string.str_plagiarism_report)+System.currentTimeMillis()+".pdf"
        viewToPdf.createPdfFromBitmap(furtherAction == sharePdf, viewArray, path, pdfName) { mError, file ->
            if(mError == null) {
                if(furtherAction == sharePdf){
                    // file is only dereferenced when no error is reported; the receiving app reads
                    // it through the app's FileProvider.
                    savedUri = CommonClass.getUriFromFileThroughFileProvider(this, file!!)
                    sharePdfFunc()
                }else{
                    Toast.makeText(this, "Pdf saved in Directory $path", Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(this, "Something went Wrong", Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun showPdfOptionsDialog() {
        dialog = BottomSheetDialog(this)
        // This dismisses the dialog just created, so an earlier dialog stored in dialog is
        // replaced rather than dismissed.
        dialog?.dismiss()
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.pdf_options_dialog, null)
        dialog?.setContentView(dialogView)
        dialog?.setCancelable(true)
        val btnViewPdf = dialogView.findViewById<LinearLayout>(R.id.btnViewPdf)
        val btnSharePdf = dialogView.findViewById<LinearLayout>(R.id.btnShare)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)

        btnSharePdf.setOnClickListener {
            dialog?.dismiss()
            // The action code goes along with the request so that a grant reported later in
            // onRequestPermissionsResult can still route to the right createPdf call.
            permissionHelper.checkPermissionStorageAndCam(this, this, false, sharePdf) {
                createPdf(sharePdf)
            }
        }
        btnViewPdf.setOnClickListener {
            dialog?.dismiss()
            permissionHelper.checkPermissionStorageAndCam(this, this, false, viewPdf) {
                createPdf(viewPdf)
            }
        }
        btnCancel.setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper receives the result, and its lambda argument is passed to createPdf as the
        // action.
        permissionHelper.onPermissionCallBack.onRequestPermissionsResult(requestCode, grantResults) { createPdf(it) }
    }

    private fun sharePdfFunc() {
        val intent = Intent(Intent.ACTION_SEND)
        // The read-grant flag lets the chosen app open the FileProvider URI stored in savedUri.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, savedUri)
        startActivity(Intent.createChooser(intent, "Share File Using"))
    }
}
