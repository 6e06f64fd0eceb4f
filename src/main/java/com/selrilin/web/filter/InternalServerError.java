/*
 * IOException subtype that the response wrapper throws when status 500 is sent.
 */
package com.selrilin.web.filter;

import java.io.IOException;

public class InternalServerError extends IOException {
    public InternalServerError() {
        super();
    }
}
