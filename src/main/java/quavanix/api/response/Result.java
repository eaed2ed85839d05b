package quavanix.api.response;

/**
 * The text extractor's answer: status "success" with the extracted text, else an error message.
 */
public class Result {
    private String status;
    private String text;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }
}
