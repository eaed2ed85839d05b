/*
 * Lays out one report page and decides how many result rows and link rows fit on it. After the
 * first layout pass, resizePageLayout sets the page to pageWidth and scales nested margins and
 * fixed sizes by the same factors, which the row adapters and a hidden measuring row reuse.
 * setDataText and setDataLinks estimate each string's height in that hidden row, hand the slice
 * that fits to their RecyclerView and return the index after it, or a value past the list size as
 * an end marker. setDataText must run first, since the others read the row height it stores, and
 * setFooterVisibility decides whether the links header takes space in setDataLinks.
 */
package com.calridor.customViews

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calridor.Adapters.PdfLinksRowAdapter
import com.calridor.Adapters.PdfRowAdapter
import com.calridor.KotlinExtensions.goneView
import com.calridor.KotlinExtensions.isViewVisible
import com.calridor.KotlinExtensions.visibleCustom
import com.calridor.KotlinExtensions.visibleView
import com.calridor.Model.DataModel
import com.calridor.R

/**
 * One page of the report. startRange is the index in listData of the first row this page tries to
 * place, and page 1 is the only page that shows headerLayout and subtracts its height.
 */
class CustomPdfView(
    var context1: Context?,
    var activity: Activity?,
    var pageWidth: Int,
    var pageNumber: Int,
    var listData: ArrayList<DataModel>,
    var urlsArray: ArrayList<String>,
    var plagiarizedPercent: Double,
    var uniquePercent: Double,
    var startRange: Int,
    var isTab: Int
) : LinearLayout(context1) {

    val TAG = "CustomPdfView"
    lateinit var rootLayout: android.view.View
    private var mainLayout: ViewGroup? = null
    lateinit var plagiarizedPercentage: TextView
    lateinit var uniquePercentage: TextView
    /**
     * Views found in the inflated page; the !! uses in the set* methods assume each of these ids
     * exists in the layout.
     */
    var centerRecyclerView: RecyclerView? = null
    var bottomRecyclerView: RecyclerView? = null
    var headerLayout: LinearLayout? = null
    private var bottomHeaderLayout: LinearLayout? = null
    private var bottomBorder: LinearLayout? = null
    private var topHeader: LinearLayout? = null

    /**
     * Ratios of the resized page to its first measured size, set by resizePageLayout. They stay 0
     * until then, and the adapters and resizeEstimatedLayout would then scale widths to 0.
     */
    private var widthFactor: Float = 0.0F
    private var heightFactor: Float = 0.0F

    /**
     * Running height of the rows placed by setDataText. setDataLinks reads it both to shrink its
     * space and to choose the link estimator, where 0 means no rows on this page.
     */
    private var recyclerViewHeightAfterItems: Float = 0.0F
    private var centerAdapter: PdfRowAdapter? = null
    private var bottomAdapter: PdfLinksRowAdapter? = null
    private var recyclerViewHeightAfterLinks: Float = 0.0F
    private var lastPageCheck = false
    private var lastPageCheckLinks = false

    init {
        Log.e(TAG, "urlArraySize" + urlsArray.size)

        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // With attachToRoot true the layout's views are added under this view and the call returns
        // this view itself, so lookups through rootLayout search the whole page.
        rootLayout = inflater.inflate(R.layout.custom_pdf_report_view, this, true)

        mainLayout = rootLayout.findViewById(R.id.mainLayout)
        plagiarizedPercentage = rootLayout.findViewById(R.id.plagiarizedPercentage)
        uniquePercentage = rootLayout.findViewById(R.id.uniquePercentage)
        centerRecyclerView = rootLayout.findViewById(R.id.centerRecyclerView)
        bottomRecyclerView = rootLayout.findViewById(R.id.bottomRecyclerView)
        headerLayout = rootLayout.findViewById(R.id.headerLayout)
        bottomHeaderLayout = rootLayout.findViewById(R.id.bottomHeader)
        bottomBorder = rootLayout.findViewById(R.id.bottomBorder)
        topHeader = rootLayout.findViewById(R.id.topHeader)

        // The measuring row must exist before any height estimate; changePageType then sets header
        // visibility from the constructor's page number.
        initializeEstimatedLayout()
        changePageType(pageNumber)
    }


    fun setDataText(): Int {

        // The header strip exists only on page 1, so only that page loses its height.
        var height = if (pageNumber == 1) {
            // Heights come from layoutParams, not measured sizes, so they are the pixel values set
            // by resizePageLayout; a MATCH_PARENT or WRAP_CONTENT param would enter this sum as -1
            // or -2.
            mainLayout!!.layoutParams.height - headerLayout!!.layoutParams.height - topHeader!!.layoutParams.height - bottomBorder!!.layoutParams.height
        } else {
            mainLayout!!.layoutParams.height - topHeader!!.layoutParams.height - bottomBorder!!.layoutParams.height
        }

        var heightRecyclerView = 0f
        var recyclerAdapterCount = 0

        Log.e(
            TAG, "As " + mainLayout!!.layoutParams.height + " - " + headerLayout!!.layoutParams.height + " - "
                    + bottomBorder!!.layoutParams.height
        )
        Log.e(TAG, "As " + height)


        var start = startRange

        // When an item overflows, start is not advanced and the running total already exceeds
        // height, so the loop ends. The overflowing row is left for the next page, unless it is the
        // first row of a page without the header: a row taller than a page is placed anyway, so it
        // and later rows are kept.
        while (heightRecyclerView < height.toFloat() && start < listData.size) {
            val line = listData[start].query
            // query must be non-null, since the !! throws on a null query.
            val itemHeight = getEstimatedHeight(line!!, start)
            Log.e(TAG, "Helloestui " + itemHeight + " " + start + " " + heightRecyclerView + " " + recyclerAdapterCount)
            heightRecyclerView += itemHeight

            // Example: height 1000, rows already summing 900 and a new row of 150 give 1050, which
            // fails the test, so with one row placed the loop stops with that row left out.
            if (heightRecyclerView < height || (recyclerAdapterCount == 0 && pageNumber != 1)) {
                // Only the height of rows placed on this page is kept. setDataLinks and
                // setFooterVisibility rely on it for the space left below.
                recyclerViewHeightAfterItems = heightRecyclerView
                recyclerAdapterCount++
                start++
            } else if (recyclerAdapterCount == 0) {
                // A first page whose first row does not fit leaves no room for the links either.
                recyclerViewHeightAfterItems = heightRecyclerView
            }


        }

        Log.e(TAG, "$recyclerAdapterCount $start $height $startRange")
        // No rows left yields a value past the end on purpose, so the check below takes the
        // "last page" branch. Example: size 10, startRange 10 gives 25, then 25 + 15 = 40. A first
        // page whose first row does not fit under the header returns startRange, so the next page
        // starts there.
        var nextStart = if (recyclerAdapterCount < 1 && start >= listData.size) {
            // Reached only when startRange is already at or past listData.size, because no row was
            // placed and start never moved.
            listData.size + startRange + 5
        } else {
            // Example: startRange 4 with 3 rows fitting returns 7, and the adapter gets rows 4, 5
            // and 6.
            startRange + recyclerAdapterCount
        }

        Log.e(TAG, "RANGE " + nextStart)
        // A page 1 whose first row did not fit has nextStart equal to startRange and so gets an
        // adapter with an empty list.
        if (nextStart <= listData.size && startRange < listData.size) {
            centerAdapter = PdfRowAdapter(
                context1!!,
                activity!!,
                ArrayList(listData.subList(startRange, nextStart)),
                widthFactor,
                centerRecyclerView!!.layoutParams.width,
                startRange
            )
            centerRecyclerView?.layoutManager = LinearLayoutManager(context1)
            centerRecyclerView?.adapter = centerAdapter
        } else {
            lastPageCheck = true
            nextStart += listData.size + 5
        }
        return nextStart
    }

    fun setDataLinks(startRangeLinks: Int): Int {

        // The links header counts only if it is visible, so the result here depends on
        // setFooterVisibility having run before.
        var heightBottomHeader = if (bottomHeaderLayout!!.isViewVisible()) {
            bottomHeaderLayout!!.layoutParams.height
        } else {
            0
        }
        // Space left below the rows: the page minus the rows from setDataText, the links header
        // and the fixed strips. Example on page 2: 1414 - 900 - 40 - 60 - 20 gives 394, and toInt
        // drops any fraction.
        var height = if (pageNumber == 1) {
            (mainLayout!!.layoutParams.height - recyclerViewHeightAfterItems - heightBottomHeader - headerLayout!!.layoutParams.height - topHeader!!.layoutParams.height - bottomBorder!!.layoutParams.height).toInt()
        } else {
            (mainLayout!!.layoutParams.height - recyclerViewHeightAfterItems - heightBottomHeader - topHeader!!.layoutParams.height - bottomBorder!!.layoutParams.height).toInt()
        }

        var heightRecyclerView = 0f
        var recyclerAdapterCount = 0

        Log.e(
            TAG, "As " + mainLayout!!.layoutParams.height + " - " + headerLayout!!.layoutParams.height + " - "
                    + bottomBorder!!.layoutParams.height
        )
        Log.e(TAG, "As " + height)


        var start = startRangeLinks

        while (heightRecyclerView < height.toFloat() && start < urlsArray.size) {
            // With no rows above, links are estimated with 10 % padding instead of 13 %.
            val itemHeight = if (recyclerViewHeightAfterItems == 0f) {
                getEstimatedHeightLinksWithoutRows(urlsArray.get(start), start)
            } else {
                getEstimatedHeightLinks(urlsArray.get(start), start)
            }
            Log.e(TAG, "Helloestui " + itemHeight + " " + start + " " + heightRecyclerView + " " + recyclerAdapterCount)
            heightRecyclerView += itemHeight

            // Unlike setDataText, no link is forced in: if the first one overflows, none is
            // placed.
            if (heightRecyclerView < height) {
                recyclerViewHeightAfterLinks = heightRecyclerView
                recyclerAdapterCount++
                start++
            }


        }

        Log.e(TAG, "$recyclerAdapterCount $start $height $startRangeLinks")
        // Any call that places no link, whether none remain or the first does not fit, takes this
        // branch and then the else below. Example: size 6 and startRangeLinks 2 give 13, then 13 +
        // 11 = 24.
        var nextLinkStart = if (recyclerAdapterCount < 1) {
            urlsArray.size + startRangeLinks + 5
        } else {
            startRangeLinks + recyclerAdapterCount
        }

        Log.e(TAG, "RANGE " + nextLinkStart)
        if (nextLinkStart <= urlsArray.size && startRangeLinks < urlsArray.size) {
            bottomAdapter = PdfLinksRowAdapter(
                context1!!,
                activity!!,
                ArrayList(urlsArray.subList(startRangeLinks, nextLinkStart)),
                widthFactor,
                bottomRecyclerView!!.layoutParams.width,
                startRangeLinks
            )
            bottomRecyclerView?.layoutManager = LinearLayoutManager(context1)
            bottomRecyclerView?.adapter = bottomAdapter
        } else {
            lastPageCheckLinks = true
            nextLinkStart += urlsArray.size + 5
        }
        return nextLinkStart
    }


    /**
     * Shows the links list and returns true only if the space below the rows is at least three
     * links-header heights; for example a 40 px header needs 120 px. Otherwise the links header
     * and list are set gone and it returns false. The header itself gets !isAlreadyHeaderVisible
     * through visibleCustom.
     */
    fun setFooterVisibility(isAlreadyHeaderVisible: Boolean): Boolean {
        // Same space as in setDataLinks but without the links header, whose visibility is decided
        // here.
        var heightList = if (pageNumber == 1) {
            mainLayout!!.layoutParams.height - headerLayout!!.layoutParams.height - recyclerViewHeightAfterItems - topHeader!!.layoutParams.height - bottomBorder!!.layoutParams.height
        } else {
            mainLayout!!.layoutParams.height - recyclerViewHeightAfterItems - topHeader!!.layoutParams.height - bottomBorder!!.layoutParams.height
        }

        if (heightList >= bottomHeaderLayout!!.layoutParams.height * 3) {
            bottomHeaderLayout?.visibleCustom(!isAlreadyHeaderVisible)
            bottomRecyclerView?.visibleView()
            return true
        } else {
            bottomHeaderLayout?.goneView()
            bottomRecyclerView?.goneView()
        }
        return false
    }


    /**
     * Scales the page to pageWidth at a 1 : 1.414 (A4) ratio and stores how much it grew, so every
     * child can be scaled by the same amount. It reads mainLayout's measured width and height, so
     * it must run after the first layout pass. If either is still 0, the factors below come out
     * infinite.
     */
    fun resizePageLayout() {
        val originalWidth = mainLayout!!.width
        val originalHeight = mainLayout!!.height

        Log.e(
            TAG,
            "WidthHeight " + mainLayout!!.width + " " + mainLayout!!.height + " " + pageWidth
        )

        var newHeight: Int =
            (pageWidth * 1.414f)
                .toInt() // Your desired height in pixels

        var newWidth: Int =
            pageWidth // Your desired width in pixels

        Log.e(TAG, "NewWidthHeight " + newHeight+" " + newWidth)
        val layoutParams = mainLayout!!.layoutParams

        layoutParams?.apply {
            width = newWidth
            height = newHeight
        }

        // Assigning the params back makes the view request a new layout; changing the object in
        // place alone does not.
        mainLayout!!.layoutParams = layoutParams

        Log.e(
            TAG,
            "layoutParams " + mainLayout!!.layoutParams.width + " " + mainLayout!!.layoutParams.height
        )


        // Example: measured 500 px wide, pageWidth = 1000, new height 1414 and measured height 700.
        // That gives widthFactor 2.0 and heightFactor about 2.02.
        widthFactor = newWidth.toFloat() / originalWidth
        heightFactor = newHeight.toFloat() / originalHeight

        Log.e(TAG, "Factors $widthFactor $heightFactor")
        recursiveResizing(mainLayout!!)
    }

    private fun recursiveResizing(view: ViewGroup) {
        val childCount = view.childCount
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)

            // Resize child view
            val layoutParams = child.layoutParams as ViewGroup.MarginLayoutParams
            // Horizontal margins scale by widthFactor and vertical ones by heightFactor. Example:
            // marginStart 10 with widthFactor 2.0 becomes 20.
            layoutParams.setMarginStart((layoutParams.marginStart * widthFactor).toInt())
            layoutParams.topMargin = (layoutParams.topMargin * heightFactor).toInt()
            layoutParams.bottomMargin = (layoutParams.bottomMargin * heightFactor).toInt()
            layoutParams.setMarginEnd((layoutParams.marginEnd * widthFactor).toInt())
            child.layoutParams = layoutParams

            // Only fixed sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
            // and stay as they are.
            if (child.layoutParams.width >= 0) {
                child.layoutParams.width = (child.layoutParams.width * widthFactor).toInt()
            }
            if (child.layoutParams.height >= 0) {
                child.layoutParams.height = (child.layoutParams.height * heightFactor).toInt()
            }

            // Only RelativeLayout and LinearLayout are entered, so children of other view groups,
            // such as the RecyclerViews' rows, keep their sizes; the row adapters get widthFactor
            // in their constructors.
            if (child is RelativeLayout) {
                if (child.childCount > 0)
                    recursiveResizing(child)
            } else if (child is LinearLayout) {
                if (child.childCount > 0)
                    recursiveResizing(child)
            }

        }
    }


    /**
     * The header is visible only for page 1, matching the height math above.
     */
    private fun changePageType(pageNumber: Int) {
        val showData = pageNumber == 1
        headerLayout?.visibleCustom(showData)
    }

    lateinit var estimatedSubLayout: android.view.View
    private var estimatedLinearLayout: LinearLayout? = null
    private var estimatedTextView: TextView? = null
    /**
     * Inflates one report row that is never added to the page. Passing this as parent with
     * attachToRoot false still gives the row's root layout params, and the row serves only as a
     * template for measuring text.
     */
    private fun initializeEstimatedLayout() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        estimatedSubLayout = inflater.inflate(R.layout.pdf_report_row, this, false)

        estimatedLinearLayout = estimatedSubLayout.findViewById(R.id.mainLayout1)
        estimatedTextView = estimatedSubLayout.findViewById(R.id.pdfRowText)

    }

    /**
     * Uses widthFactor, so call it after resizePageLayout. Each call multiplies the
     * widths again.
     */
    fun resizeEstimatedLayout() {
        //apply factor
        estimatedLinearLayout?.apply {
            layoutParams.apply {
                if (this != null) {
                    width = (width * widthFactor).toInt()
                }
            }
        }
        // Only the direct children of estimatedLinearLayout are scaled. The getEstimated* methods
        // wrap text at estimatedTextView's layoutParams.width, so the estimates follow whatever
        // width these lines leave on it.
        estimatedLinearLayout?.let { linearLayout ->

            val childCount = linearLayout.childCount
            for (j in 0 until childCount) {
                val child = linearLayout.getChildAt(j)
                val params = child.layoutParams
                params.width = (child.layoutParams.width * widthFactor).toInt()
            }
        }
    }

    /**
     * Row height is taken as lines times line height, plus 2 % padding on page 1 and 5 %
     * otherwise. Example: 3 lines at 40 px on page 1 gives 122.
     */
    private fun getEstimatedHeight(line: String, start: Int): Int {

        // The same TextView is reused for every estimate, so each call overwrites the previous
        // text.
        estimatedTextView!!.apply {
            text = line
            Log.e(TAG, "ESTIMATA " + estimatedTextView!!.text.toString())
            // UNSPECIFIED height lets the text take as many lines as it needs, and AT_MOST with
            // the params width makes it wrap there. lineCount and lineHeight are read after
            // measure because measuring builds the text layout.
            val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            Log.e(TAG, "ESTIMAT " + estimatedTextView!!.layoutParams.width)
            val widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.AT_MOST)
            measure(widthSpec, heightSpec)
            Log.e(TAG, "ESTIMAT " + estimatedTextView!!.lineCount + " " + estimatedTextView!!.lineHeight)
        }

        val actualHeight = if(pageNumber == 1) {
            (estimatedTextView!!.lineCount * estimatedTextView!!.lineHeight.toFloat() * 1.02f)
        } else{
            (estimatedTextView!!.lineCount * estimatedTextView!!.lineHeight.toFloat() * 1.05f)
        }
        return actualHeight.toInt()
    }

    /**
     * Same measurement as getEstimatedHeight, with 13 % added on every page. Example: 2 lines at
     * 40 px give 90.
     */
    private fun getEstimatedHeightLinks(line: String, start: Int): Int {
        estimatedTextView!!.apply {
            text = line
            Log.e(TAG, "ESTIMATA " + estimatedTextView!!.text.toString())
            val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            Log.e(TAG, "ESTIMAT " + estimatedTextView!!.layoutParams.width)
            val widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.AT_MOST)
            measure(widthSpec, heightSpec)
            Log.e(TAG, "ESTIMAT " + estimatedTextView!!.lineCount + " " + estimatedTextView!!.lineHeight)
        }
        return (estimatedTextView!!.lineCount * estimatedTextView!!.lineHeight.toFloat() * 1.13f).toInt()
    }

    /**
     * Used by setDataLinks when no data rows sit above the links, and adds 10 %. Example: 2 lines
     * at 40 px give 88.
     */
    private fun getEstimatedHeightLinksWithoutRows(line: String, start: Int): Int {
        estimatedTextView!!.apply {
            text = line
            Log.e(TAG, "ESTIMATA " + estimatedTextView!!.text.toString())
            val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            Log.e(TAG, "ESTIMAT " + estimatedTextView!!.layoutParams.width)
            val widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.AT_MOST)
            measure(widthSpec, heightSpec)
            Log.e(TAG, "ESTIMAT " + estimatedTextView!!.lineCount + " " + estimatedTextView!!.lineHeight)
        }
        return (estimatedTextView!!.lineCount * estimatedTextView!!.lineHeight.toFloat() * 1.10f).toInt()
    }

    fun assignPercentages() {
        // The Doubles are appended with their default toString, so no rounding is applied: 12.5
        // shows as 12.5 and 33.333333 shows every digit.
        plagiarizedPercentage.text = context.getString(R.string.str_plag_colon) + " " + plagiarizedPercent
        uniquePercentage.text = context.getString(R.string.str_unique_colon) + " " + uniquePercent
    }
}
