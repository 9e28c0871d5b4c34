/*
 * Kinds of puppet, one constant per variant, including image, video, web and text.
 */
package com.obvotix.core.puppets;

public enum PuppetType {
	
	ImagePuppetType,
	ImageDrawingPuppetType,
	VideoPuppetType,
	WebPuppetType,
	TextPuppetType,
	DocumentPuppetType,
	ShapePuppetType,
	DrawingPuppetType,
	OpenGLDrawingPuppetType
}
