package com.selrilin.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Answers the mail session's requests for credentials with one user and password.
 */
public class MailerAuthenticator extends Authenticator {

	private String user;
	private String password;

	public MailerAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
