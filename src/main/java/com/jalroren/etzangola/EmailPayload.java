/*
 * Body for the sendEmail call, holding recipient, subject and message, which Gson writes under
 * these field names.
 */
package com.jalroren.etzangola;

public class EmailPayload {
    private String email, subject, message;

    public EmailPayload(String email, String subject, String message) {
        this.email = email;
        this.subject = subject;
        this.message = message;
    }
}
