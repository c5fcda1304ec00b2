package com.fennorix.common.chat;

/**
 * A chat message of a live class, handed to ChatListener.onMessage: who sent it, its text, and
 * whether this viewer sent it.
 */
public class ChatMessage {
    private final String nickname;
    private final String msg;
    private final boolean mine;

    public ChatMessage(String nickname, String msg, boolean mine) {
        this.nickname = nickname;
        this.msg = msg;
        this.mine = mine;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isMine() {
        return mine;
    }
}
