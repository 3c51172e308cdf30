/*
 * An immutable value for one message. Messages_Adapter reads its title, text and date when it
 * binds a row.
 */
package ir.quanovo.bu.Messages;

/**
 * One message from the messages reply.
 */
public class Messages_Model {
    private final String title;
    private final String message;
    private final String date;
    private final String identifier;

    /**
     * All four parameters are Strings, so passing them in the wrong order compiles and shows the
     * wrong text.
     */
    public Messages_Model(String title, String message, String date, String identifier) {
        this.title = title;
        this.message = message;
        this.date = date;
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
