package com.fennorix.common.chat;

/**
 * A chat message of a live class, handed to ChatListener.onMessage. No code reads its content yet.
 */
public class ChatMessage {
}
