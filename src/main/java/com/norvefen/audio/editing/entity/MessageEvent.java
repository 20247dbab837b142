/*
 * Describes a notification that is one of three kinds, tagged by a private string flag. The static
 * factories are the only way to build one, since both constructors are private, so the flag always
 * equals one of the three constants; receivers ask which kind it is through the is methods.
 */
package com.norvefen.audio.editing.entity;

public class MessageEvent {

    private static final String flagRefreshMain2 = "refreshMain2";
    private static final String flagRefreshUser = "refreshUser";
    private static final String flagSoundRecordTurn = "soundRecordTurn";

    public static MessageEvent refreshMain2Event(boolean hasCoursewarePermissions) {
        return new MessageEvent(flagRefreshMain2, hasCoursewarePermissions);
    }

    public static MessageEvent refreshUserEvent() {
        return new MessageEvent(flagRefreshUser);
    }

    public static MessageEvent soundRecordTurnEvent() {
        return new MessageEvent(flagSoundRecordTurn);
    }

    private final String flag;

    private MessageEvent(String flag) {
        this.flag = flag;
    }

    /**
     * Only refreshMain2Event sets this; the other two kinds leave it at its default false.
     */
    private boolean hasPermissions;

    private MessageEvent(String flag, boolean hasCoursewarePermissions) {
        this.flag = flag;
        this.hasPermissions = hasCoursewarePermissions;
    }

    public boolean isHasPermissions() {
        return hasPermissions;
    }

    public boolean isRefreshMain2() {
        return flag.equals(flagRefreshMain2);
    }

    public boolean isRefreshUser() {
        return flag.equals(flagRefreshUser);
    }

    public boolean isSoundRecordTurn() {
        return flag.equals(flagSoundRecordTurn);
    }
}
