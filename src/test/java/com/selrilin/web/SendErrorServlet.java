package com.selrilin.web;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The application's part behind ErrorFilter: answers with the error code in its path.
 */
public class SendErrorServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.sendError(Integer.parseInt(request.getPathInfo().substring(1)));
	}
}
