/* Stand-in for the pen recognition engine's model reader: the text a writer produced. */
package com.samsung.recognitionengine;

public class UserModelStringReader {
    final String text;

    public UserModelStringReader(String text) {
        this.text = text;
    }
}
