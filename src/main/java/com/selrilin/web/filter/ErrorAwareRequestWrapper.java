/*
 * Wraps an HTTP response so that sending status 500 throws InternalServerError to the caller
 * instead of writing an error response.
 */
package com.selrilin.web.filter;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ErrorAwareRequestWrapper extends HttpServletResponseWrapper {

    public ErrorAwareRequestWrapper(HttpServletResponse httpServletResponse) {
        super(httpServletResponse);
    }

    @Override
    public void sendError(int errorCode) throws IOException{

        // Only this one-argument overload is overridden; sendError with a message passes status
        // 500 through unchanged.
        if(errorCode == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
            throw new InternalServerError();
        } else {
            super.sendError(errorCode);
        }
         
    }

}
