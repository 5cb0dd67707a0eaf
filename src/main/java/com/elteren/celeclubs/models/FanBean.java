package com.elteren.celeclubs.models;

/**
 * A fan of the day in a fan club answer; none of its fields is read.
 */
public class FanBean {
}
