package com.ls.instagram.domain;

/**
 * The caption of a media item, written like a comment by its owner.
 */
public class Caption extends Comment {

}
