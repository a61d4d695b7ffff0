package model;

/**
 * Who wrote a feedback entry, from UserMyFeedBackBean.type: the user files under a category 1 to
 * 7 (bug, content, login, payment, improvement, submission, other); 0, the type without a
 * category, is a reply from support.
 */
public enum UserRole {
    Service,
    User;

    /** Null for a type outside 0 to 7; such entries are not shown. */
    public static UserRole getById(int type) {
        if (type == 0) {
            return Service;
        }
        return type >= 1 && type <= 7 ? User : null;
    }
}
