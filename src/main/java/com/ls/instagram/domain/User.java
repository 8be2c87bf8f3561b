package com.ls.instagram.domain;

/**
 * The owner of a media item.
 */
public class User extends BaseUser {

}
