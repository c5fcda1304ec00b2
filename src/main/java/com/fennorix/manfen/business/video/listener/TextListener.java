package com.fennorix.manfen.business.video.listener;

/**
 * Text
 */
public interface TextListener {
	/**
	 * Text callback
	 * @param text text string
	 */
    void onText(String text);
}
