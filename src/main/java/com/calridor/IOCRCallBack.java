/*
 * Callback contract for handing recognized OCR text, as one string, to a listener.
 */
package com.calridor;

public interface IOCRCallBack {
    void getOCRCallBackResult(String ocrResult);
}
