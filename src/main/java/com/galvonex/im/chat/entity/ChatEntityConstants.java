package com.galvonex.im.chat.entity;

/**
 * Names of the chats the app has built in.
 */
public class ChatEntityConstants {

    public static final String FILE_HELPER_NAME = "文件传输助手";
}
