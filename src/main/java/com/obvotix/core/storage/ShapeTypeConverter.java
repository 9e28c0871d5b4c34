/*
 * Simple XML converter that stores a ShapeType as its numeric value in text: write emits
 * getValue() as a string, and read parses the text back through ShapeType.fromValue.
 */
package com.obvotix.core.storage;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

import com.obvotix.core.tools.shape.ShapeType;

public final class ShapeTypeConverter implements Converter {

    @Override
    public final Object read(InputNode node) throws Exception {
        return ShapeTypeConverter.readValue(node);    //Reads the shape type from the node's value.
    }

    @Override
    public final void write(OutputNode node, Object value) {
        ShapeTypeConverter.writeValue(node, (ShapeType)value);  //Writes the shape type's value to the node.
    }

    private static ShapeType readValue(final InputNode node) throws Exception {

        return ShapeTypeConverter.parseShapeType(node.getValue());
    }

    private static void writeValue(final OutputNode node, final ShapeType shapeType) {
        node.setValue(shapeType.getValue().toString());
    }

    private static ShapeType parseShapeType(String value) {
        // Text that is not an integer, including a null value, falls back to MCShapeTypeArrow: abc
        // yields the arrow type, while 3 goes to ShapeType.fromValue(3).
        ShapeType shapeType = ShapeType.MCShapeTypeArrow;
        try {
            shapeType = ShapeType.fromValue(Integer.valueOf(value));
        } catch (NumberFormatException exception) {
        }
        return shapeType;
    }
}
