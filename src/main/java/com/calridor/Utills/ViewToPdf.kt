/*
 * Draws a list of views into a PDF, one page per view sized to that view, and saves it either in a
 * folder under the app's external cache or in shared storage. createPdfFromBitmap picks the branch
 * by isTemporary; the shared-storage branch goes through MediaStore on Q and later and through a
 * plain file under external storage before that. Each branch reports through a callback taking an
 * error message or a File, with null for the other.
 */
package com.calridor.Utills

import android.content.ContentValues
import android.content.Context
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.provider.MediaStore
import android.util.Log
import android.view.View
import com.calridor.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ViewToPdf(
    var context: Context
) {

    private var path1: String? = null

    private var fileName1: String? = null


    /**
     * Any exception from building the pages or from the Q-and-later saver, which throws out of its
     * write, is caught here and reported as callback(message, null); the message itself may be
     * null.
     */
    private fun savePdfFileToLocalStorage(
        viewArray: ArrayList<View>,
        path: String,
        name: String,
        callback: (String?, File?) -> Unit
    ) {
        try {
            fileName1 = name
            path1 = path
            val attributes = PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(
                    (PrintAttributes.Resolution(
                        "zooey",
                        "print",
                        595,
                        842
                    ))
                )
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()


            val document = PrintedPdfDocument(context, attributes)


            // Views are drawn at their current laid-out size, so they must already be measured and
            // laid out; PageInfo.Builder rejects a width or height of zero or less, which here
            // ends in the catch block.
            for (i in viewArray.indices) {
                val pageWidth = viewArray[i].width
                val pageHeight = viewArray[i].height

                // one page per view, sized to that view
                val pageInfo = PdfDocument.PageInfo.Builder(
                    pageWidth,
                    pageHeight,
                    i
                ).create()
                val page = document.startPage(pageInfo)
                viewArray[i].draw(page.canvas)
                document.finishPage(page)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savePdfToLocalStorageAbove9(name, path, document, callback)
            } else {
                savePdfToLocalStorageBelow10(name, path, document, callback)
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e("PdfCreation", "CallbackB ${e.message}")
            callback(e.message, null)
        }
    }


    /**
     * Has no try block around page building, so an exception there goes to the caller rather than
     * the callback; only an IOException while writing reaches callback.
     */
    private fun createPdfFromBitmapTemporary(
        viewArray: ArrayList<View>,
        path: String,
        name: String,
        callback: (String?, File?) -> Unit
    ) {
        Log.e("CreatePdf", "hello")
        fileName1 = name
        path1 = path
        val attributes = PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(
                (PrintAttributes.Resolution(
                    "zooey",
                    "print",
                    595,
                    842
                ))
            )
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()


        val document = PrintedPdfDocument(context, attributes)


        for (i in viewArray.indices) {
            val pageWidth = viewArray[i].width
            val pageHeight = viewArray[i].height

            // one page per view, sized to that view
            val pageInfo = PdfDocument.PageInfo.Builder(
                pageWidth,
                pageHeight,
                i
            ).create()
            val page = document.startPage(pageInfo)
            viewArray[i].draw(page.canvas)
            document.finishPage(page)
        }
        Log.e("CreatePdf", "d")
        val filePath = """${context.externalCacheDir}/${path}/${name}"""
        val file = File(filePath)
        Log.e("CreatePdf", "e")
        // If the file exists it is overwritten. If it is missing but the folder exists, delete is
        // called on each entry in the folder and the folder is recreated, so earlier temporary
        // files go; for example, with an old a.pdf there, writing b.pdf first removes a.pdf. A
        // missing folder is made with mkdir, which creates only the last level.
        var isFolderCreated = file.exists()
        if (!isFolderCreated) {
            Log.e("CreatePdf", "g")
            val filePathFolder = """${context.externalCacheDir}/${path}"""
            val fileFolder = File(filePathFolder)
            isFolderCreated =
                if (!fileFolder.exists()) {
                    Log.e("CreatePdf", "F")
                    (fileFolder.mkdir())
                } else {
                    // clear out the old temporary folder and recreate it
                    Log.e("CreatePdf", "h")
                    if (fileFolder.isDirectory) {
                        val children = fileFolder.list()
                        if (children != null) {
                            for (i in children.indices) {
                                val child = children[i]
                                File(fileFolder, child).delete()
                            }
                        }
                        Log.e("CreatePdf", "i")
                    }
                    fileFolder.delete()
                    fileFolder.mkdir()
                    Log.e("CreatePdf", "j")
                    // This branch reports success without checking the delete and mkdir results; a
                    // failure would surface as an IOException from FileOutputStream below.
                    true
                }
        }

        if (isFolderCreated) {
            try {
                FileOutputStream(file).use { document.writeTo(it) }
                callback(null, file)
            } catch (e: IOException) {
                e.printStackTrace()
                callback(e.message, null)
            }
        } else {
            callback(context.getString(R.string.str_folder_creation_issue), null)
        }
        // Reached after every outcome of the write, including the folder-failure branch.
        document.close()
    }


    fun createPdfFromBitmap(
        isTemporary: Boolean, viewArray: ArrayList<View>, path: String,
        name: String, callback: (String?, File?) -> Unit
    ) {
        if (isTemporary) {
            Log.e("CreatePdf", "helloA")
            createPdfFromBitmapTemporary(viewArray, path, name, callback)
        } else {
            Log.e("CreatePdf", "hellB")
            savePdfFileToLocalStorage(viewArray, path, name, callback)
        }
    }


    /**
     * Inserts a MediaStore entry whose relative path is built from DIRECTORY_DOWNLOADS and path,
     * with the given display name and the PDF MIME type, then streams the document into the
     * entry's URI. The File passed to callback is that relative folder, not an absolute path to
     * the written file.
     */
    @Throws(IOException::class)
    fun savePdfToLocalStorageAbove9(
        name: String,
        path: String,
        document: PdfDocument,
        callback: (String?, File?) -> Unit
    ) {
        var file: File? = null
        var fos: OutputStream? = null
        val resolver = context.contentResolver
        if (resolver != null) {
            file = File(
                Environment.DIRECTORY_DOWNLOADS,
                path
            );

            val contentValues = ContentValues()
            // The name already ends in .pdf, as in the other save paths.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, file.toString())
            val fileUri =
                resolver.insert(
                    MediaStore.Files.getContentUri("external_primary"),
                    contentValues
                )
            // A null URI or stream leaves fos null and ends in the outPutStreamNull message.
            if (fileUri != null) {
                fos = resolver.openOutputStream(fileUri)
            }
        }
        if (fos != null) {
            // use closes the stream even if writeTo throws; the exception then leaves this method,
            // as its @Throws declares.
            fos.use { document.writeTo(it) }
            Log.e("PdfCreation", "CallbackC")
            callback(null, file)
        } else {
            Log.e("PdfCreation", "CallbackD")
            callback("outPutStreamNull", null)
        }
        document.close()

    }

    /**
     * Writes straight to external storage at path/name. An existing folder is kept as is, unlike
     * the temporary branch, and only the last folder level is created, so a path with two missing
     * levels makes mkdir fail and reports str_folder_creation_issue.
     */
    private fun savePdfToLocalStorageBelow10(
        name: String,
        path: String,
        document: PdfDocument,
        callback: (String?, File?) -> Unit
    ) {
        val filePath =
            Environment.getExternalStorageDirectory().toString() + "/" + path + "/" + name
        val file = File(filePath)
        var isFolderCreated = file.exists()
        if (!isFolderCreated) {
            val filePathFolder = Environment.getExternalStorageDirectory().toString() +
                    "/" + path
            val fileFolder = File(filePathFolder)
            isFolderCreated = fileFolder.exists()
            if (!fileFolder.exists()) {
                isFolderCreated = (fileFolder.mkdir())
            }
        }
        if (isFolderCreated) {
            try {
                FileOutputStream(file).use { document.writeTo(it) }
                callback(null, file)
            } catch (e: IOException) {
                e.printStackTrace()
                callback(e.message, null)
            }
        } else {
            callback(context.getString(R.string.str_folder_creation_issue), null)
        }
        document.close()
    }


}
