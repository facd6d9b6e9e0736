package com.adsdk.support.play.model;

import com.adsdk.frame.model.ADDefaultModel;

/**
 * Model of the try-play screens: connect, keepalive, disconnect, like and floor info requests.
 */
public class PlayModel extends ADDefaultModel {
}
