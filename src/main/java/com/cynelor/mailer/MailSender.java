/*
 * Sends plain text mail through SMTP with Jakarta Mail (Eclipse Angus). The server's host and port
 * are settings (R.string.mail_smtp_host, R.integer.mail_smtp_port). Each mail is sent on its own
 * thread, so that callers on the main thread are not held up by the network.
 */
package com.cynelor.mailer;

import android.content.Context;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;
import com.cynelor.util.LogUtil;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

public class MailSender {

	private static MailSender instance;

	private final Session session;

	private MailSender(Context context) {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", Custom.getString(context, R.string.mail_smtp_host));
		properties.put("mail.smtp.port", String.valueOf(Custom.getInteger(context, R.integer.mail_smtp_port)));
		session = Session.getInstance(properties);
	}

	public static synchronized MailSender getInstance() {
		if (instance == null)
			instance = new MailSender(TouchTypeContext.getInstance().getCurrentContext());
		return instance;
	}

	public void sendMail(final String from, final String subject, final String to, final String body) {
		new Thread(new Runnable() {
			public void run() {
				try {
					MimeMessage message = new MimeMessage(session);
					message.setFrom(new InternetAddress(from));
					message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
					message.setSubject(subject);
					message.setText(body);
					Transport.send(message);
					LogUtil.d("Mail sent to " + to);
				} catch (MessagingException e) {
					LogUtil.e("Mail to " + to + " failed: " + e);
				}
			}
		}).start();
	}
}
