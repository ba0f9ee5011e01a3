package com.velbeno.gifshow.detail.comment.action;

import com.velbeno.gifshow.entity.QComment;

/**
 * Actions on the comments of one photo. A new comment comes in through addComment, which builds it
 * and passes it to sendComment. A failed comment is resent through reply, which calls sendComment
 * again on the same object. In the implementation, a null comment is ignored by every action.
 */
public interface CommentActions {

    /**
     * Reply a comment.
     * If not login yet, it will perform a login action.
     * If the <tt>comment</tt> is sending, show tip 'sending'.
     * If the <tt>comment</tt> is sent failed, show a message box to resend it.
     * Otherwise show up a dialog fragment to input comment.
     */
    void reply(QComment comment);

    /**
     * Perform add comment action.
     * <pre>
     * This method will make sure
     * add comment successfully or
     * the <tt>comment</tt> has the failed status
     * </pre>
     */
    void sendComment(QComment comment, boolean fromKeyboard, String replyIdentity);

    /**
     * This method will add a comment to server.
     * After add a comment, other methods will be called:
     * ensure {@link #sendComment(com.velbeno.gifshow.entity.QComment, boolean, String)}
     *
     * @param commentText the comment text will display
     * @param replyTo the receiver's userId will this comment replied to.
     * @param replyToCommentId the receiver's commentId will this comment replied to.
     * @param fromKeyboard whether this command from keyboard.
     */
    void addComment(String commentText, String replyTo, String replyToCommentId, boolean fromKeyboard);

    /**
     * Copy a comment into clipboard.
     */
    void copy(QComment comment);

    /**
     * Delete a comment.
     */
    void delete(QComment comment);

    /**
     * This method will redirect to a web page for user to input report comment reason.
     */
    void report(QComment comment);

    /**
     * Block a user(author of {@link QComment QComment#user}) of comment.
     *
     */
    void blockUser(QComment comment);

}
