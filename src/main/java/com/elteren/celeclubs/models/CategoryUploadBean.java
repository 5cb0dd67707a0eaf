package com.elteren.celeclubs.models;

/**
 * Answer of a new album (category) upload; only the common envelope is read.
 */
public class CategoryUploadBean extends BaseBean {
}
