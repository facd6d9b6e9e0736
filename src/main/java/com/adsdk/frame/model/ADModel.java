package com.adsdk.frame.model;

/**
 * Model of the splash ad: the same requests as ADDefaultModel.
 */
public class ADModel extends ADDefaultModel {
}
