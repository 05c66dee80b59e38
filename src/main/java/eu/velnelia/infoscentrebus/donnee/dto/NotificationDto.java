package eu.velnelia.infoscentrebus.donnee.dto;

/**
 * Plain holder without Simple XML annotations; every getter unescapes the stored text on each
 * read.
 */
public class NotificationDto {
    private String title;
    private String message;

    private String subject;
    private String body;

    public String getTitle() {
        // Only &lt; and &gt; are turned back into angle brackets, and a null title makes this
        // throw a NullPointerException. replaceAll treats its first argument as a regular
        // expression, which is harmless here since the pattern has no special characters.
        return title.replaceAll("&lt;", "<").replace("&gt;", ">");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        // Same unescaping as the title; a null message throws here.
        return message.replaceAll("&lt;", "<").replace("&gt;", ">");
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubject() {
        // Same unescaping; a null subject throws.
        return subject.replaceAll("&lt;", "<").replace("&gt;", ">");
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        // Same unescaping; a null body throws.
        return body.replaceAll("&lt;", "<").replace("&gt;", ">");
    }

    public void setBody(String body) {
        this.body = body;
    }
}
