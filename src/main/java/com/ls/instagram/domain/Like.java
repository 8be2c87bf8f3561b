package com.ls.instagram.domain;

/**
 * An account that liked a media item.
 */
public class Like extends BaseUser {

}
