package com.renlerio.lol.base;

/**
 * The note lists about the user: favourites, own posts, commented posts, tasks and topics.
 */
public enum BaseEnum {
    SHOUCANG_AC, FABIAO_AC, PINGLUN_AC, TASK, TASK_PARTICIAPATE, TASK_RELEASE, TOPIC
}
