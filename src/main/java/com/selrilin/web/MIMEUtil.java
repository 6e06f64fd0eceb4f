/*
 * Maps a file extension to the MIME type sent with a download. Extensions are compared ignoring
 * case, so "PDF" and "pdf" both give "application/pdf".
 */
package com.selrilin.web;

public class MIMEUtil {

    public static String getMIMEByExtension(String extension) {
        // A null extension fails here, since equalsIgnoreCase is called on it; anything not listed
        // falls through to the generic binary type.
        if (extension.equalsIgnoreCase("txt")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("doc")) {
            return "application/msword";
        } else if (extension.equalsIgnoreCase("xls")) {
            return "application/vnd.ms-excel";
        } else if (extension.equalsIgnoreCase("pdf")) {
            return "application/pdf";
        } else if (extension.equalsIgnoreCase("ppt")) {
            return "application/ppt";
        }
        return "application/octet-stream";
    }
}
