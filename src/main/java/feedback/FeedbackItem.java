package feedback;

import model.ContentType;
import model.UserRole;

/**
 * One row of the feedback conversation: a text or one picture of a feedback message, with who
 * wrote it (the user or the service).
 */
public class FeedbackItem {
    public long id;
    public String content;
    public ContentType contentType;
    public String email;
    public String createTime;
    public UserRole role;
}
