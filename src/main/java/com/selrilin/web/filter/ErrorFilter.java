/*
 * Servlet filter that gives every later filter and servlet in the chain the error-aware response
 * wrapper. Then a sendError(500) call surfaces as an InternalServerError back through this
 * doFilter call. Its init and destroy do nothing.
 */
package com.selrilin.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class ErrorFilter implements Filter {

    public void destroy() {
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletResponse response = (HttpServletResponse)servletResponse;

        // Skips wrapping when the response is already wrapped, so the wrappers don't nest.
        if(!(response instanceof ErrorAwareRequestWrapper)){
            response = new ErrorAwareRequestWrapper(response);
        }

        // The request is forwarded unchanged; only the response is replaced.
        filterChain.doFilter(servletRequest, response);
    }

    public void init(FilterConfig config) throws ServletException {

    }
}
