/* Stand-in for the pen recognition engine's model writer: collects the model's text. */
package com.samsung.recognitionengine;

public class UserModelStringWriter {
    final StringBuilder text = new StringBuilder();

    public String getString() {
        return text.toString();
    }
}
