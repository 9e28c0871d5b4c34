package com.obvotix.core.storage;

import com.obvotix.core.tools.drawingtool.LineType;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Converts a LineType to the string form of its numeric value. When reading,
 * a value that is not a number is taken as the enum constant's name.
 */
public final class LineTypeConverter implements Converter<LineType>
  {
    /**
     * The node must hold a value. A null value ends in a NullPointerException from parseLineType.
     */
    @Override
    public LineType read(InputNode node) throws Exception
      {
        return parseLineType(node.getValue());
      }

    @Override
    public void write(OutputNode node, LineType type)
      {
        // type must be non-null. The written text is what parseLineType first tries to parse as a
        // number.
        node.setValue(type.getValue().toString());
      }

    private static LineType readLineType(InputNode node) throws Exception
      {
        return parseLineType(node.getValue());
      }

    private static void writeLineType(OutputNode node, LineType type)
      {
        node.setValue(type.getValue().toString());
      }

    /**
     * Digits go through fromValue. Any other text must be an exact constant name, or Enum.valueOf
     * throws IllegalArgumentException.
     */
    private static LineType parseLineType(String name)
      {
        LineType type = LineType.eLineType_Invalid;
        try
        {
          type = LineType.fromValue(Integer.valueOf(name).intValue());
        }
        catch (NumberFormatException nfe)
        {
          type = LineType.valueOf(name);
        }
        return type;
      }
  }
